/*
 * Drives the lipstick effect in the camera's shared makeup filter group. onDestroy() sets up the
 * lipstick colors, fetches the shared group and gets one lip filter, and it must come before the
 * other calls. applySelect() picks a color by index or removes the filter, and applyAdjust() sets
 * the filter's ratio and the view's beauty level. filterActive tracks membership in the group, so
 * the filter is added once and the render chain is rebuilt only when that changes.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;

import meltavik.best.libfacestickercamera.p021d.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.p043h.CameraLipstickColorsRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libmakeup.p098d.ColorsRes;

public class CameraChangeLipPresenter implements BeautyPresenter {

    private Context context;

    private ColorsRes lipColors;

    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;

    private CameraChangeLipFilter lipFilter;
    /**
     * True while lipFilter is in the shared group. It keeps applySelect() from adding it twice.
     */
    private boolean filterActive = false;

    public CameraChangeLipPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        lipColors = new CameraLipstickColorsRes();

        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        // Reuses a lip filter already in the group and marks it active, so no duplicate is built.
        GPUDrawFilter alreadyFilter = filterGroup.peekFilter(CameraChangeLipFilter.class);
        if (alreadyFilter != null && alreadyFilter instanceof CameraChangeLipFilter) {
            this.lipFilter = (CameraChangeLipFilter) alreadyFilter;
            this.filterActive = true;
        } else {
            lipFilter = CameraFilterFactory.createLipFilter(context);
        }
    }

    // values[0]: lipstick color index (-1 removes the effect, -2 keeps the current one)
    @Override
    public void applySelect(boolean fromUser, int... values) {
        if (values[0] == -1) {
            // On removal the filter leaves the group and the render manager switches it out and
            // rebuilds. The method returns before any color change.
            filterGroup.takeFilter(CameraChangeLipFilter.class);
            filterActive = false;
            {
                RenderManager.getInstance().switchFilter(CameraChangeLipFilter.class);
                RenderManager.getInstance().rebuildBeautyFilter();
            }
            return;
        }
        // The color index goes to getNormalizedColor() with no availability check. With -2 the
        // color is kept, but an inactive filter is still added below.
        if (values[0] != -2) {
            lipFilter.setLipstickColor(lipColors.getNormalizedColor(values[0]));
        }
        // The rebuild happens only on first activation. Later color changes act on the filter in
        // place.
        if (!filterActive) {
            filterActive = true;
            filterGroup.addFilter3(lipFilter);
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

        // onDestroy() must have run first, because lipFilter is set there.
        lipFilter.setRatio(MathUtil.interpolate(values[0], 0, 1));
    }

}
