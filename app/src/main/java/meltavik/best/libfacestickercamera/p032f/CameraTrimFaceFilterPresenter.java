package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.BeautyFilterStatus.FunType;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUImageTrimFaceFilterCamera;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;

/**
 * Presenter for the face reshaping tools of the camera: slim face, big eyes, short chin and slim
 * nose. One reshaping filter serves them all; setFunType picks the tool the slider drives. Each
 * value is stored in the CameraMakeupStatus field the beauty bar restores it from.
 */
public class CameraTrimFaceFilterPresenter implements BeautyPresenter {

    private Context context;
    private CameraBeautyViewNew beautyView;
    private GPUImageTrimFaceFilterCamera trimFilter;
    private FunType funType;

    public CameraTrimFaceFilterPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        CameraMakeUpFilterGroup filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();
        trimFilter = (GPUImageTrimFaceFilterCamera) filterGroup.peekFilter(GPUImageTrimFaceFilterCamera.class);
        if (trimFilter == null) {
            trimFilter = new GPUImageTrimFaceFilterCamera(context);
            trimFilter.setFaceRatio(CameraMakeupStatus.NoseStatus.level / 100.0f);
            trimFilter.setEyeRatio(CameraMakeupStatus.GlassesStatus.level / 100.0f);
            trimFilter.setShortFaceRatio(CameraMakeupStatus.LipStatus.level / 100.0f);
            trimFilter.setSlimNoseRatio(CameraMakeupStatus.ChinStatus.level / 100.0f);
            filterGroup.addFilter3(trimFilter);
            RenderManager.getInstance().rebuildBeautyFilter();
        }
    }

    public void setFunType(FunType funType) {
        this.funType = funType;
    }

    @Override
    public void applySelect(boolean fromUser, int... values) {

    }

    @Override
    public void onStart() {

    }

    // values[0]: strength of the current tool, 0..100 (short chin -100..100)
    @Override
    public void applyAdjust(boolean fromUser, int... values) {
        if (funType == null) {
            return;
        }
        float ratio = values[0] / 100.0f;
        switch (funType) {
            case SLIMFACE:
                CameraMakeupStatus.NoseStatus.level = values[0];
                trimFilter.setFaceRatio(ratio);
                break;
            case ENLARGEEYE:
                CameraMakeupStatus.GlassesStatus.level = values[0];
                trimFilter.setEyeRatio(ratio);
                break;
            case SHORTCHIN:
                CameraMakeupStatus.LipStatus.level = values[0];
                trimFilter.setShortFaceRatio(ratio);
                break;
            case NOSEWING:
                CameraMakeupStatus.ChinStatus.level = values[0];
                trimFilter.setSlimNoseRatio(ratio);
                break;
            default:
                break;
        }
    }

    /**
     * Takes every reshaping tool back to none.
     */
    public void resetFaceTrim() {
        CameraMakeupStatus.NoseStatus.level = 0;
        CameraMakeupStatus.GlassesStatus.level = 0;
        CameraMakeupStatus.LipStatus.level = 0;
        CameraMakeupStatus.ChinStatus.level = 0;
        if (trimFilter != null) {
            trimFilter.setFaceRatio(0);
            trimFilter.setEyeRatio(0);
            trimFilter.setShortFaceRatio(0);
            trimFilter.setSlimNoseRatio(0);
        }
    }

}
