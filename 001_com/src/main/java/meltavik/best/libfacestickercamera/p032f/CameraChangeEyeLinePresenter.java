/*
 * Drives the eyeliner effect in the camera's shared makeup filter group. It picks a mask and a
 * color for one eyeliner filter, adds the filter to the group or removes it, and sets its
 * strength. onDestroy() creates the resources, fetches the group and gets the filter, so it has to
 * run before applySelect() or applyAdjust(). The filterActive flag mirrors whether the filter is
 * in the group, so the filter is added only once and the render chain is rebuilt only when that
 * changes.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLineFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.p041f.CameraEyeLineColorsRes;
import meltavik.best.libfacestickercamera.resource.p041f.CameraEyelinesRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libmakeup.p098d.ColorsRes;

public class CameraChangeEyeLinePresenter implements BeautyPresenter {

    private Context context;
    public CameraEyelinesRes eyelinesRes;

    private ColorsRes eyeLineColors;
    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;

    private CameraGPUImageEyeLineFilter eyeLineFilter;
    /**
     * True while eyeLineFilter is in the shared group, which keeps applySelect() from adding it a
     * second time.
     */
    private boolean filterActive = false;

    public CameraChangeEyeLinePresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        eyeLineColors = new CameraEyeLineColorsRes();
        eyelinesRes = new CameraEyelinesRes(context);

        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        // Reuses a filter already in the shared group instead of building a second one, and in
        // that case counts it as active from the start.
        GPUDrawFilter alreadyFilter = filterGroup.peekFilter(CameraGPUImageEyeLineFilter.class);
        if (alreadyFilter != null && alreadyFilter instanceof CameraGPUImageEyeLineFilter) {
            this.eyeLineFilter = (CameraGPUImageEyeLineFilter) alreadyFilter;
            this.filterActive = true;
        } else {
            eyeLineFilter = CameraFilterFactory.createEyeLineFilter(context);
        }
    }

    // values[0]: eyeline index (-1 removes the effect, -2 keeps the current one); values[1]: color index
    @Override
    public void applySelect(boolean fromUser, final int... values) {
        if (values[0] == -1) {
            // On removal the filter leaves the group and the render manager switches it out and
            // rebuilds the chain. The method then returns before touching the mask or color.
            filterGroup.takeFilter(CameraGPUImageEyeLineFilter.class);
            filterActive = false;
            {
                RenderManager.getInstance().switchFilter(CameraGPUImageEyeLineFilter.class);
                RenderManager.getInstance().rebuildBeautyFilter();
            }
            return;
        }
        if (values[0] != -2) {
            // An unavailable index returns early, so neither the color nor the active state
            // changes.
            if (!eyelinesRes.isAvailable(values[0])) {
                return;
            }
            // The mask is handed over as a generator rather than loaded here. values is final so
            // the anonymous class can read the index.
            eyeLineFilter.loadMask(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyelinesRes.getBitmap(values[0]);
                }
            });
        }
        // The color index is optional: a one-element call such as applySelect(true, 3) changes
        // only the mask, and -2 leaves the color as it is.
        if (values.length > 1 && values[1] != -2) {
            eyeLineFilter.setColorRgb(eyeLineColors.getNormalizedColor(values[1]));
        }
        // The chain is rebuilt only on first activation. Later mask or color changes act on the
        // filter already in the group.
        if (!filterActive) {
            filterActive = true;
            filterGroup.addFilter3(eyeLineFilter);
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

        // onDestroy() must have run first, because eyeLineFilter is set there.
        eyeLineFilter.setMixCoef(MathUtil.interpolate(values[0], 0, 1));
    }

}
