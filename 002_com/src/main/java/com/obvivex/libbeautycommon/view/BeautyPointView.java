package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obvivex.libbeautycommon.callback.listener.TouchListener;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;

import org.obvivex.lib.util.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view for editing face key points by dragging, with undo and redo. It also forwards
 * touches, mapped into image coordinates, to the optional listeners.
 */
public class BeautyPointView extends SgImageView {

    public interface OnPointTouchListener {
        public void onPointTouch(MotionEvent event, float x, float y, float scale);
    }

    public interface OnPointChangeListener {
        public void onPointChanged(int index);
    }

    public interface OnUndoStateListener {
        public void onUndoStateChanged(boolean canUndo, boolean canRedo);
    }

    // 可编辑关键点在原图中的坐标
    private float[] currentPoints2;
    // 进入编辑时所有特征点的副本
    private float[] originalPoints2;
    // 进入编辑时可编辑关键点的坐标
    private float[] initialPoints2;

    // 可编辑关键点在视图上的坐标
    private float[] displayPoints;

    // 可编辑关键点的总数
    private int pointCount2;
    // 可编辑关键点在FacePoints中的索引
    private int[] pointIndices;
    // 前两组关键点的数目，这些点与其余点用不同颜色绘制
    private int fixedCount;
    // 可编辑关键点的起始索引，张嘴时为0，闭嘴时为groupOffset
    private int startIndex;
    /**
     * Number of leading points, those of the first group, that are hidden and not hit-tested while
     * the mouth is closed.
     */
    private int groupOffset;

    private boolean editing2;
    private FacePoints facePoints2;
    private Paint paint2;
    private List<UndoRecord> undoStack2;
    private List<UndoRecord> redoStack2;

    private CoordTransformer pointMap;
    // 图片在视图中的位置
    private ImageLocation2 imageMapper;
    private int touchSlop;
    private int touchRadius;
    private float downX;
    private float downY;

    private OnPointChangeListener pointListener;
    private OnUndoStateListener backEnableListener;
    private OnPointTouchListener externalTouchListener;
    private Matrix imageMatrix4;

    /**
     * -1 means no point is held. Otherwise this is an index into pointIndices and currentPoints2,
     * not a FacePoints index.
     */
    private int selectedIndex2 = -1;

    private boolean multiTouch2 = false;
    private boolean dragging = false;
    private boolean singleMoveEnabled = true;

    public BeautyPointView(Context context) {
        super(context);
        initView3();
    }

    public BeautyPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView3();
    }

    private void initView3() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        imageMapper = getImageLocation();
        imageMatrix4 = getImageMatrix();
        touchRadius = ScreenInfoUtil.dip2px(getContext(), 4.0f);
    }

    public void setAllowSinglePointerMove(boolean allow) {
        singleMoveEnabled = allow;
    }

    /**
     * Setting a listener turns off single-pointer moves, so one-finger moves reach the listener
     * instead of the base view.
     */
    public void setExternalTouchListener(OnPointTouchListener listener) {
        externalTouchListener = listener;
        singleMoveEnabled = false;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
        singleMoveEnabled = false;
    }

    /**
     * Clears the TouchListener and re-enables single-pointer moves.
     */
    public void clearTouchListener() {
        touchListener = null;
        singleMoveEnabled = true;
    }

    /**
     * Clears the point-touch listener and re-enables single-pointer moves.
     */
    public void clearExternalTouchListener() {
        externalTouchListener = null;
        singleMoveEnabled = true;
    }

    public void setPointChangeListener(OnPointChangeListener l) {
        pointListener = l;
    }

    /**
     * Clears the point-change listener.
     */
    public void clearPointChangeListener() {
        pointListener = null;
    }

    public void setOnBackEnableListener(OnUndoStateListener l) {
        backEnableListener = l;
    }

    /**
     * Entering edit mode snapshots the current face points. Leaving drops every edit array, the
     * undo history included.
     */
    public void setPointEditing(boolean edit) {
        if (editing2 == edit)
            return;
        editing2 = edit;
        if (editing2)
            initEditData();
        else
            releaseEditData();

        invalidate();
    }

    /**
     * Needs a current face in FaceDataHolder.
     */
    private void initEditData() {
        paint2 = new Paint();
        paint2.setDither(true);
        paint2.setAntiAlias(true);
        paint2.setStrokeWidth(1);

        undoStack2 = new ArrayList<UndoRecord>();
        redoStack2 = new ArrayList<UndoRecord>();

        // 这一组只在张嘴时可编辑
        int[] eyeW = new int[] {
                96, 98, 100, 102
        };

        int[] eyeEdge = new int[] {
                74, 77
        };

        int[] faceSkeleton = new int[] {
                0, 4, 8, 12, 16, 20, 24, 28,
                32, 33, 42, 43, 46, 52, 55, 58,
                61,
                72, 73, 75, 76,
                80, 81, 82,
                83, 84, 85,
                86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
                301, 302, 303, 304,
        };

        // The order matters: the first group, then the edge pair, then the rest. startIndex skips
        // the first group and fixedCount splits off the blue-drawn points.
        pointIndices = new int[faceSkeleton.length + eyeEdge.length + eyeW.length];

        System.arraycopy(eyeW, 0, pointIndices, 0, eyeW.length);
        System.arraycopy(eyeEdge, 0, pointIndices, eyeW.length, eyeEdge.length);
        System.arraycopy(faceSkeleton, 0, pointIndices, eyeW.length + eyeEdge.length, faceSkeleton.length);

        facePoints2 = FaceDataHolder.getInstance().getCurrentFace().facePoints;

        // Full snapshot of every face point, restored before the undo records are replayed.
        float[] points = facePoints2.getPoints();
        originalPoints2 = new float[points.length];
        System.arraycopy(points, 0, originalPoints2, 0, points.length);

        currentPoints2 = new float[pointIndices.length * 2];
        // Flat x,y pairs: entry i sits at 2i and 2i + 1.
        for (int i = 0; i < pointIndices.length; i++) {

            int pi = pointIndices[i];
            System.arraycopy(facePoints2.getPoint(pi), 0, currentPoints2, i * 2, 2);
        }

        initialPoints2 = new float[currentPoints2.length];
        System.arraycopy(currentPoints2, 0, initialPoints2, 0, currentPoints2.length);

        displayPoints = new float[currentPoints2.length];

        // With these arrays fixedCount = 6, groupOffset = 4 and pointCount2 = 47, so
        // currentPoints2 holds 94 floats.
        fixedCount = eyeW.length + eyeEdge.length;
        groupOffset = eyeW.length;
        pointCount2 = pointIndices.length;

        updateStartIndex();
    }

    private void updateStartIndex() {
        if (facePoints2.isOpenMouth())
            startIndex = 0;
        else
            startIndex = groupOffset;
    }

    private void releaseEditData() {
        paint2 = null;
        undoStack2 = null;
        redoStack2 = null;
        pointIndices = null;
        facePoints2 = null;
        originalPoints2 = null;
        currentPoints2 = null;
        initialPoints2 = null;
        displayPoints = null;
    }

    /**
     * Only valid while editing, because facePoints2 is null otherwise.
     */
    public void setOpenMouth(boolean open) {
        if (facePoints2.isOpenMouth() != open) {
            facePoints2.setOpenMouth(open);
            updateStartIndex();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built once with the first layout size; later size changes do not rebuild it.
        if (pointMap == null) {
            pointMap = new CoordTransformer(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (editing2) {
            // While dragging, displayPoints holds the moved point in view coordinates. Remapping
            // from currentPoints2 here would snap it back.
            if (!dragging) {
                imageMapper.updateDisplay(imageMatrix4);
                pointMap.imageToView(currentPoints2, displayPoints, imageMapper);
            }

            // A dark circle is drawn first, then the coloured fill of the same radius on top. With
            // a stroke width of 1, only a thin dark edge shows.
            for (int i = startIndex; i < fixedCount; i++) {
                float x = displayPoints[i * 2];
                float y = displayPoints[i * 2 + 1];
                paint2.setStyle(Paint.Style.FILL_AND_STROKE);
                paint2.setColor(0xff333333);
                canvas.drawCircle(x, y, touchRadius, paint2);

                paint2.setStyle(Paint.Style.FILL);
                paint2.setColor(0xff576bff);
                canvas.drawCircle(x, y, touchRadius, paint2);
            }

            for (int i = fixedCount; i < pointCount2; i++) {
                float x = displayPoints[i * 2];
                float y = displayPoints[i * 2 + 1];
                paint2.setStyle(Paint.Style.FILL_AND_STROKE);
                paint2.setColor(0xff333333);
                canvas.drawCircle(x, y, touchRadius, paint2);

                paint2.setStyle(Paint.Style.FILL);
                paint2.setColor(0xffffffff);
                canvas.drawCircle(x, y, touchRadius, paint2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed; the method always returns true.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                if (!singleMoveEnabled && !editing2) {
                    downX = event.getX();
                    downY = event.getY();
                    imageMapper.updateDisplay(imageMatrix4);
                    notifyTouchListeners(event);
                }
                if (editing2) {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // On a hit, single-pointer moves are turned off so the drag moves the point
                    // instead of the image.
                    selectedIndex2 = findPointAt(touchX, touchY);
                    if (selectedIndex2 != -1) {
                        singleMoveEnabled = false;
                        dragging = true;
                        downX = touchX;
                        downY = touchY;
                        notifyTouchListener(event, displayPoints[selectedIndex2 * 2], displayPoints[selectedIndex2 * 2 + 1]);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                // A point is committed only when a drag actually happened. Single-pointer moves
                // are turned back on afterwards.
                if (!singleMoveEnabled) {
                    if (dragging) {
                        if (!editing2) {
                            notifyTouchListeners(event);
                        } else {
                            commitSelectedPoint();
                            singleMoveEnabled = true;
                            notifyTouchListeners(event);
                        }
                    }
                }
                multiTouch2 = false;
                dragging = false;
                selectedIndex2 = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Multi-pointer moves go to the base view unless a point is held. Once multiTouch2
                // is set, the rest of the gesture goes there until up.
                if (event.getPointerCount() > 1 && !dragging) {
                    super.onTouchEvent(event);
                    multiTouch2 = true;
                    return true;
                }
                if (singleMoveEnabled || multiTouch2) {
                    super.onTouchEvent(event);
                    multiTouch2 = true;
                    return true;
                }

                if (!dragging && !editing2) {
                    float x = event.getX();
                    float y = event.getY();
                    float offsetX = x - downX;
                    float offsetY = y - downY;
                    // Moves reach the listeners only after passing the touch slop.
                    if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                        dragging = true;
                    }
                }

                if (dragging && !editing2) {
                    notifyTouchListeners(event);
                }

                if (editing2 && selectedIndex2 != -1) {
                    dragging = true;
                    float x = event.getX();
                    float y = event.getY();
                    float offsetX = x - downX;
                    float offsetY = y - downY;

                    // Moves the point by the delta since the last event, in view coordinates.
                    // Image coordinates change only on up, in commitSelectedPoint.
                    displayPoints[selectedIndex2 * 2] += offsetX;
                    displayPoints[selectedIndex2 * 2 + 1] += offsetY;
                    downX = x;
                    downY = y;
                    invalidate();
                    notifyTouchListener(event, displayPoints[selectedIndex2 * 2],
                            displayPoints[selectedIndex2 * 2 + 1]);
                }
                break;
        }

        return true;
    }

    private TouchListener touchListener;

    private void notifyTouchListener(MotionEvent event, float x, float y) {
        if (externalTouchListener != null) {
            float scale = imageMapper.getDisplayWidth() / imageMapper.getScaledWidth();
            float[] pix = new float[] {
                    x, y
            };
            // Listeners receive image coordinates, not view coordinates.
            pointMap.viewToImage(pix, pix, imageMapper);
            externalTouchListener.onPointTouch(event, pix[0], pix[1], scale);
        }
    }

    private void notifyTouchListeners(MotionEvent event) {

        if (externalTouchListener == null && touchListener == null)
            return;

        float scale = imageMapper.getDisplayWidth() / imageMapper.getScaledWidth();
        float[] pix = new float[] {
                event.getX(), event.getY()
        };
        pointMap.viewToImage(pix, pix, imageMapper);

        if (externalTouchListener != null)
            externalTouchListener.onPointTouch(event, pix[0], pix[1], scale);
        if (touchListener != null)
            touchListener.onTouch(event, pix[0], pix[1], scale);
    }

    public CoordTransformer getPointMap() {
        return pointMap;
    }

    /**
     * FacePoints index of the held point, or -1.
     */
    public int getTouchPointPos() {
        if (selectedIndex2 != -1)
            return pointIndices[selectedIndex2];
        else
            return -1;
    }

    public int[] getTrimPointPos() {
        return pointIndices;
    }

    /**
     * Starts at startIndex so hidden points cannot be hit. The first match in array order wins.
     */
    private int findPointAt(float x, float y) {
        for (int i = startIndex; i < pointCount2; i++) {
            float pointX = displayPoints[i * 2];
            float pointY = displayPoints[i * 2 + 1];

            double dx = pointX - x;
            double dy = pointY - y;

            // 对距离再开方，放宽命中范围
            double d = Math.sqrt(Math.sqrt(dx * dx + dy * dy));

            // A hit means the distance is below the fourth power of the 2.5dp pixel value.
            if (d < ScreenInfoUtil.dip2px(getContext(), 2.5f)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts the dropped view position to image coordinates, pushes it as an undo record and
     * clears redo.
     */
    private void commitSelectedPoint() {
        if (selectedIndex2 != -1) {
            float x = displayPoints[selectedIndex2 * 2];
            float y = displayPoints[selectedIndex2 * 2 + 1];
            float[] orig = new float[2];

            // The matrix may have changed since the last draw, so the mapping is refreshed first.
            imageMapper.updateDisplay(imageMatrix4);
            pointMap.viewToImage(new float[] {
                    x, y
            }, orig, imageMapper);

            undoStack2.add(new UndoRecord(selectedIndex2, orig[0], orig[1]));
            redoStack2.clear();

            setPointPosition(selectedIndex2, orig[0], orig[1]);
        }
    }

    /**
     * Undo: the last record moves to redo, all points return to the entry snapshot, and the
     * remaining records are replayed in order. Records therefore hold absolute positions.
     */
    public void undo() {
        int len = undoStack2.size();
        if (len <= 0)
            return;

        UndoRecord record = undoStack2.remove(len - 1);
        redoStack2.add(record);

        System.arraycopy(initialPoints2, 0, currentPoints2, 0, initialPoints2.length);
        System.arraycopy(originalPoints2, 0, facePoints2.getPoints(), 0,
                originalPoints2.length);
        if (undoStack2.isEmpty()) {
            // Index -1 moves nothing, but still notifies the listeners and refreshes the undo
            // state.
            setPointPosition(-1, -1, -1);
        } else {
            for (UndoRecord rec : undoStack2)
                setPointPosition(rec.index, rec.x, rec.y);
        }

        invalidate();
    }

    /**
     * Re-applies the most recently undone record.
     */
    public void redo() {
        int len = redoStack2.size();
        if (len <= 0)
            return;

        UndoRecord record = redoStack2.remove(len - 1);
        undoStack2.add(record);

        setPointPosition(record.index, record.x, record.y);
        invalidate();
    }

    private void setPointPosition(int i, float x, float y) {
        if (i != -1) {
            currentPoints2[i * 2] = x;
            currentPoints2[i * 2 + 1] = y;
            facePoints2.setPoint(pointIndices[i], new float[] {
                    x, y
            });

            if (pointListener != null)
                pointListener.onPointChanged(pointIndices[i]);
        } else {
            if (pointListener != null)
                pointListener.onPointChanged(-1);
        }

        if (backEnableListener != null) {
            boolean canUndo = !undoStack2.isEmpty();
            boolean canRedo = !redoStack2.isEmpty();

            if (backEnableListener != null)
                backEnableListener.onUndoStateChanged(canUndo, canRedo);
        }
    }

    /**
     * Editable-point index and absolute image position after a move.
     */
    private static class UndoRecord {
        private int index;
        private float x, y;

        private UndoRecord(int index, float x, float y) {
            this.index = index;
            this.x = x;
            this.y = y;
        }
    }
}
