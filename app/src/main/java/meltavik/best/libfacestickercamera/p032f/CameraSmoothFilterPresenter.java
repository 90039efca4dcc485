package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.d.GPUImageBeautySmoothFilterNew;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * Presenter for skin smoothing of the camera. The smoothing filter is put in the shared group once
 * and keeps its place; the slider only changes its strength, stored in
 * CameraMakeupStatus.LevelStatus.level (0..100).
 */
public class CameraSmoothFilterPresenter implements BeautyPresenter {

    private Context context;
    private CameraBeautyViewNew beautyView;
    private GPUDrawFilter smoothFilter;

    public CameraSmoothFilterPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        CameraMakeUpFilterGroup filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();
        smoothFilter = filterGroup.peekFilter(GPUImageBeautySmoothFilterNew.class);
        if (smoothFilter == null) {
            smoothFilter = new GPUImageBeautySmoothFilterNew(context);
            smoothFilter.setIntensity(CameraMakeupStatus.LevelStatus.level / 100.0f);
            filterGroup.addFilter3(smoothFilter);
            RenderManager.getInstance().rebuildBeautyFilter();
        }
    }

    @Override
    public void applySelect(boolean fromUser, int... values) {

    }

    @Override
    public void onStart() {

    }

    // values[0]: strength 0..100
    @Override
    public void applyAdjust(boolean fromUser, int... values) {
        CameraMakeupStatus.LevelStatus.level = values[0];
        if (beautyView != null) {
            beautyView.setBeautyLevel(values[0]);
        }
        smoothFilter.setIntensity(MathUtil.interpolate(values[0], 0, 1));
    }

    /**
     * Takes smoothing back to none.
     */
    public void resetSmooth() {
        applyAdjust(false, 0);
    }

}
