/*
 * Draws colored landmark regions over the black mask: two enlarged eye outlines in red and green,
 * then a blue and a white five-point region. The eye outlines are scaled in place about an anchor
 * landmark before smoothing. The two extra regions are built directly from landmark coordinates,
 * midpoints and extrapolated points. Later shapes overwrite earlier ones where they overlap.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

public class MagicMaskGenerator extends MaskGenerator {


    public MagicMaskGenerator(Bitmap preview) {
        super(preview);
    }

    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        // When called through generate, points is null and this call draws nothing. A caller that
        // passes its own points gets them drawn first, with the paint's current filter.
        super.drawPolygon(canvas, paint, points);
        // Every shape below is drawn with hard edges.
        paint.setMaskFilter(null);
        // 左眼
        PointF[] pointFS = toPointArray(new int[]{52, 53, 72, 54, 55, 56, 73, 57});
        // Scales the points in place about landmark 74; with the pivot x at 0.40 and a vertex at
        // 0.50, the new x is 0.535.
        scalePoints(pointFS, pointFS, 1.35f, 1.35f, facePoints.getPoint(74));
        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, BeizerCurveHelper.getCurvePoints(pointFS, 2));
        // 右眼
        pointFS = toPointArray(new int[]{58, 59, 75, 60, 61, 62, 76, 63});
        scalePoints(pointFS, pointFS, 1.35f, 1.35f, facePoints.getPoint(77));
        paint.setColor(Color.GREEN);
        super.drawPolygon(canvas, paint, BeizerCurveHelper.getCurvePoints(pointFS, 2));
        // 蓝白轮廓
        float[] faceRegionPoints = new float[] {
                facePoints.getPoint(78)[0], facePoints.getPoint(78)[1],
                (facePoints.getPoint(73)[0] + facePoints.getPoint(82)[0]) / 2f,
                (facePoints.getPoint(73)[1] + facePoints.getPoint(82)[1]) / 2f,
                (facePoints.getPoint(7)[0] + facePoints.getPoint(52)[0]) / 2f,
                (facePoints.getPoint(7)[1] + facePoints.getPoint(52)[1]) / 2f,
                (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 1.4f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 1.4f + facePoints.getPoint(104)[1],
                facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]
        };
        // Built the same way as the blue region, from landmarks 79, 76, 83, 25, 61 and 105.
        // Landmark 61 is pushed to 1.4 times its offset from 105, so with 105 at x 0.5 and 61 at x
        // 0.6 the point lands at 0.64.
        float[] whiteLinePoints = new float[] {
                facePoints.getPoint(79)[0], facePoints.getPoint(79)[1],
                (facePoints.getPoint(76)[0] + facePoints.getPoint(83)[0]) / 2f,
                (facePoints.getPoint(76)[1] + facePoints.getPoint(83)[1]) / 2f,
                (facePoints.getPoint(25)[0] + facePoints.getPoint(61)[0]) / 2f,
                (facePoints.getPoint(25)[1] + facePoints.getPoint(61)[1]) / 2f,
                (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 1.4f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 1.4f + facePoints.getPoint(105)[1],
                facePoints.getPoint(76)[0], facePoints.getPoint(76)[1]
        };
        // The blue region's points are landmark 78, the midpoint of 73 and 82, the midpoint of 7
        // and 52, landmark 52 placed at 1.4 times its offset from 104, and landmark 73.
        paint.setColor(0xFF0000FF);
        super.drawPolygon(canvas, paint, faceRegionPoints);
        // White is drawn last, so it covers blue wherever the two overlap.
        paint.setColor(0xFFFFFFFF);
        super.drawPolygon(canvas, paint, whiteLinePoints);
    }

    private PointF[] toPointArray(int[] ints) {
        PointF[] pointFS = new PointF[ints.length];
        for (int i = 0 ; i < pointFS.length ; i++) {
            float[] point = facePoints.getPoint(ints[i]);
            PointF pointF = new PointF();
            pointF.x = point[0];
            pointF.y = point[1];
            pointFS[i] = pointF;
        }
        return pointFS;
    }

    /**
     * src and out may be the same array, as both callers pass. Each point's x and y are read
     * before they are written, so scaling in place gives the right result.
     */
    private void scalePoints(PointF[] src, PointF[] out, float kx, float ky, float[] pivot) {
        for (int i = 0; i < src.length; i++) {
            PointF p = src[i];
            PointF dst = out[i];
            dst.x = (p.x - pivot[0]) * kx + pivot[0];
            dst.y = (p.y - pivot[1]) * ky + pivot[1];
        }
    }

}
