package com.obvivex.libbeautycommon.p090j;

import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

/** The library's smooth curve helper under the names the mask generators use. */
public class BeizerCurveHelper extends PointArrayUtil {

    public static float[] getCurvePoints(PointF[] points, int steps) {
        return toCurvePoints(points, steps);
    }

    public static float[] getClosedCurvePoints(PointF[] points, int steps) {
        return toClosedCurvePoints(points, steps);
    }

    public static float[] computeCurvePoints(PointF[] points, int steps) {
        return toPointArray(points, steps);
    }
}
