/*
 * Paints several face regions in flat colors on the black mask, each as a closed polygon through
 * face landmarks. All regions use the same paint one after another, so later regions overwrite
 * earlier ones where they overlap, and the drawing order is part of the result. Some outlines are
 * enlarged about an anchor landmark first, so the region reaches past the raw landmarks.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 脸部各区域的颜色遮罩
 */
public class FaceRegionMaskGenerator extends MaskGenerator {
    /**
     * 构造方法
     *
     * @param preview 预览图像
     */
    public FaceRegionMaskGenerator(Bitmap preview) {
        super(preview);
    }

    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        // Clearing the filter gives hard region edges. The points argument is ignored, and every
        // region is built from facePoints.
        paint.setMaskFilter(null); // 关闭模糊
        drawAllRegions(canvas, paint);
    }

    /**
     * The white face goes first, the green brow over it, then the black eyes and lips, and the
     * blue nose area last. The nose list shares 86, 87 and 88 with the mouth list, so blue wins
     * where those two overlap.
     */
    private void drawAllRegions(Canvas canvas, Paint paint) {
        // 脸组
        drawFaceOutline(canvas, paint);
        // 眉
        drawBrowRegion(canvas, paint);
        // 左眼（阴影）
        drawLeftEyeShadow(canvas, paint);
        // 右眼（阴影）
        drawRightEyeShadow(canvas, paint);
        // 嘴
        drawLips(canvas, paint);
        // 鼻翼
        drawNoseArea(canvas, paint);
    }

    private void drawLeftEyeShadow(Canvas canvas, Paint paint) {
        // 左眼
        int[] leftEyeIndices = { 52, 72, 55, 73 }; // 左眼轮廓
        float[] centerPoint = facePoints.getPoint(74); // 左眼中心锚点
        float scale = 1.35f; // 放大系数
        float[] expandedPoints = new float[leftEyeIndices.length * 2];
        for (int i = 0; i < leftEyeIndices.length; i++) {
            float[] raw = facePoints.getPoint(leftEyeIndices[i]);
            // Each vertex's offset from the anchor is scaled by 1.35; with the anchor at (0.40,
            // 0.40) and a vertex at (0.44, 0.38), the result is (0.454, 0.373).
            expandedPoints[i * 2] = centerPoint[0] + (raw[0] - centerPoint[0]) * scale;
            expandedPoints[i * 2 + 1] = centerPoint[1] + (raw[1] - centerPoint[1]) * scale;
        }
        paint.setColor(0xFF000000);
        super.drawPolygon(canvas, paint, expandedPoints);
    }

    private void drawRightEyeShadow(Canvas canvas, Paint paint) {
        // 右眼
        int[] rightEyeIndices = { 58, 75, 61, 76 }; // 右眼轮廓
        // Uses the same 1.35 scaling as the left eye, but about landmark 77.
        float[] centerPoint = facePoints.getPoint(77); // 右眼中心锚点
        float scale = 1.35f; // 放大系数
        float[] expandedPoints = new float[rightEyeIndices.length * 2];
        for (int i = 0; i < rightEyeIndices.length; i++) {
            float[] raw = facePoints.getPoint(rightEyeIndices[i]);
            expandedPoints[i * 2] = centerPoint[0] + (raw[0] - centerPoint[0]) * scale;
            expandedPoints[i * 2 + 1] = centerPoint[1] + (raw[1] - centerPoint[1]) * scale;
        }
        paint.setColor(0xFF000000);
        super.drawPolygon(canvas, paint, expandedPoints);
    }

    private void drawLips(Canvas canvas, Paint paint) {
        // 嘴
        int[] mouthIndices = { 84, 86, 87, 88, 90, 92, 93, 94 };
        paint.setColor(0xFF000000);
        super.drawPolygon(canvas, paint, toFloatArray(mouthIndices));
    }

    private void drawNoseArea(Canvas canvas, Paint paint) {
        // 鼻翼
        int[] noseIndices = { 46, 82, 86, 87, 88, 83 };
        paint.setColor(0xFF0000FF);
        super.drawPolygon(canvas, paint, toFloatArray(noseIndices));
    }

    private void drawFaceOutline(Canvas canvas, Paint paint) {
        // 脸
        paint.setColor(0xFFFFFFFF);
        int[] faceOutline = { 0, 4, 8, 12, 16, 20, 24, 28, 32, 117, 115, 113, 111, 109, 107 };
        super.drawPolygon(canvas, paint, toFloatArray(faceOutline));
    }

    private void drawBrowRegion(Canvas canvas, Paint paint) {
        // 眉
        int[] eyebrowIndices = { 0, 33, 34, 35, 40, 41, 42, 32, 117, 115, 113, 111, 109, 107 };
        float scale = 1.2f;
        float[] expandedPoints = new float[eyebrowIndices.length * 2];
        // 第一点原始不变（索引 0）
        expandedPoints[0] = facePoints.getPoint(eyebrowIndices[0])[0];
        expandedPoints[1] = facePoints.getPoint(eyebrowIndices[0])[1];
        // 其余为 33,34,35,40,41,42（索引 1-6），以 46 为中心放大
        expandedPoints[2] = facePoints.getPoint(46)[0] + (facePoints.getPoint(33)[0] - facePoints.getPoint(46)[0]) * scale;
        expandedPoints[3] = facePoints.getPoint(46)[1] + (facePoints.getPoint(33)[1] - facePoints.getPoint(46)[1]) * scale;
        expandedPoints[4] = facePoints.getPoint(46)[0] + (facePoints.getPoint(34)[0] - facePoints.getPoint(46)[0]) * scale;
        expandedPoints[5] = facePoints.getPoint(46)[1] + (facePoints.getPoint(34)[1] - facePoints.getPoint(46)[1]) * scale;
        expandedPoints[6] = facePoints.getPoint(46)[0] + (facePoints.getPoint(35)[0] - facePoints.getPoint(46)[0]) * scale;
        expandedPoints[7] = facePoints.getPoint(46)[1] + (facePoints.getPoint(35)[1] - facePoints.getPoint(46)[1]) * scale;
        expandedPoints[8] = facePoints.getPoint(46)[0] + (facePoints.getPoint(40)[0] - facePoints.getPoint(46)[0]) * scale;
        expandedPoints[9] = facePoints.getPoint(46)[1] + (facePoints.getPoint(40)[1] - facePoints.getPoint(46)[1]) * scale;
        expandedPoints[10] = facePoints.getPoint(46)[0] + (facePoints.getPoint(41)[0] - facePoints.getPoint(46)[0]) * scale;
        expandedPoints[11] = facePoints.getPoint(46)[1] + (facePoints.getPoint(41)[1] - facePoints.getPoint(46)[1]) * scale;
        expandedPoints[12] = facePoints.getPoint(46)[0] + (facePoints.getPoint(42)[0] - facePoints.getPoint(46)[0]) * scale;
        expandedPoints[13] = facePoints.getPoint(46)[1] + (facePoints.getPoint(42)[1] - facePoints.getPoint(46)[1]) * scale;
        // 后续为 32,117,115,113,111,109,107，保持
        for (int i = 7; i < 14; i++) {
            float[] raw = facePoints.getPoint(eyebrowIndices[i]);
            expandedPoints[i * 2] = raw[0];
            expandedPoints[i * 2 + 1] = raw[1];
        }
        paint.setColor(0xFF00FF00);
        super.drawPolygon(canvas, paint, expandedPoints);
    }

    /**
     * Flattens the indexed landmarks into x, y pairs, so n indices give 2n floats, the layout
     * drawPolygon takes.
     */
    private float[] toFloatArray(int[] ints) {
        float[] pointFS = new float[ints.length * 2];
        for (int i = 0; i < ints.length; i++) {
            float[] point = facePoints.getPoint(ints[i]);
            pointFS[i * 2] = point[0];
            pointFS[i * 2 + 1] = point[1];
        }
        return pointFS;
    }
}
