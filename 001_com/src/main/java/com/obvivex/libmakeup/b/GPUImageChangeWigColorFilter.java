/*
 * Recolours a wig region on the GPU with one or two colours, optionally as a gradient, using a
 * fixed vertex shader and a fragment shader supplied by the caller. Setters store each value in a
 * field and send it to its uniform. onInit looks up every uniform location once the program exists
 * and then re-sends the stored values, so values set earlier are applied to the new program.
 * Boolean options reach the shader as the floats 1 or 0.
 */
package com.obvivex.libmakeup.b;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageChangeWigColorFilter extends GPUImageFilter {

	/**
	 * The fragment shader must declare the uniforms named in onInit. The vertex shader forces w to
	 * 1.0 before applying transformMatrix and passes texture coordinates through unchanged.
	 */
	public GPUImageChangeWigColorFilter(String fragmentShader) {
		super("" +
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
				"}", fragmentShader);
	}

    private float mixCoef;
    private int mixCoefLocation;
    
    /**
     * Holds four floats, sent with setFloatVec4; it stays null until set, and a null value is
     * never sent.
     */
    private float[] wigColor;
    private int wigColorLocation;
    
    private float[] wigColor2;
    private int wigColor2Location;
    /**
     * Holds two floats, sent with setFloatVec2. Like wigColor2, it is only used when the gradient
     * is on.
     */
    private float[] gradientLocation;
    private int gradientLocationHandle;
    
    private boolean isGradient;
    private int isGradientLocation;
    
    private boolean isDrawSrcImage;
	private int isDrawSrcImageLocation;

	@Override
	public void onInit() {
		super.onInit();
		
		isDrawSrcImageLocation=GLES20.glGetUniformLocation(getProgram(), "isDrawSrcImage");
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCoef");
		wigColorLocation = GLES20.glGetUniformLocation(getProgram(), "wigColor");
		
		wigColor2Location = GLES20.glGetUniformLocation(getProgram(), "wigColor2");
		gradientLocationHandle = GLES20.glGetUniformLocation(getProgram(), "gradientLocation");
		
		isGradientLocation = GLES20.glGetUniformLocation(getProgram(), "isGradient");
		

        // re-apply the values set before the program existed
        setMixCoef(mixCoef);
        setWigColor(wigColor);
        // The second colour and the gradient location are re-sent only when the gradient is on.
        // With the gradient off, those uniforms keep whatever the program gives them by default.
        if(isGradient){
          setWigColor2(wigColor2);
          setGradientLocation(gradientLocation);
        }
        setGradient(isGradient);
        setDrawSrcImage(isDrawSrcImage);
	}

	public void setMixCoef(final float coef) {
		this.mixCoef = coef;
		setFloat(mixCoefLocation, this.mixCoef);
		
	}

	public void setWigColor(float[] wigColor) {
		this.wigColor = wigColor;
		if(this.wigColor!=null)
		setFloatVec4(wigColorLocation, this.wigColor);
	}
	public void setWigColor2(float[] wigColor) {
		this.wigColor2 = wigColor;
		if(this.wigColor2!=null)
		setFloatVec4(wigColor2Location, this.wigColor2);
	}
	
	public void setGradientLocation(float[] gradientLocation) {
		this.gradientLocation = gradientLocation;
		if(gradientLocation!=null)
		setFloatVec2(gradientLocationHandle, this.gradientLocation);
	}
	
	/**
	 * Sends 1 when true and 0 when false, so the shader must read this uniform as a float.
	 */
	public void setDrawSrcImage(boolean isDrawSrcImage) {
		this.isDrawSrcImage = isDrawSrcImage;
		if(isDrawSrcImage)
		setFloat(isDrawSrcImageLocation, 1);
		else
		setFloat(isDrawSrcImageLocation, 0);
	}
	public void setGradient(boolean isGradient) {
		this.isGradient = isGradient;
		if(isGradient)
			setFloat(isGradientLocation, 1);
		else
			setFloat(isGradientLocation, 0);
	}
	
}
