/*
 * Renders one bitmap sticker over an edited image and turns touches into edits of its user matrix.
 * setBitmap must run before drawing, because it stores the bitmap, sets the corners and asks the
 * subclass for the base matrix. Each draw composes the mirror, base, user and display matrices
 * into the shared temp matrix and stores the view state. When selected, a draw also lays out the
 * outline and three handle rectangles, which onTouchEvent then hit-tests. Touch handling reads the
 * view state and temp matrix left by the last draw, so a draw must come first.
 */
package com.obvivex.libbeautycommon.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.SgImageView;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * A bitmap sticker placed by three matrices: base for the initial placement, user for gestures,
 * and the view's display matrix. Handles are drawn and touch edits are accepted only while the
 * sticker data is selected.
 */
public abstract class StickerItem implements Sticker2 {

    /**
     * Notified from the tap detector when a single tap starts and ends on the delete handle.
     */
    public interface OnStickerClickListener {

        /**
         * Called when the user clicks the delete icon
         */
        void onClick(StickerItem view);
    }


    private StickerData stickerData;
    /**
     * Pivot for gesture scale and rotation, in base-mapped coordinates before the user and display
     * matrices; drags shift it along with the sticker.
     */
    private float[] centerPoint = new float[2];

    private Bitmap deleteBitmap;
    private Bitmap zoomBitmap;
    private Bitmap mirrorBitmap;
    private Path outlinePath;
    private Paint borderPaint;
    private Paint bitmapPaint;

    /**
     * Side of each square handle in pixels: 25 dp converted for the screen density.
     */
    private int handleSize;

    /**
     * Previous finger spread or handle-to-pivot distance. A value of 0 means there is no previous
     * value, so the next move only records one.
     */
    private float lastDistance;
    private float lastAngle;
    private float downX;
    private float downY;

    /**
     * Hit flags are set on ACTION_DOWN and read by later moves and by the tap listener. ACTION_UP
     * and ACTION_CANCEL clear them.
     */
    private boolean deleteHit;
    private boolean rotateHit;
    private boolean mirrorHit;
    private boolean moveHit;

    /**
     * Handle-drawing copies: tempMatrix is scratch space, and baseMatrix is the base plus any
     * extra matrix. Both are built lazily and nulled while the sticker is unselected.
     */
    private Matrix tempMatrix;
    private Matrix baseMatrix;

    private OnStickerClickListener clickListener;
    private GestureDetector gestureDetector;

    private Context context;
    /**
     * View coordinates of centerPoint, captured when the zoom handle is pressed.
     */
    private float[] mappedCenter = new float[2];

    private boolean skipMove = false;

    /**
     * View state from the most recent draw; touch handling uses its display matrix and image
     * location.
     */
    private SgImageView.ImageInfo2 viewState;

    protected StickerItem(final Context context) {
        this.context = context;
        // The bitmap stays null until setBitmap is called, so draw returns early until then.
        stickerData = new StickerData();
        stickerData.setPoints(new StickerPoints());
        stickerData.setMatrix(new Matrix());
        stickerData.setTempMatrix(new Matrix());
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        gestureDetector = new GestureDetector(this.context, new TapListener());
        handleSize = ScreenInfoUtil.dpToPx(context, 25.0F);
    }

    /**
     * Supplies the initial placement of the bitmap. setBitmap calls it after storing the new
     * bitmap and its corners, so it may read the bitmap size.
     */
    protected abstract Matrix createBaseMatrix();

    /**
     * Optional matrix pre-concatenated onto a copy of the base, used only for the outline and
     * handle positions and not for the drawn bitmap. Null means none.
     */
    protected Matrix getExtraMatrix() {
        return null;
    }

    /**
     * The bitmap must not be null. A replacement of the same size keeps the base matrix, user
     * gestures and pivot. A different size rebuilds the corners and base and discards gestures.
     */
    public void setBitmap(Bitmap bitmap) {
        Bitmap current = stickerData.getBitmap();
        if (current == null) {
            stickerData.setBitmap(bitmap);
            updateHandles();
            stickerData.setBaseMatrix(createBaseMatrix());
            updateCenter();
        } else {
            int currentWidth = current.getWidth();
            int currentHeight = current.getHeight();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            stickerData.setBitmap(bitmap);
            if (currentWidth != width || currentHeight != height) {
                updateHandles();
                stickerData.setBaseMatrix(createBaseMatrix());
                stickerData.setMatrix(new Matrix());
                updateCenter();
            }
        }
    }

    /**
     * Example: a 200x100 bitmap with a base translation of (50, 30) gives the pivot (150, 80).
     */
    private void updateCenter() {
        float[] center = getCenterPoint();
        stickerData.getBaseMatrix().mapPoints(center);
        centerPoint[0] = center[0];
        centerPoint[1] = center[1];
    }

    /**
     * Corners are in bitmap pixels; mapCorners later maps them through the temp matrix.
     */
    private void updateHandles() {
        StickerPoints points = stickerData.getPoints();
        Bitmap bitmap = stickerData.getBitmap();
        points.setTopLeft(new float[]{0, 0});
        points.setTopRight(new float[]{bitmap.getWidth(), 0});
        points.setBottomLeft(new float[]{0, bitmap.getHeight()});
        points.setBottomRight(new float[]{bitmap.getWidth(), bitmap.getHeight()});
    }

    /**
     * Refreshes the mapped corners with the temp matrix from the last draw, so they are in view
     * coordinates. Before any draw, the temp matrix is identity and the mapped corners equal the
     * bitmap corners.
     */
    public StickerData getStickerData() {
        if (stickerData.getBitmap() != null) {
            StickerPoints points = stickerData.getPoints();
            Matrix temp = stickerData.getTempMatrix();
            points.mapCorners(temp);
        }
        return stickerData;
    }

    @Override
    public void draw(Canvas canvas, SgImageView.ImageInfo2 viewState) {
        if (stickerData.getBitmap() == null) return;
        canvas.save();

        if (!stickerData.isSelected()) {
            // Only request the mapped points if we're not selected
            // If we are selected, we're drawing outside the image
            // boundary to show our handles
            SgImageView.ImageLocation2 location = viewState.getLocation();
            location.updateDisplay(viewState.getDisplayMatrix());

            float[] topLeft = location.getDisplayTopLeft();
            float[] bottomRight = location.getDisplayBottomRight();

            int w = canvas.getWidth();
            int h = canvas.getHeight();

            // The clip is clamped to the canvas. A displayed image from (-20, 40) to (1100, 900)
            // on a canvas 1080 wide clips to (0, 40, 1080, 900).
            canvas.clipRect(
                    topLeft[0] > 0 ? (int) topLeft[0] : 0,
                    topLeft[1] > 0 ? (int) topLeft[1] : 0,
                    bottomRight[0] < w ? (int) bottomRight[0] : w,
                    bottomRight[1] < h ? (int) bottomRight[1] : h
            );
        }

        // Kept for onTouchEvent, which uses it to map the pivot and to scale drag distances.
        this.viewState = viewState;

        // This matrix is reused each frame and also serves hit testing and getStickerData, so it
        // holds the full transform of the last draw.
        Matrix tempMatrix = stickerData.getTempMatrix();

        if (stickerData.isMirrored()) {
            // Set this sticker to mirror (flip horizontal)
            int width = stickerData.getBitmap().getWidth();
            int height = stickerData.getBitmap().getHeight();
            // Flips about the bitmap's vertical center line before the base is applied, so the
            // flipped bitmap covers the same bounds. A width of 201 gives pivot 100 because of the
            // integer halving.
            tempMatrix.setScale(-1, 1, width >> 1, height >> 1);
            tempMatrix.postConcat(stickerData.getBaseMatrix());
        } else {
            tempMatrix.set(stickerData.getBaseMatrix());
        }

        // Move the sticker according to user interaction
        tempMatrix.postConcat(stickerData.getMatrix());
        // Add matrix for current View state
        tempMatrix.postConcat(viewState.getDisplayMatrix());

        // Draw the bitmap
        canvas.drawBitmap(stickerData.getBitmap(), tempMatrix, bitmapPaint);

        if (stickerData.isSelected()) {
            // Draw the UI handles and border
            drawHandles(canvas, viewState.getDisplayMatrix());
        } else {
            // Handle bitmaps and paths are dropped while not selected and are rebuilt by
            // initResources on the next selected draw.
            releaseResources();
        }

        canvas.restore();

    }

    /**
     * Override this method to have the sticker rotate and scale about a point
     * other than the center of the bitmap.
     */
    protected float[] getCenterPoint() {
        // Needs a bitmap; a 300x120 bitmap gives (150, 60).
        int width = stickerData.getBitmap().getWidth();
        int height = stickerData.getBitmap().getHeight();
        return new float[]{width * .5f, height * .5f};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        StickerPoints points = stickerData.getPoints();
        Matrix matrix = stickerData.getMatrix();
        // The detector sees the event first. On ACTION_UP, its single-tap callback therefore still
        // reads the hit flags from ACTION_DOWN before this switch clears them.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {

            // Hit tests use view coordinates. Handle rectangles exist only after a selected draw,
            // and several flags can be set when a handle overlaps the body. Returning true asks
            // for the rest of the gesture even when the sticker is not selected.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastDistance = 0;
                if (stickerData.isSelected()) {

                    if (points.getDeleteRect() != null && points.getDeleteRect().contains(downX, downY)) {
                        deleteHit = true;
                    }

                    if (points.getZoomRect() != null && points.getZoomRect().contains(downX, downY)) {
                        rotateHit = true;
                        // The pivot is converted to view coordinates once per press, because
                        // finger positions are in view coordinates.
                        viewState.getDisplayMatrix().mapPoints(
                                mappedCenter,
                                centerPoint
                        );
                    }

                    if (points.getMirrorRect() != null && points.getMirrorRect().contains(downX, downY)) {
                        mirrorHit = true;
                    }

                    // Corners are mapped by the last draw's full transform, mirror included.
                    points.mapCorners(stickerData.getTempMatrix());
                    if (points.containsPoint(downX, downY)) {
                        moveHit = true;
                    }
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                if (stickerData.isSelected()) {
                    // Order of precedence: zoom handle first, then two fingers, then a drag of the
                    // body.
                    if (rotateHit) {
                        float x = event.getX();
                        float y = event.getY();
                        float[] from = new float[]{downX, downY};
                        float[] to = new float[]{x, y};
                        // The angle swept since the last move and the distance ratio give the
                        // rotation and scale about the pivot. For example, a distance rising from
                        // 100 to 120 scales by 1.2. The first move only records the distance.
                        float angle = FaceGeometry.getAngleBetween(from, to, mappedCenter);
                        float distance = distance(x, y, mappedCenter[0], mappedCenter[1]);
                        if (lastDistance > 0 && distance > 0) {
                            float scale = distance / lastDistance;
                            matrix.postScale(scale, scale, centerPoint[0], centerPoint[1]);
                        }
                        // Values outside ±360 are skipped, and so is NaN, which fails both
                        // comparisons.
                        if (angle >= -360 && angle <= 360) {
                            matrix.postRotate(angle, centerPoint[0], centerPoint[1]);
                        }
                        lastDistance = distance;
                        downX = x;
                        downY = y;
                    } else if (event.getPointerCount() > 1) {
                        // Handle scale and rotation about center
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                        float distance = distance(x1, y1, x2, y2);
                        // Each step applies only the change since the last move; fingers moving
                        // from 200 to 250 apart scale by 1.25. A last angle of zero counts as no
                        // previous angle.
                        float angle = angle(x1, y1, x2, y2);

                        if (lastDistance > 0) {
                            // Handle the scale change if we have a last known distance
                            float scale = distance / lastDistance;
                            matrix.postScale(scale, scale, centerPoint[0], centerPoint[1]);
                        }

                        if (lastAngle != 0) {
                            // Handle the rotation if we have a last known angle
                            float changeAngle = angle - lastAngle;
                            matrix.postRotate(changeAngle, centerPoint[0], centerPoint[1]);
                        }

                        lastDistance = distance;
                        lastAngle = angle;

                    } else if (moveHit) {

                        float x = event.getX();
                        float y = event.getY();

                        if (!skipMove) {

                            float moveX = x - downX;
                            float moveY = y - downY;

                            SgImageView.ImageLocation2 location = viewState.getLocation();
                            float scaledWidth = location.getScaledWidth();
                            float originalWidth = location.getOriginalWidth();
                            // Converts a view delta into image units. An image 2000 wide shown
                            // 1000 wide gives a ratio of 2, so a 10 pixel drag moves 20.
                            float displayToOriginalRatio = originalWidth / scaledWidth;
                            moveX = moveX * displayToOriginalRatio;
                            moveY = moveY * displayToOriginalRatio;

                            matrix.postTranslate(moveX, moveY);
                            // The pivot moves with the sticker, so later scaling and rotation stay
                            // about its center.
                            centerPoint[0] += moveX;
                            centerPoint[1] += moveY;

                        } else {
                            skipMove = false;
                        }

                        // The reference point is updated even on a skipped move, so the next delta
                        // starts from the remaining pointer.
                        downX = x;
                        downY = y;

                    }

                    return true;
                }
                // An unselected sticker reports moves as not handled.
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Skip the next move so the remaining pointer does not jump the sticker
                skipMove = true;
                // Clearing both keeps the next two-finger pair from being compared with the
                // previous pair.
                lastDistance = 0;
                lastAngle = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // At the end of a gesture, all hit flags and gesture state are cleared for the
                // next press.
                deleteHit = false;
                rotateHit = false;
                mirrorHit = false;
                moveHit = false;
                skipMove = false;
                lastDistance = 0;
                lastAngle = 0;
                break;
            default:
                break;
        }

        return false;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle at the first pointer between the horizontal line through it, via (x1 * 2, y1), and the
     * second pointer.
     */
    private float angle(float x1, float y1, float x2, float y2) {
        float[] center = new float[]{x1, y1};
        float[] one = new float[]{x1 * 2, y1};
        float[] two = new float[]{x2, y2};
        return FaceGeometry.getAngleBetween(one, two, center);
    }

    private void drawHandles(Canvas canvas, Matrix displayMatrix) {
        // Recreates resources dropped while the sticker was unselected, including the base copy
        // that carries the extra matrix.
        initResources();
        Bitmap bitmap = stickerData.getBitmap();
        StickerPoints points = stickerData.getPoints();

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float[] topLeft = new float[]{0, 0};
        float[] topRight = new float[]{w, 0};
        float[] bottomRight = new float[]{w, h};
        float[] bottomLeft = new float[]{0, h};

        // Mirroring is left out here, because flipping keeps the bitmap inside the same outline.
        tempMatrix.set(baseMatrix);
        tempMatrix.postConcat(stickerData.getMatrix());
        tempMatrix.postConcat(displayMatrix);

        tempMatrix.mapPoints(topLeft);
        tempMatrix.mapPoints(topRight);
        tempMatrix.mapPoints(bottomRight);
        tempMatrix.mapPoints(bottomLeft);

        outlinePath.reset();
        outlinePath.moveTo(topLeft[0], topLeft[1]);
        outlinePath.lineTo(topRight[0], topRight[1]);
        outlinePath.lineTo(bottomRight[0], bottomRight[1]);
        outlinePath.lineTo(bottomLeft[0], bottomLeft[1]);
        outlinePath.lineTo(topLeft[0], topLeft[1]);

        canvas.drawPath(outlinePath, borderPaint);

        // Each handle is a square centered on a corner. With handleSize 75 the half is 37, so the
        // square spans from 37 before to 38 after the corner.
        float left = topLeft[0] - (handleSize >> 1);
        float top = topLeft[1] - (handleSize >> 1);
        float right = left + handleSize;
        float bottom = top + handleSize;

        // Rectangles are reused and stored in the points object so onTouchEvent can hit-test them
        // in view coordinates.
        RectF deleteRect = points.getDeleteRect();
        if (deleteRect == null) {
            deleteRect = new RectF();
            points.setDeleteRect(deleteRect);
        }
        deleteRect.set(left, top, right, bottom);

        // Draw the delete icon
        canvas.drawBitmap(deleteBitmap, null, deleteRect, null);

        // Lower right scale / rotate handle
        left = bottomRight[0] - (handleSize >> 1);
        top = bottomRight[1] - (handleSize >> 1);
        right = left + handleSize;
        bottom = top + handleSize;

        RectF zoomRect = points.getZoomRect();
        if (zoomRect == null) {
            zoomRect = new RectF();
            points.setZoomRect(zoomRect);
        }
        zoomRect.set(left, top, right, bottom);

        // Draw the scale / rotate icon
        canvas.drawBitmap(zoomBitmap, null, zoomRect, null);

        // Lower left handle
        left = bottomLeft[0] - (handleSize >> 1);
        top = bottomLeft[1] - (handleSize >> 1);
        right = left + handleSize;
        bottom = top + handleSize;

        RectF mirrorRect = points.getMirrorRect();
        if (mirrorRect == null) {
            mirrorRect = new RectF();
            points.setMirrorRect(mirrorRect);
        }
        mirrorRect.set(left, top, right, bottom);

        // Draw the mirror icon
        canvas.drawBitmap(mirrorBitmap, null, mirrorRect, null);
    }

    private void initResources() {

        if (outlinePath == null) {
            outlinePath = new Path();
        }

        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);
            // White at alpha 0xB2, which is 178 of 255.
            borderPaint.setColor(0xB2FFFFFF);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3.f);
        }

        if (deleteBitmap == null) {
            deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_del);
        }

        if (zoomBitmap == null) {
            zoomBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_zoom);
        }

        if (mirrorBitmap == null) {
            mirrorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_mirror);
        }

        if (tempMatrix == null) {
            tempMatrix = new Matrix();
        }

        if (baseMatrix == null) {
            // Copied rather than shared, then extended by the extra matrix. releaseResources drops
            // it, so the next selected draw copies it again.
            baseMatrix = new Matrix(stickerData.getBaseMatrix());
            Matrix extra = getExtraMatrix();
            if (extra != null) {
                baseMatrix.preConcat(extra);
            }
        }

    }

    private void releaseResources() {
        outlinePath = null;
        borderPaint = null;
        deleteBitmap = null;
        zoomBitmap = null;
        mirrorBitmap = null;
        tempMatrix = null;
        baseMatrix = null;
    }

    public void setClickListener(OnStickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class TapListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            // Both flags come from ACTION_DOWN. A tap on the delete handle notifies the listener,
            // and a tap on the mirror handle toggles the flip.
            if (deleteHit && clickListener != null) {
                clickListener.onClick(StickerItem.this);
            }

            if (mirrorHit) {
                stickerData.setMirrored(!stickerData.isMirrored());
            }

            return true;
        }
    }

    /**
     * Discards user moves, scales and rotations; centerPoint returns to the base-mapped center.
     */
    public void resetMatrix() {
        stickerData.setMatrix(new Matrix());
        // updateCenter needs a bitmap and its base matrix.
        if (stickerData.getBitmap() != null) {
            updateCenter();
        }
    }

    public void setAlpha(int alpha) {
        stickerData.setAlpha(alpha);
        // Applied to the bitmap paint only; the handles and outline keep their own paints.
        bitmapPaint.setAlpha(alpha);
    }

    public void toggleFlip() {
        stickerData.setMirrored(!stickerData.isMirrored());
    }

    /**
     * Both use the same pivot as touch gestures; scale(2) doubles the size about centerPoint
     * without moving it.
     */
    public void rotate(float degrees) {
        stickerData.getMatrix().postRotate(degrees, centerPoint[0], centerPoint[1]);
    }

    public void scale(float scale) {
        stickerData.getMatrix().postScale(scale, scale, centerPoint[0], centerPoint[1]);
    }
}
