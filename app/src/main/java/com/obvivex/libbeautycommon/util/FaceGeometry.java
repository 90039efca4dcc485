/*
 * Forwards each call to a static of MathUtil under another name, adding no arithmetic of its own.
 * Results, including any arrays or maps, are what MathUtil returns. Several names lead to one
 * MathUtil method: both getHalfwayPoint and getMidPoint call getMidpoint.
 */
package com.obvivex.libbeautycommon.util;

import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.MathUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Face point geometry: the library's MathUtil, with the names the makeup filters call it by.
 */
public class FaceGeometry extends MathUtil {

    /**
     * The overloads take points as PointF or as int arrays and pick the matching getDistance.
     */
    public static float getPointDistance(PointF a, PointF b) {
        return getDistance(a, b);
    }

    public static float getPointDistance(int[] a, int[] b) {
        return getDistance(a, b);
    }

    /** The point halfway between two points. */
    public static float[] getHalfwayPoint(float[] a, float[] b) {
        return getMidpoint(a, b);
    }

    public static float[] getMidPoint(float[] a, float[] b) {
        return getMidpoint(a, b);
    }

    public static float getAngleBetween(float[] from, float[] to, float[] center) {
        return getAngleAtPoint(from, to, center);
    }

    public static double getLineAngle(PointF from, PointF to) {
        return getPointAngle(from, to);
    }

    public static float getTriangleHeight(float x1, float y1, float x2, float y2, float x3, float y3) {
        return computeTriangleHeight(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Passes both arrays straight through; any filling of dst is done by flipCoordinates.
     */
    public static void convertPoints(float[] src, float[] dst) {
        flipCoordinates(src, dst);
    }

    /**
     * The eight points are passed on in the given order.
     */
    public static HashMap<String, float[]> getEyeLandmarks(PointF p1, PointF p2, PointF p3, PointF p4,
                                                           PointF p5, PointF p6, PointF p7, PointF p8) {
        return computeEyeNosePoints(p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public static List<float[]> computeFaceLandmarks(float[] a, float[] b, float[] c, float[] d, float[] e,
                                                     float[] f, float[] g, float[] h, float[] w1, float[] w2,
                                                     float[] w3, float width, float height) {
        return computeLandmarkPoints(a, b, c, d, e, f, g, h, w1, w2, w3, width, height);
    }
}
