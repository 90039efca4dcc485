/*
 * Applies a foundation tint as a two-input GPU filter: the shared vertex shader passes positions
 * through transformMatrix, and the caller's fragment shader combines the frame with a second
 * bitmap built as a ContourMask from the current source image. Uniform values are held in fields
 * so that onInit can look up their locations and upload them again once the program exists, which
 * lets setters and copyFilter run before initialisation. updateFacePoints rebuilds the mask
 * bitmap, and setIntensity feeds the ratio uniform.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.ContourMask;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class FoundationFilter extends GPUImageTwoInputFilter implements FacePointsAware, Adjustable {

    private float ratio;
    private float singleStepH;
    private float singleStepV;
    private float[] foundationColor;
    /**
     * Sent instead when setFoundationColor gets null; in that case the foundationColor field keeps
     * whatever it held before.
     */
    private float[] defaultColor = new float[]{
            1, 1, 0.9529f, 1f
    };
    private int foundationColorLocation;
    private int ratioLocation;
    private int singleStepHLocation;
    private int singleStepVLocation;
    /**
     * Kept so that getBitmap and copyFilter can reach the bitmap last passed to setBitmap.
     */
    private Bitmap bitmap;
    private String fragmentShader;

    public FoundationFilter(String fragmentShader) {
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
        this.fragmentShader = fragmentShader;
    }


    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordinateBuffer) {
        super.draw(textureId, vertexBuffer, textureCoordinateBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        singleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        singleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        foundationColorLocation = GLES20.glGetUniformLocation(getProgram(), "foundationColor");
        // Re-sends the stored values now that the locations are known, so a value given to a
        // setter before init still reaches the shader here.
        setRatio(ratio);
        setSingleStepV(singleStepV);
        setSingleStepH(singleStepH);
        setFoundationColor(foundationColor);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    public void setSingleStepV(float step) {
        this.singleStepV = step;
        setFloat(singleStepVLocation, this.singleStepV);
    }

    public void setSingleStepH(float step) {
        this.singleStepH = step;
        setFloat(singleStepHLocation, this.singleStepH);
    }

    /**
     * A null color uploads defaultColor without touching the field, so a filter that was never
     * given a color shows defaultColor after onInit as well.
     */
    public void setFoundationColor(float[] color) {
        if (color != null) {
            this.foundationColor = color;
            setFloatVec4(foundationColorLocation, this.foundationColor);
        } else {
            setFloatVec4(foundationColorLocation, defaultColor);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The duplicate gets the same shader source and every stored value, including the same
        // mask bitmap reference.
        FoundationFilter filter = new FoundationFilter(this.fragmentShader);
        filter.setFoundationColor(this.foundationColor);
        filter.setRatio(this.ratio);
        filter.setSingleStepH(this.singleStepH);
        filter.setSingleStepV(this.singleStepV);
        filter.setBitmap(this.bitmap);
        return filter;
    }

    @Override
    public void updateFacePoints(FacePoints pts, int selectFaceIndex) {
        // Does nothing without a live source bitmap; the face points and the face index are not
        // read here.
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            return;
        }
        // Builds the mask from a mutable ARGB_4444 copy, so ContourMask receives its own bitmap
        // rather than the shared source.
        Bitmap bit = new ContourMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).getBitmap();
        setBitmap(bit);

    }

    @Override
    public void setIntensity(float intensity) {
        // Intensity maps one to one onto the ratio uniform.
        setRatio(intensity);
    }
}
