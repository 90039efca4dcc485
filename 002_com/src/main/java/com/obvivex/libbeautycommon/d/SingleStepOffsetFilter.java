/*
 * GPUImageFilter whose vertex shader multiplies each position by a transformMatrix uniform and
 * whose caller-supplied fragment shader receives a singleStepOffset vec2. onInit looks up that
 * uniform and sends the stored step width and height.
 */
package com.obvivex.libbeautycommon.d;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class SingleStepOffsetFilter extends GPUImageFilter {
    private int singleStepOffsetLocation;
    private float stepWidth;
    private float stepHeight;

    public SingleStepOffsetFilter(String shader) {
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "uniform mat4 transformMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}", shader);
    }

    @Override
    public void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        // Sends the values stored at this point, which are both 0 unless setStepSize ran first.
        applyStepOffset();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void applyStepOffset() {
        setFloatVec2(singleStepOffsetLocation, new float[]{stepWidth, stepHeight});
    }

    /**
     * Only stores the values; they reach the shader through applyStepOffset, which onInit calls.
     */
    public void setStepSize(float width, float height) {
        this.stepWidth = width;
        this.stepHeight = height;
    }

}
