/*
 * Drives the contact-lens effect inside the shared makeup filter group. onDestroy loads the lens
 * resources and either reuses a lens filter already in the group, marking it active, or creates
 * one; it must run before the other methods. applySelect either removes the filter and rebuilds
 * the beauty chain, or sets a new lens bitmap and adds the filter once. applyAdjust maps the
 * slider to the blend strength. There is no colour choice, so only values[0] is read.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeContactFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.eyecontact2.CameraEyeContactRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * Presenter for contact lenses in the shared makeup filter group. filterActive records whether eyeContactFilter
 * is currently in that group, so it is never added twice.
 */
public class CameraChangeEyeContactPresenter implements BeautyPresenter {

    private Context context;
    public CameraEyeContactRes eyeContactRes;

    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;

    private CameraGPUImageEyeContactFilter eyeContactFilter;
    private boolean filterActive = false;

    public CameraChangeEyeContactPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        eyeContactRes = new CameraEyeContactRes(context);

        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        GPUDrawFilter alreadyFilter = filterGroup.peekFilter(CameraGPUImageEyeContactFilter.class);
        // A filter found in the group is adopted with filterActive set to true, so applySelect
        // will not add it again.
        if (alreadyFilter != null && alreadyFilter instanceof CameraGPUImageEyeContactFilter) {
            this.eyeContactFilter = (CameraGPUImageEyeContactFilter) alreadyFilter;
            this.filterActive = true;
        } else {
            eyeContactFilter = CameraFilterFactory.createEyeContactFilter(context);
        }
    }

    // values[0]: contact lens index (-1 removes the effect, -2 keeps the current one)
    @Override
    public void applySelect(boolean fromUser, final int... values) {
        if (values[0] == -1) {
            // The object stays in eyeContactFilter after removal, so selecting again re-adds the
            // same instance with its last lens.
            filterGroup.takeFilter(CameraGPUImageEyeContactFilter.class);
            filterActive = false;
            RenderManager.getInstance().switchFilter(CameraGPUImageEyeContactFilter.class);
            RenderManager.getInstance().rebuildBeautyFilter();
            return;
        }
        if (values[0] != -2) {
            // An index that isIndexValid rejects returns before any change, leaving the current
            // lens and the group membership as they are.
            if (!eyeContactRes.isIndexValid(values[0])) {
                return;
            }
            // The generator captures the final values array, so it returns the bitmap for the
            // index checked above.
            eyeContactFilter.setEyeColorGenerator(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyeContactRes.getBitmap(values[0]);
                }
            });
        }
        if (!filterActive) {
            filterActive = true;
            filterGroup.addFilter3(eyeContactFilter);
            RenderManager.getInstance().rebuildBeautyFilter();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void applyAdjust(boolean fromUser, int... values) {
        if (beautyView != null) {
            beautyView.setBeautyLevel(values[0]);
        }
        // values must hold at least one element here; the level also goes to beautyView when one
        // was given.
        eyeContactFilter.setMixCoef(MathUtil.interpolate(values[0], 0, 1));
    }

}
