/*
 * Adapts a GPUDrawFilter to the SimpleFilter calls the chain makes. Init, strength, draw, sizing
 * and release are each forwarded to the wrapped filter, and the super calls keep SimpleFilter's
 * own sizes in step.
 */
package meltavik.best.libfacestickercamera.adjust;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.d.SimpleFilter;

import java.nio.FloatBuffer;

/**
 * Puts a colour filter of FilterColorManagerNew.FilterDrawFactory (a GPUDrawFilter) into the
 * colour filter slot of the FilterChain, which holds GlFilters: each call is handed on.
 */
class ColorFilterSlot extends SimpleFilter {
    private final GPUDrawFilter filter;

    ColorFilterSlot(GPUDrawFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onInit() {
        filter.initialize();
        // The flag lives in SimpleFilter, not in the wrapped filter, so the wrapper records itself
        // that initialisation has run.
        initialized = true;
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        filter.setIntensity(strength);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        filter.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void setInputSize(int width, int height) {
        super.setInputSize(width, height);
        // The input size becomes the wrapped filter's image size.
        filter.setImageSize(width, height);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        filter.setViewSize(width, height);
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        filter.setFrameSize(width, height);
        // A frame size change also sets the wrapped filter's view size to the frame size,
        // replacing whatever setOutputSize gave it.
        filter.setViewSize(width, height);
    }

    @Override
    public void releaseResources() {
        // Release is handed to the wrapped filter's destroy, and nothing else is freed here.
        filter.destroy();
    }
}
