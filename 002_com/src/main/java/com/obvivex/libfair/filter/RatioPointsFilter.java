/*
 * Drives a caller-supplied two-input fragment shader with a ratio float and a fixed number of vec2
 * point uniforms named location0 upward. Values set through loadPoint and setRatio are kept in
 * fields, and onInit looks up the locations first and then resends the stored values, so settings
 * made before the program exists are applied on initialization.
 */
package com.obvivex.libfair.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class RatioPointsFilter extends GPUImageTwoInputFilter {

    private float ratio;
    private int ratioLocation;

    /**
     * Sized by pointSize in the constructor; valid indexes for loadPoint run from 0 to pointSize
     * minus 1.
     */
    private PointF[] points;
    private int[]    pointLocations;

    public RatioPointsFilter(String fragmentShader, int pointSize) {
        super("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n"
                + "uniform mat4 transformMatrix;\n\n" + "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n"
                + "{\n" + "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}", fragmentShader);

        pointLocations = new int[pointSize];
        points = new PointF[pointSize];
    }

    @Override
    public void onInit() {
        super.onInit();

        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        for (int i = 0; i < pointLocations.length; i++) {
            pointLocations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }

        // Each slot must have been filled by loadPoint before onInit, because its stored x and y
        // are read here.
        for (int i = 0; i < pointLocations.length; i++) {
            float[] v = new float[] { points[i].x, points[i].y };
            loadPoint(i, v);
        }

        setRatio(ratio);
    }

    public void loadPoint(int index, float[] p) {
        // The latest value for an index is stored, and a later onInit resends it.
        if (points[index] == null) {
            points[index] = new PointF(p[0], p[1]);
        } else {
            points[index].set(p[0], p[1]);
        }
        setFloatVec2(pointLocations[index], p);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }
}
