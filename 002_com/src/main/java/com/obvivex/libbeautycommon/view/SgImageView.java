/*
 * Displays one bitmap in a custom View and lets the user pan it with one finger, pinch-zoom it
 * with two, and have it spring back into bounds when the fingers lift. onLayout builds a base
 * matrix from the scale type and view size, and the display matrix starts as a copy of it; touch
 * handling then posts translations and scales onto the display matrix, and onDraw paints the
 * bitmap through it. ImageLocation2 maps the bitmap corners through either matrix, so bounds
 * checks and the settle step can compare the displayed size and position with the fitted size and
 * with a maximum of maxScale times it. Settling and zoom requests run as animations: AnimScroller
 * interpolates a Scroller's progress, and computeScroll reapplies the interpolated step to a
 * snapshot kept in tempMatrix on every frame.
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

    /* 需要度量的Image */
    private Bitmap bitmap;
    // 图像比例类型
    private MatrixFactory.SgScaleType scaleType = MatrixFactory.SgScaleType.CENTER_INSIDE;
    /**
     * Upper limits for the displayed image size, set in updateImageBounds as the fitted size times
     * maxScale and rounded; the pinch bounds check, the settle step and double tap compare against
     * them.
     */
    private float maxWidth;
    private float maxHeight;
    // 图像最大放大倍数
    private float maxScale = 6;
    // 基础矩阵
    private Matrix baseMatrix;
    // 作用Image的矩阵
    private Matrix imageMatrix;
    /**
     * Shared corner tracker whose display corners are overwritten by every bounds check, settle
     * and double tap, so values read from it hold only until the next updateDisplay call.
     */
    private ImageLocation2 imageLocation;
    private ImageInfo2 imageInfo;
    /**
     * Drives both settle and zoom animations; its generic value carries the zoom focus point,
     * while scrollMode tells computeScroll how to read the interpolated X and Y.
     */
    private AnimScroller<PointF> scroller;
    // 当前动画模式：-1无，0平移，1缩放
    private int scrollMode = -1;
    // 动画时长
    private int animDuration = 600;
    // 手势检测（双击）
    private GestureDetector gestureDetector;
    // 事件
    private float touchX;
    private float touchY;
    /**
     * Last known position of the second pointer; with touchX and touchY it gives the per-move
     * finger offsets that are averaged into a pan during a pinch.
     */
    private float secondTouchX;
    private float secondTouchY;
    /**
     * Distance between the two pointers at the previous move; each pinch move divides the new
     * distance by it to get the incremental scale factor, e.g. 330 over 300 gives 1.1.
     */
    private float lastSpan;
    // 暂时矩阵
    private Matrix tempMatrix;
    // 存储矩阵的副本
    private Matrix savedMatrix;
    // 跳过下一移动
    private boolean skipNextMove = false;
    // 多触点
    private boolean multiTouch = false;



    // 手势处理，防冲突
    private boolean gestureHandled = false;

    // 手势启用
    private boolean gestureEnabled = false;

    // 是否已保存矩阵副本
    private boolean matrixSaved = false;

    /** 图像已改变 */
    private boolean needsLayout = false;
    /**
     * Kept so onTouchEvent can hand all touches to the standard View click handling once a
     * listener is set.
     */
    private OnClickListener clickListener;


    public SgImageView(Context context) {
        super(context);
        initialize();

    }

    public SgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setBitmap(Bitmap bitmap) {
        // When the old bitmap was usable, a relayout is requested only if the new size differs, so
        // a same-size replacement keeps the current zoom and pan; otherwise, including the first
        // bitmap, layout is requested so onLayout rebuilds the matrices.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // 获得旧的宽高
            int oldWidth = this.bitmap.getWidth();
            int oldHeight = this.bitmap.getHeight();
            // 新的宽高
            int newWidth = 0;
            int newHeight = 0;
            // A null or recycled new bitmap counts as 0 by 0, so it differs from any usable old
            // size and forces a relayout.
            if (bitmap != null && !bitmap.isRecycled()) {
                newWidth = bitmap.getWidth();
                newHeight = bitmap.getHeight();
            }

            // 图像设置
            this.bitmap = bitmap;
            imageInfo.setBitmap(this.bitmap);

            // 通知组件刷新
            if (oldWidth != newWidth || oldHeight != newHeight) {
                // 图像宽高不一样时才通知组件刷新布局
                needsLayout = true;
                // 请求重新布局
                requestLayout();
            }
            // 尝试重绘
            invalidate();

        } else {
            // 值改变
            needsLayout = true;
            this.bitmap = bitmap;
            imageInfo.setBitmap(this.bitmap);

            // 通知组件重新布局
            requestLayout();
            invalidate();
        }
    }

    /**
     * 获取Bitmap
     *
     * @return
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Takes effect only at the next layout pass that rebuilds the base matrix; nothing here
     * requests one.
     */
    public void setScaleType(MatrixFactory.SgScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public MatrixFactory.SgScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Read only in updateImageBounds, so a new value changes maxWidth and maxHeight after the next
     * base-matrix rebuild.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Returns the live display matrix, so changes made by the caller become the starting point for
     * later gestures and animations.
     */
    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public ImageLocation2 getImageLocation() {
        return imageLocation;
    }

    public ImageInfo2 getImageInfo() {
        return imageInfo;
    }

    /**
     * Duration in milliseconds passed to the Scroller for each later settle or zoom animation.
     */
    public void setAnimDuration(int mSecond) {
        animDuration = mSecond;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // Stored in addition to the superclass registration because a non-null listener switches
        // onTouchEvent to plain click handling.
        this.clickListener = listener;
    }

    // 初始化以上所有字段为分配内存。
    private void initialize() {
        // All matrices are created once here and then mutated in place, which lets ImageInfo2 hold
        // references to the same objects and see the current state.
        imageLocation = new ImageLocation2();
        scroller = new AnimScroller<PointF>(new Scroller(this.getContext()));
        baseMatrix = new Matrix();
        imageMatrix = new Matrix();
        tempMatrix = new Matrix();
        savedMatrix = new Matrix();
        // 设置手势监听
        gestureDetector = new GestureDetector(getContext(), new DoubleTapZoomListener());

        // 将矩阵分配给ImageInfo类，使其表示布局
        // 图像矩阵
        imageInfo = new ImageInfo2();
        // ImageInfo2 receives the very instances the view uses, not copies, so its getters expose
        // live state.
        imageInfo.setBaseMatrix(baseMatrix);
        imageInfo.setDisplayMatrix(imageMatrix);
        imageInfo.setLocation(imageLocation);
    }

    /**
     * 由父组件调用，测量组件，子组件可以用尺寸来决定自己的布局
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a usable bitmap, sizing falls back to the standard View measurement; otherwise
        // each axis is sized from the bitmap dimension through measureDimension.
        if (bitmap == null || bitmap.isRecycled()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int resultWidth = measureDimension(widthMeasureSpec, bitmap.getWidth());
            int resultHeight = measureDimension(heightMeasureSpec, bitmap.getHeight());
            setMeasuredDimension(resultWidth, resultHeight);
        }
    }

    /**
     * AT_MOST reports the bitmap size capped at the spec size, and UNSPECIFIED reports the bitmap
     * size.
     */
    private int measureDimension(int spec, int defaultSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            // EXACTLY ignores the bitmap, e.g. a 500-pixel-wide bitmap in an exact 1080 spec
            // measures 1080, and the base matrix then fits the image to that size.
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
    // onLayout()方法一个名为changed的参数，表明控件的标志是否有改变。第二至第五个参数决定控件相对于父布局的位置。

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The rebuild runs only when the bounds changed or a bitmap change set needsLayout, and a
        // usable bitmap exists; resetting the display matrix to the new base discards any zoom or
        // pan.
        super.onLayout(changed, left, top, right, bottom);

        // 只有当前界面有变化或者图像发生变化时
        if ((changed || needsLayout) && bitmap != null && !bitmap.isRecycled()) {
            // 图像计算基本矩阵用以达到当前比例类型
            Matrix newBaseMatrix = MatrixFactory.createMatrix(scaleType, getWidth(), getHeight(), bitmap.getWidth(), bitmap
                    .getHeight());

            // 当前矩阵赋予基础矩阵
            baseMatrix.set(newBaseMatrix);

            // 作用矩阵赋予基础矩阵
            imageMatrix.set(baseMatrix);

            // 图像范围更新
            updateImageBounds();

            // 更新布局状态
            needsLayout = false;
        }
    }

    // 类似子组件消费事件的方法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 交由父组件处理点击事件
        if (clickListener != null) {
            // With a click listener set, every event goes to the default View handling and the pan
            // and pinch code below never runs.
            return super.onTouchEvent(event);
        }

        // 如果手势已经处理过了，则直接返回true

        if (gestureEnabled && gestureDetector.onTouchEvent(event)) {
            // A gesture the detector consumes, such as a double tap, sets gestureHandled so the
            // matching UP skips settleImage and does not fight the zoom animation it started; the
            // detector is consulted only while gestureEnabled is true.
            gestureHandled = true;
            return true;
        }

        float x;
        float y;

        switch (event.getActionMasked()) {
            // 单点触屏down动作
            case MotionEvent.ACTION_DOWN:
                // 按下后更新当前显示范围
                // 图像的左上（右下）保存起来供后续计算
                imageLocation.updateDisplay(imageMatrix);
                // The down position is the reference for the first single-finger move offset; the
                // display corners are refreshed so the zoom check on later moves reflects the
                // current matrix.
                touchX = event.getX();
                touchY = event.getY();
                break;

            // 最后一个指针离开屏幕或事件取消时触发
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger or cancelling animates the image back into its size and
                // position limits, unless a handled gesture already started its own animation.
                if (gestureHandled) {
                    // 重置手势处理标记
                    gestureHandled = false;
                } else {
                    // 手指离开时复位图像
                    settleImage();
                }
                break;

            // 单点或多点滑动触摸事件
            case MotionEvent.ACTION_MOVE:
                // 如果滑动且不是一次手势事件
                if (!scroller.isFinished() && !gestureHandled) {
                    // 如果当前有动画则去掉
                    scroller.abortAnimation();
                }

                // 多点触
                if (event.getPointerCount() > 1) {
                    // Only the first two pointers take part in a pinch; any further fingers are
                    // ignored.
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);

                    // 计算两点距离
                    float span = distance(x1, y1, x2, y2);

                    // 距离和最后距离变化率
                    float scaler = span / lastSpan;

                    // 计算中间点坐标
                    float midX = (x1 + x2) / 2F;
                    float midY = (y1 + y2) / 2F;

                    // 两点分别距离
                    float distX1 = x1 - touchX;
                    float distY1 = y1 - touchY;
                    float distX2 = x2 - secondTouchX;
                    float distY2 = y2 - secondTouchY;

                    // 偏移量，对分了
                    float distX = (distX1 + distX2) / 2F;
                    float distY = (distY1 + distY2) / 2F;

                    // 手指数改变后的第一次移动跳过，避免图片跳跃
                    if (!skipNextMove && !multiTouch) {
                        // Pan during a pinch is damped to 65 percent of the averaged finger
                        // offset, so a 100-pixel average move shifts the image 65 pixels.
                        distX *= 0.65F;
                        distY *= 0.65F;
                        // If this step would push the image beyond maxWidth or maxHeight or below
                        // the fitted size, the matrix is saved once for settleImage and the step
                        // is softened: the scale change keeps 20 percent, so 1.5 becomes 1.1, and
                        // the pan is halved again to about 32 percent; settling later pulls any
                        // overshoot back.
                        if (exceedsScaleBounds(scaler, scaler, midX, midY)) {
                            saveMatrix();
                            scaler = 1F + ((scaler - 1F) * 0.2F);
                            distX *= 0.50F;
                            distY *= 0.50F;
                        }
                        // Scales about the finger midpoint first, then translates, each posted
                        // onto the display matrix.
                        scaleImage(scaler, scaler, midX, midY);
                        translateImage(distX, distY);
                    } else {
                        // The first two-finger move after a pointer goes down or up applies
                        // nothing and only records span and positions, so lastSpan and the touch
                        // points come from a real two-finger frame and the image does not jump.
                        skipNextMove = false;
                        multiTouch = false;
                    }
                    // 更新最后情况
                    lastSpan = span;

                    // Positions are stored on every move, so offsets and scale are relative to the
                    // previous event, not to the gesture start.
                    touchX = x1;
                    touchY = y1;
                    secondTouchX = x2;
                    secondTouchY = y2;
                }
                // 单点
                else {
                    x = event.getX();
                    y = event.getY();
                    float distX = x - touchX;
                    float distY = y - touchY;
                    // The first single-finger move after a pointer lifts only resets the reference
                    // point, since touchX and touchY may still hold the other finger's position.
                    if (skipNextMove) {
                        // 最后一个指针离开屏幕
                        skipNextMove = false;
                    } else {

                        // 图像已缩放（或多点后）时才允许移动
                        if (multiTouch || Math.round(imageLocation.getDisplayWidth()) != Math.round(imageLocation
                                .getScaledWidth())) {
                            // One-finger panning happens only right after a multi-touch or while
                            // the image is zoomed, judged by the last computed display width
                            // differing from the fitted width after rounding; it is damped to 65
                            // percent like the pinch pan.
                            distX *= 0.65F;
                            distY *= 0.65F;
                            translateImage(distX, distY);
                        }
                    }
                    // 保持X和Y轴更新
                    touchX = x;
                    touchY = y;
                }
                break;

            //第二个指针就降下来了
            case MotionEvent.ACTION_POINTER_DOWN:
                // Marks the next two-finger move as a seed move and records both pointers as
                // references for its offsets.
                multiTouch = true;
                touchX = event.getX(0);
                touchY = event.getY(0);
                secondTouchX = event.getX(1);
                secondTouchY = event.getY(1);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // 确保下次移动被忽略
                skipNextMove = true;
                // Cleared by whichever move comes next, so neither the single-finger nor the
                // two-finger path applies a jump from mismatched references.
                break;
        }

        // Every event is consumed so this view keeps receiving the rest of the gesture.
        return true;
    }

    // 图像绘制，重写View类的onDraw()方法，在此写明绘制图形所具体执行的代码
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing reads the display matrix directly, so each posted translation or scale shows on
        // the draw that its invalidate triggers.
        if (bitmap != null && !bitmap.isRecycled() && imageMatrix != null) {
            // 在画布上画图,按照作用矩阵表示的关系
            canvas.drawBitmap(bitmap, imageMatrix, null);
        }
    }

    // 图像范围更新
    private void updateImageBounds() {
        // 图像原始角点
        imageLocation.setOriginTopLeft(new float[] { 0, 0 });
        // The origin corner is (0,0) and the far corner is the bitmap size, so mapped corners give
        // the image rectangle in view coordinates.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageLocation.setOriginBottomRight(new float[] { bitmap.getWidth(), bitmap.getHeight() });
        }
        // 更新新的图像范围
        imageLocation.updateScaled(baseMatrix);

        // 最大值将为目前大小的倍数
        maxWidth = Math.round(imageLocation.getScaledWidth() * maxScale);

        // For example a fitted width of 1080 with maxScale 6 gives maxWidth 6480; the height limit
        // comes the same way from the fitted height.
        maxHeight = Math.round(imageLocation.getScaledHeight() * maxScale);
    }

    /**
     * 移动imageMatrix
     *
     * @param distanceX
     *            x偏移
     * @param distanceY
     *            y偏移
     */
    private void translateImage(float distanceX, float distanceY) {
        // Offsets are rounded to whole pixels before posting, so a move under half a pixel is
        // dropped.
        imageMatrix.postTranslate(Math.round(distanceX), Math.round(distanceY));
        invalidate();
    }

    /**
     * 手动移动图片
     *
     * @param distanceX
     *            X轴偏移
     * @param distanceY
     *            Y轴偏移
     * @param checkBounds
     *            是否检测边界
     */
    public void setTranslate(float distanceX, float distanceY, boolean checkBounds) {
        // Resets to the base matrix before translating, so the offset is measured from the fitted
        // position rather than added to the current pan; the bounds check applies the offset to
        // the current display matrix, and when it fails the call does nothing.
        boolean setTranslate = true;

        // 边界检测
        if (checkBounds && exceedsTranslateBounds(distanceX, distanceY)) {
            setTranslate = false;
        }

        if (setTranslate) {
            // 从基础矩阵开始
            imageMatrix.set(baseMatrix);
            translateImage(distanceX, distanceY);
        }
    }

    /**
     * 缩放图像
     *
     * @param scaleWidth
     *            缩放多少
     * @param midX
     *            中心点X
     * @param midY
     *            中心点Y
     */
    private void scaleImage(float scaleWidth, float scaleHeight, float midX, float midY) {
        // Only the focus point is rounded to whole pixels; the factors are posted unrounded.
        imageMatrix.postScale(scaleWidth, scaleHeight, Math.round(midX), Math.round(midY));

        invalidate();
    }

    /**
     * 用户调用缩放
     *
     * @param scaleWidth
     * @param scaleHeight
     * @param midX
     * @param midY
     * @param checkBounds
     */
    public void setScale(float scaleWidth, float scaleHeight, float midX, float midY, boolean checkBounds) {
        // As with setTranslate, the factors are applied from the base matrix, while the limit
        // check applies them to the current display matrix; a failing check leaves the matrix
        // untouched.
        boolean setScale = true;

        // 边界检测
        if (checkBounds && exceedsScaleBounds(scaleWidth, scaleHeight, midX, midY)) {
            setScale = false;
        }

        if (setScale) {
            // 从基础矩阵开始
            imageMatrix.set(baseMatrix);
            scaleImage(scaleWidth, scaleHeight, midX, midY);
        }
    }

    /**
     * 保存Matrix副本
     */
    private void saveMatrix() {
        // Only the first call after the last settle records the matrix, so savedMatrix holds the
        // display state from just before the pinch first crossed a limit; settleImage clears
        // matrixSaved in every branch.
        if (!matrixSaved) {
            matrixSaved = true;
            savedMatrix.set(imageMatrix);
        }
    }

    /**
     * 缩放是否超过界限
     *
     * @param scaleWidth
     * @param scaleHeight
     * @param midX
     * @param midY
     * @return
     */
    private boolean exceedsScaleBounds(float scaleWidth, float scaleHeight, float midX, float midY) {
        // 把当前矩阵拷贝到临时矩阵
        tempMatrix.set(imageMatrix);

        // 给临时矩阵设置缩放
        tempMatrix.postScale(scaleWidth, scaleHeight, Math.round(midX), Math.round(midY));

        // 更新范围从临时矩阵
        imageLocation.updateDisplay(tempMatrix);

        // 宽
        float width = imageLocation.getDisplayWidth();
        // 高
        float height = imageLocation.getDisplayHeight();

        // 检查最大不能超过,否则最小不低于
        return width > maxWidth || width < imageLocation.getScaledWidth() || height > maxHeight
                || height < imageLocation.getScaledHeight();
    }

    /**
     * 检测是否超出移动界限
     *
     * @param distanceX
     * @param distanceY
     * @return
     */
    private boolean exceedsTranslateBounds(float distanceX, float distanceY) {
        // 把当前矩阵拷贝到临时矩阵
        tempMatrix.set(imageMatrix);

        // 给临时矩阵设置位置改变
        tempMatrix.postTranslate(Math.round(distanceX), Math.round(distanceY));

        // 更新范围从临时矩阵
        imageLocation.updateDisplay(tempMatrix);

        // 新的左上，新的右下
        float[] distTopLeft = imageLocation.getDisplayTopLeft();
        // This check overwrites tempMatrix, which animations also use as their start snapshot, and
        // the shared display corners.
        float[] distBottomRight = imageLocation.getDisplayBottomRight();

        // 检查组件的宽高
        float width = getWidth();
        // The offset passes only if the image still covers the whole view: for a 1080-wide view, a
        // left edge at 10 or a right edge at 1070 fails.
        float height = getHeight();

        // 组件左上(0,0)
        float[] topLeft = new float[] { 0, 0 };

        // 组件右下(宽,高)
        float[] bottomRight = new float[] { width, height };

        // 超出去
        return distTopLeft[0] > topLeft[0] || distBottomRight[0] < bottomRight[0] || distTopLeft[1] > topLeft[1]
                || distBottomRight[1] < bottomRight[1];
    }

    /**
     * 点到点的距离
     *
     * @param x1
     *            x1
     * @param y1
     *            y1
     * @param x2
     *            x2
     * @param y2
     *            y2
     * @return 距离
     */
    private float distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance, e.g. pointers at (0,0) and (300,400) give 500.
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 滑动手指离开屏幕时图像做动画
     */
    private void settleImage() {
        // 更新范围从当前矩阵
        imageLocation.updateDisplay(imageMatrix);

        // 当前左上角坐标
        float[] distTopLeft = imageLocation.getDisplayTopLeft();

        // 当前显示宽度
        float distWidth = imageLocation.getDisplayWidth();

        // Chooses one correction: scale up to the fitted width, scale down toward the saved size,
        // or, when the width is within limits, only move back into bounds; only width decides the
        // branch.
        float scale;
        // For example a fitted width of 1000 shown at 800 gives scale 1.25, which takes the
        // scale-up branch.
        if (distWidth < imageLocation.getScaledWidth()) {
            // 当前小于原先大小，拉回原大小
            scale = imageLocation.getScaledWidth() / distWidth;
        } else if (distWidth > maxWidth) {
            // 超大，拉回最大
            scale = maxWidth / distWidth;
        } else {
            scale = 1;
        }
        // 缩小最后的图像
        if (scale < 1) {
            // 重置保存矩阵
            matrixSaved = false;

            // 左上角坐标的副本
            float[] currentTopLeft = new float[2];
            // The top-left corner must be copied, because the next updateDisplay call overwrites
            // the array the getter returned.
            System.arraycopy(distTopLeft, 0, currentTopLeft, 0, 2);

            // 按保存的矩阵更新范围
            imageLocation.updateDisplay(savedMatrix);

            // 保存矩阵下的显示宽度
            float displayWidth1 = imageLocation.getDisplayWidth();

            // 保存矩阵下的左上角坐标
            float[] savedTopLeft = imageLocation.getDisplayTopLeft();

            // 新的缩小倍率
            float newscale = displayWidth1 / distWidth;

            // 计算缩放中心
            float[] scaleFocus = computeFocusOffset(currentTopLeft, savedTopLeft, newscale);
            // Shrinking targets the width saved when the pinch first crossed a limit: a saved
            // width of 6400 and a current 7000 give about 0.914, with a focus that returns the
            // top-left corner to its position under the saved matrix.
            animateZoom(newscale, newscale, scaleFocus[0], scaleFocus[1]);
        } else if (scale > 1) {
            // 重置保存矩阵
            matrixSaved = false;

            // 计算缩放中心
            float[] scaleFocus = computeFocusOffset(distTopLeft, imageLocation.getScaledTopLeft(), scale);
            // Growing back uses a focus that lands the top-left corner on the fitted top-left, so
            // after the animation the image sits where the base matrix places it.
            animateZoom(scale, scale, scaleFocus[0], scaleFocus[1]);
        }
        // 移动图像到相应位置
        else {
            matrixSaved = false;
            // Within size limits only the offset that pulls edges back is animated, read from the
            // display corners refreshed at the start of this method; rounded offsets of zero start
            // no animation.
            float[] distances = computeBoundsOffset(imageLocation);
            float distanceX = distances[0];
            float distanceY = distances[1];
            if (Math.round(distanceX) != 0 || Math.round(distanceY) != 0) {
                animateTranslation(distanceX, distanceY);
            }
        }
    }

    @Override
    public void computeScroll() {
        // 没有动画模式时跳出
        if (scrollMode == -1) {
            // The framework calls this on each draw; scrollMode stays set after an animation ends,
            // and the finished scroller then stops further updates.
            return;
        }

        // 获取动画值
        boolean scrolling = scroller != null && scroller.advance();

        // 如果还有残留，进行移动或者缩放
        if (scrolling && !scroller.isFinished()) {

            // Each frame restarts from the snapshot taken at animation start and applies the total
            // progress so far, so repeated posting never accumulates; the translate or scale call
            // invalidates, which draws again and brings the next computeScroll.
            imageMatrix.set(tempMatrix);

            if (scrollMode == 0) {
                translateImage(scroller.getCurrentX(), scroller.getCurrentY());
            }
            // 缩放
            else if (scrollMode == 1) {
                // For a zoom, current X and Y are absolute factors, e.g. target 2 at half progress
                // gives 1.5, applied around the stored focus.
                PointF scaleFocus = scroller.getValue();
                if (scaleFocus != null) {
                    scaleImage(scroller.getCurrentX(), scroller.getCurrentY(), scaleFocus.x, scaleFocus.y);
                }
            }
        }
    }

    //更新动画数据
    private void animateTranslation(float dx, float dy) {
        // 如果当前动画进行中切换，则取消
        if (!scroller.isFinished()) {
            // Aborting first lets a new settle replace a running one; the new animation starts
            // from wherever the matrix is now.
            scroller.abortAnimation();
        }
        // 增量水平/竖直 移动情况
        float startX = Math.round(dx);
        float startY = Math.round(dy);

        // Offsets are rounded first; if both are zero, scrollMode and tempMatrix stay untouched
        // and no animation starts.
        if (startX == 0 && startY == 0) {
            // 移动量为0，不需要动画
        } else {
            // 平移模式
            scrollMode = 0;

            // 临时矩阵：对应的imageMatrix设置（应用矩阵）
            tempMatrix.set(imageMatrix);

            // Translation interpolates from 0 to the full offset, and each frame posts the offset
            // reached so far onto the snapshot.
            scroller.startAnimation(0, 0, startX, startY, animDuration);
            invalidate();
        }
    }

    /**
     * 按比例
     * @param scaleWidth 按宽比例
     * @param scaleHeight 按高比例
     * @param midX 中心x
     * @param midY 中心y
     */
    public void zoomTo(float scaleWidth, float scaleHeight, float midX, float midY) {
        // Public entry for an animated zoom; the factors are relative to the current display
        // matrix and are not checked against any limit.
        animateZoom(scaleWidth, scaleHeight, midX, midY);
    }

    // 利用Scroller的startScroll()方法实现平滑缩放动画
    private void animateZoom(float scaleWidth, float scaleHeight, float midX, float midY) {
        // 当前动画进行中切换，则取消
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollMode = 1;

        // 临时矩阵：对应的imageMatrix设置（应用矩阵）
        tempMatrix.set(imageMatrix);

        // The focus travels with the scroller as its value and is read back by computeScroll.
        scroller.setValue(new PointF(midX, midY));

        // 缩放从1开始，增量为目标比例减1
        float startScaleW = 1;
        float startScaleH = 1;
        // AnimScroller takes a start and a delta, so a target factor of 3 becomes start 1 and
        // delta 2, and the factor runs from 1 to 3.
        float endScaleW = scaleWidth - 1;
        float endScaleH = scaleHeight - 1;
        scroller.startAnimation(startScaleW, startScaleH, endScaleW, endScaleH, animDuration);
        invalidate();
    }

    /**
     * Returns the X and Y offsets that bring the displayed rectangle back inside the view: on each
     * axis an image smaller than the view is centred, a larger one has its uncovered edge pulled
     * to the view edge, and otherwise the offset is zero.
     */
    public float[] computeBoundsOffset(ImageLocation2 imageLocation) {
        float[] topLeft = imageLocation.getDisplayTopLeft();
        float[] bottomRight = imageLocation.getDisplayBottomRight();
        float width = imageLocation.getDisplayWidth();
        float height = imageLocation.getDisplayHeight();
        float compWidth = getWidth();
        float compHeight = getHeight();
        float[] topLeftBoundary = new float[] { 0, 0 };
        float[] bottomRightBoundary = new float[] { compWidth, compHeight };

        // 坐标
        float offsetX = 0;
        float offsetY = 0;
        if (topLeft[0] > topLeftBoundary[0]) {
            // For a 1080-wide view, an 800-wide image with its left edge at 300 gets 140 minus
            // 300, so -160, which centres it; a 2000-wide image with its left edge at 50 gets -50.
            offsetX = (compWidth > width) ? ((compWidth - width) * 0.5f) - topLeft[0] : -topLeft[0];
        } else if (bottomRight[0] < bottomRightBoundary[0]) {
            // A 2000-wide image whose right edge ends at 1000 gets 1080 minus 1000, so +80.
            offsetX = (compWidth > width) ? ((compWidth - width) * 0.5f) - topLeft[0] : bottomRightBoundary[0]
                    - bottomRight[0];
        }
        // The vertical axis follows the same rules with the view height.
        if (topLeft[1] > topLeftBoundary[1]) {
            offsetY = (compHeight > height) ? ((compHeight - height) * 0.5f) - topLeft[1] : -topLeft[1];
        } else if (bottomRight[1] < bottomRightBoundary[1]) {
            offsetY = (compHeight > height) ? ((compHeight - height) * 0.5f) - topLeft[1] : bottomRightBoundary[1]
                    - bottomRight[1];
        }

        return new float[] { offsetX, offsetY };
    }

    /**
     * 计算缩放中心，使旧坐标按比例缩放后到达新坐标。
     * newVal = oldVal * sf + x * (1 - sf)，解决x
     */
    public float[] computeFocusOffset(float[] oldValue, float[] newValue, float scaleFocus) {
        // For example old 100, new 0 and factor 2 give (0 - 200) / (1 - 2) = 200, and scaling 100
        // by 2 around 200 does land on 0; a factor of exactly 1 has no such point and yields
        // (0,0).
        float[] scaleFocusPoint = new float[2];
        // 比例为1时没有缩放中心
        if (scaleFocus != 1) {
            //计算缩放中心
            scaleFocusPoint[0] = (newValue[0] - (oldValue[0] * scaleFocus)) / (1 - scaleFocus);
            scaleFocusPoint[1] = (newValue[1] - (oldValue[1] * scaleFocus)) / (1 - scaleFocus);
        }
        // 返回缩放中心
        return scaleFocusPoint;
    }

    // 该类记录图片的位置。
    // origin表示原始图像的左上角、右下角坐标；
    // scaled表示经过基础矩阵转换后的坐标；
    // display表示经过作用矩阵转换后的坐标。
    public static class ImageLocation2 {
        // 没有改变原始坐标
        private float[] originTopLeft = new float[2];
        /**
         * Corners are in image pixels; mapped through the base or display matrix they give the
         * fitted and on-screen rectangles, and widths from two opposite corners are meaningful
         * only for scale and translation.
         */
        private float[] originBottomRight = new float[2];
        // 图像经过转换的坐标
        private float[] scaledTopLeft = new float[2];
        private float[] scaledBottomRight = new float[2];
        /**
         * Fitted size, refreshed only by updateScaled; it serves as the minimum size and as the
         * base for maxWidth and maxHeight.
         */
        private float scaledWidth;
        private float scaledHeight;
        // 图像进一步绘制中被转换的坐标
        private float[] displayTopLeft = new float[2];
        /**
         * Overwritten by each updateDisplay call; the getters hand out these same arrays.
         */
        private float[] displayBottomRight = new float[2];

        private ImageLocation2() {
        }

        private void setOriginTopLeft(float[] originTopLeft) {
            this.originTopLeft = originTopLeft;
        }

        private void setOriginBottomRight(float[] originBottomRight) {
            this.originBottomRight = originBottomRight;
        }

        /**
         * 获取原图的宽度
         */
        public float getOriginalWidth() {
            return originBottomRight[0] - originTopLeft[0];
        }

        /**
         * Copies the origin corners before mapping, since mapPoints works in place and the origins
         * must stay unmapped; rounding makes the widths whole numbers.
         */
        private void updateScaled(Matrix baseMatrix) {
            // 左上角
            System.arraycopy(originTopLeft, 0, scaledTopLeft, 0, 2);
            baseMatrix.mapPoints(scaledTopLeft);
            roundPoint(scaledTopLeft);

            // 右下角
            System.arraycopy(originBottomRight, 0, scaledBottomRight, 0, 2);
            baseMatrix.mapPoints(scaledBottomRight);
            roundPoint(scaledBottomRight);

            scaledWidth = scaledBottomRight[0] - scaledTopLeft[0];
            scaledHeight = scaledBottomRight[1] - scaledTopLeft[1];
        }

        public float[] getScaledTopLeft() {
            return this.scaledTopLeft;
        }

        /**
         * 获得缩放时的图像宽度
         */
        public float getScaledWidth() {
            return this.scaledWidth;
        }

        /**
         * 获得缩放时的图像高度
         */
        public float getScaledHeight() {
            return this.scaledHeight;
        }

        /**
         * Accepts any matrix, so callers use it both for the live display matrix and for trial or
         * saved matrices.
         */
        public void updateDisplay(Matrix displayMatrix) {
            // 左上角
            System.arraycopy(originTopLeft, 0, displayTopLeft, 0, 2);
            displayMatrix.mapPoints(displayTopLeft);
            roundPoint(displayTopLeft);

            // 右下角
            System.arraycopy(originBottomRight, 0, displayBottomRight, 0, 2);
            displayMatrix.mapPoints(displayBottomRight);
            roundPoint(displayBottomRight);
        }

        public float[] getDisplayTopLeft() {
            return this.displayTopLeft;
        }

        public float[] getDisplayBottomRight() {
            return this.displayBottomRight;
        }

        public float getDisplayWidth() {
            return this.displayBottomRight[0] - this.displayTopLeft[0];
        }

        public float getDisplayHeight() {
            return this.displayBottomRight[1] - this.displayTopLeft[1];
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

    // ImageInfo2 类，和图像内容息息相关。
    public static class ImageInfo2 {
        /**
         * Holds references, not copies, of the view's bitmap, base matrix, display matrix and
         * location; only the enclosing view can set them, and the getters expose the live objects.
         */
        private Bitmap bitmap;
        private Matrix baseMatrix;
        private Matrix displayMatrix;
        private ImageLocation2 location;

        private void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        private void setBaseMatrix(Matrix baseMatrix) {
            this.baseMatrix = baseMatrix;
        }

        public Matrix getBaseMatrix() {
            return this.baseMatrix;
        }

        private void setDisplayMatrix(Matrix displayMatrix) {
            this.displayMatrix = displayMatrix;
        }

        public Matrix getDisplayMatrix() {
            return this.displayMatrix;
        }

        private void setLocation(ImageLocation2 location) {
            this.location = location;
        }

        public ImageLocation2 getLocation() {
            return this.location;
        }
    }

    // 双击缩放监听
    private class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Toggles zoom: above half of maxWidth it animates back to the fitted size and position,
         * otherwise it zooms to maxWidth around the tap; with a fitted width of 1000 and maxScale
         * 6, a width of 1000 is below 3000, so the factor is 6000 / 1000 = 6.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            float scale;

            // 更新范围从当前矩阵
            imageLocation.updateDisplay(imageMatrix);

            // 当前显示宽度
            float baseWidth = imageLocation.getDisplayWidth();

            float midX = 0;
            float midY = 0;

            // 放大倍数
            // 如果当前大小大于最大大小的一半，图像缩小至原先大小
            if (baseWidth > maxWidth * 0.5F) {
                // 拉回到原先大小缩放收缩
                scale = imageLocation.getScaledWidth() / baseWidth;

                // 当前左上角坐标
                float[] displayTopLeft = imageLocation.getDisplayTopLeft();

                // 经过基础矩阵转换位置
                float[] scaledTopLeft = imageLocation.getScaledTopLeft();

                // 计算缩放中心
                float[] translation = computeFocusOffset(displayTopLeft, scaledTopLeft, scale);
                // The focus puts the current top-left corner onto the fitted top-left after
                // scaling, as settleImage does.
                midX = translation[0];
                midY = translation[1];
            } else {
                // 否则放大到最大倍数
                scale = maxWidth / baseWidth;

                // 缩放到触点位置
                midX = event.getX();
                midY = event.getY();
            }

            // 以放大倍数和方向作缩放动画
            animateZoom(scale, scale, midX, midY);
            // Returning true marks the double tap as consumed, which makes onTouchEvent set
            // gestureHandled.
            return true;
        }
    }

    // 内部类：动画滚动器
    private class AnimScroller<T> {
        /**
         * Uses a Scroller only as a timed progress source: it scrolls from 0 to 1000 on both axes,
         * and the getters turn that progress into start plus a fraction of the delta;
         * startAnimation must run first, then advance each frame before the values are read.
         */
        private Scroller scroller;
        private float startX;
        private float startY;
        private float deltaX;
        private float deltaY;
        private T value;

        /**
         * 动画用途控制器
         *
         * @param scroller
         *            系统级动画Scroller
         */
        private AnimScroller(Scroller scroller) {
            this.scroller = scroller;
        }

        /**
         * 启动动画
         *
         * @param startX
         *            开始x
         * @param startY
         *            开始y
         * @param deltaX
         *            偏移X
         * @param deltaY
         *            偏移Y
         * @param duration
         *            时长
         */
        private void startAnimation(float startX, float startY, float deltaX, float deltaY, int duration) {
            this.startX = startX;
            this.startY = startY;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            // 默认最多走1000
            scroller.startScroll(0, 0, 1000, 1000, duration);
        }

        private float getCurrentX() {
            // For example Scroller X at 250 with delta 40 and start 0 gives 10; the 1.0f factor
            // forces float division.
            return (scroller.getCurrX() * 1.0f / 1000f * deltaX) + startX;
        }

        private float getCurrentY() {
            return (scroller.getCurrY() * 1.0f / 1000f * deltaY) + startY;
        }

        private boolean advance() {
            // Returns false once the Scroller has finished, and otherwise updates its current
            // position for the getters.
            return scroller.computeScrollOffset();
        }

        private boolean isFinished() {
            return scroller.isFinished();
        }

        private void abortAnimation() {
            scroller.abortAnimation();
        }

        private void setValue(T value) {
            this.value = value;
        }

        private T getValue() {
            return value;
        }
    }

    // 图像比例类
    static class MatrixFactory {
        /**
         * Builds the base matrix that fits a bitmap into the view: CENTER only centres,
         * CENTER_INSIDE scales by the smaller ratio so the whole image fits, CENTER_CROP scales by
         * the larger ratio so the view is covered, and any other value, such as null, gives the
         * identity matrix.
         */
        private static Matrix createMatrix(SgScaleType scaleType, float width, float height, float bitmapWidth,
                                           float bitmapHeight) {
            Matrix matrix = new Matrix();

            if (scaleType == SgScaleType.CENTER) {
                // 不缩放，居中
                float dx = Math.round((width - bitmapWidth) * 0.5f);
                float dy = Math.round((height - bitmapHeight) * 0.5f);
                matrix.setTranslate(dx, dy);
            } else if (scaleType == SgScaleType.CENTER_INSIDE) {
                // 按比例缩放至完整显示
                float ratio = Math.min(width / bitmapWidth, height / bitmapHeight);
                // For a 1080x1920 view and a 2160x1440 bitmap the ratio is min(0.5, 1.333) = 0.5,
                // giving 1080x720 shifted down by 600.
                float dx = Math.round((width - (bitmapWidth * ratio)) * 0.5f);
                float dy = Math.round((height - (bitmapHeight * ratio)) * 0.5f);
                matrix.setScale(ratio, ratio);
                matrix.postTranslate(dx, dy);
            } else if (scaleType == SgScaleType.CENTER_CROP) {
                // 按比例放大，裁剪
                float ratio = Math.max(width / bitmapWidth, height / bitmapHeight);
                // With the same sizes the ratio is 1.333, giving 2880x1920 shifted left by 900, so
                // 900 pixels are cut off on each side.
                float dx = Math.round((width - bitmapWidth * ratio) * 0.5f);
                float dy = Math.round((height - bitmapHeight * ratio) * 0.5f);
                matrix.setScale(ratio, ratio);
                matrix.postTranslate(dx, dy);
            }
            return matrix;
        }

        // 缩放模式
        enum SgScaleType {
            /** 不改变原始的大小，居中显示在View当中 */
            CENTER,
            /** 按比例缩放，完整显示 */
            CENTER_INSIDE,
            /** 按比例放大,裁剪，居中显示 */
            CENTER_CROP
        }

    }

}
