/*
 * Keeps the brightness in a field so that a value set before the GL program exists still applies:
 * onInit sends the stored value, and setBrightness sends it at once only after initialization.
 */
package com.obvivex.libbeautycommon.filter;

import android.opengl.GLES30;

import com.obvivex.libbeautycommon.d.GPUImageParentColorFilterNew;
import com.obvivex.libbeautycommon.d.GlFilter;

import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;

/** Camera exposure (GlFilter): adds the brightness (-1..1, 0 keeps the image) to every channel. */
public class BrightnessFilter extends GlFilter {
    private float brightness;
    private int brightnessLocation = -1;

    public BrightnessFilter() {
        super(GPUImageParentColorFilterNew.VERTEX_SHADER, GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES30.glGetUniformLocation(program, "brightness");
        setFloatUniform(brightnessLocation, brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        // Before init the location is still -1, so only the field is updated here.
        if (initialized) {
            setFloatUniform(brightnessLocation, brightness);
        }
    }
}
