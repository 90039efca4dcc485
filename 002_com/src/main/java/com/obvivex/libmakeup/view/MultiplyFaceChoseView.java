/*
 * Draws a dimmed overlay across the view, with a clear hole and white corner brackets around each
 * detected face, and reports which face the user taps. Faces are read from the shared
 * FaceDataHolder on every draw and every touch. Each face's image-space bounds go through
 * toScreenRect, which applies the image view's current base matrix, so drawing and hit testing
 * always use the same screen rectangles. The view consumes every touch, so views beneath it get
 * none while it is shown.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceInfo;
import com.obvivex.libbeautycommon.view.SgImageView;

public class MultiplyFaceChoseView extends FrameLayout {

    private SgImageView.ImageInfo2 imageMatrixProvider;
    private FaceDataHolder        faceSource;

    public MultiplyFaceChoseView(Context context, SgImageView.ImageInfo2 imageMatrixProvider) {
        super(context);
        this.imageMatrixProvider = imageMatrixProvider;
        faceSource = FaceDataHolder.getInstance();
        // A background, even a fully transparent one, lets this FrameLayout run onDraw.
        setBackgroundColor(Color.argb(0,0,0,0));
        setClickable(true);
    }

    private ChooseFaceListener chooseFaceListener;
    public interface ChooseFaceListener {
        void onFaceChosen(FaceInfo faceInfo);
    }
    public void setChooseFaceListener(ChooseFaceListener chooseFaceListener) {
        this.chooseFaceListener = chooseFaceListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 挖孔
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(204);
        // The dim is drawn into an offscreen layer so that the DST_OUT pass below erases only the
        // dim and not what the canvas already held. The layer paint's alpha of 204 is applied
        // again when the layer is restored, so the dim ends up at about 204 × 204 / 255 ≈ 163 of
        // 255.
        final int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        Rect outRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(outRect, paint);
        // DST_OUT at full alpha clears the layer wherever a face rectangle is drawn, which leaves
        // fully transparent holes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(Color.BLACK);
        paint.setAlpha(0xFF);
        cutFaceRects(canvas, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(count);
        // 画角
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6f);
        paint.setStyle(Paint.Style.STROKE);
        drawFaceCorners(canvas, paint);
    }

    private void cutFaceRects(Canvas canvas, Paint paint) {
        FaceInfo[] faces = faceSource.getFaces();
        for (FaceInfo faceInfo : faces) {
            Rect srcRect = faceInfo.bounds;
            canvas.drawRect(toScreenRect(srcRect), paint);
        }
    }

    private void drawFaceCorners(Canvas canvas, Paint paint) {
        FaceInfo[] faces = faceSource.getFaces();
        for (FaceInfo faceInfo : faces) {
            RectF rect = toScreenRect(faceInfo.bounds);
            // Each corner arm is a quarter of the screen width, and this length is used for the
            // vertical arms too; a face 200 px wide gets 50 px arms.
            float angleLength = (rect.right - rect.left) * 0.25f;
            Path path1 = new Path();
            path1.moveTo(rect.left, rect.top + angleLength);
            path1.lineTo(rect.left, rect.top);
            path1.lineTo(rect.left + angleLength, rect.top);
            Path path2 = new Path();
            path2.moveTo(rect.right - angleLength, rect.top);
            path2.lineTo(rect.right, rect.top);
            path2.lineTo(rect.right, rect.top + angleLength);
            Path path3 = new Path();
            path3.moveTo(rect.left, rect.bottom - angleLength);
            path3.lineTo(rect.left, rect.bottom);
            path3.lineTo(rect.left + angleLength, rect.bottom);
            Path path4 = new Path();
            path4.moveTo(rect.right - angleLength, rect.bottom);
            path4.lineTo(rect.right, rect.bottom);
            path4.lineTo(rect.right, rect.bottom - angleLength);
            canvas.drawPath(path1, paint);
            canvas.drawPath(path2, paint);
            canvas.drawPath(path3, paint);
            canvas.drawPath(path4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event selects a face; a tap outside every face, or one made with no
        // listener set, is ignored but still consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            FaceInfo faceInfo = findFaceAt(x, y);
            if (faceInfo != null && chooseFaceListener != null) {
                chooseFaceListener.onFaceChosen(faceInfo);
            }
        }
        return true;
    }

    /**
     * Returns the first face, in the holder's order, whose screen rectangle contains the point, so
     * among overlapping faces the earlier one wins; returns null when none contains it.
     */
    private FaceInfo findFaceAt(float x, float y) {
        FaceInfo[] faces = faceSource.getFaces();
        for (FaceInfo faceInfo : faces) {
            RectF screenRect = toScreenRect(faceInfo.bounds);
            if (screenRect.contains(x, y))
                return faceInfo;
        }
        return null;
    }

    /**
     * mapRect stores the bounding box of the mapped rectangle in rectF; with a scale of 0.5 and a
     * translation of (10, 20), bounds (100, 100, 300, 300) become (60, 70, 160, 170).
     */
    private RectF toScreenRect(Rect srcRect) {
        RectF rectF = new RectF();
        RectF srcRectF = new RectF(srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
        Matrix matrix = imageMatrixProvider.getBaseMatrix();
        matrix.mapRect(rectF, srcRectF);
        return rectF;
    }

}
