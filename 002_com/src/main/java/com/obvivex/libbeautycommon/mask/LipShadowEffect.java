/*
 * Builds the same black eye and lip shapes as the face shadow mask but with a much stronger blur
 * of radius 18, ignoring the point list passed to drawMask. The red face outline is drawn first
 * and goes through the base class's drawMorphedMask with the raw outline landmarks, landmark 46
 * and the factor 0.8, rather than being shrunk here.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

public class LipShadowEffect extends BaseMask {
    public LipShadowEffect(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected void drawMask(Canvas canvas, Paint paint, float[] pointList) {
        this.drawAll(canvas, paint);
    }

    private void drawAll(Canvas canvas, Paint paint) {
        paint.setMaskFilter(null);

        // Radius 18 applies to the outline, both eyes and the lips, as they all share this paint.
        paint.setMaskFilter(new BlurMaskFilter(18f, BlurMaskFilter.Blur.NORMAL));
        drawFaceOutline(canvas, paint);
        drawLeftEye(canvas, paint);
        drawRightEye(canvas, paint);
        drawLips(canvas, paint);
    }

    private void drawLeftEye(Canvas canvas, Paint paint) {

        // The same eight eye landmarks as the other masks, drawn black after the outline.
        int[] items = {52, 53, 72, 54, 55, 56, 73, 57};

        PointF[] pointlist = toPoints(items);
        float[] pointList2 = PointArrayUtil.toFloatArray(pointlist, 2);
        paint.setColor(Color.BLACK);
        super.drawMask(canvas, paint, pointList2);
    }

    private void drawRightEye(Canvas canvas, Paint paint) {

        int[] items = {58, 59, 75, 60, 61, 62, 76, 63};

        PointF[] pointlist = toPoints(items);

        float[] pointList2 = PointArrayUtil.toFloatArray(pointlist, 2);
        paint.setColor(Color.BLACK);
        super.drawMask(canvas, paint, pointList2);
    }

    private void drawLips(Canvas canvas, Paint paint) {
        int[] items = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
        PointF[] pointlist = toPoints(items);
        float[] pointList2 = PointArrayUtil.toFloatArray(pointlist, 2);
        paint.setColor(Color.BLACK);
        super.drawMask(canvas, paint, pointList2);
    }

    private void drawFaceOutline(Canvas canvas, Paint paint) {
                // The same 19 outline landmarks as the face shadow mask, in the same order, but
                // not moved towards a center here.
                int[] items = {0, 4, 8, 10, 12, 14, 16, 18, 20, 22, 24,
                        28, 32, 117, 115, 113, 111, 109, 107};
                PointF[] pointlist = toPoints(items);
                float[] pointList2 = PointArrayUtil.toFloatArray(pointlist, 2);

        paint.setColor(Color.RED);

        // Landmark 46 and 0.8 go to the base class unchanged along with the 19 outline points.
        super.drawMorphedMask(canvas, paint, pointList2, points.getPoint(46), 0.8F);
    }

    /**
     * Every index must be valid for points.getPoint, and only x and y of each result are
     * read.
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
