/*
 * Runs a caller-supplied fragment shader with a vertex shader that multiplies each position by a
 * transformMatrix uniform, and feeds the shader a singleStepOffset vec2 built from stored texel
 * sizes.
 */
package com.obvivex.libbeautycommon.d;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageACNEHighPassImageFilter extends GPUImageFilter {

    private int singleStepOffsetLocation;
    private float texelWidth;
    private float texelHeight;

    public GPUImageACNEHighPassImageFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        // The vec2 is built from the texel sizes current at this moment and queued for the next
        // draw.
        uploadStepOffset();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width,height);
    }

    private void uploadStepOffset(){
        setFloatVec2(singleStepOffsetLocation,new float[]{texelWidth,texelHeight});
    }

    /**
     * Only stores the values. uploadStepOffset is called only from onInit, so new sizes reach the
     * shader the next time the filter is initialized.
     */
    public void setTexelSize(float texelWidth,float texelHeight){
        this.texelWidth = texelWidth;
        this.texelHeight = texelHeight;
    }
}
