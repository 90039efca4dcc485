package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.render.camera.RenderManager2;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.util.FaceGeometry;

/**
 * One live-camera makeup function driven by its selector view. A selection carries the style
 * (flags[0]: -1 takes the makeup off, -2 keeps the style) and the colour (flags[1]: -2 keeps it);
 * both are recorded in CameraMakeupStatus and the function's filter is rebuilt from that status in
 * its FilterChain slot. The slider (0..100) sets the filter's intensity.
 */
abstract class MakeupEffect<F extends GlFilter & Adjustable> implements TouchHandler {

    protected final Context context;
    private final BeautyViewImp listener;
    private final Class<F> filterClass;
    private FilterChain effectManager;
    private F effect;

    MakeupEffect(Context context, BeautyViewImp listener, Class<F> filterClass) {
        this.context = context;
        this.listener = listener;
        this.filterClass = filterClass;
    }

    /** A new filter built from the recorded status. */
    protected abstract F createFilter();

    /** Records the chosen style; -1 is none. */
    protected abstract void setStyle(int index);

    /** Records the chosen colour; functions without colours have none to keep. */
    protected void setColor(int index) {
    }

    /** Records the slider position. */
    protected abstract void setLevel(int level);

    protected abstract int getLevel();

    @Override
    public void onStart() {

    }

    /** Called as the view opens: takes over the filter already in the chain, if any. */
    @Override
    public void onEnd() {
        effectManager = FilterChain.Holder.getInstance();
        GlFilter filter = effectManager.findFilter(filterClass);
        effect = filterClass.isInstance(filter) ? filterClass.cast(filter) : null;
    }

    @Override
    public void onSelectionChanged(boolean fromUser, int... flags) {
        if (flags[0] == -1) {
            setStyle(-1);
            effectManager.removeFilterOfType(filterClass);
            effect = null;
            RenderManager2.getInstance().removeFilterType(filterClass);
            RenderManager2.getInstance().setBeautyProcessorRebuild();
            return;
        }
        if (flags[0] != -2) {
            setStyle(flags[0]);
        }
        if (flags.length > 1 && flags[1] != -2) {
            setColor(flags[1]);
        }
        // the new filter takes the slot; the chain destroys the one it replaces
        effect = createFilter();
        effect.setIntensity(FaceGeometry.interpolate(getLevel(), 0f, 1f));
        effectManager.placeFilter(effect);
        RenderManager2.getInstance().setBeautyProcessorRebuild();
    }

    @Override
    public void onFlagsChanged(boolean fromUser, int... flags) {
        setLevel(flags[0]);
        if (listener != null) {
            listener.setProgress(flags[0]);
        }
        if (effect != null) {
            effect.setIntensity(FaceGeometry.interpolate(flags[0], 0f, 1f));
        }
    }
}
