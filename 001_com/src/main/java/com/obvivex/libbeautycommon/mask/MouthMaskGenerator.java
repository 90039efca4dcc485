/*
 * Builds the mouth mask from face landmarks. Upper-lip and lower-lip landmark lists are each
 * turned into PointF arrays and smoothed by BeizerCurveHelper, and the two results are joined into
 * one polygon that is filled red through the base drawPolygon. When facePoints reports an open
 * mouth, a closed curve through four inner-mouth landmarks is then filled black on top. The points
 * argument passed in is not used.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

/**
 * 嘴巴遮罩
 */
public class MouthMaskGenerator extends MaskGenerator{

    public MouthMaskGenerator(Bitmap originalBitmap) {
        super(originalBitmap);
    }

    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        //上部嘴唇
        PointF[] upPointFs = toPointFArray(new int[]{84,85,86,87,88,89,90});
        float[] upPoints = BeizerCurveHelper.getCurvePoints(upPointFs, 2);

        //下部嘴唇
        PointF[] bottomPointFs = toPointFArray(new int[]{91,92,93,94,95});
        float[] bottomPoints = BeizerCurveHelper.getCurvePoints(bottomPointFs, 2);

        //上下唇部合并
        float[] mouthPoints = new float[upPoints.length + bottomPoints.length];
        // The upper curve goes first and the lower curve is appended right after it, so the
        // polygon runs along the upper lip and then the lower lip; with 20 upper floats and 14
        // lower floats, the lower ones start at offset 20, giving 34 floats.
        System.arraycopy(upPoints, 0, mouthPoints, 0, upPoints.length);
        System.arraycopy(bottomPoints, 0, mouthPoints, upPoints.length, bottomPoints.length);

        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, mouthPoints);

        // The black fill is drawn after the red one, so it overwrites the inner mouth area inside
        // the lip polygon.
        if (facePoints.isOpenMouth()) {
            //当嘴巴张开时涂嘴巴内部
            PointF[] _points = toPointFArray(new int[]{96,98,100,102});
            float[] bezierPoints = BeizerCurveHelper.getClosedCurvePoints(_points, 5);

            paint.setColor(Color.BLACK);
            super.drawPolygon(canvas, paint, bezierPoints);
        }
    }

    /**
     * Looks up each landmark index in facePoints, keeping only [0] as x and [1] as y; output order
     * follows the index order, and a repeated index yields a repeated point.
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
