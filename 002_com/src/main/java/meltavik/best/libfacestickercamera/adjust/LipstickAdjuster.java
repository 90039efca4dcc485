/*
 * Lets the user pick a lipstick color and strength on a CameraLipstickFilter. onEnd loads the
 * color palette and either reuses a lipstick filter already in the FilterChain or creates a new
 * one that is not yet attached. onSelectionChanged removes the effect for -1, otherwise sets the
 * palette color and attaches the filter on first use with a render rebuild. onFlagsChanged mirrors
 * the progress to the view and sets the blend ratio. onEnd must run before the other callbacks,
 * because they dereference the fields it sets.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.eye.CameraLipstickFilter;
import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.render.camera.RenderManager2;
import meltavik.best.libfacestickercamera.resource.lipstick.LipstickResourceLoader;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;

/**
 * 口红调色
 */
public class LipstickAdjuster implements TouchHandler {
    private ColorPaletteSource lipstickResources;
    private FilterChain effectManager;
    private CameraLipstickFilter lipstickEffect;

    private Context context;
    /**
     * True while lipstickEffect sits in the FilterChain: set when onEnd finds one already there,
     * or on the first selection that adds it; cleared when the effect is cancelled.
     */
    private boolean attached = false;
    private BeautyViewImp listener;

    public LipstickAdjuster(Context context, BeautyViewImp listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onEnd() {
        lipstickResources = new LipstickResourceLoader();
        effectManager = FilterChain.Holder.getInstance();
        GlFilter filter = effectManager.findFilter(CameraLipstickFilter.class);
        if (filter != null && filter instanceof CameraLipstickFilter) {
            lipstickEffect = (CameraLipstickFilter) filter;
            attached = true;
        } else {
            //没有这个特效,创建一个
            lipstickEffect = MakeupFilterFactory.createLipstickFilter(context);
        }
    }

    @Override
    public void onSelectionChanged(boolean dragging, int... flags) {
        if (flags[0] == -1) {
            //取消口红效果
            effectManager.removeFilterOfType(CameraLipstickFilter.class);
            attached = false;
            RenderManager2.getInstance().removeFilterType(CameraLipstickFilter.class);
            RenderManager2.getInstance().setBeautyProcessorRebuild();
            return;
        }
        // With -2 the filter is attached if needed but keeps the color it already has.
        if (flags[0] != -2) {
            lipstickEffect.setLipstickColor(lipstickResources.getRgba(flags[0]));
        }
        if (!attached) {
            attached = true;
            effectManager.placeFilter(lipstickEffect);
            RenderManager2.getInstance().setBeautyProcessorRebuild();
        }
    }

    @Override
    public void onFlagsChanged(boolean dragging, int... flags) {
        if (listener!=null) {
            listener.setProgress(flags[0]);
        }
        // The ratio is set even while the filter is detached, so it applies as soon as a selection
        // attaches it.
        lipstickEffect.setRatio(FaceGeometry.interpolate(flags[0], 0f, 1f));
    }

    @Override
    public void onStart() {

    }
}
