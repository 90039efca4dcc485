/*
 * Passes horizontal and vertical step floats and an offset pair to a caller-supplied three-input
 * fragment shader. Each step setter both stores and sends its value, while the offset is only
 * stored. onInit fetches the three uniform locations and then sends all stored values, so an
 * offset takes effect only at initialization.
 */
package com.obvivex.libfair.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class SingleStepFilter extends GPUImageThreeInputFilter {
    private int singleStepHLocation;
    private int singleStepVLocation;
    /**
     * Both steps start at zero, so a filter initialized without setStepH or setStepV sends 0 for
     * each.
     */
    private float stepH = 0f;
    private float stepV = 0f;

    private float offsetX;
    private float offsetY;
    private int   singleStepOffsetLocation;

    public SingleStepFilter(String fragmentShader) {
        super("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n"
                + "uniform mat4 transformMatrix;\n\n" + "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n"
                + "{\n" + "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}", fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        singleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        singleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        setStepH(stepH);
        setStepV(stepV);
        applyStepOffset();
    }

    public void setStepH(float stepH) {
        this.stepH = stepH;
        setFloat(singleStepHLocation, stepH);
    }

    public void setStepV(float stepV) {
        this.stepV = stepV;
        setFloat(singleStepVLocation, stepV);
    }

    private void applyStepOffset() {
        // Packs the two stored offsets into one vec2, x first, for the singleStepOffset uniform.
        setFloatVec2(singleStepOffsetLocation, new float[] { this.offsetX, this.offsetY });
    }

    // Only stores the offset; it is sent to the shader in onInit.
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
