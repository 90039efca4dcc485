/*
 * Zoomed preview of a face model: it draws the model bitmap from assets, positioned so that one
 * chosen point sits at the view center, then marks a set of points on top. The point with index
 * touchPointPos is drawn larger and in a different color. The setters only store values, so a
 * redraw must be requested after changing them, and nothing is drawn until both the face points
 * and the trim positions are set.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.ModelFacePoints;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ModelPointsPreviewView extends View {
    private int bigRadius;
    private int smallRadius;
    private Paint paint;
    private Matrix matrix;
    private float scale;
    private int touchPointPos;
    private ModelFacePoints modelFacePoints;
    private int[] trimPointPositions;
    private Bitmap bitmap;
    private float bitmapWidth;
    private float bitmapHeight;
    /**
     * Reused output buffer for mapPoints, so drawing allocates no array per point.
     */
    private float[] mappedPoint = new float[2];

    public ModelPointsPreviewView(Context context) {
        super(context);
        initPaint();
    }

    public ModelPointsPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // Loaded once per view in the constructor, so bitmapWidth and bitmapHeight are fixed from
        // then on.
        bitmap = BitmapUtil.loadFromAssets(getResources(), "makeup/model.png");
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);

        matrix = new Matrix();
        smallRadius = ScreenInfoUtil.dip2px(getContext(), 4f);
        // The touched point is drawn with a 4.5 dp radius and the other points with 4 dp.
        bigRadius = ScreenInfoUtil.dip2px(getContext(), 4.5f);
        // The pixel count of one dp, used as the scale, so each bitmap pixel becomes one dp on
        // screen.
        scale = ScreenInfoUtil.dip2px(getContext(), 1f);
    }


    public void setModelFacePoints(ModelFacePoints modelPoints) {
        this.modelFacePoints = modelPoints;
    }

    public void setTouchPointPos(int touchPointPos) {
        this.touchPointPos = touchPointPos;
    }

    public void setTrimPointPos(int[] pointPositions) {
        this.trimPointPositions = pointPositions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (modelFacePoints == null) {
            return;
        }
        if (trimPointPositions == null) {
            return;
        }
        // Center the model image on the touched point, then mark the trim points.
        float[] touchPoint = modelFacePoints.getPoint(touchPointPos);
        // Point coordinates are treated as fractions of the bitmap size. For a 500 × 600 bitmap,
        // (0.5, 0.4) becomes (250, 240).
        touchPoint[0] *= bitmapWidth;
        touchPoint[1] *= bitmapHeight;
        matrix.setScale(scale, scale);
        float translateX = touchPoint[0] * scale;
        float translateY = touchPoint[1] * scale;
        // The translation moves the scaled touched point to the view center. With a scale of 3 in
        // a 1080 × 1200 view, (250, 240) scales to (750, 720), the translation is (540 − 750, 600
        // − 720) = (−210, −120), and the point lands on (540, 600).
        translateX = (getWidth() >> 1) - translateX;
        translateY = (getHeight() >> 1) - translateY;
        matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(bitmap, matrix, null);

        // Each trim point goes through the same matrix as the bitmap, so it lands on the drawn
        // image. The color is set on every pass because the single Paint is shared by all circles.
        for (int i : trimPointPositions) {
            float[] point = modelFacePoints.getPoint(i);
            point[0] *= bitmapWidth;
            point[1] *= bitmapHeight;
            matrix.mapPoints(mappedPoint, point);
            if (touchPointPos == i) {
                paint.setColor(0xffff4569);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], bigRadius, paint);
            } else {
                paint.setColor(0xffffffff);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], smallRadius, paint);
            }
        }

    }
}
