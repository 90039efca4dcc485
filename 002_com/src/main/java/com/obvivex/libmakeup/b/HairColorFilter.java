/*
 * Drives a two-input hair color shader by mirroring stored fields into uniforms: a color vector,
 * horizontal and vertical step values, a ratio and a brightness ratio. Each setter stores its
 * value and sends it. onInit looks up the handles after the base program is built and sends every
 * stored value again, so setters may run before init. The second input comes from setBitmap, which
 * also keeps the bitmap for getBitmap and copyFilter. The vertex shader multiplies positions by a
 * transformMatrix uniform.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.Adjustable;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class HairColorFilter extends GPUImageTwoInputFilter implements Adjustable {
    private int hairColorHandle;
    private int singleStepHHandle;	//width
    private int singleStepVHandle;	//height
    private int ratioHandle;
    private int brightnessRatioHandle;

    /**
     * Handed as is to setFloatVec4, with no null check in this class.
     */
    private float[] hairColor;
    /**
     * Sent unchanged as singleStepH and singleStepV.
     */
    private float singleStepH;    //width
    private float singleStepV;  //height
    /**
     * Also the target of setIntensity.
     */
    private float ratio;
    private float brightnessRatio;

    private Bitmap bitmap;
    private String name;

    public HairColorFilter(String name) {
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
                "}", name);
        this.name = name;
    }

    @Override
    public void onInit() {
        super.onInit();

        hairColorHandle = GLES20.glGetUniformLocation(getProgram(), "hairColor");
        singleStepHHandle = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        singleStepVHandle = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        ratioHandle = GLES20.glGetUniformLocation(getProgram(), "ratio");
        brightnessRatioHandle = GLES20.glGetUniformLocation(getProgram(), "brightnessRatio");

        // Re-sends every stored value, including defaults of 0 and a null color, now that the
        // handles exist.
        setHairColor(hairColor);
        setSingleStepH(singleStepH);
        setSingleStepV(singleStepV);
        setRatio(ratio);
        setBrightnessRatio(brightnessRatio);
    }

    public void setHairColor(float[] hairColor) {
        this.hairColor = hairColor;
        setFloatVec4(hairColorHandle, this.hairColor);
    }

    public void setSingleStepH(float singleStepH) {
        this.singleStepH = singleStepH;
        setFloat(singleStepHHandle, this.singleStepH);
    }

    public void setSingleStepV(float singleStepV) {
        this.singleStepV = singleStepV;
        setFloat(singleStepVHandle, this.singleStepV);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioHandle, this.ratio);
    }

    public void setBrightnessRatio(float brightnessRatio) {
        this.brightnessRatio = brightnessRatio;
        setFloat(brightnessRatioHandle, this.brightnessRatio);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Stored so that getBitmap and copyFilter can return and reuse it.
        this.bitmap = bitmap;
        super.setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy shares the color array and the bitmap by reference; scalar values are copied.
        HairColorFilter filter = new HairColorFilter(name);
        filter.setHairColor(this.hairColor);
        filter.setSingleStepH(this.singleStepH);
        filter.setSingleStepV(this.singleStepV);
        filter.setRatio(this.ratio);
        filter.setBrightnessRatio(this.brightnessRatio);
        filter.setBitmap(this.bitmap);
        return filter;
    }

    /**
     * Intensity reaches ratio with no scaling or clamping.
     */
    @Override
    public void setIntensity(float value) {
        // 透明度对应着ratio
        setRatio(value);
    }
}
