/*
 * Wraps a caller-supplied fragment shader that receives these uniforms: source and destination
 * point arrays, a radius ratio and count single location points. The vertex shader applies
 * transformMatrix to the position and passes the texture coordinate through. Each setter stores
 * its value and sends it to the program. onInit looks up the uniform locations once the program
 * exists and re-sends the stored values, so values set before initialization are kept.
 */
package com.obvivex.libmakeup.b;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FaceAdjustFilter extends GPUImageFilter {
    private float[] srcPoints;
    private float[] dstPoints;
    private PointF[] pointList;
    private float radiusRatio = 1.0f;


    private int adjustSrcLocation;
    private int adjustDstLocation;
    private int adjustRadiusLocation;
    private int[] pointLocations;


    public FaceAdjustFilter(String fragmentShader, int count) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        // The count fixes how many location uniforms are looked up, named location0 through
        // location(count-1).
        pointLocations = new int[count];
        pointList = new PointF[count];
    }

    @Override
    public void onInit() {
        super.onInit();
        adjustSrcLocation = GLES20.glGetUniformLocation(getProgram(), "adjustSrc");
        adjustDstLocation = GLES20.glGetUniformLocation(getProgram(), "adjustDst");
        adjustRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "adjustRadiusRatio");

        for (int i = 0; i < pointLocations.length; i++) {
            pointLocations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }

        setSrcPoints(srcPoints);
        setDstPoints(dstPoints);
        setRadiusRatio(radiusRatio);
        // Every index below count must have been set through setLocationPoint before init, because
        // a slot that was never set is still null in pointList.
        for (int i = 0; i < pointLocations.length; i++) {
            setLocationPoint(i, new float[]{pointList[i].x, pointList[i].y});
        }
    }

    public void setSrcPoints(float[] points) {
        this.srcPoints = points;
        setFloatVec2(adjustSrcLocation, points);
    }

    public void setDstPoints(float[] points) {
        this.dstPoints = points;
        setFloatVec2(adjustDstLocation, points);
    }

    public void setRadiusRatio(float radiusRatio) {
        this.radiusRatio = radiusRatio;
        setFloat(adjustRadiusLocation, radiusRatio);
    }

    /**
     * index must be below the constructor count, and point must hold at least an x and a y value.
     */
    public void setLocationPoint(int index, float[] point) {
        // The latest point for an index is kept for re-sending in onInit.
        if (pointList[index] == null) {
            pointList[index] = new PointF(point[0], point[1]);
        } else {
            pointList[index].set(point[0], point[1]);
        }
        setFloatVec2(pointLocations[index], point);
    }

}
