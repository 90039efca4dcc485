/*
 * Draws two red eye outlines from eight landmarks each, with an inner blur of radius 5, and
 * ignores the point list passed to drawMask. Both outlines go through the base class's drawMask
 * with the same paint, in the listed landmark order.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

/**
 * 眼线
 */
public class EyeLinerEffect extends BaseMask {
    public EyeLinerEffect(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected void drawMask(Canvas canvas, Paint paint, float[] pointList) {

        // INNER blurs only inside the shape's edge; the filter stays on the paint for both eyes.
        paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER));
        //左眼
        int[] items = {52, 53, 72, 54, 55, 56, 73, 57};
        PointF[] pointlist = toPoints(items);

        float[] pointList2 = PointArrayUtil.toFloatArray(pointlist, 2);

        paint.setColor(Color.RED);
        super.drawMask(canvas, paint, pointList2);

        //右眼
        int[] items2 = {58, 59, 75, 60, 61, 62, 76, 63};
        PointF[] pointlist2 = toPoints(items2);

        float[] pointList3 = PointArrayUtil.toFloatArray(pointlist2, 2);

        paint.setColor(Color.RED);
        super.drawMask(canvas, paint, pointList3);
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
