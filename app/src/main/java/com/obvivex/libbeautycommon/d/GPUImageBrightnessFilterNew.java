/*
 * Brightness for the camera chain, pairing the library's brightness fragment shader with the
 * camera vertex shader.
 */
package com.obvivex.libbeautycommon.d;

import android.opengl.GLES30;

import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;

/** Camera exposure: adds the brightness (-1..1, 0 keeps the image) to every colour channel. */
public class GPUImageBrightnessFilterNew extends GPUDrawFilter {
    private float brightness;
    private int brightnessLocation = -1;

    public GPUImageBrightnessFilterNew() {
        super(GPUImageParentColorFilterNew.VERTEX_SHADER, GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES30.glGetUniformLocation(program, "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(brightness);
    }

    /**
     * The value is always kept, but it reaches the shader only once the filter is initialized;
     * onInitialized sends the kept value, so a setting made earlier is not lost.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
        if (initialized) {
            setFloat(brightnessLocation, brightness);
        }
    }
}
