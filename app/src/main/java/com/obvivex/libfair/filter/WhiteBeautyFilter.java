package com.obvivex.libfair.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Whitening pass of the face retouch: the fragment shader reads the float uniform "strength"
 * (1 leaves the skin as it is, lower values whiten more).
 */
public class WhiteBeautyFilter extends GPUImageFilter {
    private final String fragmentShader;
    private int strengthLocation;
    private float strength = 1.0f;

    public WhiteBeautyFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit() {
        super.onInit();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        setStrength(strength);
    }

    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }

    @Override
    public GPUImageFilter copyFilter() {
        WhiteBeautyFilter filter = new WhiteBeautyFilter(fragmentShader);
        filter.setStrength(strength);
        return filter;
    }
}
