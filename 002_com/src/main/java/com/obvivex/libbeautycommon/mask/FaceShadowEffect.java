/*
 * Builds a blurred face mask: the face outline is drawn red, then both eyes and the lips are drawn
 * black, each through the base class's drawMask. The outline is shrunk slightly towards landmark
 * 43, while the eye and lip shapes use their landmarks as they are. One blur filter of radius 3 is
 * set on the shared paint before any shape, so all four are softened the same way.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

public class FaceShadowEffect extends BaseMask {
    /**
     * The bitmap goes to the base class; this mask keeps no state of its own.
     */
    public FaceShadowEffect(Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * Replaces the base drawing step and never reads pointList; every shape is rebuilt from the
     * inherited landmarks.
     */
    @Override
    protected void drawMask(Canvas canvas, Paint paint, float[] pointList) {
        this.drawAll(canvas,paint);

    }

    private void drawAll(Canvas canvas, Paint paint) {
        // The outline is drawn first so the black eye and lip shapes, drawn after it, land on top
        // of the red area.
        paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL));
        drawFaceOutline(canvas, paint);
        drawLeftEye(canvas, paint);
        drawRightEye(canvas, paint);
        drawLips(canvas, paint);
    }

    private void drawLeftEye(Canvas canvas, Paint paint) {
        // Eight landmarks per eye, in outline order; the eye-liner mask uses the same indices.
        int[] items = {52, 53, 72, 54, 55, 56, 73, 57};

        PointF[] pointlist1 = toPoints(items);
        float[] pointList2 = PointArrayUtil.toFloatArray(pointlist1, 2);
        paint.setColor(Color.BLACK);
        // The eye takes the paint as the outline left it, with only the color changed to black.
        super.drawMask(canvas, paint, pointList2);
    }

    /**
     * Same eight-index pattern as drawLeftEye, using the second eye's landmarks.
     */
    private void drawRightEye(Canvas canvas, Paint paint) {
        int[] items = {58, 59, 75, 60, 61, 62, 76, 63};

        PointF[] pointlist = toPoints(items);
        float[] pointList2 = PointArrayUtil.toFloatArray(pointlist, 2);
        paint.setColor(Color.BLACK);
        super.drawMask(canvas, paint, pointList2);
    }

    private void drawLips(Canvas canvas, Paint paint) {
        // Twelve consecutive landmarks, 84 to 95, make the lip outline.
        int[] items = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
        PointF[] pointlist = toPoints(items);
        float[] pointList2 = PointArrayUtil.toFloatArray(pointlist, 2);
        paint.setColor(Color.BLACK);
        super.drawMask(canvas, paint, pointList2);
    }

    /**
     * Builds 19 points, 38 floats: landmarks 0, 4, 8, then 10 to 24 in steps of two, then 28 and
     * 32, then 117 down to 107, each placed at 98 percent of its distance from landmark 43.
     */
    private void drawFaceOutline(Canvas canvas, Paint paint) {
        // outline points pulled slightly towards point 43
        float percent = 0.98f;//脸型

        // Each pair is c + (p - c) * 0.98 with c = landmark 43: for c at (200,200) and p at
        // (100,300) this gives (102,298), two percent closer to c.
        float[] pointList = new float[]{points.getPoint(43)[0] + (points.getPoint(0)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(0)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(4)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(4)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(8)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(8)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(10)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(10)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(12)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(12)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(14)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(14)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(16)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(16)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(18)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(18)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(20)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(20)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(22)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(22)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(24)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(24)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(28)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(28)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(32)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(32)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(117)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(117)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(115)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(115)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(113)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(113)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(111)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(111)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(109)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(109)[1] - points.getPoint(43)[1]) * percent
                , points.getPoint(43)[0] + (points.getPoint(107)[0] - points.getPoint(43)[0]) * percent
                , points.getPoint(43)[1] + (points.getPoint(107)[1] - points.getPoint(43)[1]) * percent
        };

        // Only the outline is red; the eyes and lips are switched to black after it.
        paint.setColor(Color.RED);
        super.drawMask(canvas, paint, pointList);
    }

    /**
     * Every index must be valid for points.getPoint, and each result must hold at least x
     * and y, since only those two are read. An empty items array gives an empty result.
     */
    private PointF[] toPoints(int[] items) {
        PointF[] pointlist = new PointF[items.length];
        for (int i = 0; i < pointlist.length; i++) {
            float[] pts = points.getPoint(items[i]);
            PointF pt = new PointF();
            pt.x = pts[0];
            pt.y = pts[1];
            pointlist[i] = pt;
        }
        return pointlist;
    }

}
