/*
 * Connects a brightness slider to a BrightnessFilter kept in the shared FilterChain. onEnd finds
 * that filter or creates one seeded from the stored CameraMakeupStatus.brightness value.
 * onFlagsChanged records the raw slider value and pushes the new brightness. resetBrightness
 * restores the stored default. Slider changes are ignored until onEnd has run.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

import com.obvivex.libbeautycommon.filter.BrightnessFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.util.FaceGeometry;

/**
 * 亮度调整
 */
public class BrightnessAdjuster implements TouchHandler {
    private Context context;
    private BeautyViewImp view;
    private FilterChain effectManager;
    private BrightnessFilter brightnessEffect;

    public BrightnessAdjuster(Context context, BeautyViewImp view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onEnd() {
        effectManager = FilterChain.Holder.getInstance();
        // An existing brightness filter is reused, so calling onEnd again does not add a second
        // one to the chain.
        brightnessEffect = (BrightnessFilter) effectManager.findFilter(BrightnessFilter.class);
        if (brightnessEffect == null) {
            brightnessEffect = new BrightnessFilter();
            // The stored value is on a 0–100 scale: a stored 50 gives a brightness of 0.5.
            brightnessEffect.setBrightness(CameraMakeupStatus.brightness.value / 100f);
            FilterChain.Holder.getInstance().placeFilter(brightnessEffect);
        }
    }

    @Override
    public void onSelectionChanged(boolean dragging, int... flags) {

    }

    @Override
    public void onFlagsChanged(boolean dragging, int... flags) {
        if (brightnessEffect != null) {
            // The raw slider value is stored; resetBrightness and onEnd convert it with value /
            // 100f.
            CameraMakeupStatus.brightness.value = flags[0];
            brightnessEffect.setBrightness(FaceGeometry.interpolate(flags[0], 0f, 1f));
        }
    }

    /**
     * Call only after onEnd; brightnessEffect is null before it and this would throw.
     */
    public void resetBrightness() {
        // The status is reset first so that the next line reads the default value, not the one the
        // slider last stored.
        CameraMakeupStatus.brightness.reset();
        brightnessEffect.setBrightness(CameraMakeupStatus.brightness.value / 100f);
    }

    @Override
    public void onStart() {

    }
}
