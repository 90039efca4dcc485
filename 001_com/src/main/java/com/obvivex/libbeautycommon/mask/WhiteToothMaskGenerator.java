/*
 * Builds the teeth mask by filling, in red, a closed curve through inner-mouth landmarks 96, 98,
 * 100 and 102. These are the same landmarks MouthMaskGenerator paints black when the mouth is
 * open. The points argument is not used.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

/**
 * 牙齿遮罩
 */
public class WhiteToothMaskGenerator extends MaskGenerator {

    public WhiteToothMaskGenerator(Bitmap originalBitmap) {
        super(originalBitmap);
    }

    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        // Clears any blur left on a shared Paint so the tooth edge is drawn hard.
        paint.setMaskFilter(null);
        paint.setColor(Color.RED);

        PointF[] pointFS = toPointFArray(new int[]{96,98,100,102});
        // The closed variant joins the last landmark back to the first, so four landmarks enclose
        // a region.
        float[] bezierPoints = BeizerCurveHelper.getClosedCurvePoints(pointFS, 5);
        super.drawPolygon(canvas, paint, bezierPoints);
    }

    /**
     * Same conversion as in MouthMaskGenerator: takes x from [0] and y from [1] of each landmark,
     * in index order.
     */
    private PointF[] toPointFArray(int[] indexes) {
        PointF[] pointFArray = new PointF[indexes.length];
        for (int i = 0; i < pointFArray.length; i++) {
            float[] _points = facePoints.getPoint(indexes[i]);
            PointF pointF = new PointF();
            pointF.x = _points[0];
            pointF.y = _points[1];
            pointFArray[i] = pointF;
        }
        return pointFArray;
    }
}
