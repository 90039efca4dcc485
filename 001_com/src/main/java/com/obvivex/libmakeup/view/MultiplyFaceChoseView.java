/*
 * Overlay that darkens the whole view except the rectangles of detected faces, outlines each face
 * with corner brackets and reports the face the user taps. Face rectangles come from the SgFace
 * instance in image coordinates. They are mapped to view coordinates through the image info's base
 * matrix on every draw and every touch, so they follow the current matrix. The listener receives
 * the first face whose mapped rectangle contains the touch point.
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

import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;
import com.obvivex.libbeautycommon.view.SgImageView;

public class MultiplyFaceChoseView extends FrameLayout {
    private SgFace sgFace = SgFace.getInstance();

    private SgImageView.ImageInfo imageMatrixProvider2;
    private OnFaceChosenListener chooseFaceListener2;

    public MultiplyFaceChoseView(Context context,
                                 SgImageView.ImageInfo imageMatrixProvider) {
        super(context);
        imageMatrixProvider2 = imageMatrixProvider;

        // The background is fully transparent, so the dimming comes only from the draw pass. The
        // view is clickable so that it receives touch streams.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        setClickable(true);
    }

    public void setChooseFaceListener(OnFaceChosenListener chooseFaceListener) {
        chooseFaceListener2 = chooseFaceListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(204);

        // An offscreen layer is used so that the DST_OUT pass below clears only pixels of the dim
        // rectangle, not content already drawn beneath this view.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
        // DST_OUT with an opaque source erases the destination wherever a face rect is drawn,
        // leaving clear holes over the faces.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(Color.BLACK);
        paint.setAlpha(255);
        drawFaceMasks(canvas, paint);
        paint.setXfermode(null);
        // The xfermode is cleared before restoring so that the reused paint draws the corner
        // strokes with normal blending.
        canvas.restoreToCount(sc);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);

        drawFaceCorners2(canvas, paint);
    }

    private void drawFaceMasks(Canvas canvas, Paint paint) {
        SgFaceInfo[] faces = sgFace.getFaces();
        for (SgFaceInfo info : faces) {
            RectF rf = toViewRect(info.bounds);
            canvas.drawRect(rf, paint);
        }
    }

    private void drawFaceCorners2(Canvas canvas, Paint paint) {
        SgFaceInfo[] faces = sgFace.getFaces();
        for (SgFaceInfo info : faces) {
            RectF rf = toViewRect(info.bounds);
            // Each bracket arm is a quarter of the mapped rect's width on both axes; e.g. a
            // 200px-wide face gets 50px arms at every corner, even if the rect is taller than it
            // is wide.
            float w = (rf.right - rf.left) * 0.25f;

            // There are four open paths, one L shape per corner, each running from arm tip to arm
            // tip so that the outline is never closed.
            Path p = new Path();
            p.moveTo(rf.left, rf.top + w);
            p.lineTo(rf.left, rf.top);
            p.lineTo(rf.left + w, rf.top);
            Path p2 = new Path();
            p2.moveTo(rf.right - w, rf.top);
            p2.lineTo(rf.right, rf.top);
            p2.lineTo(rf.right, rf.top + w);
            Path p3 = new Path();
            p3.moveTo(rf.left, rf.bottom - w);
            p3.lineTo(rf.left, rf.bottom);
            p3.lineTo(rf.left + w, rf.bottom);
            Path p4 = new Path();
            p4.moveTo(rf.right - w, rf.bottom);
            p4.lineTo(rf.right, rf.bottom);
            p4.lineTo(rf.right, rf.bottom - w);

            canvas.drawPath(p, paint);
            canvas.drawPath(p2, paint);
            canvas.drawPath(p3, paint);
            canvas.drawPath(p4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN selects a face. Returning true for every action keeps the gesture
        // coming to this view and stops it from reaching views behind.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                SgFaceInfo info = findFaceAt2(ev.getX(), ev.getY());
                if (info != null && chooseFaceListener2 != null) {
                    chooseFaceListener2.onFaceChosen(info);
                }
                break;
        }

        return true;
    }

    /**
     * A linear scan in getFaces order, so when rects overlap the earlier face wins. Returns null
     * when no rect contains the point.
     */
    private SgFaceInfo findFaceAt2(float x, float y) {
        SgFaceInfo[] faces = sgFace.getFaces();
        for (SgFaceInfo i : faces) {
            RectF r = toViewRect(i.bounds);
            if (r.contains(x, y)) {
                return i;
            }
        }

        return null;
    }

    private RectF toViewRect(Rect rect) {
        RectF r = new RectF();
        // The base matrix is fetched on each call, so the mapping matches the image info at the
        // moment of drawing or touching.
        Matrix m = imageMatrixProvider2.getBaseMatrix();
        m.mapRect(r, new RectF(rect.left, rect.top, rect.right, rect.bottom));

        return r;
    }

    /**
     * Called on touch down, and only when a face is hit and a listener is set.
     */
    public interface OnFaceChosenListener {
        void onFaceChosen(SgFaceInfo face);
    }
}
