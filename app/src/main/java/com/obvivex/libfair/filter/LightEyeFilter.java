package com.obvivex.libfair.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Eye brightening pass of the face retouch: the second input is the face region mask and the
 * fragment shader reads the float uniform "strength" (0 leaves the eyes as they are).
 */
public class LightEyeFilter extends GPUImageTwoInputFilter {
    private final String fragmentShader;
    private int strengthLocation;
    private float strength = 0.5f;

    public LightEyeFilter(String fragmentShader) {
        super(fragmentShader);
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
        LightEyeFilter filter = new LightEyeFilter(fragmentShader);
        filter.setStrength(strength);
        filter.setBitmap(getBitmap());
        return filter;
    }
}
