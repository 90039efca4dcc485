/*
 * Shows an image with a set of face key points and lets the user drag them, on top of the pan and
 * zoom handling of SgImageView. setEditing(true) copies the current face's points into working
 * arrays: positions in FacePoints coordinates in points, view positions in currentPoints, and
 * snapshots for undo. onDraw maps points into the view unless a drag is under way. onTouchEvent
 * either moves the picked point in currentPoints or sends the gesture to the base class, a touch
 * listener or an ActionGesture. On release a drag is converted back, pushed on the undo stack and
 * written into FacePoints, and undo replays that stack from the snapshots.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.listener.action.ActionGesture;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 描述：
 * 显示并拖动人脸关键点的图片视图
 */

public class BeautyPointView extends SgImageView {

    /**
     * Receives, after each write through updatePointPosition, whether the undo stack (backEnable)
     * and the redo stack (frontEnable) are non-empty.
     */
    public interface OnUndoRedoStateListener {
        void onBackEnableChanged(boolean backEnable, boolean frontEnable);
    }

    /**
     * Receives positions already converted by pointMap2.normalize, plus the ratio of mapped image
     * width to base scaled width.
     */
    public interface OnTouchPointListener {
        void onTouchPoint(MotionEvent event, float x, float y, float scale);
    }

    /**
     * Receives the face point index just written by a saved drag, undo or redo, or -1 when undo
     * empties the stack.
     */
    public interface OnTrimPointChangeListener {
        void onPointSelected(int position);
    }

    private int circleRadius;
    private Paint paint;
    /**
     * Copy of points taken when editing starts; undo restores points from it before replaying the
     * stack.
     */
    private float[] initialPoints; // 初始点
    /**
     * Two floats per slot, so slot i sits at [2i] and [2i+1]; changed only when a drag is saved,
     * undone or redone.
     */
    private float[] points; // 移动点
    /**
     * View-space copy of points: rebuilt by onDraw while no drag is under way, and moved directly
     * by the finger during a drag.
     */
    private float[] currentPoints; // 图片映射点
    /**
     * First slot that is drawn and hit-tested: 0 with the mouth open, mouthPointStart otherwise.
     */
    private int startPosition;
    private int pointCount;
    /**
     * Each entry is one finished drag, as slot and converted position; the newest is last.
     */
    private List<PointState> undoStack;
    /**
     * Entries taken off by undo, newest last; each newly saved drag clears it.
     */
    private List<PointState> redoStack;
    /**
     * Copy of the whole FacePoints array at edit start, written back over it by undo.
     */
    private float[] originalPoints;
    /**
     * Maps each slot to a face point index: four entries, then two, then 41, so 47 slots in all.
     */
    private int[] pointIndexes; // 显示点下标
    private FacePoints facePoints;
    /**
     * Exclusive end of the first two groups, 6; slots below it are drawn blue, the rest white.
     */
    private int lipPointEnd;
    private int mouthPointStart;
    /**
     * A slot index, not a face point index; set back to -1 on every up or cancel.
     */
    private int selectedIndex = -1; // 选中的点
    /**
     * For point drags this advances on each move so the deltas add up; otherwise it stays at the
     * down position for the slop test.
     */
    private float lastX4;
    private float lastY4;
    private OnTrimPointChangeListener selectListener;

    private OnTouchPointListener touchListener; // 触摸
    private boolean allowSinglePointerMove = true; // 允许单指移动
    /**
     * Set once a move goes to the base class, so the rest of that gesture keeps going there even
     * after the other fingers lift.
     */
    private boolean multiTouch3 = false;
    private int touchSlop2;
    /**
     * True once a drag is recognized: after the slop outside editing, or as soon as a point is hit
     * while editing.
     */
    private boolean moved = false;
    private boolean editing = false;

    /**
     * Created in onLayout, so anything that maps or normalizes needs a prior layout.
     */
    private PointMap pointMap2;
    private ImageLocation imageLocation4;
    private Matrix imageMatrix22;
    private OnUndoRedoStateListener backEnableListener2;
    private ActionGesture gesture; // 手势

    public BeautyPointView(Context context) {
        super(context);
        initViewConfig();
    }

    public BeautyPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewConfig();
    }

    /**
     * A gesture needs single-finger moves, so the pass-through to the base class is turned off;
     * clearGesture reverses this.
     */
    public void setGesture(ActionGesture gesture) {
        this.gesture = gesture;
        this.allowSinglePointerMove = false;
    }

    public void clearGesture() {
        this.gesture = null;
        this.allowSinglePointerMove = true;
    }

    /**
     * 初始化配置
     */
    private void initViewConfig() {
        // Called by both constructors: reads the touch slop, keeps the base class's image location
        // and matrix objects, and sets the dot radius to 4 dp.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop2 = configuration.getScaledTouchSlop();
        imageLocation4 = getImageLocation(); // 图片的位置大小
        imageMatrix22 = getImageMatrix(); // 图片的位置矩阵
        circleRadius = ScreenInfoUtil.dip2px(getContext(), 4.0f);
    }

    /**
     * 设置单指移动
     *
     * @param allowSinglePointerMove
     */
    public void setAllowSinglePointerMove(boolean allowSinglePointerMove) {
        // setGesture, setTouchListener, their clear methods and a finished point drag also change
        // this flag, so the last of them wins.
        this.allowSinglePointerMove = allowSinglePointerMove;
    }

    /**
     * 触摸
     *
     * @param touchPoint
     */
    public void setTouchListener(OnTouchPointListener touchPoint) {
        // A touch listener needs single-finger moves reported, so the pass-through is turned off;
        // clearTouchListener reverses this.
        this.touchListener = touchPoint;
        this.allowSinglePointerMove = false;
    }

    public void clearTouchListener() {
        this.touchListener = null;
        this.allowSinglePointerMove = true;
    }

    /**
     * 选中
     *
     * @param selectListener
     */
    public void setSelectListener(OnTrimPointChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void clearSelectListener() {
        this.selectListener = null;
    }


    /**
     * 监听
     *
     * @param listener
     */
    public void setOnBackEnableListener(OnUndoRedoStateListener listener) {
        this.backEnableListener2 = listener;
    }

    /**
     * 设置编辑状态
     *
     * @param edit
     */
    public void setEditing(boolean edit) {
        // All editing data exists only while editing is true, and releaseEditData2 nulls it.
        // undo, redo2, setOpenMouth and getTrimPointPos rely on it, so call them only
        // while editing.
        if (this.editing != edit) {
            // A call with the current value does nothing, so editing data is never built or
            // released twice in a row.
            this.editing = edit;
            if (this.editing) {
                initEditData2();
            } else {
                releaseEditData2();
            }
            invalidate();
        }
    }

    /**
     * 初始化数据
     */
    private void initEditData2() {
        // One paint serves both passes of onDraw, which reset style and color for every circle.
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();

        // Three groups of face point indexes; the order in which they are copied into pointIndexes
        // fixes the slot ranges used for drawing and hit tests.
        int lipOutSidePoint[] = {96, 98, 100, 102};
        int lipInsidePoint[] = {74, 77};
        int lipMiddlePoint[] = {0, 4, 8, 12, 16, 20, 24, 28,
                32, 33, 42, 43, 46, 52, 55, 58, 61,
                72, 73, 75, 76, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
                301, 302, 303, 304};


        pointIndexes = new int[lipMiddlePoint.length + lipInsidePoint.length + lipOutSidePoint.length];


        System.arraycopy(lipOutSidePoint, 0, pointIndexes, 0, lipOutSidePoint.length);
        System.arraycopy(lipInsidePoint, 0, pointIndexes, lipOutSidePoint.length, lipInsidePoint.length);
        System.arraycopy(lipMiddlePoint, 0, pointIndexes, lipInsidePoint.length + lipOutSidePoint.length, lipMiddlePoint.length);

        // getCurrentFace must return a face here, since its points seed every editing array.
        facePoints = SgFace.getInstance().getCurrentFace().facePoints; // 脸部特征
        float[] pointArray = facePoints.getPoints(); // 脸部点
        originalPoints = new float[pointArray.length];
        System.arraycopy(pointArray, 0, originalPoints, 0, pointArray.length);

        // Copies the two coordinates of each chosen face point into consecutive slots.
        points = new float[pointIndexes.length * 2];
        for (int i = 0; i < pointIndexes.length; i++) {
            float[] point = facePoints.getPoint(pointIndexes[i]);
            System.arraycopy(point, 0, points, i * 2, 2);
        }
        initialPoints = new float[points.length]; // 初始点
        System.arraycopy(points, 0, initialPoints, 0, points.length);
        currentPoints = new float[points.length];

        // With groups of 4 and 2 first: lipPointEnd = 6, mouthPointStart = 4, pointCount = 47.
        lipPointEnd = lipOutSidePoint.length + lipInsidePoint.length;
        mouthPointStart = lipOutSidePoint.length;
        pointCount = pointIndexes.length;

        updatePointStart();
    }


    /**
     * 更新嘴唇状态
     */
    private void updatePointStart() {
        // Open mouth: slots 0 to 46 are shown and hittable; closed: slots 4 to 46.
        if (facePoints.isOpenMouth()) {
            startPosition = 0;
        } else {
            startPosition = mouthPointStart;
        }
    }

    /**
     * 释放数据
     */
    private void releaseEditData2() {
        // Listeners and pointMap2 are kept, so a later setEditing(true) only rebuilds the point
        // data.
        paint = null;
        undoStack = null;
        redoStack = null;
        pointIndexes = null;
        facePoints = null;
        originalPoints = null;

        points = null;
        initialPoints = null;
        currentPoints = null;
    }


    /**
     * 设置是否打开嘴巴
     *
     * @param openMouth
     */
    public void setOpenMouth(boolean openMouth) {


        // The flag on FacePoints also moves startPosition, changing which slots onDraw and
        // findTouchedPoint cover.
        if (facePoints.isOpenMouth() != openMouth) {
            facePoints.setOpenMouth(openMouth); // 设置是否打开
            updatePointStart(); // 更新嘴唇状态
            invalidate();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built once from the size at the first layout; later layouts keep it.
        if (pointMap2 == null) {
            pointMap2 = new PointMap(getWidth(), getHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editing) {
            // During a drag currentPoints hold the finger position, so they are not rebuilt from
            // points until the drag is saved.
            if (!moved) {
                // Refreshes the bounds from the current matrix so pan and zoom apply before
                // mapping.
                imageLocation4.mapBounds(imageMatrix22);
                pointMap2.mapToView(points, currentPoints, imageLocation4);
            }
            // Dark circle with a 1 px stroke, then a blue fill of the same radius, leaving the
            // outer half of the stroke as a thin ring.
            for (int i = startPosition; i < lipPointEnd; i++) {
                float x = currentPoints[i * 2];
                float y = currentPoints[i * 2 + 1];
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(0xff333333);
                canvas.drawCircle(x, y, circleRadius, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xff576bff);
                canvas.drawCircle(x, y, circleRadius, paint);
            }
            // Slots 6 to 46, drawn the same way with a white fill.
            for (int i = lipPointEnd; i < pointCount; i++) {
                float x = currentPoints[i * 2];
                float y = currentPoints[i * 2 + 1];
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(0xff333333);
                canvas.drawCircle(x, y, circleRadius, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffffffff);
                canvas.drawCircle(x, y, circleRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The base class always sees the down so it can start its own tracking.
                super.onTouchEvent(event); // 进行触摸事件
                // Outside editing, with pass-through off, the down position is stored for the slop
                // test and reported at once.
                if (!allowSinglePointerMove && !editing) {
                    lastX4 = event.getX(); // 触摸X
                    lastY4 = event.getY(); // 触摸Y
                    imageLocation4.mapBounds(imageMatrix22);
                    notifyTouchMove(event);
                }
                if (editing) {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // A hit turns pass-through off and marks the drag as started, so the next
                    // moves move that point; a miss leaves moves to the base class when
                    // pass-through is on.
                    selectedIndex = findTouchedPoint(touchX, touchY); // 查找选中的下标
                    if (selectedIndex != -1) {
                        allowSinglePointerMove = false;
                        moved = true;
                        lastX4 = touchX;
                        lastY4 = touchY;
                        notifyTouchPoint(event, currentPoints[selectedIndex * 2], currentPoints[selectedIndex * 2 + 1]);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger before any drag hands the gesture to the base class, and
                // multiTouch3 keeps it there to the end.
                if (event.getPointerCount() > 1 && !moved) {
                    super.onTouchEvent(event);
                    multiTouch3 = true;
                } else if (allowSinglePointerMove || multiTouch3) {
                    super.onTouchEvent(event);
                    multiTouch3 = true;
                } else {
                    // Example: with a slop of 16 px, dx = 10 and dy = 20 from the down position
                    // exceed it on y and start the reports.
                    if (!moved && !editing) {
                        float currentX = event.getX();
                        float currentY = event.getY();
                        float dx = currentX - lastX4;
                        float dy = currentY - lastY4;
                        if (Math.abs(dx) > touchSlop2 || Math.abs(dy) > touchSlop2) {
                            moved = true;
                        }
                    }
                    if (moved && !editing) {
                        notifyTouchMove(event);
                    }
                    if (editing) {
                        // Adds the finger movement since the last event to the point's view
                        // position; last (100, 200) and now (103, 195) move it by (3, -5).
                        if (selectedIndex != -1) {
                            moved = true;
                            float currentX = event.getX();
                            float currentY = event.getY();
                            float dx = currentX - lastX4;
                            float dy = currentY - lastY4;
                            currentPoints[selectedIndex * 2] += dx;
                            currentPoints[selectedIndex * 2 + 1] += dy;
                            // 触摸处理
                            lastX4 = currentX;
                            lastY4 = currentY;
                            invalidate(); // 刷新
                            notifyTouchPoint(event, currentPoints[selectedIndex * 2], currentPoints[selectedIndex * 2 + 1]);
                        }
                    }


                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                // Release only reports when this view, not the base class, was handling
                // single-finger moves and a drag had started.
                if (!allowSinglePointerMove) {
                    if (moved) {
                        if (!editing) {
                            notifyTouchMove(event);  // 通知触摸位置
                        } else {
                            // Must run before selectedIndex is reset below, since it records the
                            // dragged slot.
                            saveUndoState();
                            // A point drag always ends with pass-through on again, whatever
                            // setTouchListener or setGesture had set.
                            allowSinglePointerMove = true;
                            notifyTouchMove(event);
                        }
                    }
                }
                // Clears the per-gesture state on every up or cancel, including gestures the base
                // class handled.
                multiTouch3 = false;
                moved = false;
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                super.onTouchEvent(event); // 进行触摸事件
                break;
            case MotionEvent.ACTION_POINTER_UP:
                super.onTouchEvent(event); // 进行触摸事件
                break;

        }
        // Always claims the event so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 通知触摸实质
     *
     * @param event
     * @param x
     * @param y
     */
    private void notifyTouchPoint(MotionEvent event, float x, float y) {
        if (touchListener != null) {
            // For example a mapped width of 1500 over a base width of 1000 gives a scale of 1.5.
            float w = imageLocation4.getMappedWidth();
            float rw = imageLocation4.getBaseScaledWidth();
            float scale = w / rw;
            float[] pos = {x, y};
            pointMap2.normalize(pos, pos, imageLocation4);
            touchListener.onTouchPoint(event, pos[0], pos[1], scale);
        }
    }


    /**
     * 通知触摸移动
     */
    private void notifyTouchMove(MotionEvent event) {
        // Skips the mapping when nobody listens; otherwise both receivers get the same converted
        // finger position and scale.
        if (touchListener != null || gesture != null) {
            float w = imageLocation4.getMappedWidth();
            float rw = imageLocation4.getBaseScaledWidth();
            float scale = w / rw;
            float[] pos = {event.getX(), event.getY()};
            pointMap2.normalize(pos, pos, imageLocation4);
            if (touchListener != null) {
                touchListener.onTouchPoint(event, pos[0], pos[1], scale);
            }
            if (gesture != null) {
                gesture.onGestureTransform(event, pos[0], pos[1], scale);
            }
        }
    }

    public PointMap getPointMap() {
        return pointMap2;
    }

    /**
     * 获取选中的下标
     */
    public int getTouchPointPos() {
        // Non-negative only during a point drag, since selectedIndex resets on release.
        if (selectedIndex != -1) {
            return pointIndexes[selectedIndex];
        } else {
            return -1;
        }
    }

    /**
     * 获取点下标
     *
     * @return
     */
    public int[] getTrimPointPos() {
        // Returns the view's own array, not a copy, so caller changes affect drawing and saving;
        // null outside editing.
        return pointIndexes;
    }

    /**
     * 查找触摸到的点
     */
    private int findTouchedPoint(float x, float y) {
        // Checks slots from startPosition in order and returns the first in range, not the
        // nearest.
        for (int i = startPosition; i < pointCount; i++) {
            float px = currentPoints[i * 2];
            float py = currentPoints[i * 2 + 1];
            // The value is the square root of the pixel distance, so 25 px gives 5; a threshold of
            // T pixels thus accepts points up to T squared away, e.g. 8 px reaches 64 px.
            double distance = Math.sqrt(Math.sqrt(Math.pow((px - x), 2) + Math.pow((py - y), 2)));
            if (distance < ScreenInfoUtil.dip2px(getContext(), 2.5f)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 保存状态
     */
    private void saveUndoState() {
        if (selectedIndex != -1) {
            float x = currentPoints[selectedIndex * 2];
            float y = currentPoints[selectedIndex * 2 + 1];
            float[] pointsFromView = new float[]{x, y};
            float[] normalized = new float[2];
            imageLocation4.mapBounds(imageMatrix22);
            pointMap2.normalize(pointsFromView, normalized, imageLocation4);
            // Stores the slot with the converted position; clearing redo ends the redo branch once
            // a new change is made.
            undoStack.add(new PointState(selectedIndex, normalized[0], normalized[1]));
            redoStack.clear();
            // Writes the new position into points and FacePoints and informs the listeners.
            updatePointPosition(selectedIndex, normalized[0], normalized[1]);
        }
    }

    /**
     * 还原
     */
    public void undo() {
        // Undo rebuilds rather than reverses: undo stack A, B, C becomes A, B with C on redo, the
        // snapshots are restored, then A and B are applied again.
        if (undoStack.size() > 0) {
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            System.arraycopy(initialPoints, 0, points, 0, initialPoints.length);
            // Copies the snapshot into the array getPoints returns, resetting face points changed
            // by earlier drags.
            System.arraycopy(originalPoints, 0, facePoints.getPoints(), 0, originalPoints.length);
            if (undoStack.isEmpty()) {
                // With nothing to replay, this only reports -1 and the new stack states.
                updatePointPosition(-1, -1, -1);
            } else {
                for (PointState state : undoStack) {
                    updatePointPosition(state.index, state.posX, state.posY);
                }
            }
            invalidate();
        }
    }

    /**
     * 重做
     */
    public void redo2() {
        if (redoStack.size() > 0) {
            // The current state already reflects the undo stack, so applying just the popped entry
            // brings back the state it had before undo.
            PointState pop = redoStack.remove(redoStack.size() - 1);
            undoStack.add(pop);
            updatePointPosition(pop.index, pop.posX, pop.posY);
            invalidate();
        }
    }

    /**
     * 更新位置
     *
     * @param index
     * @param posX
     * @param posY
     */
    private void updatePointPosition(int index, float posX, float posY) {
        // index is a slot; listeners and FacePoints get pointIndexes[index].
        if (index != -1) {
            points[index * 2] = posX;
            points[index * 2 + 1] = posY;
            facePoints.setPoint(pointIndexes[index], new float[]{posX, posY});
            if (selectListener != null) {
                selectListener.onPointSelected(pointIndexes[index]);
            }
        } else {
            if (selectListener != null) {
                selectListener.onPointSelected(-1);
            }
        }

        if (backEnableListener2 != null) {
            // Computed after the stacks have changed, so undo and redo report the new states.
            boolean backEnable = !undoStack.isEmpty();
            boolean frontEnable = !redoStack.isEmpty();
            if (backEnableListener2 != null) {
                backEnableListener2.onBackEnableChanged(backEnable, frontEnable);
            }
        }
    }

    /**
     * 实体类
     */
    private static class PointState {
        /**
         * One saved drag: a slot index into pointIndexes and the converted position it was dropped
         * at.
         */
        public float posX;

        private PointState(int index, float posX, float posY) {
            this.index = index;
            this.posX = posX;
            this.posY = posY;
        }

        public int index;
        public float posY;

    }
}
