/*
 * Builds a vignette pass from the shared vertex shader and the library's vignette fragment shader.
 * onInit finds the four uniforms after super.onInit has made the program, then onInitialized gives
 * them fixed values, so the effect has no setters.
 */
package com.obvivex.libbeautycommon.d;

import android.opengl.GLES30;

import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;

/** Camera vignette: darkens towards the edges, from 0.3 to 0.75 of the distance from the centre. */
public class GPUImageVignetteFilterNew extends GPUDrawFilter {
    /**
     * Each handle stays -1 until onInit runs, so onInitialized must come after it.
     */
    private int centerLocation = -1;
    private int colorLocation = -1;
    private int startLocation = -1;
    private int endLocation = -1;

    public GPUImageVignetteFilterNew() {
        super(GPUImageParentColorFilterNew.VERTEX_SHADER, GPUImageVignetteFilter.VIGNETTE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES30.glGetUniformLocation(program, "vignetteCenter");
        colorLocation = GLES30.glGetUniformLocation(program, "vignetteColor");
        startLocation = GLES30.glGetUniformLocation(program, "vignetteStart");
        endLocation = GLES30.glGetUniformLocation(program, "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(centerLocation, new float[]{0.5f, 0.5f});
        // Black, so the edges fade to black rather than to a tint.
        setFloatVec3(colorLocation, new float[]{0f, 0f, 0f});
        setFloat(startLocation, 0.3f);
        setFloat(endLocation, 0.75f);
    }
}
