/*
 * Drives the eye shadow effect in the camera's shared makeup filter group. It swaps the shadow
 * bitmap of one filter, adds the filter to the group or removes it, and sets its mix strength.
 * onDestroy() creates the resources, fetches the group and gets the filter, and it must come
 * before applySelect() or applyAdjust(). filterActive tracks whether the filter is in the group,
 * so the render chain is rebuilt only when membership changes.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.p042g.CameraEyeShadowsRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;

public class CameraChangeEyeShadowPresenter implements BeautyPresenter {

    private Context context;
    public CameraEyeShadowsRes eyeShadowsRes;

    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;

    private CameraGPUImageEyeShadowFilter eyeShadowFilter;
    /**
     * True while eyeShadowFilter is in the shared group. It stops a second add of the same filter.
     */
    private boolean filterActive = false;

    public CameraChangeEyeShadowPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        eyeShadowsRes = new CameraEyeShadowsRes(context);

        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        // A filter already in the group is reused and marked active, so a later selection changes
        // that instance instead of stacking another one.
        GPUDrawFilter alreadyFilter = filterGroup.peekFilter(CameraGPUImageEyeShadowFilter.class);
        if (alreadyFilter != null && alreadyFilter instanceof CameraGPUImageEyeShadowFilter) {
            this.eyeShadowFilter = (CameraGPUImageEyeShadowFilter) alreadyFilter;
            this.filterActive = true;
        } else {
            eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(context);
        }
    }

    // values[0]: eye shadow index (-1 removes the effect, -2 keeps the current one)
    @Override
    public void applySelect(boolean fromUser, final int... values) {
        // On removal the filter leaves the group and the render manager switches it out and
        // rebuilds. The method returns before any bitmap work.
        if (values[0] == -1) {
            filterGroup.takeFilter(CameraGPUImageEyeShadowFilter.class);
            filterActive = false;
            {
                RenderManager.getInstance().switchFilter(CameraGPUImageEyeShadowFilter.class);
                RenderManager.getInstance().rebuildBeautyFilter();
            }
            return;
        }
        if (values[0] != -2) {
            // An unavailable index returns without changing the bitmap or activating the filter.
            if (!eyeShadowsRes.isAvailable(values[0])) {
                return;
            }
            // The bitmap is supplied as a generator capturing the final index rather than loaded
            // in this method.
            eyeShadowFilter.setEyeShadowBitmap(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyeShadowsRes.getBitmap(values[0]);
                }
            });
        }
        // The chain is rebuilt only when the filter first joins the group. With -2 an inactive
        // filter is still activated with whatever bitmap it already has.
        if (!filterActive) {
            filterActive = true;
            filterGroup.addFilter3(eyeShadowFilter);
            {
                RenderManager.getInstance().rebuildBeautyFilter();
            }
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

        // onDestroy() must have run first, because eyeShadowFilter is set there.
        eyeShadowFilter.setMixCoef(MathUtil.interpolate(values[0], 0, 1));
    }

}
