/*
 * Draws one bitmap sticker over an image viewport and lets touch gestures move, scale, rotate and
 * mirror it. Each frame builds the transform from four parts in order: a mirror flip, the draw
 * matrix from the subclass's createInitMatrix, the user matrix built up by gestures, and the
 * viewport's display matrix. The result is kept as StickerInfo's base matrix. While controls are
 * shown, draw also places delete, zoom and mirror icons at three corners and records their screen
 * rectangles, which onTouchEvent hit-tests. Touches therefore need a prior draw to have set the
 * viewport and rectangles.
 */
package com.obvivex.libbeautycommon.p089i;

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

import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.SgImageView;
import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.util.ScreenInfoUtil;

public abstract class AbsSticker implements Sticker {

    private Context context;
    private GestureDetector gestureDetector;
    /**
     * draw and onTouchEvent read this state. Changes callers make to it, such as showControls,
     * take effect on the next draw.
     */
    public StickerInfo info;
    /**
     * Side length of each control icon in pixels, converted from 25dp at construction.
     */
    private int iconSize;

    private Paint outlinePaint;
    private Path outlinePath;

    private Bitmap deleteIcon;
    private Bitmap zoomIcon;
    private Bitmap mirrorIcon;

    /**
     * Previous touch position in screen pixels. Drag deltas and zoom-icon rotation are measured
     * from it.
     */
    private float lastX;
    private float lastY;
    /**
     * A value of zero means there is no earlier sample, so the next move only records a value and
     * does not scale or rotate.
     */
    private float lastDistance;
    private float lastAngle;
    /**
     * prepareIcons creates these lazily and releaseIcons drops them.
     */
    private Matrix tempMatrix;
    private Matrix initMatrix;
    /**
     * Set when ACTION_DOWN lands in the delete icon's rectangle. A following single tap then
     * reports this sticker to the select listener.
     */
    public boolean touchOnBody;
    private boolean touchOnZoom;
    public boolean touchOnMirror;
    private boolean touchOnDrag;
    /**
     * Sticker centre after the draw matrix, shifted along with every drag. It is the pivot for
     * every user-matrix scale and rotation.
     */
    private float[] center = new float[2];
    /**
     * Screen position of the centre, captured when a touch starts on the zoom icon.
     */
    private float[] tempPoint = new float[2];
    private boolean skipNextMove = false;
    /**
     * Viewport of the last draw. onTouchEvent uses its display matrix and its screen-to-image
     * width ratio.
     */
    private SgImageView.ImageInfo2 viewport;
    private Paint bitmapPaint;

    protected AbsSticker(Context context) {
        this.context = context;
        // The draw matrix stays null until setBitmap. The base matrix and user matrix exist from
        // the start.
        this.info = new StickerInfo();
        info.setLocation(new StickerLocation());
        info.setUserMatrix(new Matrix());
        info.setBaseMatrix(new Matrix());
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        gestureDetector = new GestureDetector(this.context, new TapListener());
        iconSize = ScreenInfoUtil.dip2px(context, 25.0f);
    }

    public void setBitmap(Bitmap bitmap) {
        Bitmap lastBitmap = this.info.getBitmap();
        // For the first bitmap, the user matrix from the constructor is kept. Only the location,
        // draw matrix and centre are set up.
        if (lastBitmap == null) {
            this.info.setBitmap(bitmap);

            this.resetLocation();
            this.info.setDrawMatrix(this.createInitMatrix());
            this.updateCenter();
        } else {
            int lastWidth = lastBitmap.getWidth();
            int lastHeight = lastBitmap.getHeight();
            int curWidth = bitmap.getWidth();
            int curHeight = bitmap.getHeight();

            this.info.setBitmap(bitmap);
            // A bitmap of the same size keeps every transform, so one 200x100 bitmap swapped for
            // another stays where the user put it. A 300x100 bitmap resets the location, draw
            // matrix, user matrix and centre.
            if (lastWidth != curWidth || lastHeight != curHeight) {
                this.resetLocation();
                this.info.setDrawMatrix(this.createInitMatrix());
                this.info.setUserMatrix(new Matrix());
                this.updateCenter();
            }
        }
    }

    /**
     * Maps the bitmap centre through the draw matrix only. Later moves are added to center by drag
     * handling, not here.
     */
    private void updateCenter() {
        float[] point = this.getCenter();
        this.info.getDrawMatrix().mapPoints(point);
        this.center[0] = point[0];
        this.center[1] = point[1];
    }

    /**
     * Sets the four corners to the bitmap's own pixel corners. getInfo later maps them through the
     * base matrix.
     */
    private void resetLocation() {
        StickerLocation location = this.info.getLocation();
        Bitmap bitmap = this.info.getBitmap();
        location.setLeftTop(new float[]{0, 0});
        location.setRightTop(new float[]{bitmap.getWidth(), 0});
        location.setLeftBottom(new float[]{0, bitmap.getHeight()});
        location.setRightBottom(new float[]{bitmap.getWidth(), bitmap.getHeight()});
    }

    /**
     * Refreshes the corners from the base matrix left by the last draw, then returns the shared
     * info. With no bitmap, the location is returned as it was.
     */
    public StickerInfo getInfo() {
        if (this.info.getBitmap() != null) {
            this.info.getLocation().update(this.info.getBaseMatrix());
        }
        return this.info;
    }

    @Override
    public void draw(Canvas canvas, SgImageView.ImageInfo2 viewport) {
        if (this.info.getBitmap() != null) {
            canvas.save();
            // Without controls, the sticker is clipped to the image's on-screen rectangle, clamped
            // to the canvas. For example, display corners (-20, 50) and (1200, 900) on a 1080x1920
            // canvas give the clip (0, 50, 1080, 900). With controls shown, no clip is set.
            if (!this.info.isShowControls()) {
                SgImageView.ImageLocation2 location = viewport.getLocation();
                location.updateDisplay(viewport.getDisplayMatrix());
                float[] points = location.getDisplayTopLeft();
                float[] size = location.getDisplayBottomRight();
                final int width = canvas.getWidth();
                final int height = canvas.getHeight();
                int left = points[0] > 0 ? (int) points[0] : 0;
                int top = points[1] > 0 ? (int) points[1] : 0;
                int right = size[0] < width ? (int) size[0] : width;
                int bottom = size[1] < height ? (int) size[1] : height;
                canvas.clipRect(left, top, right, bottom);
            }
            // Kept so onTouchEvent can use the display matrix and display size of the frame just
            // drawn.
            this.viewport = viewport;
            Matrix drawM = this.info.getBaseMatrix();
            // Mirroring flips horizontally about the bitmap centre, before the draw matrix is
            // applied. The halves come from integer shifts, so a width of 301 pivots at 150.
            if (this.info.isMirrored()) {
                int width = this.info.getBitmap().getWidth() >> 1;
                int height = this.info.getBitmap().getHeight() >> 1;
                drawM.setScale(-1, 1, width, height);
                drawM.postConcat(this.info.getDrawMatrix());
            } else {
                drawM.set(this.info.getDrawMatrix());
            }
            // The order matters. User gestures apply in the space after the draw matrix, where
            // center lives, and the display matrix maps to screen pixels last.
            drawM.postConcat(this.info.getUserMatrix());
            drawM.postConcat(viewport.getDisplayMatrix());

            canvas.drawBitmap(this.info.getBitmap(), drawM, this.bitmapPaint);
            // Hiding the controls drops the icon bitmaps and cached matrices. Showing them again
            // reloads the icons and recomputes initMatrix from the current draw matrix.
            if (this.info.isShowControls()) {
                this.drawIcons(canvas, viewport.getDisplayMatrix());
            } else {
                this.releaseIcons();
            }
            canvas.restore();
        }
    }

    /**
     * Needs a bitmap to be set. For example, a 300x200 bitmap gives (150, 100) in bitmap pixels.
     */
    public float[] getCenter() {
        return new float[]{0.5f * info.getBitmap().getWidth(), 0.5f * info.getBitmap().getHeight()};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StickerLocation location = this.info.getLocation();
        Matrix userM = this.info.getUserMatrix();

        // Runs before the switch, so on ACTION_UP the tap listener still sees the touch flags that
        // are cleared just below.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            // Clears every touch flag and sample so the next gesture starts fresh, then returns
            // false.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchOnBody = false;
                touchOnZoom = false;
                touchOnMirror = false;
                touchOnDrag = false;
                skipNextMove = false;
                this.lastDistance = 0;
                this.lastAngle = 0;
                return false;
            // Always returns true, even when the touch misses the sticker and all its icons.
            case MotionEvent.ACTION_DOWN: {
                float x = this.lastX = event.getX();
                float y = this.lastY = event.getY();
                this.lastDistance = 0;
                // Hit tests use screen coordinates. The icon rectangles come from the last
                // drawIcons call, and the body test uses corners refreshed from the last draw's
                // base matrix. Several flags can be set at once where these areas overlap.
                if (info.isShowControls()) {
                    if (location.getDeleteRect() != null && location.getDeleteRect().contains(x, y)) {
                        touchOnBody = true;
                    }
                    if (location.getZoomRect() != null && location.getZoomRect().contains(x, y)) {
                        touchOnZoom = true;
                        // The centre is converted to screen space once here, so the zoom-icon
                        // gesture measures distance and angle around a fixed screen point.
                        this.viewport.getDisplayMatrix().mapPoints(this.tempPoint, this.center);
                    }
                    if (location.getMirrorRect() != null && location.getMirrorRect().contains(x, y)) {
                        touchOnMirror = true;
                    }
                    location.update(this.info.getBaseMatrix());
                    if (location.contains(x, y)) {
                        touchOnDrag = true;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.info.isShowControls()) {
                    // Dragging the zoom icon scales by the finger's distance from the centre
                    // divided by the previous distance. For example, 100 and then 120 pixels
                    // scales by 1.2. It also rotates by the angle swept since the last sample. The
                    // first move after the down only records the distance, because lastDistance
                    // starts at 0.
                    if (touchOnZoom) {
                        float x = event.getX();
                        float y = event.getY();

                        float angle = MathUtil.getAngleAtPoint(
                                new float[]{this.lastX, this.lastY},
                                new float[]{x, y},
                                this.tempPoint);
                        float distance = distance(x, y, this.tempPoint[0], this.tempPoint[1]);

                        if (this.lastDistance > 0 && distance > 0) {
                            float scale = distance / this.lastDistance;
                            userM.postScale(scale, scale, this.center[0], this.center[1]);
                        }
                        // A NaN or any value outside -360 to 360 fails these comparisons and is
                        // not applied.
                        if (angle >= -360 && angle <= 360) {
                            userM.postRotate(angle, this.center[0], this.center[1]);
                        }

                        this.lastDistance = distance;
                        this.lastX = x;
                        this.lastY = y;
                    } else {
                        // With two or more pointers and no zoom icon held, pointers 0 and 1
                        // pinch-scale and rotate around the centre. For example, a spacing of 200
                        // and then 250 scales by 1.25.
                        if (event.getPointerCount() > 1) {
                            float x1 = event.getX(0);
                            float y1 = event.getY(0);
                            float x2 = event.getX(1);
                            float y2 = event.getY(1);

                            float distance = distance(x1, y1, x2, y2);
                            float angle = angle(x1, y1, x2, y2);
                            if (this.lastDistance > 0) {
                                float scale = distance / this.lastDistance;
                                userM.postScale(scale, scale, this.center[0], this.center[1]);
                            }
                            // A lastAngle of exactly 0 counts as no earlier sample, so the first
                            // pinch move only records the angle.
                            if (this.lastAngle != 0) {
                                userM.postRotate(angle - this.lastAngle, this.center[0], this.center[1]);
                            }

                            this.lastDistance = distance;
                            this.lastAngle = angle;
                        } else if (touchOnDrag) {
                            float x = event.getX();
                            float y = event.getY();
                            // Pinch moves do not update lastX and lastY. Without this skip, the
                            // first single-finger move after a pointer lifts would jump across the
                            // whole gap, so skipping it only resets the reference point.
                            if (skipNextMove) {
                                // 忽略当前移动，防止抖动
                                skipNextMove = false;
                            } else {
                                final float dx = x - this.lastX;
                                final float dy = y - this.lastY;
                                SgImageView.ImageLocation2 screenLoc = viewport.getLocation();
                                // 屏幕位移换算到图片坐标
                                float ratio = screenLoc.getOriginalWidth() / screenLoc.getDisplayWidth();
                                // For example, an original width of 2000 shown at 1000 gives a
                                // ratio of 2, so a 10-pixel drag moves 20 units. The width ratio
                                // is used for both axes.
                                float dX = dx * ratio;
                                float dY = dy * ratio;

                                userM.postTranslate(dX, dY);
                                // The centre moves with the sticker, so later scaling and rotation
                                // still pivot on it.
                                this.center[0] += dX;
                                this.center[1] += dY;
                            }

                            // Updated even when the move was skipped, so the next delta is
                            // measured from here.
                            this.lastX = x;
                            this.lastY = y;
                        }
                    }
                    return true;
                }
                // With controls hidden, moves are left unhandled.
                return false;
            }
            // lastDistance and lastAngle are cleared here, and the next drag move is dropped.
            case MotionEvent.ACTION_POINTER_UP:
                skipNextMove = true;
                this.lastDistance = 0;
                this.lastAngle = 0;
                break;
            default:
                break;
        }
        // ACTION_POINTER_UP and all other actions return false.
        return false;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Passes (2*x1, y1), (x2, y2) and the vertex (x1, y1) to MathUtil.getAngleAtPoint. The pinch
     * branch applies only the difference between successive results.
     */
    private float angle(float x1, float y1, float x2, float y2) {
        final float[] tempPoint = new float[]{x1, y1};
        float angle = MathUtil.getAngleAtPoint(new float[]{x1 * 2, y1}, new float[]{x2, y2}, tempPoint);
        return angle;
    }

    /**
     * Uses initMatrix rather than the draw matrix, so getExtraMatrix affects the outline and icons
     * but not the drawn bitmap. The mirror flip is not applied here.
     */
    private void drawIcons(Canvas canvas, Matrix viewM) {
        prepareIcons();

        Bitmap bitmap = this.info.getBitmap();
        StickerLocation location = this.info.getLocation();

        int bmpWidth = bitmap.getWidth();
        final float[] leftTop = new float[]{0, 0};
        final float[] rightTop = new float[]{bmpWidth, 0};
        int bmpHeight = bitmap.getHeight();
        final float[] rightBottom = new float[]{bmpWidth, bmpHeight};
        final float[] leftBottom = new float[]{0, bmpHeight};

        // The corners are mapped through the same user and display matrices as the bitmap, so the
        // outline follows every gesture.
        tempMatrix.set(initMatrix);
        tempMatrix.postConcat(info.getUserMatrix());
        tempMatrix.postConcat(viewM);
        tempMatrix.mapPoints(leftTop);
        tempMatrix.mapPoints(rightTop);
        tempMatrix.mapPoints(rightBottom);
        tempMatrix.mapPoints(leftBottom);

        // 画轮廓

        outlinePath.reset();
        outlinePath.moveTo(leftTop[0], leftTop[1]);
        outlinePath.lineTo(rightTop[0], rightTop[1]);
        outlinePath.lineTo(rightBottom[0], rightBottom[1]);
        outlinePath.lineTo(leftBottom[0], leftBottom[1]);
        outlinePath.lineTo(leftTop[0], leftTop[1]);
        canvas.drawPath(outlinePath, outlinePaint);

        // 画删除icon
        float left = leftTop[0] - (iconSize >> 1);
        float top = leftTop[1] - (iconSize >> 1);
        float right = left + iconSize;
        float bottom = top + iconSize;
        // The rectangles are reused across frames and stored in the location in screen pixels for
        // the next ACTION_DOWN. For example, iconSize 75 gives a half of 37, so a corner at (100,
        // 100) yields (63, 63, 138, 138).
        RectF dst = location.getDeleteRect();
        if (dst == null) {
            dst = new RectF();
            location.setDeleteRect(dst);
        }
        dst.set(left, top, right, bottom);

        // With a null paint, the icons ignore setAlpha.
        canvas.drawBitmap(deleteIcon, null, dst, null);

        // 画缩放icon
        left = rightBottom[0] - (iconSize >> 1);
        top = rightBottom[1] - (iconSize >> 1);
        right = left + iconSize;
        bottom = top + iconSize;
        // The zoom icon sits on the bottom-right corner. A touch starting there drives the
        // scale-and-rotate branch of ACTION_MOVE.
        dst = location.getZoomRect();
        if (dst == null) {
            dst = new RectF();
            location.setZoomRect(dst);
        }
        dst.set(left, top, right, bottom);
        canvas.drawBitmap(zoomIcon, null, dst, null);

        // 画镜像icon
        left = leftBottom[0] - (iconSize >> 1);
        top = leftBottom[1] - (iconSize >> 1);
        right = left + iconSize;
        bottom = top + iconSize;
        // The mirror icon sits on the bottom-left corner. A tap on it flips mirroring through
        // TapListener.
        dst = location.getMirrorRect();
        if (dst == null) {
            dst = new RectF();
            location.setMirrorRect(dst);
        }
        dst.set(left, top, right, bottom);
        canvas.drawBitmap(mirrorIcon, null, dst, null);
    }

    /**
     * Each resource is created on first use after construction or after releaseIcons, so repeated
     * draws with controls shown reuse it.
     */
    private void prepareIcons() {
        if (this.outlinePath == null) {
            this.outlinePath = new Path();
        }
        if (this.outlinePaint == null) {
            this.outlinePaint = new Paint();
            this.outlinePaint.setAntiAlias(true);
            this.outlinePaint.setDither(true);
            this.outlinePaint.setColor(0xb2ffffff);
            this.outlinePaint.setStyle(Paint.Style.STROKE);
            this.outlinePaint.setStrokeWidth(3);
        }
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_del);
        }
        if (this.zoomIcon == null) {
            this.zoomIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_zoom);
        }
        if (this.mirrorIcon == null) {
            this.mirrorIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_mirror);
        }

        if (this.tempMatrix == null) {
            this.tempMatrix = new Matrix();
        }

        // initMatrix captures the draw matrix when controls first appear, with the extra matrix
        // applied first to bitmap points through preConcat. It stays as captured until
        // releaseIcons runs.
        if (this.initMatrix == null) {
            this.initMatrix = new Matrix(this.info.getDrawMatrix());
            Matrix extraM = this.getExtraMatrix();
            if (extraM != null) {
                this.initMatrix.preConcat(extraM);
            }
        }
    }

    /**
     * Runs on every draw with controls hidden. The references are set to null without calling
     * recycle.
     */
    private void releaseIcons() {
        outlinePath = null;
        outlinePaint = null;
        deleteIcon = null;
        zoomIcon = null;
        mirrorIcon = null;

        tempMatrix = null;
        initMatrix = null;
    }

    /**
     * The listener receives this sticker from TapListener when a tap starts on the delete icon
     * rectangle.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public OnSelectListener listener;

    public interface OnSelectListener {
        void onSelected(AbsSticker sticker);
    }

    /**
     * setBitmap calls this after storing the new bitmap, both for the first bitmap and on each
     * size change. The result becomes the draw matrix.
     */
    public abstract Matrix createInitMatrix();

    /**
     * The default null leaves initMatrix equal to the draw matrix. Only the outline and icons use
     * the extra matrix.
     */
    public Matrix getExtraMatrix() {
        return null;
    }

    public void resetMatrix() {
        // The user transform is cleared and the centre goes back to the undragged position.
        this.info.setUserMatrix(new Matrix());
        if (this.info.getBitmap() != null) {
            this.updateCenter();
        }
    }

    /**
     * Stored in info and applied to the bitmap paint, whose alpha runs from 0 to 255.
     */
    public void setAlpha(int a) {
        this.info.setAlpha(a);
        this.bitmapPaint.setAlpha(a);
    }

    /**
     * Takes effect on the next draw, which flips the bitmap about its centre.
     */
    public void toggleMirror() {
        this.info.setMirrored(!this.info.isMirrored());
    }

    /**
     * The angle is in degrees and is applied around the current centre, on top of earlier user
     * transforms.
     */
    public void rotate(float angle) {
        Matrix userM = this.info.getUserMatrix();
        userM.postRotate(angle, this.center[0], this.center[1]);
    }

    /**
     * Scales around the centre, and repeated calls multiply. For example, 2 and then 0.5 returns
     * to the earlier size.
     */
    public void zoom(float zoom) {
        Matrix userM = this.info.getUserMatrix();
        userM.postScale(zoom, zoom, this.center[0], this.center[1]);
    }

    /**
     * onTouchEvent's gestureDetector call reaches this on ACTION_UP, before the touch flags are
     * cleared. A tap that started on the delete icon rectangle notifies the listener, and one on
     * the mirror icon rectangle flips mirroring. Both happen if the rectangles overlap.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (touchOnBody) {
                if (listener != null) {
                    listener.onSelected(AbsSticker.this);
                }
            }
            if (touchOnMirror) {
                info.setMirrored(!info.isMirrored());
            }
            return true;
        }
    }

}
