/*
 * Feeds a caller-supplied three-input fragment shader a params float, a one-pixel step offset and
 * a mixture amount named mixturePercent2. The mixture sent is the smooth value times a scale
 * picked once in the constructor from SmoothConfig. onInit looks up the locations and resends the
 * stored params and smooth, so earlier settings survive initialization.
 */
package com.obvivex.libfair.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.util.SmoothConfig;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class SmoothMixFilter extends GPUImageThreeInputFilter {

    private int singleStepOffsetLocation;

    private float params = 0.33f;
    private int paramsLocation;

    public float smooth = 0.5f;

    private float mixScale = 0.3f;

    protected int mixtureLocation;

    public SmoothMixFilter(String fragmentShader, Context context) {
        super("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n"
                + "uniform mat4 transformMatrix;\n\n" + "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n"
                + "{\n" + "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}", fragmentShader);

        // Strong or boosted smoothing raises the scale from 0.3 to 0.5, so a smooth of 0.5 sends
        // 0.25 instead of 0.15.
        if (SmoothConfig.isStrongSmoothEnabled() || SmoothConfig.isBoostedSmoothEnabled()) {
            mixScale = 0.5f;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        setParams(params);

        mixtureLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent2");
        setSmooth(smooth);
    }

    private void updateStepOffset(float w, float h) {
        // One texel in texture units, for example 1/720 across a 720-pixel-wide output.
        setFloatVec2(singleStepOffsetLocation, new float[] { 1.0f / (1.0f * w), 1.0f / (1.0f * h) });
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateStepOffset(width, height);
    }

    public void setParams(float params) {
        this.params = params;
        setFloat(paramsLocation, params);
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;

        Log.i("tag", "set smooth mix:" + smooth);

        // The stored smooth stays unscaled; only the uniform receives the product with mixScale.
        setFloat(mixtureLocation, this.smooth * mixScale);
    }
}
