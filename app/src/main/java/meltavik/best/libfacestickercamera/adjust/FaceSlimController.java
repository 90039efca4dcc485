/*
 * Drives the live camera's four face-reshaping sliders through one shared FaceShapeFilter. The
 * first setFunType or setProgress attaches the filter: it reuses the one already in the
 * FilterChain, or builds one from the face point indices, seeds it from the stored levels and asks
 * for a processor rebuild. Each slider move is then stored in a CameraMakeupStatus level and
 * applied to the filter.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.BeautyFilterStatus.FunType;
import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.render.camera.RenderManager2;
import meltavik.best.libfacestickercamera.render.p034a.FilterManager;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.FaceShapeFilter;
import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.data.FacePointsIndexParam;

/**
 * The live camera's face reshaping (slim face, big eyes, short chin, slim nose), all done by one
 * FaceShapeFilter in the FilterChain. setFunType picks the tool the slider drives; each value is
 * kept in the CameraMakeupStatus field the beauty bar restores it from.
 */
public class FaceSlimController {

    private final Context context;
    private final BeautyViewImp listener;
    private FaceShapeFilter shapeFilter;
    /**
     * Null until setFunType is called, and setProgress does nothing while it is null.
     */
    private FunType funType;

    public FaceSlimController(Context context, BeautyViewImp listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFunType(FunType funType) {
        this.funType = funType;
        // Attaching here puts the filter into the chain as soon as a tool is chosen, before any
        // slider move.
        attachFilter();
    }

    /** Strength of the current tool, 0..100. */
    public void setProgress(boolean fromUser, int progress) {
        if (funType == null) {
            return;
        }
        // Makes sure shapeFilter is non-null before the switch uses it.
        attachFilter();
        // Each tool keeps its own level, which applyStatus reads back: slim face in NoseStatus,
        // big eyes in GlassesStatus, short chin in LipStatus and slim nose in ChinStatus.
        switch (funType) {
            case SLIMFACE:
                CameraMakeupStatus.NoseStatus.level = progress;
                shapeFilter.setFaceRatio(progress);
                break;
            case ENLARGEEYE:
                CameraMakeupStatus.GlassesStatus.level = progress;
                shapeFilter.setEyeRatio(progress);
                break;
            case SHORTCHIN:
                CameraMakeupStatus.LipStatus.level = progress;
                shapeFilter.setShortFaceRatio(progress);
                break;
            case NOSEWING:
                CameraMakeupStatus.ChinStatus.level = progress;
                shapeFilter.setSlimNoseRatio(progress);
                break;
            default:
                // Other FunType values, such as SMOOTH, update neither the status nor the
                // listener.
                return;
        }
        if (listener != null) {
            listener.setProgress(progress);
        }
    }

    /** Every tool back to none. */
    public void reset() {
        CameraMakeupStatus.NoseStatus.level = 0;
        CameraMakeupStatus.GlassesStatus.level = 0;
        CameraMakeupStatus.LipStatus.level = 0;
        CameraMakeupStatus.ChinStatus.level = 0;
        // With no filter attached yet, the zeroed levels are applied later by applyStatus when a
        // filter is built.
        if (shapeFilter != null) {
            applyStatus();
        }
    }

    /** Takes the shape filter in the chain, or puts a new one there. */
    private void attachFilter() {
        // Once a filter is held, the chain is never searched again by this controller.
        if (shapeFilter != null) {
            return;
        }
        FilterChain chain = FilterChain.Holder.getInstance();
        GlFilter filter = chain.findFilter(FaceShapeFilter.class);
        if (filter instanceof FaceShapeFilter) {
            shapeFilter = (FaceShapeFilter) filter;
            return;
        }
        // The index array parsed from FACE_POINTS_JSON fixes how many face points the shader is
        // built for.
        int[] indices = JSON.parseObject(FilterManager.FACE_POINTS_JSON, FacePointsIndexParam.class)
                .getPointindexarray();
        shapeFilter = new FaceShapeFilter(FilterManager.FACE_STRETCH_SHADER, indices.length);
        shapeFilter.setPointIndices(indices);
        // Seeded from the stored levels before entering the chain, so earlier choices show at
        // once.
        applyStatus();
        chain.placeFilter(shapeFilter);
        // A newly placed filter needs the renderer's beauty processor rebuilt. A reused one skips
        // this.
        RenderManager2.getInstance().setBeautyProcessorRebuild();
    }

    private void applyStatus() {
        shapeFilter.setFaceRatio(CameraMakeupStatus.NoseStatus.level);
        shapeFilter.setEyeRatio(CameraMakeupStatus.GlassesStatus.level);
        shapeFilter.setShortFaceRatio(CameraMakeupStatus.LipStatus.level);
        shapeFilter.setSlimNoseRatio(CameraMakeupStatus.ChinStatus.level);
    }
}
