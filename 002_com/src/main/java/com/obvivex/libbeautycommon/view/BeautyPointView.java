/*
 * An image view that, while point editing is on, draws a fixed set of face landmarks over the
 * image, lets one be dragged at a time and keeps undo and redo of committed moves. When editing is
 * off, it forwards touches to listeners in image coordinates. setPointEditing(true) snapshots the
 * current face's points, and onDraw maps the editable ones from image to view coordinates. A drag
 * moves the view copy directly; on release, commitSelectedPoint maps it back, records it and
 * writes it into FacePoints. The mapping object is built in the first onLayout, so drawing and
 * touch mapping need layout to have run.
 */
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

public class BeautyPointView extends SgImageView {

    /**
     * Receives the event, a position already converted to image coordinates, and the ratio of
     * display width to scaled width from the image location.
     */
    public interface OnPointTouchListener {
        public void onPointTouch(MotionEvent event, float x, float y, float scale);
    }

    /**
     * Receives the FacePoints index of the moved point, or -1 when an undo empties the history.
     */
    public interface OnPointChangeListener {
        public void onPointChanged(int index);
    }

    /**
     * Called after every point write, with whether each stack is non-empty.
     */
    public interface OnUndoStateListener {
        public void onUndoStateChanged(boolean canUndo, boolean canRedo);
    }

    // 可编辑关键点在原图中的坐标
    private float[] currentPoints;
    // 进入编辑时所有特征点的副本
    private float[] originalPoints;
    // 进入编辑时可编辑关键点的坐标
    private float[] initialPoints;

    // 可编辑关键点在视图上的坐标
    private float[] displayPoints;

    // 可编辑关键点的总数
    private int pointCount;
    // 可编辑关键点在FacePoints中的索引
    private int[] pointIndices;
    // 前两组关键点的数目，这些点与其余点用不同颜色绘制
    private int fixedCount;
    // 可编辑关键点的起始索引，张嘴时为0，闭嘴时为groupOffset
    private int startIndex;
    /**
     * Count of leading entries in pointIndices (the first group, 4 points) that are skipped while
     * the mouth is closed.
     */
    private int groupOffset;

    /**
     * Changed only through setPointEditing; the edit arrays, paint and stacks exist only while
     * this is true.
     */
    private boolean editing;
    private FacePoints facePoints;
    private Paint paint;
    /**
     * undoStack holds committed moves in order, and redoStack holds undone ones; any new commit
     * clears redoStack.
     */
    private List<UndoRecord> undoStack;
    private List<UndoRecord> redoStack;

    /**
     * Created once, in the first onLayout, with the view size at that moment.
     */
    private CoordTransformer pointMap;
    // 图片在视图中的位置
    private ImageLocation2 imageMapper;
    /**
     * Movement in view pixels a non-editing gesture must exceed on either axis before it counts as
     * a drag.
     */
    private int touchSlop;
    /**
     * Radius of every drawn point.
     */
    private int touchRadius;
    /**
     * Last touch position. While a point is held it is updated on every move, so each move adds
     * only the step since the previous one.
     */
    private float downX;
    private float downY;

    private OnPointChangeListener pointListener;
    private OnUndoStateListener backEnableListener;
    private OnPointTouchListener externalTouchListener;
    /**
     * Passed to updateDisplay before image-to-view or view-to-image mapping, so the mapping
     * follows the current image transform.
     */
    private Matrix imageMatrix;

    /**
     * -1 means no point is held. Otherwise this is an index into pointIndices and currentPoints,
     * not a FacePoints index.
     */
    private int selectedIndex = -1;

    /**
     * Set once a move is handed to the base view; the rest of the gesture then stays there until
     * up or cancel.
     */
    private boolean multiTouch = false;
    /**
     * In edit mode this means a point is held. Otherwise it means the finger has moved past
     * touchSlop.
     */
    private boolean dragging = false;
    /**
     * When true, single-pointer moves go to the base view. Either touch listener turns it off,
     * clearing a listener turns it on, and grabbing a point turns it off until release.
     */
    private boolean singleMoveEnabled = true;

    public BeautyPointView(Context context) {
        super(context);
        initView();
    }

    public BeautyPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        imageMapper = getImageLocation();
        imageMatrix = getImageMatrix();
        touchRadius = ScreenInfoUtil.dip2px(getContext(), 4.0f);
    }

    public void setAllowSinglePointerMove(boolean allow) {
        singleMoveEnabled = allow;
    }

    /**
     * Turning off single-pointer moves lets one-finger drags reach this listener instead of the
     * base view.
     */
    public void setExternalTouchListener(OnPointTouchListener listener) {
        externalTouchListener = listener;
        singleMoveEnabled = false;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
        singleMoveEnabled = false;
    }

    public void clearTouchListener() {
        touchListener = null;
        singleMoveEnabled = true;
    }

    public void clearExternalTouchListener() {
        externalTouchListener = null;
        singleMoveEnabled = true;
    }

    public void setPointChangeListener(OnPointChangeListener l) {
        pointListener = l;
    }

    public void clearPointChangeListener() {
        pointListener = null;
    }

    public void setOnBackEnableListener(OnUndoStateListener l) {
        backEnableListener = l;
    }

    /**
     * Repeated calls with the same value do nothing. Leaving edit mode drops all edit data,
     * including undo history, but edits already written to FacePoints stay.
     */
    public void setPointEditing(boolean edit) {
        if (editing == edit)
            return;
        editing = edit;
        if (editing)
            initEditData();
        else
            releaseEditData();

        invalidate();
    }

    private void initEditData() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        undoStack = new ArrayList<UndoRecord>();
        redoStack = new ArrayList<UndoRecord>();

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

        // Order matters: the eyeW group comes first so startIndex can skip it, and eyeW plus
        // eyeEdge form the first fixedCount entries that draw in blue.
        pointIndices = new int[faceSkeleton.length + eyeEdge.length + eyeW.length];

        System.arraycopy(eyeW, 0, pointIndices, 0, eyeW.length);
        System.arraycopy(eyeEdge, 0, pointIndices, eyeW.length, eyeEdge.length);
        System.arraycopy(faceSkeleton, 0, pointIndices, eyeW.length + eyeEdge.length, faceSkeleton.length);

        // Needs a current face from FaceDataHolder. Moves are written into this object, not into a
        // copy.
        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;

        float[] points = facePoints.getPoints();
        // Full snapshot of every face point, used by undo to reset FacePoints before replaying.
        originalPoints = new float[points.length];
        System.arraycopy(points, 0, originalPoints, 0, points.length);

        // Entry i of pointIndices is stored at positions 2i and 2i+1.
        currentPoints = new float[pointIndices.length * 2];
        for (int i = 0; i < pointIndices.length; i++) {

            int pi = pointIndices[i];
            System.arraycopy(facePoints.getPoint(pi), 0, currentPoints, i * 2, 2);
        }

        // Baseline for undo: editable positions as they were when editing began.
        initialPoints = new float[currentPoints.length];
        System.arraycopy(currentPoints, 0, initialPoints, 0, currentPoints.length);

        // Filled by onDraw, and moved directly by drags.
        displayPoints = new float[currentPoints.length];

        // With these arrays fixedCount = 6, groupOffset = 4 and pointCount = 47, so
        // currentPoints holds 94 floats.
        fixedCount = eyeW.length + eyeEdge.length;
        groupOffset = eyeW.length;
        pointCount = pointIndices.length;

        updateStartIndex();
    }

    /**
     * Closed mouth gives startIndex 4, so the eyeW points are neither drawn nor hit-tested.
     */
    private void updateStartIndex() {
        if (facePoints.isOpenMouth())
            startIndex = 0;
        else
            startIndex = groupOffset;
    }

    /**
     * After this, undo, redo and setOpenMouth have no arrays to work on, so they need editing to
     * be on.
     */
    private void releaseEditData() {
        paint = null;
        undoStack = null;
        redoStack = null;
        pointIndices = null;
        facePoints = null;
        originalPoints = null;
        currentPoints = null;
        initialPoints = null;
        displayPoints = null;
    }

    /**
     * Only valid while editing, because facePoints is null otherwise.
     */
    public void setOpenMouth(boolean open) {
        if (facePoints.isOpenMouth() != open) {
            facePoints.setOpenMouth(open);
            // Changing startIndex changes which points are drawn and which can be grabbed.
            updateStartIndex();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pointMap == null) {
            pointMap = new CoordTransformer(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (editing) {
            // While dragging, displayPoints holds the moved point in view coordinates. Remapping
            // from currentPoints here would snap it back.
            if (!dragging) {
                imageMapper.updateDisplay(imageMatrix);
                pointMap.imageToView(currentPoints, displayPoints, imageMapper);
            }

            // With the mouth open this draws entries 0 to 5; with it closed, only 4 and 5.
            for (int i = startIndex; i < fixedCount; i++) {
                float x = displayPoints[i * 2];
                float y = displayPoints[i * 2 + 1];
                // Each point is drawn twice at the same radius: a dark fill-and-stroke, then a
                // plain fill on top, which leaves a 1 px dark ring.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(0xff333333);
                canvas.drawCircle(x, y, touchRadius, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xff576bff);
                canvas.drawCircle(x, y, touchRadius, paint);
            }

            for (int i = fixedCount; i < pointCount; i++) {
                float x = displayPoints[i * 2];
                float y = displayPoints[i * 2 + 1];
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(0xff333333);
                canvas.drawCircle(x, y, touchRadius, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffffffff);
                canvas.drawCircle(x, y, touchRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every path returns true, so the view keeps receiving the whole gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                // Listener mode: the down position is stored for the slop test and forwarded in
                // image coordinates.
                if (!singleMoveEnabled && !editing) {
                    downX = event.getX();
                    downY = event.getY();
                    imageMapper.updateDisplay(imageMatrix);
                    notifyTouchListeners(event);
                }
                if (editing) {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // A hit disables base-view moves for this gesture. The held point's view
                    // position, not the finger's, is reported to the external listener.
                    selectedIndex = findPointAt(touchX, touchY);
                    if (selectedIndex != -1) {
                        singleMoveEnabled = false;
                        dragging = true;
                        downX = touchX;
                        downY = touchY;
                        notifyTouchListener(event, displayPoints[selectedIndex * 2], displayPoints[selectedIndex * 2 + 1]);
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
                // In listener mode, up is forwarded only if the finger passed the slop, so plain
                // taps send a down but no up.
                if (!singleMoveEnabled) {
                    if (dragging) {
                        if (!editing) {
                            notifyTouchListeners(event);
                        } else {
                            // Saves the drag into FacePoints and the undo stack before the
                            // listeners see the release.
                            commitSelectedPoint();
                            singleMoveEnabled = true;
                            notifyTouchListeners(event);
                        }
                    }
                }
                multiTouch = false;
                dragging = false;
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Multi-pointer moves go to the base view unless a point is held. Once multiTouch
                // is set, the rest of the gesture goes there until up.
                if (event.getPointerCount() > 1 && !dragging) {
                    super.onTouchEvent(event);
                    multiTouch = true;
                    return true;
                }
                if (singleMoveEnabled || multiTouch) {
                    super.onTouchEvent(event);
                    multiTouch = true;
                    return true;
                }

                if (!dragging && !editing) {
                    float x = event.getX();
                    float y = event.getY();
                    float offsetX = x - downX;
                    float offsetY = y - downY;
                    // With touchSlop 16, a move of (10, 20) from the down point exceeds it on y
                    // and starts a drag.
                    if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                        dragging = true;
                    }
                }

                if (dragging && !editing) {
                    notifyTouchListeners(event);
                }

                // Down at (100, 100), then a move to (103, 98), shifts the held point by (3, -2)
                // and makes (103, 98) the new reference.
                if (editing && selectedIndex != -1) {
                    dragging = true;
                    float x = event.getX();
                    float y = event.getY();
                    float offsetX = x - downX;
                    float offsetY = y - downY;

                    displayPoints[selectedIndex * 2] += offsetX;
                    displayPoints[selectedIndex * 2 + 1] += offsetY;
                    downX = x;
                    downY = y;
                    invalidate();
                    notifyTouchListener(event, displayPoints[selectedIndex * 2],
                            displayPoints[selectedIndex * 2 + 1]);
                }
                break;
        }

        return true;
    }

    /**
     * Set and cleared through setTouchListener and clearTouchListener. It gets the converted
     * finger positions from notifyTouchListeners, but not the held-point reports.
     */
    private TouchListener touchListener;

    private void notifyTouchListener(MotionEvent event, float x, float y) {
        if (externalTouchListener != null) {
            float scale = imageMapper.getDisplayWidth() / imageMapper.getScaledWidth();
            float[] pix = new float[] {
                    x, y
            };
            // Converts in place, so pix ends up holding image coordinates.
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
     * Returns the FacePoints index of the held point, or -1 when none is held. selectedIndex
     * resets on up and cancel.
     */
    public int getTouchPointPos() {
        if (selectedIndex != -1)
            return pointIndices[selectedIndex];
        else
            return -1;
    }

    /**
     * Returns the internal array itself, which is null outside edit mode.
     */
    public int[] getTrimPointPos() {
        return pointIndices;
    }

    /**
     * The first point in index order within range wins, not the nearest one.
     */
    private int findPointAt(float x, float y) {
        for (int i = startIndex; i < pointCount; i++) {
            float pointX = displayPoints[i * 2];
            float pointY = displayPoints[i * 2 + 1];

            double dx = pointX - x;
            double dy = pointY - y;

            // 对距离再开方，放宽命中范围
            double d = Math.sqrt(Math.sqrt(dx * dx + dy * dy));

            // If the threshold comes out as 5, any point closer than 5^4 = 625 view pixels is a
            // hit.
            if (d < ScreenInfoUtil.dip2px(getContext(), 2.5f)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Refreshes the image location, maps the dropped view position back to image coordinates, and
     * records that absolute position.
     */
    private void commitSelectedPoint() {
        if (selectedIndex != -1) {
            float x = displayPoints[selectedIndex * 2];
            float y = displayPoints[selectedIndex * 2 + 1];
            float[] orig = new float[2];

            imageMapper.updateDisplay(imageMatrix);
            pointMap.viewToImage(new float[] {
                    x, y
            }, orig, imageMapper);

            undoStack.add(new UndoRecord(selectedIndex, orig[0], orig[1]));
            redoStack.clear();

            setPointPosition(selectedIndex, orig[0], orig[1]);
        }
    }

    /**
     * A record cannot be reversed on its own, so undo resets currentPoints and FacePoints to the
     * snapshots and replays the remaining records in order. For example, moves A and B of the same
     * point, then undo, leave that point at A.
     */
    public void undo() {
        int len = undoStack.size();
        if (len <= 0)
            return;

        UndoRecord record = undoStack.remove(len - 1);
        redoStack.add(record);

        System.arraycopy(initialPoints, 0, currentPoints, 0, initialPoints.length);
        System.arraycopy(originalPoints, 0, facePoints.getPoints(), 0,
                originalPoints.length);
        if (undoStack.isEmpty()) {
            // An empty history gives one -1 change notice, so listeners know everything is back at
            // the snapshot.
            setPointPosition(-1, -1, -1);
        } else {
            for (UndoRecord rec : undoStack)
                setPointPosition(rec.index, rec.x, rec.y);
        }

        invalidate();
    }

    /**
     * Reapplies the last undone record on top of the current state; no snapshot reset is needed.
     */
    public void redo() {
        int len = redoStack.size();
        if (len <= 0)
            return;

        UndoRecord record = redoStack.remove(len - 1);
        undoStack.add(record);

        setPointPosition(record.index, record.x, record.y);
        invalidate();
    }

    /**
     * i indexes currentPoints and pointIndices, not FacePoints. During an undo replay the
     * undo-state listener fires once per replayed record.
     */
    private void setPointPosition(int i, float x, float y) {
        if (i != -1) {
            currentPoints[i * 2] = x;
            currentPoints[i * 2 + 1] = y;
            facePoints.setPoint(pointIndices[i], new float[] {
                    x, y
            });

            if (pointListener != null)
                pointListener.onPointChanged(pointIndices[i]);
        } else {
            if (pointListener != null)
                pointListener.onPointChanged(-1);
        }

        if (backEnableListener != null) {
            boolean canUndo = !undoStack.isEmpty();
            boolean canRedo = !redoStack.isEmpty();

            if (backEnableListener != null)
                backEnableListener.onUndoStateChanged(canUndo, canRedo);
        }
    }

    /**
     * Holds the absolute image position after a move, not an offset.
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
