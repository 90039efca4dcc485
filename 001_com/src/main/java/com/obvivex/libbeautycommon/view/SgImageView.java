/*
 * Displays one bitmap through a matrix, lets the user pan it with one finger and pinch-zoom it
 * with two, and then animates it back into range when the fingers lift. onLayout computes a fit
 * matrix from the scale type and stores it as both the base matrix and the working image matrix.
 * Touch handling post-multiplies translations and scales onto the working matrix, and onDraw draws
 * the bitmap through it. ImageLocation maps the bitmap's two corners through a matrix, so the
 * displayed size and gaps can be compared with the base size, the maximum size and the view edges.
 * On release, resetToBounds starts a scale or translate animation, which computeScroll replays
 * each frame from the snapshot kept in tempMatrix2; that matrix also serves as scratch space in
 * the out-of-bounds checks.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class SgImageView extends View {

    private Bitmap bitmap2;
    private ImageInfo imageInfo2;

    /**
     * Fit matrix from the last layout rebuild. Resets and bound checks return to it, and touches
     * never change it.
     */
    private Matrix baseMatrix2;
    /**
     * Matrix the bitmap is drawn with. Gestures and animations post-multiply onto it.
     */
    public Matrix imageMatrix2;
    /**
     * Shared matrix: it holds the start snapshot of the running animation and the scratch copy
     * used by the out-of-bounds tests.
     */
    private Matrix tempMatrix2;
    /**
     * Captured by saveMatrix2 at the first out-of-range pinch step of a gesture. resetToBounds
     * shrinks back to its width and position.
     */
    private Matrix savedMatrix;

    public ImageLocation imageLocation;
    private GestureDetector gestureDetector;
    private ScrollController<PointF> scrollController;

    /**
     * Previous positions of the first and second pointer, used to compute per-move deltas.
     */
    private float lastX;
    private float lastY;
    private float lastX2;
    private float lastY2;
    /**
     * Finger distance at the previous two-finger move. It is not set on pointer down, so the first
     * move after that only records a fresh value.
     */
    private float lastSpan;
    /**
     * Largest allowed displayed size: the base scaled size times maxScale, rounded. Both are zero
     * until the first layout that has a bitmap.
     */
    public float maxScaledWidth;
    private float maxScaledHeight;

    /**
     * Forces onLayout to rebuild the matrices even when the view bounds did not change. It stays
     * set while no usable bitmap exists.
     */
    private boolean layoutPending = false;
    private MatrixFactory.SgScaleType scaleType2 = MatrixFactory.SgScaleType.CENTER_INSIDE;

    private float maxScale = 6.0f;
    /**
     * -1 before any animation, 0 for a translate and 1 for a scale. computeScroll reads it.
     */
    private int scrollMode = -1;
    private int animDuration = 600;
    /**
     * Set when a finger lifts, so the next move only resynchronises positions; pointer index 0 may
     * now belong to another finger.
     */
    private boolean skipNextMove = false;
    private boolean pointerDown = false;
    private boolean doubleTapped = false;
    /**
     * The gesture detector, and so the double tap zoom, sees events only while this is true.
     */
    private boolean gestureEnabled = false;
    /**
     * Guards savedMatrix so that only the first out-of-range step of a gesture is captured.
     * resetToBounds clears it.
     */
    private boolean matrixSaved = false;
    private OnClickListener onClickListener;

    public SgImageView(Context context) {
        super(context);
        initView();
    }

    public SgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * If a usable bitmap was shown before, layout is redone only when the size changes; a null or
     * recycled new bitmap counts as 0x0. Otherwise a layout is always requested. The matrices are
     * not touched here, so a same-size swap keeps the current zoom and pan.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            int w1, h1, w2, h2;
            w1 = bitmap2.getWidth();
            h1 = bitmap2.getHeight();
            w2 = 0;
            h2 = 0;
            if (bitmap != null && !bitmap.isRecycled()) {
                w2 = bitmap.getWidth();
                h2 = bitmap.getHeight();
            }
            bitmap2 = bitmap;
            imageInfo2.setBitmap4(bitmap2);
            if (w1 != w2 || h1 != h2) {
                layoutPending = true;
                requestLayout();
            }
            invalidate();
        } else {
            layoutPending = true;
            bitmap2 = bitmap;
            imageInfo2.setBitmap4(bitmap2);
            requestLayout();
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        return bitmap2;
    }

    public void setScaleType(MatrixFactory.SgScaleType scaleType) {
        this.scaleType2 = scaleType;
    }

    public MatrixFactory.SgScaleType getScaleType() {
        return this.scaleType2;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return this.maxScale;
    }

    public Matrix getImageMatrix() {
        return imageMatrix2;
    }

    public ImageLocation getImageLocation() {
        return imageLocation;
    }

    public ImageInfo getImageInfo() {
        return imageInfo2;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    /**
     * imageInfo2 holds the very matrix and location objects the view mutates, so it sees their
     * later changes.
     */
    private void initView() {
        imageLocation = new ImageLocation();
        scrollController = new ScrollController<PointF>(new Scroller(getContext()));
        baseMatrix2 = new Matrix();
        imageMatrix2 = new Matrix();
        tempMatrix2 = new Matrix();
        savedMatrix = new Matrix();
        gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());
        imageInfo2 = new ImageInfo();
        imageInfo2.setBaseMatrix(baseMatrix2);
        imageInfo2.setImageMatrix(imageMatrix2);
        imageInfo2.setImageLocation(imageLocation);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps the bitmap where the parent allows it. Without a usable bitmap, the default View
        // measuring applies.
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            setMeasuredDimension(measureDimension2(widthMeasureSpec, bitmap2.getWidth()),
                    measureDimension2(heightMeasureSpec, bitmap2.getHeight()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Example with an 800 px bitmap: AT_MOST 500 gives 500, EXACTLY 500 gives 500, and UNSPECIFIED
     * gives 800.
     */
    private int measureDimension2(int measureSpec, int bitmapSize) {
        //The MeasureSpec values for width and height are a packed int:
        //the upper 2 bits represent mode
        //the 30 remaining bits are a int representing size
        //
        //Values for mode
        //MeasureSpec.UNSPECIFIED	0 (000...00)
        //The parent has not imposed any constraint on the child. It can be whatever size it wants.

        //MeasureSpec.EXACTLY	1073741824 (010...00)
        //The parent has determined an exact size for the child.
        //The child is going to be given those bounds regardless of how big it wants to be.

        //MeasureSpec.AT_MOST	-2147483648 (100...00)
        //The child can be as large as it wants up to the specified size.
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            // AT_MOST returns the bitmap's own size capped at the given size.
            // UNSPECIFIED returns the bitmap's own size, and any other mode returns 0.
            return Math.min(bitmapSize, size);
        } else if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            return bitmapSize;
        } else {
            return 0;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The matrices are rebuilt on any bounds change or when setBitmap asked for it, which
        // discards the current zoom and pan.
        if (changed || layoutPending) {
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                Matrix matrix = MatrixFactory.computeFitMatrix(scaleType2, getWidth(), getHeight(),
                        bitmap2.getWidth(), bitmap2.getHeight());
                baseMatrix2.set(matrix);
                imageMatrix2.set(matrix);
                // Must follow the base matrix update, because the base size and the maximum size
                // are derived from it.
                updateImageBounds2();
                layoutPending = false;
            }
        }
    }

    // 关键步骤：拖动图片
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a click listener set, the default View handling takes over and no pan or zoom
        // happens.
        if (onClickListener != null) {
            return super.onTouchEvent(event);
        }
        // 处理双击手势
        if (gestureEnabled && gestureDetector.onTouchEvent(event)) {
            // The flag stops the later up event from resetting bounds while the double tap
            // animation runs.
            doubleTapped = true;
            return true;
        }
        //处理多点触摸
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the current bounds so the first single-finger move can tell whether the
                // image is zoomed.
                imageLocation.mapBounds(imageMatrix2);
                lastX = event.getX();
                lastY = event.getY();
                break;
            // Only resyncs positions. The next two-finger move consumes pointerDown and applies
            // nothing.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                lastX = event.getX(0);
                lastY = event.getY(0);
                lastX2 = event.getX(1);
                lastY2 = event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the remaining pointer indices can shift, so the next move
                // would otherwise jump.
                skipNextMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger move stops a running settle animation and leaves the image where the
                // animation left it. A double tap animation is kept running.
                if (!scrollController.isFinished() && !doubleTapped) {
                    scrollController.abortAnimation();
                }
                if (event.getPointerCount() > 1) {
                    float x = event.getX(0);
                    float y = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    float span = spacing(x, y, x2, y2);
                    // Example: fingers moving from 200 px apart to 220 px apart give a scale of
                    // 1.1.
                    float scale = span / lastSpan;
                    float originX = (x + x2) * 0.5f;
                    float originY = (y + y2) * 0.5f;
                    // The pan is the average movement of the two fingers: each finger's delta is
                    // halved and the halves are summed. Example: one finger moving 10 px and the
                    // other 0 px gives 5.
                    float mx = (x - lastX) * 0.5f;
                    float my = (y - lastY) * 0.5f;
                    float px = (x2 - lastX2) * 0.5f;
                    float py = (y2 - lastY2) * 0.5f;
                    float dx = mx + px;
                    float dy = my + py;
                    // The first move after a pointer change only updates the stored values,
                    // because lastSpan and the last positions may be stale.
                    if (skipNextMove || pointerDown) {
                        skipNextMove = false;
                        pointerDown = false;
                    } else {
                        dx *= 0.65f;
                        dy *= 0.65f;
                        // Rubber band: a step that would leave the base-to-max range in width or
                        // height is applied at a fifth of its excess, so 1.1 becomes 1.02, and the
                        // pan is halved again. The check also overwrites the mapped bounds and
                        // tempMatrix2.
                        if (isScaleOutOfBounds(scale, scale, originX, originY)) {
                            saveMatrix2();
                            scale = 1.0f + (scale - 1.0f) * 0.2f;
                            dx *= 0.5f;
                            dy *= 0.5f;
                        }
                        // The scale is applied before the pan, about the finger midpoint rounded
                        // to whole pixels.
                        scaleImage2(scale, scale, originX, originY);
                        translateImage2(dx, dy);
                    }
                    lastSpan = span;
                    lastX = x;
                    lastY = y;
                    lastX2 = x2;
                    lastY2 = y2;
                } else {
                    float curX = event.getX();
                    float curY = event.getY();
                    if (skipNextMove) {
                        skipNextMove = false;
                    } else if (pointerDown || Math.round(imageLocation.getMappedWidth()) != Math.round(imageLocation.getBaseScaledWidth())) {
                        // The image follows the finger at 65 percent of its movement.
                        translateImage2((curX - lastX) * 0.65f, (curY - lastY) * 0.65f);
                    }
                    lastX = curX;
                    lastY = curY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //不在双击结束动画区域中
                if (!doubleTapped) {
                    // Settles the image: scales it back into range, or closes gaps at the edges.
                    resetToBounds();
                } else {
                    doubleTapped = false;
                }
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a usable bitmap exists.
        if (bitmap2 != null && !bitmap2.isRecycled() && imageMatrix2 != null) {
            canvas.drawBitmap(bitmap2, imageMatrix2, null);
        }
    }

    // 更新imageLocation所持有的位置、宽高信息，在onLayout中被调用
    private void updateImageBounds2() {
        // Bounds are tracked as the bitmap's top-left and bottom-right corners in bitmap pixels.
        // Without a usable bitmap, the previous corners remain.
        imageLocation.setOrigin(new float[]{0.0f, 0.0f});
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            imageLocation.setSize(new float[]{bitmap2.getWidth(), bitmap2.getHeight()});
        }
        imageLocation.updateBase(baseMatrix2);
        // Example: a base width of 1080 with maxScale 6 gives 6480. A new maxScale takes effect
        // only at the next layout rebuild.
        maxScaledWidth = Math.round(imageLocation.getBaseScaledWidth() * maxScale);
        maxScaledHeight = Math.round(imageLocation.getBaseScaledHeight() * maxScale);
    }

    // 拖动图片
    private void translateImage2(float dx, float dy) {
        // Offsets are rounded so the image stays on whole pixels. Each call requests a redraw.
        imageMatrix2.postTranslate(Math.round(dx), Math.round(dy));
        invalidate();
    }

    /**
     * Replaces any zoom or pan with a plain offset from the base matrix. When animate is true, the
     * call is skipped if the offset, applied to the current matrix, would uncover a view edge. No
     * animation is started either way.
     */
    public void setTranslate(float dx, float dy, boolean animate) {
        if (!animate || !isTranslateOutOfBounds(dx, dy)) {
            imageMatrix2.set(baseMatrix2);
            translateImage2(dx, dy);
        }
    }

    // 缩放图片
    private void scaleImage2(float scaleX, float scaleY, float originX, float originY) {
        imageMatrix2.postScale(scaleX, scaleY,
                Math.round(originX), Math.round(originY));
        invalidate();
    }

    /**
     * Replaces the current transform with the base matrix scaled about the given point. With
     * animate true, the call is skipped if the scale, applied to the current matrix, would leave
     * the base-to-max size range.
     */
    public void setScale(float scaleX, float scaleY, float originX,
                         float originY, boolean animate) {
        if (!animate || !isScaleOutOfBounds(scaleX, scaleY, originX, originY)) {
            imageMatrix2.set(baseMatrix2);
            scaleImage2(scaleX, scaleY, originX, originY);
        }
    }

    private void saveMatrix2() {
        if (!this.matrixSaved) {
            this.matrixSaved = true;
            this.savedMatrix.set(imageMatrix2);
        }
    }

    /**
     * Tests the scale on a copy. Afterwards the mapped bounds of imageLocation describe that copy.
     */
    private boolean isScaleOutOfBounds(float scaleX, float scaleY, float originX, float originY) {
        tempMatrix2.set(imageMatrix2);
        tempMatrix2.postScale(scaleX, scaleY, Math.round(originX), Math.round(originY));
        imageLocation.mapBounds(tempMatrix2);
        float w = imageLocation.getMappedWidth();
        float h = imageLocation.getMappedHeight();
        // Out of bounds if either axis would go above its maximum or below its base size.
        return w > maxScaledWidth || w < imageLocation.getBaseScaledWidth()
                || h > maxScaledHeight || h < imageLocation.getBaseScaledHeight();
    }

    /**
     * True if the moved image would leave a gap: its left or top edge inside the view, or its
     * right or bottom edge short of the view size.
     */
    private boolean isTranslateOutOfBounds(float tx, float ty) {
        tempMatrix2.set(imageMatrix2);
        tempMatrix2.postTranslate(Math.round(tx), Math.round(ty));
        imageLocation.mapBounds(tempMatrix2);
        float[] testA1 = imageLocation.getMappedOrigin();
        float[] testA2 = imageLocation.getMappedSize();
        float[] a1 = {0.0f, 0.0f};
        float[] a2 = {getWidth(), getHeight()};
        return testA1[0] > a1[0] || testA2[0] < a2[0] || testA1[1] > a1[1] || testA2[1] < a2[1];
    }

    /**
     * Euclidean distance between the two pointers.
     */
    private float spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt((x * x + y * y));
    }

    /**
     * Only width decides the correction, so height is taken to follow it. Example with base 1000
     * and maximum 6000: width 800 gives t 1.25, width 7000 gives t below 1, and any width in range
     * gives 1, which leads to an edge correction.
     */
    private void resetToBounds() {
        // 先计算误差
        imageLocation.mapBounds(imageMatrix2);
        // mappedOrigin：当前矩阵下图片左上角的位置
        float[] mappedOrigin = imageLocation.getMappedOrigin();

        //t:缩放修正比例
        float mw = imageLocation.getMappedWidth(); // (Bitmap宽度*缩放度)

        /**
         1.如果图片当前宽度 < 初始缩放后的宽度
         需要把图片恢复为初始缩放后的宽度
         2.如果当前宽度大于图片允许放大的宽度的话
         重置为 初始缩放后的宽度 * 最大放大倍数
         */
        float t = 1.0f;
        if (mw < imageLocation.getBaseScaledWidth()) {
            // 如果当前图片宽度 小于 初始缩放后宽度 的情况
            t = imageLocation.getBaseScaledWidth() / mw;
        } else if (mw > maxScaledWidth) {
            // 如果当前图片宽度 大于 允许的最大宽度 的情况
            t = maxScaledWidth / mw;
        }

        if (t < 1.0f) {//缩放过
            this.matrixSaved = false;
            // 初始缩放位置
            float[] f = new float[2];
            // Copied because the next mapBounds call overwrites the array that getMappedOrigin
            // returns.
            System.arraycopy(mappedOrigin, 0, f, 0, 2);
            // 按保存的矩阵计算边界
            imageLocation.mapBounds(savedMatrix);
            // 保存时的宽度/当前宽度
            t = imageLocation.getMappedWidth() / mw;
            // The fixed point makes the current top-left corner land on the saved one. With t
            // equal to saved width over current width, the shrink ends at the saved size and
            // position.
            float[] p = computeFixedPoint(f, imageLocation.getMappedOrigin(), t);
            startScaleAnimation(t, t, p[0], p[1]);
        } else if (t > 1.0f) {
            // 如果修正比例>1(放大过)
            this.matrixSaved = false;
            // Grows about the point that maps the current corner onto the base corner, so the
            // image ends at its base position and width. Example: corner 100, base corner 0, t 2
            // give a fixed point of 200.
            float[] p = computeFixedPoint(mappedOrigin, imageLocation.getBasePoint(), t);
            startScaleAnimation(t, t, p[0], p[1]);
        } else {
            // 基于缩放修正比例=1的情况，执行移动，使边界对齐View的边界
            /**
            如果图片在View中出现留白，移动图片使其贴合View的边界；
            图片比View小时，使图片居中
            */
            this.matrixSaved = false;
            float[] correction = computeCorrection(imageLocation);
            float cx, cy;
            cx = correction[0];
            cy = correction[1];
            // Shifts under half a pixel are ignored.
            if (Math.round(cx) != 0 || Math.round(cy) != 0) {
                animateTranslate(cx, cy);
            }
        }
    }

    // 执行移动(scrollMode == 0)或缩放(scrollMode == 1)动画
    @Override
    public void computeScroll() {
        // Called by the View while drawing. A value of -1 means no animation has ever started.
        if (scrollMode == -1 || scrollController == null) return;
        // scroller不结束会一直回调computeScroll
        if (!scrollController.computeOffset() || scrollController.isFinished()) {
            return;
        }
        // Each frame rebuilds from the snapshot and applies the whole interpolated transform, so
        // frames do not accumulate.
        imageMatrix2.set(tempMatrix2); // 进行一次主动的恢复！
        // Translation runs from 0 toward the target offset. Each apply calls invalidate, which
        // keeps frames coming until the scroller finishes.
        if (scrollMode == 0) {
            //执行移动动画
            translateImage2(scrollController.getCurrentX(),
                    scrollController.getCurrentY());
        } else if (scrollMode == 1) {
            //执行缩放动画
            PointF target = scrollController.getTarget();
            if (target != null) {
                scaleImage2(scrollController.getCurrentX(),
                        scrollController.getCurrentY(),
                        target.x, target.y);
            }
        }
    }

    // 执行移动动画：computeScroll中移动图片
    private void animateTranslate(float dx, float dy) {
        // A new animation replaces any running one. The start snapshot is the current matrix,
        // wherever the old animation left it.
        if (!scrollController.isFinished()) {
            scrollController.abortAnimation();
        }
        dx = Math.round(dx);
        dy = Math.round(dy);
        // Zero after rounding means there is nothing to animate, and scrollMode keeps its old
        // value.
        if (dx != 0f || dy != 0f) {
            scrollMode = 0;
            tempMatrix2.set(imageMatrix2);
            scrollController.startScrolling(0f, 0f, dx, dy, animDuration);
            invalidate();
        }
    }

    // 进入计算缩放动画
    public void animateScale(float scaleX, float scaleY, float originX, float originY) {
        startScaleAnimation(scaleX, scaleY, originX, originY);
    }

    // 执行缩放动画:(计算新的位置)：scrollMode == 1
    public void startScaleAnimation(float scaleX, float scaleY, float originX, float originY) {
        if (!scrollController.isFinished()) {
            scrollController.abortAnimation();
        }
        scrollMode = 1;
        // Factors are relative to this snapshot: 0.5 halves the size shown at the moment of the
        // call.
        tempMatrix2.set(imageMatrix2);
        scrollController.setTarget(new PointF(originX, originY));
        // Progress runs from factor 1 to scaleX. Example: a target of 0.5 passes 0.75 halfway
        // through the scroller's progress.
        scrollController.startScrolling(1.0f, 1.0f, scaleX - 1.0f, scaleY - 1.0f, animDuration);
        invalidate();
    }

    /**
     * 计算使图片贴合View边界(或在View中居中)所需的平移量
     */
    public float[] computeCorrection(ImageLocation location) {
        // location.mapOrigin ~ location.postScale，当前图片一共占据的区域
        float[] mappedOrigin = location.getMappedOrigin();
        // Works on the bounds last set by mapBounds, so callers must map the current matrix first.
        float[] postScale = location.getMappedSize();
        float mw = location.getMappedWidth();
        float mh = location.getMappedHeight();
        float vw = getWidth();
        float vh = getHeight();
        float[] left = {0.0f, 0.0f};
        float[] right = {vw, vh};
        // correction xy
        float cx = 0.0f;
        float cy = 0.0f;
        // Per axis, a gap on one side either centres an image smaller than the view or pulls its
        // edge flush. Example: view 1000, image 600 wide at x 300 gives cx -100, leaving 200 on
        // each side.
        if (mappedOrigin[0] > left[0]) {//图片左边留白
            if (vw > mw) {//图片比View窄，居中
                cx = (vw - mw) * 0.5f - mappedOrigin[0];
            } else {
                cx = -mappedOrigin[0];
            }
        } else if (postScale[0] < right[0]) {//图片右边留白
            if (vw > mw) {//图片比View窄，居中
                cx = (vw - mw) * 0.5f - mappedOrigin[0];
            } else {
                cx = right[0] - postScale[0];
            }
        }
        if (mappedOrigin[1] > left[1]) {//图片上方留白
            if (vh > mh) {//图片比View矮，居中
                cy = (vh - mh) * 0.5f - mappedOrigin[1];
            } else {
                cy = -mappedOrigin[1];
            }
        } else if (postScale[1] < right[1]) {//图片下方留白
            if (vh > mh) {//图片比View矮，居中
                cy = (vh - mh) * 0.5f - mappedOrigin[1];
            } else {
                cy = right[1] - postScale[1];
            }
        }
        return new float[]{cx, cy};
    }

    /**
     * Solves p + t(a - p) = b for p, the point about which scaling by t moves a onto b. Example: a
     * 100, b 0, t 2 give p 200. For t equal to 1, (0, 0) is returned.
     */
    public float[] computeFixedPoint(float[] a, float[] b, float t) {
        /**
         * a:初始缩放位置
         * b:修正后当前缩放位置
         * t:修正比例
         */
        float[] fixedPoint = new float[2];
        if (t != 1.0f) {
            fixedPoint[0] = (b[0] - t * a[0]) / (1.0f - t);
            fixedPoint[1] = (b[1] - t * a[1]) / (1.0f - t);
        }
        return fixedPoint;
    }

    /**
     * Uses a Scroller only as a progress clock. Both axes run from 0 to 1000, and each value is
     * read as a fraction of the stored delta.
     */
    private class ScrollController<T> {
        private Scroller scroller;
        private float startX;
        private float startY;
        private float deltaX;
        private float deltaY;
        /**
         * Extra value carried with an animation; the scale animation stores its pivot here.
         */
        private T target;

        private ScrollController(Scroller scroller) {
            this.scroller = scroller;
        }

        public void startScrolling(float startX, float startY, float deltaX, float deltaY, int duration) {
            this.startX = startX;
            this.startY = startY;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            // The start and delta arguments are stored, not passed on, because the scroller's own
            // range is fixed.
            scroller.startScroll(0, 0, 1000, 1000, duration);
        }

        public float getCurrentX() {
            // Example: progress 250, start 1 and delta -0.5 give 0.875.
            return startX + scroller.getCurrX() * 1.0f / 1000.0f * deltaX;
        }

        public float getCurrentY() {
            return startY + scroller.getCurrY() * 1.0f / 1000.0f * deltaY;
        }

        public boolean computeOffset() {
            return scroller.computeScrollOffset();
        }

        public boolean isFinished() {
            return scroller.isFinished();
        }

        public void abortAnimation() {
            scroller.abortAnimation();
        }

        public void setTarget(T target) {
            this.target = target;
        }

        public T getTarget() {
            return target;
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Maps the drawing matrix first, because the stored bounds may describe a matrix used
            // by another check.
            imageLocation.mapBounds(imageMatrix2);
            // 当前图片宽度
            float mx = imageLocation.getMappedWidth();
            float x2x = maxScaledWidth * 0.5f;
            float originalX = e.getX();
            float originalY = e.getY();
            float scale;
            // Past half of the maximum width, the image zooms back to its base width and position;
            // otherwise it zooms to the maximum width about the tap. Example with base 1000 and
            // maximum 6000: width 1000 scales by 6, and width 4000 scales by 0.25.
            if (mx > x2x) {
                scale = imageLocation.getBaseScaledWidth() / mx;
                float[] tapOrigin = computeFixedPoint(imageLocation.getMappedOrigin(), imageLocation.getBasePoint(), scale);
                originalX = tapOrigin[0];
                originalY = tapOrigin[1];
            } else {
                scale = maxScaledWidth / mx;
            }
            startScaleAnimation(scale, scale, originalX, originalY);
            return true;
        }
    }

    /**
     * Tracks two corners of the bitmap, before and after a matrix. Widths are corner differences,
     * which hold only for matrices without rotation or skew. The getters hand out the internal
     * arrays, which later calls overwrite.
     */
    public static class ImageLocation {
        private float[] origin = new float[2];
        // 与origin一起，把图片的边界化为一个封闭的矩形区域。
        private float[] size = new float[2];
        /**
         * Size after the base fit matrix, recorded by updateBase.
         */
        private float baseScaledWidth;
        private float baseScaledHeight;

        private float[] basePoint = new float[2];
        private float[] baseSize = new float[2];

        /**
         * Result of the latest mapBounds call, rounded to whole pixels. Any matrix may be mapped,
         * not only the drawing one.
         */
        private float[] mappedOrigin = new float[2];
        private float[] mappedSize = new float[2];

        /**
         * Private, so only the enclosing view creates instances.
         */
        private ImageLocation() {
        }

        /**
         * Stores the array itself, not a copy.
         */
        public void setOrigin(float[] origin) {
            this.origin = origin;
        }

        public void setSize(float[] size) {
            this.size = size;
        }

        /**
         * Width in bitmap pixels, before any matrix.
         */
        public float getBaseWidth() {
            return size[0] - origin[0];
        }

        // 在onLayout中被调用，矩阵信息发生改变
        // 同步bitmap的边界的记录和矩阵的信息
        public void updateBase(Matrix matrix) {
            System.arraycopy(origin, 0, basePoint, 0, 2);// arraycopy:拷贝数组
            // mapPoints writes in place, which is why the corners are copied first.
            matrix.mapPoints(basePoint);
            roundPoint(basePoint);
            System.arraycopy(size, 0, baseSize, 0, 2);// arraycopy:拷贝数组
            matrix.mapPoints(baseSize);
            roundPoint(baseSize);
            // bitmap进行了缩放后的宽高
            // 计算baseScaledWidth、baseScaledHeight
            // 相当于是普通布局中的width和height属性
            baseScaledWidth = baseSize[0] - basePoint[0];
            baseScaledHeight = baseSize[1] - basePoint[1];
        }

        public float[] getBasePoint() {
            return basePoint;
        }

        public float getBaseScaledWidth() {
            return baseScaledWidth;
        }

        public float getBaseScaledHeight() {
            return baseScaledHeight;
        }

        public void mapBounds(Matrix matrix) {
            System.arraycopy(origin, 0, mappedOrigin, 0, 2);
            matrix.mapPoints(mappedOrigin);
            roundPoint(mappedOrigin);

            System.arraycopy(size, 0, mappedSize, 0, 2);
            matrix.mapPoints(mappedSize);
            roundPoint(mappedSize);
        }

        public float[] getMappedOrigin() {
            return mappedOrigin;
        }

        public float[] getMappedSize() {
            return mappedSize;
        }

        public float getMappedWidth() {
            return mappedSize[0] - mappedOrigin[0];
        }

        public float getMappedHeight() {
            return mappedSize[1] - mappedOrigin[1];
        }

        /**
         * Rounds in place and returns the same array.
         */
        public float[] roundPoint(float[] point) {
            point[0] = Math.round(point[0]);
            point[1] = Math.round(point[1]);
            return point;
        }
    }

    /**
     * Bundles references to the view's bitmap, matrices and location so other code can read the
     * live state. The setters store references, not copies.
     */
    public static class ImageInfo {
        private Bitmap bitmap;
        private Matrix baseMatrix;
        private Matrix imageMatrix;
        private ImageLocation imageLocation;

        public void setBitmap4(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setBaseMatrix(Matrix matrix) {
            this.baseMatrix = matrix;
        }

        public Matrix getBaseMatrix() {
            return baseMatrix;
        }

        public void setImageMatrix(Matrix matrix) {
            this.imageMatrix = matrix;
        }

        public Matrix getImageMatrix2() {
            return imageMatrix;
        }

        public void setImageLocation(ImageLocation imageLocation) {
            this.imageLocation = imageLocation;
        }

        public ImageLocation getImageLocation2() {
            return imageLocation;
        }
    }

    /**
     * Builds the starting matrix from the view and image sizes. A null scale type gives an
     * identity matrix.
     */
    static class MatrixFactory {
        enum SgScaleType {
            CENTER, CENTER_INSIDE, CENTER_CROP
        }

        /**
         * 按缩放类型计算初始imageMatrix
         */
        public static Matrix computeFitMatrix(SgScaleType scaleType,
                                              float viewWidth, float viewHeight,
                                              float imageWidth, float imageHeight) {
            Matrix matrix = new Matrix();

            // CENTER keeps the bitmap at 1:1 and only centres it, so a larger image overflows
            // equally on both sides.
            if (scaleType == SgScaleType.CENTER) {
                // 居中
                matrix.setTranslate(Math.round((viewWidth - imageWidth) * 0.5f),
                        Math.round((viewHeight - imageHeight) * 0.5f));
            } else if (scaleType == SgScaleType.CENTER_INSIDE) {
                // 缩放、居中
                float scale = Math.min(viewWidth / imageWidth,  // 将图片缩放到完全显示，x轴最大比例
                        viewHeight / imageHeight); // 将图片缩放到完全显示，y轴最大比例
                float dx = Math.round((viewWidth - imageWidth * scale) * 0.5f); // 宽度缩放后的宽度，偏差长度的一半，即 nX
                float dy = Math.round((viewHeight - imageHeight * scale) * 0.5f); // 长度缩放，的那个长度，偏差的值，即 nY
                // Example: a 1080x1920 view and a 2000x1000 image give scale 0.54, a 1080x540
                // image, dx 0 and dy 690.
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy); // 移动、摆正位置！
            } else if (scaleType == SgScaleType.CENTER_CROP) {
                // 缩放到铺满、居中
                float scale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
                // Example: a 1080x1920 view and a 2000x1000 image give scale 1.92, a 3840 px wide
                // image and dx -1380, cropping equally at both sides.
                float dx = Math.round((viewWidth - imageWidth * scale) * 0.5f);
                float dy = Math.round((viewHeight - imageHeight * scale) * 0.5f);
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            }
            return matrix;
        }
    }
}
