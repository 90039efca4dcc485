package com.obvivex.libbeautycommon.util;

import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * Smooth curves through face points, as interleaved x, y arrays. Each segment between two points
 * is a cubic Bézier with the control points MathUtil.generateBezierCurve builds (pulled towards the
 * vertex by 0.6); the output holds each vertex followed by {@code steps} points along the curve to
 * the next vertex. An open curve ends on its last vertex; a closed one runs back to the first.
 */
public class PointArrayUtil {

    public static float[] toCurvePoints(PointF[] points, int steps) {
        return curve(points, steps, false);
    }

    public static float[] toClosedCurvePoints(PointF[] points, int steps) {
        return curve(points, steps, true);
    }

    /** A closed smooth outline through the points, for filling. */
    public static float[] toFloatArray(PointF[] points, int steps) {
        return curve(points, steps, true);
    }

    public static float[] toPointArray(PointF[] points, int steps) {
        return curve(points, steps, false);
    }

    private static float[] curve(PointF[] points, int steps, boolean closed) {
        int n = points.length;
        if (n < 2) {
            float[] out = new float[n * 2];
            for (int i = 0; i < n; i++) {
                out[i * 2] = points[i].x;
                out[i * 2 + 1] = points[i].y;
            }
            return out;
        }
        // Midpoints of each edge i -> i+1
        PointF[] mids = new PointF[n];
        for (int i = 0; i < n; i++) {
            PointF a = points[i], b = points[(i + 1) % n];
            mids[i] = new PointF((a.x + b.x) / 2f, (a.y + b.y) / 2f);
        }
        // before[i] and after[i]: the controls on either side of vertex i
        PointF[] before = new PointF[n];
        PointF[] after = new PointF[n];
        for (int i = 0; i < n; i++) {
            PointF prevMid = mids[(i + n - 1) % n];
            PointF nextMid = mids[i];
            float cx = (prevMid.x + nextMid.x) / 2f, cy = (prevMid.y + nextMid.y) / 2f;
            float dx = points[i].x - cx, dy = points[i].y - cy;
            before[i] = new PointF(points[i].x + 0.6f * (prevMid.x + dx - points[i].x),
                    points[i].y + 0.6f * (prevMid.y + dy - points[i].y));
            after[i] = new PointF(points[i].x + 0.6f * (nextMid.x + dx - points[i].x),
                    points[i].y + 0.6f * (nextMid.y + dy - points[i].y));
        }
        if (!closed) {
            after[0] = points[0];
            before[n - 1] = points[n - 1];
        }
        int segments = closed ? n : n - 1;
        float[] out = new float[(segments * (steps + 1) + (closed ? 0 : 1)) * 2];
        int k = 0;
        PointF[] cubic = new PointF[4];
        for (int i = 0; i < segments; i++) {
            int j = (i + 1) % n;
            cubic[0] = points[i];
            cubic[1] = after[i];
            cubic[2] = before[j];
            cubic[3] = points[j];
            for (int s = 0; s <= steps; s++) {
                // MathUtil weighs the first point with t^3, so t runs from 1 down
                float t = 1f - (float) s / (steps + 1);
                out[k++] = MathUtil.bezierX(t, cubic);
                out[k++] = MathUtil.bezierY(t, cubic);
            }
        }
        if (!closed) {
            out[k++] = points[n - 1].x;
            out[k] = points[n - 1].y;
        }
        return out;
    }
}
