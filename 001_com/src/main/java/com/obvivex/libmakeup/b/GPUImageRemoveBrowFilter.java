/*
 * Two-input GPU filter that pairs a fixed vertex shader, which moves each position by
 * transformMatrix and passes texture coordinates through, with a caller-supplied fragment shader,
 * and feeds it two vec2 uniforms named pos43 and pos49. The points can be given before or after
 * the GL program exists, because onInit replays whatever setPoints stored.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageRemoveBrowFilter extends GPUImageTwoInputFilter {
    private float[] firstPoints;
    private float[] secondPoints;
    /**
     * Uniform handles, looked up in onInit from the linked program.
     */
    private int pos43Location;
    private int pos49Location;
    private float reservedFloat1 = 0.0f;
    private float reservedFloat2 = 0.0f;
    private float reservedFloat3 = 0.0f;
    private String fragmentShader;
    private Context context;

    public GPUImageRemoveBrowFilter(String fragmentShader, Context context) {
        super("attribute vec4 position;\n" +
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
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        pos43Location = GLES20.glGetUniformLocation(getProgram(), "pos43");
        pos49Location = GLES20.glGetUniformLocation(getProgram(), "pos49");
        // Points set before init were stored, and only now can they reach the program; both arrays
        // must be non-null.
        if (firstPoints != null && secondPoints != null) {
            applyPoints();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void applyPoints() {
        setFloatVec2(pos43Location, firstPoints);
        setFloatVec2(pos49Location, secondPoints);
    }

    /**
     * Keeps the arrays for replay in onInit as well as sending them to the uniforms at once.
     */
    public void setPoints(float[] firstPoints, float[] secondPoints) {
        this.firstPoints = firstPoints;
        this.secondPoints = secondPoints;
        applyPoints();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
    }
}
