package com.obvivex.libfair.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Bronzing pass of the face retouch: the fragment shader reads the float uniform "strength"
 * (0 leaves the skin as it is, higher values darken it more).
 */
public class BlackBeautyFilter extends GPUImageFilter {
    private final String fragmentShader;
    private int strengthLocation;
    private float strength;

    public BlackBeautyFilter(String fragmentShader) {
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
        BlackBeautyFilter filter = new BlackBeautyFilter(fragmentShader);
        filter.setStrength(strength);
        return filter;
    }
}
