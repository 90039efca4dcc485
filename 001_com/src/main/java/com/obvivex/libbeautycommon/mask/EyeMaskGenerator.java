/*
 * Draws both eye regions as red filled shapes on the black mask. For each eye, eight landmarks are
 * read from facePoints and smoothed by BeizerCurveHelper, and the base class draws the returned
 * coordinates as one closed polygon.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

/**
 * 眼部遮罩生成器
 */
public class EyeMaskGenerator extends MaskGenerator {
    /**
     * default constructor
     *
     * @param preview 预览图像
     */
    public EyeMaskGenerator(Bitmap preview) {
        super(preview);
    }

    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        // This inner blur stays on the shared paint for both eyes and for any later drawing done
        // with that paint.
        paint.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.INNER));
        // 左眼部线性
        PointF[] pointFS = toPointArray(new int[]{52, 53, 72, 54, 55, 56, 73, 57});
        float[] controlPoints = BeizerCurveHelper.getCurvePoints(pointFS, 2);
        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, controlPoints);
        // 右眼部线性
        pointFS = toPointArray(new int[]{58, 59, 75, 60, 61, 62, 76, 63});
        controlPoints = BeizerCurveHelper.getCurvePoints(pointFS, 2);
        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, controlPoints);
    }

    /**
     * Copies each indexed landmark's x and y into a new PointF, keeping the order of the indices.
     */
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
}
