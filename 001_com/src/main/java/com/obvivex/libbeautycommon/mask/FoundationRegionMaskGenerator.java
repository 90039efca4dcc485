/*
 * Builds a mask with the face area in red and the eyes and mouth in black, all softened by a blur.
 * Each region's landmarks are smoothed by BeizerCurveHelper and drawn as a closed polygon. The
 * face is drawn first, so the black regions drawn after it cut holes in the red.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

public class FoundationRegionMaskGenerator extends MaskGenerator {
    /**
     * default constructor
     *
     * @param preview 预览图像
     */
    public FoundationRegionMaskGenerator(Bitmap preview) {
        super(preview);
    }

    /**
     * The points argument is ignored; every shape comes from facePoints.
     */
    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        // 绘制各区域
        drawAllRegions(canvas, paint);
    }

    private void drawAllRegions(Canvas canvas, Paint paint) {
        // 重置画笔状态
        paint.setMaskFilter(null); // 关闭模糊
        // 开启模糊效果
        paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
        // 脸
        drawFaceOutline(canvas, paint);
        // 左眼
        drawLeftEye(canvas, paint);
        // 右眼
        drawRightEye(canvas, paint);
        // 嘴型
        drawLips(canvas, paint);
    }

    private void drawLeftEye(Canvas canvas, Paint paint) {
        // 左眼
        int[] indexs = new int[]{52, 53, 72, 54, 55, 56, 73, 57};
        PointF[] pointFS = toPointArray(indexs);
        float[] controlPoints = BeizerCurveHelper.getCurvePoints(pointFS, 2);
        paint.setColor(Color.BLACK);
        super.drawPolygon(canvas, paint, controlPoints);
    }

    private void drawRightEye(Canvas canvas, Paint paint) {
        // 右眼
        int[] indexs = new int[]{58, 59, 75, 60, 61, 62, 76, 63};
        PointF[] pointFS = toPointArray(indexs);
        float[] controlPoints = BeizerCurveHelper.getCurvePoints(pointFS, 2);
        paint.setColor(Color.BLACK);
        super.drawPolygon(canvas, paint, controlPoints);
    }

    private void drawLips(Canvas canvas, Paint paint) {
        // 嘴型
        int[] indexs = new int[]{84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
        PointF[] pointFS = toPointArray(indexs);
        float[] controlPoints = BeizerCurveHelper.getCurvePoints(pointFS, 2);
        paint.setColor(Color.BLACK);
        super.drawPolygon(canvas, paint, controlPoints);
    }

    private void drawFaceOutline(Canvas canvas, Paint paint) {
        // The list runs from 0 to 32 and then back from 117 down to 107, so the polygon closes
        // from 107 to 0.
        int[] indexs = new int[]{0, 4, 8, 10, 12, 14, 16, 18, 20, 22, 24, 28, 32, 117, 115, 113, 111, 109, 107};
        PointF[] pointFS = toPointArray(indexs);
        float[] controlPoints = BeizerCurveHelper.getCurvePoints(pointFS, 2);
        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, controlPoints);
    }
    /**
     * Keeps the index order, which sets the order in which the outline is traced.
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
