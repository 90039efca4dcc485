/*
 * Serves as the base for mask builders that fill polygons on the resized preview after filling it
 * with opaque black, using landmarks of the current face. The constructor captures the face
 * points, resizes the preview and paints it black. generate then calls drawPolygon, which
 * subclasses override to draw their regions, and returns the same bitmap. Polygon coordinates are
 * fractions of the bitmap size and are scaled to pixels when drawn.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p090j.ResizeImageUtil;

/**
 * 基于当前的脸部信息在遮罩上绘制遮罩图像
 */
public class MaskGenerator implements BitmapGenerator {

    private Bitmap bitmap;
    protected FacePoints facePoints;
    private Canvas canvas;
    private Paint paint;

    /**
     * default constructor
     * @param preview 预览图像
     */
    public MaskGenerator(Bitmap preview) {
        // The face is read only once, here; face changes after construction are not seen by this
        // instance.
        facePoints = SgFace.getInstance().getCurrentFace().facePoints;
        this.bitmap = ResizeImageUtil.resizeBitmap(preview, 600);
        initPaint();
    }

    private void initPaint() {
        canvas = new Canvas(bitmap);
        // An opaque black background, so regions painted later stand out against it.
        canvas.drawColor(0xFF000000);
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(2.5f, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public Bitmap generate() {
        if (bitmap == null) return null;
        // It passes null points, so the base class by itself draws nothing and the result comes
        // from subclass overrides. Repeated calls draw again on the same bitmap without clearing
        // it.
        drawPolygon(canvas, paint, (float[]) null);
        return bitmap;
    }

    /**
     * 绘制多边形的顶点
     * @param canvas 画布
     * @param paint 画笔
     * @param points 顶点坐标
     */
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        // Drawing uses this instance's own canvas and paint rather than the arguments. Through
        // generate they are the same objects, so paint changes made by subclasses still apply.
        if (points != null) {
            drawPolygonPath(points);
        }
    }

    /**
     * 绘制变形多边形的顶点
     * @param canvas 画布
     * @param paint 画笔
     * @param points 顶点坐标
     * @param pivot 缩放中心点
     * @param scale 中心点缩放比例
     */
    public void drawWarpedPolygon(Canvas canvas, Paint paint, float[] points, float[] pivot, float scale) {
        if (points != null) {
            drawWarpedPath(points, pivot, scale);
        }
    }

    /**
     * Each x is multiplied by the width and each y by the height, so (0.5, 0.25) on a 600 by 800
     * bitmap lands at (300, 200). The final lineTo closes the loop back to the first vertex.
     */
    private void drawPolygonPath(float[] points) {
        Path path = new Path();
        path.moveTo(points[0] * bitmap.getWidth(), points[1] * bitmap.getHeight());
        for (int i = 0; i < points.length / 2; i++) {
            path.lineTo(points[2 * i] * bitmap.getWidth(), points[2 * i + 1] * bitmap.getHeight());
        }
        path.lineTo(points[0] * bitmap.getWidth(), points[1] * bitmap.getHeight());
        canvas.drawPath(path, paint);
    }

    /**
     * Works like drawPolygonPath, but each vertex is first scaled about pivot in pixels: with
     * width 600, pivot x 0.5, point x 0.6 and scale 2, the result is 300 + 60 × 2 = 420.
     */
    private void drawWarpedPath(float[] points, float[] pivot, float scale) {
        Path path = new Path();
        path.moveTo(pivot[0] * bitmap.getWidth() + (points[0] * bitmap.getWidth() - pivot[0] * bitmap.getWidth()) * scale,
                pivot[1] * bitmap.getHeight() + (points[1] * bitmap.getHeight() - pivot[1] * bitmap.getHeight()) * scale);
        for (int i = 0; i < points.length / 2; i++) {
            path.lineTo(pivot[0] * bitmap.getWidth() + (points[2 * i] * bitmap.getWidth() - pivot[0] * bitmap.getWidth()) * scale,
                    pivot[1] * bitmap.getHeight() + (points[2 * i + 1] * bitmap.getHeight() - pivot[1] * bitmap.getHeight()) * scale);
        }
        path.lineTo(pivot[0] * bitmap.getWidth() + (points[0] * bitmap.getWidth() - pivot[0] * bitmap.getWidth()) * scale,
                pivot[1] * bitmap.getHeight() + (points[1] * bitmap.getHeight() - pivot[1] * bitmap.getHeight()) * scale);
        canvas.drawPath(path, paint);
    }
}
