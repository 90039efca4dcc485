/*
 * Feeds a caller-supplied fragment shader with ratio, source and destination pairs, and a fixed
 * number of point uniforms, using a shared vertex shader that multiplies each position by
 * transformMatrix and passes the texture coordinate through. Each setter stores its value in a
 * field and sends it to the program. onInit looks up every uniform location and then resends the
 * stored values, so values given before the program exists are applied once it does.
 */
package com.obvivex.libfair.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class AdjustRatioFilter extends GPUImageFilter {

    private float ratio;
    private int ratioLocation;

    private float adjustRatio;
    private int adjustRatioLocation;

    /**
     * Holds a two-element x,y pair that is sent as the vec2 uniform adjustSrc; adjustDst below is
     * sent the same way.
     */
    private float[] adjustSrc;
    private int adjustSrcLocation;

    private float[] adjustDst;
    private int adjustDstLocation;

    /**
     * One slot per shader uniform named location0, location1 and so on; the constructor's
     * pointSize fixes the count, and any index passed to loadPoint must lie below it.
     */
    private PointF[] points;
    private int[]    pointLocations;

    public AdjustRatioFilter(String fragmentShader, int pointSize) {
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
        adjustRatioLocation = GLES20.glGetUniformLocation(getProgram(), "adjustRatio");
        adjustSrcLocation = GLES20.glGetUniformLocation(getProgram(), "adjustSrc");
        adjustDstLocation = GLES20.glGetUniformLocation(getProgram(), "adjustDst");
        // Locations are looked up before any value is sent, because every setter below writes to
        // these location fields.
        for (int i = 0; i < pointLocations.length; i++) {
            pointLocations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }

        // Every slot must already hold a point from loadPoint here, since each stored x and y is
        // read back; with pointSize 3 this refreshes location0 to location2.
        for (int i = 0; i < pointLocations.length; i++) {
            float[] v = new float[] { points[i].x, points[i].y };
            loadPoint(i, v);
        }

        setRatio(ratio);
        setAdjustRatio(adjustRatio);
        setAdjustSrc(adjustSrc);
        setAdjustDst(adjustDst);
    }

    public void loadPoint(int index, float[] p) {
        // The latest value for an index is kept and resent on a later onInit.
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

    public void setAdjustRatio(float adjustRatio) {
        this.adjustRatio = adjustRatio;
        setFloat(adjustRatioLocation, this.adjustRatio);
    }

    public void setAdjustSrc(float[] adjustSrc) {
        this.adjustSrc = adjustSrc;
        setFloatVec2(adjustSrcLocation, this.adjustSrc);
    }

    public void setAdjustDst(float[] adjustDst) {
        this.adjustDst = adjustDst;
        setFloatVec2(adjustDstLocation, this.adjustDst);
    }
}
