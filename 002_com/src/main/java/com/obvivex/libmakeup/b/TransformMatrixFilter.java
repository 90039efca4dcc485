/*
 * Two-input GPU filter whose vertex shader multiplies positions by a transformMatrix uniform and
 * whose fragment shader gets two vec2 point uniforms, pos43 and pos49. setPoints stores the pair
 * and uploads it at once, and onInit uploads the stored pair again after looking up the locations,
 * but only if both points were set.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class TransformMatrixFilter extends GPUImageTwoInputFilter {

    /**
     * Same pass-through vertex shader as the one FaceSkinFilter uses.
     */
    private static final String VERTEX_SHADER = "" +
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
            "}";


    private float paramF = 0.0f;
    private float paramG = 0.0f;
    private float paramH = 0.0f;

    /**
     * Each array is sent with setFloatVec2, so it holds one x,y pair.
     */
    private float[] firstPoints;
    private float[] secondPoints;

    private int pos43Location;
    private int pos49Location;

    private String fragmentShader;
    private Context context;

    public TransformMatrixFilter(String fragmentShader, Context context) {
        super(VERTEX_SHADER, fragmentShader);

        this.fragmentShader = fragmentShader;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();

        pos43Location = GLES20.glGetUniformLocation(getProgram(), "pos43");
        pos49Location = GLES20.glGetUniformLocation(getProgram(), "pos49");

        // Uploads only when both points are set; a filter initialized before setPoints leaves the
        // two uniforms unset until setPoints is called.
        if (firstPoints != null && secondPoints != null) {
            uploadPoints();
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void uploadPoints() {
        setFloatVec2(pos43Location, firstPoints);
        setFloatVec2(pos49Location, secondPoints);
    }

    public void setPoints(float[] firstPoints, float[] secondPoints) {
        this.firstPoints = firstPoints;
        this.secondPoints = secondPoints;

        uploadPoints();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
    }

}
