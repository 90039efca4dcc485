/*
 * Wraps a wig coloring shader given as fragment source and keeps six uniforms in step with stored
 * fields: a mix coefficient, a primary color, an optional second color with a gradient location,
 * and two flags sent as 1.0 or 0.0. Setters store a value and send it. onInit looks up the handles
 * after the base program is built and sends the stored state again. It sends the second color and
 * the location only when the gradient flag is set. The vertex shader applies a transformMatrix
 * uniform to positions.
 */
package com.obvivex.libmakeup.b;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class WigFilter extends GPUImageFilter {
    private int isDrawSrcImageHandle;
    private int mixCoefHandle;
    private int wigColorHandle;
    private int wigColor2Handle;
    private int gradientLocationHandle;
    private int isGradientHandle;

    /**
     * Sent as mixCoef; 0 until set.
     */
    private float mixCoef;
    private float[] wigColor;
    private float[] wigColor2;
    private float[] gradientLocation;
    /**
     * Sent as isGradient, 1.0 or 0.0; false by default.
     */
    private boolean isGradient;
    private boolean isDrawSrcImage;

    public WigFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
    }

    @Override
    public void onInit() {

        super.onInit();
        isDrawSrcImageHandle = GLES20.glGetUniformLocation(getProgram(), "isDrawSrcImage");
        mixCoefHandle = GLES20.glGetUniformLocation(getProgram(), "mixCoef");
        wigColorHandle = GLES20.glGetUniformLocation(getProgram(), "wigColor");
        wigColor2Handle = GLES20.glGetUniformLocation(getProgram(), "wigColor2");
        gradientLocationHandle = GLES20.glGetUniformLocation(getProgram(), "gradientLocation");
        isGradientHandle = GLES20.glGetUniformLocation(getProgram(), "isGradient");

        setMixCoef(mixCoef);
        setWigColor(wigColor);
        // The second color and location are sent only for a gradient; otherwise they are left
        // unsent.
        if (isGradient) {
            setWigColor2(wigColor2);
            setGradientLocation(gradientLocation);
        }
        // The flags are sent after the colors, each turned into 1.0 or 0.0.
        setGradient(isGradient);
        setDrawSrcImage(isDrawSrcImage);

    }

    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
        setFloat(mixCoefHandle, mixCoef);
    }

    public void setWigColor(float[] wigColor) {
        this.wigColor = wigColor;
        // A null color is stored but not sent, so the shader keeps the last uploaded value.
        if (wigColor != null) {
            setFloatVec4(wigColorHandle, this.wigColor);
        }
    }


    public void setWigColor2(float[] wigColor2) {
        this.wigColor2 = wigColor2;
        if (wigColor2 != null) {
            setFloatVec4(wigColor2Handle, this.wigColor2);
        }
    }

    public void setGradientLocation(float[] location) {
        this.gradientLocation = location;
        // Sent as a vec2; a null location is stored but not sent.
        if (location != null) {
            setFloatVec2(gradientLocationHandle, location);
        }
    }

    /**
     * 是否绘制原图
     *
     * @param isDrawSrcImage
     */
    public void setDrawSrcImage(boolean isDrawSrcImage) {
        this.isDrawSrcImage = isDrawSrcImage;
        if (isDrawSrcImage) {
            setFloat(isDrawSrcImageHandle, 1.0f);
        } else {
            setFloat(isDrawSrcImageHandle, 0f);
        }
    }

    /**
     * 设置渐变色，需要调用setWigColor2和setGradientLocation
     */
    public void setGradient(boolean isGradient) {
        // Turning the gradient on here sends only the flag, not wigColor2 or gradientLocation;
        // their setters must be called as well.
        this.isGradient = isGradient;
        if (isGradient) {
            setFloat(isGradientHandle, 1.0f);
        } else {
            setFloat(isGradientHandle, 0f);

        }

    }

}
