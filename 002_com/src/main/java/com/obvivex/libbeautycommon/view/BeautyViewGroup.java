/*
 * Shows face landmark points over the image that SgImageView displays, lets the user drag one of
 * them to a new spot, and passes other gestures to the image or to listeners. Each point is held
 * twice: originPoints in image coordinates and points in display coordinates, and CoordTransformer
 * converts between them using the current image matrix. onDraw rebuilds the display copy from the
 * image copy, and onTouchEvent moves the display copy during a drag. commitSelectedPoint then
 * writes the result back into originPoints and FacePoints and pushes it onto the undo stack. The
 * pointMap built in onLayout and facePoints are dereferenced without checks, so they must exist
 * before drawing or touching in edit mode.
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
import com.obvivex.libbeautycommon.callback.listener.TouchListener;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;

import java.util.List;

public class BeautyViewGroup extends SgImageView {
    private int[] pointIds;     // 所有人脸面点的编号

    /**
     * Both arrays hold interleaved x,y pairs, so point i sits at [2i] and [2i+1]. originPoints
     * holds the committed positions, and points is rebuilt from it on every draw except while a
     * drag is under way.
     */
    private float[] points;         // 面点坐标（显示坐标）
    private float[] originPoints;   // 面点坐标（图片坐标）

    private float lastX;         // 当前正在操作面点的触摸点x坐标
    private float lastY;         // 当前正在操作面点的触摸点y坐标

    private int selectedIndex = -1; // 当前被选中的面点

    private FacePoints facePoints;      // 人脸面点对象

    private ImageLocation2 imageLocation;   // View中的图片坐标信息（显示区域、显示大小等）

    private CoordTransformer pointMap;  // 坐标变换对象，用于在图片显示坐标与真实图片坐标之间的转换。

    private Matrix imageMatrix;           // view图片导致的矩阵变换，在进行面点变换时，需要加入图片变换


    private boolean allowSinglePointerMove = true;  // 单指触摸是否交由图片处理

    private boolean multiTouch = false;    // 本次触摸是否已交由图片处理（多指等）

    /**
     * Set once a non-edit drag passes touchSlop or a selected point is dragged. While set, onDraw
     * does not remap points, and it is cleared on UP or CANCEL.
     */
    private boolean moving = false;         // 当前是否处于移动中……

    private boolean editEnabled = false;    // 面点编辑是否启用

    private BackEnableListener backEnableListener;

    private List<PointMove> undoStack;      // 还原栈

    private List<PointMove> redoStack;      // 重做栈

    private Paint paint;                    // 画笔变量

    private int touchSlop;                  // 最小触发移动阈值

    private int openMouthCount;     // 人嘴张开时的面点数目。
    private int closedMouthCount;   // 人嘴闭合时的面点数目。
    private int visibleCount;       // 实际显示的面点数。

    private SelectedPointListener selectedPointListener;

    private TouchListener pointEventListener;

    /**
     * When true, single-finger moves go to the image; it is switched off while a point is grabbed
     * in edit mode.
     */
    public void setAllowSinglePointerMove(boolean allowSinglePointerMove) {
        this.allowSinglePointerMove = allowSinglePointerMove;
    }

    public void setOnBackEnableListener(BackEnableListener backEnableListener) {
        this.backEnableListener = backEnableListener;
    }

    /**
     * Reports, after each point position change, whether the undo and redo stacks have entries.
     */
    public interface BackEnableListener {
        void onBackEnable(boolean undoEnabled, boolean redoEnabled);
    }

    public BeautyViewGroup(Context context) {
        super(context);
        initialize();
    }

    public BeautyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Receives point drags and touches in image coordinates, together with the image-to-display
     * width ratio.
     */
    private OnPointTouchListener touchListener;

    private void initialize() {
        // The density-scaled slop is used in ACTION_MOVE to tell a tap from a drag outside edit
        // mode.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        imageLocation = getImageLocation();
        imageMatrix = getImageMatrix();
    }

    /**
     * Sets how many leading entries of points are drawn and hit-tested, based on the mouth state
     * held by facePoints.
     */
    private void updateVisibleCount() {
        if (facePoints.isOpenMouth()) {
            visibleCount = openMouthCount;
        } else {
            visibleCount = closedMouthCount;
        }
    }

    public void setOpenMouth(boolean mouthOpen) {
        // Acts only on a real change, so repeated calls with the same state skip the recount and
        // the redraw.
        if (facePoints.isOpenMouth() != mouthOpen) {
            facePoints.setOpenMouth(mouthOpen);

            updateVisibleCount();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The transformer is built only on the first layout, with the view size at that time;
        // later layouts with a new size keep the first one.
        if (pointMap == null) {
            pointMap = new CoordTransformer(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (editEnabled) {
            // During a drag, points holds the finger-moved position that has not been committed
            // yet, so remapping from originPoints here would snap the point back.
            if (moving == false) {
                imageLocation.updateDisplay(imageMatrix);
                pointMap.mapToDisplay(originPoints, points, imageLocation);
            }
            for (int i = 0; i < visibleCount; i++) {
                // Each visible point is drawn as a circle of radius 5 display pixels.
                canvas.drawCircle(points[i * 2], points[i * 2 + 1], 5, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view receives the rest of every gesture; super.onTouchEvent
        // is called wherever the image itself should respond.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                super.onTouchEvent(event);
                // When image moves are off outside edit mode, the down position seeds the slop
                // test in ACTION_MOVE, and the touch is reported to listeners in image
                // coordinates.
                if (allowSinglePointerMove == false && editEnabled == false) {
                    lastX = event.getX();
                    lastY = event.getY();

                    imageLocation.updateDisplay(imageMatrix);
                    notifyTouch(event);
                }
                if (editEnabled) {

                    // 选中触摸位置附近的点
                    float pointX = event.getX();
                    float pointY = event.getY();

                    // A hit turns off single-finger image moves so that the following MOVE events
                    // drag the point instead of the image; UP turns them back on after a drag.
                    selectedIndex = findPointAt(pointX, pointY);
                    if (selectedIndex != -1) {
                        allowSinglePointerMove = false;
                        lastX = pointX;
                        lastY = pointY;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A second finger before any drag hands the rest of the gesture to the image;
                // multiTouch keeps it there until UP or CANCEL.
                if (event.getPointerCount() > 1 && moving == false) {
                    super.onTouchEvent(event);
                    multiTouch = true;
                } else if (allowSinglePointerMove || multiTouch) {
                    super.onTouchEvent(event);
                    multiTouch = true;
                } else {
                    // 只有一个手指，判断是否在移动中
                    if (moving == false && editEnabled == false) {
                        float pointX = event.getX();
                        float pointY = event.getY();
                        float dx = pointX - lastX;
                        float dy = pointY - lastY;
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            moving = true;
                        }
                    }

                    if (moving && editEnabled == false) {
                        notifyTouch(event);
                    }

                    // Deltas are taken from the previous MOVE because lastX and lastY are updated
                    // after each step, so the point keeps its offset from the finger instead of
                    // jumping under it.
                    if (editEnabled && selectedIndex != -1) {
                        moving = true;
                        float pointX = event.getX();
                        float pointY = event.getY();
                        float dx = pointX - lastX;
                        float dy = pointY - lastY;

                        // 变换
                        points[selectedIndex * 2] += dx;
                        points[selectedIndex * 2 + 1] += dy;

                        lastX = pointX;
                        lastY = pointY;

                        invalidate();

                        // Listeners get the new position mapped to image coordinates, while points
                        // keeps the display position.
                        notifyPointMoved(event, points[selectedIndex * 2],
                                points[selectedIndex * 2 + 1]);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                super.onTouchEvent(event);

                // 移动事件
                if (allowSinglePointerMove == false && moving) {
                    if (editEnabled == false) {
                        notifyTouch(event);
                    } else {
                        // This must run before selectedIndex is reset below, because it reads the
                        // dragged point through that index.
                        commitSelectedPoint();

                        allowSinglePointerMove = true;
                        notifyTouch(event);
                    }
                }

                // These flags are reset for the next gesture whichever branch ran above.
                multiTouch = false;
                moving = false;
                selectedIndex = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                super.onTouchEvent(event);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                super.onTouchEvent(event);
                break;
            }
        }
        return true;
    }

    private void notifyPointMoved(MotionEvent event, float pointX, float pointY) {
        if (touchListener != null) {
            // step is image pixels per display pixel; for example, an image 2000 pixels wide shown
            // 500 wide gives 4.
            float step = imageLocation.getOriginalWidth() / imageLocation.getDisplayWidth();
            float[] point = new float[]{pointX, pointY};
            // The mapping is done in place, with the same array as source and target.
            pointMap.mapToImage(point, point, imageLocation);
            touchListener.onPointTouch(event, point[0], point[1], step);
        }
    }

    private void notifyTouch(MotionEvent event) {
        // The mapping is skipped entirely when no listener is set; otherwise one image-coordinate
        // point is shared by both listeners.
        if (touchListener != null || pointEventListener != null) {
            float step = imageLocation.getOriginalWidth() / imageLocation.getDisplayWidth();
            float[] point = new float[]{event.getX(), event.getY()};
            pointMap.mapToImage(point, point, imageLocation);
            if (touchListener != null) {
                touchListener.onPointTouch(event, point[0], point[1], step);
            }
            if (pointEventListener != null) {
                pointEventListener.onTouch(event, point[0], point[1], step);
            }
        }
    }

    public CoordTransformer getPointMap() {
        return pointMap;
    }

    // 查找触摸位置附近的面点，没有则返回-1
    private int findPointAt(float pointX, float pointY) {
        float distance = 8;
        for (int i = 0; i < visibleCount; i++) {
            float x = points[i * 2];
            float y = points[i * 2 + 1];
            double d = Math.pow(x - pointX, 2) + Math.pow(y - pointY, 2);
            // The fourth root of the squared distance, which is the square root of the distance,
            // is compared with 8, so a point matches within 64 display pixels. The first match in
            // index order wins, not the nearest one.
            if (Math.sqrt(Math.sqrt(d)) < distance) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Undo record for one committed drag: the point index and its new position in image
     * coordinates.
     */
    private static class PointMove {
        private int index;
        private float posX;
        private float posY;

        private PointMove(int index, float posX, float posY) {
            this.index = index;
            this.posX = posX;
            this.posY = posY;
        }
    }

    /**
     * Converts the dragged display position back to image coordinates using a freshly updated
     * display location, then records it as a new undo step. Any redo history is dropped because a
     * new edit branches off from here.
     */
    private void commitSelectedPoint() {
        if (selectedIndex != -1) {

            float x = points[selectedIndex * 2];
            float y = points[selectedIndex * 2 + 1];

            float[] point = new float[2];
            imageLocation.updateDisplay(imageMatrix);
            pointMap.mapToImage(new float[]{x, y}, point, imageLocation);

            undoStack.add(new PointMove(selectedIndex, point[0], point[1]));
            redoStack.clear();

            setPointPosition(selectedIndex, point[0], point[1]);
        }
    }

    /**
     * Writes an image-coordinate position into originPoints and into FacePoints under the point's
     * id from pointIds, reports the selection, then reports undo and redo availability. Index -1
     * only reports a cleared selection.
     */
    private void setPointPosition(int index, float pointX, float pointY) {
        if (index != -1) {
            originPoints[index * 2] = pointX;
            originPoints[index * 2 + 1] = pointY;
            facePoints.setPoint(pointIds[index], new float[]{pointX, pointY});

            if (selectedPointListener != null) {
                selectedPointListener.onPointSelected(pointIds[index]);
            }
        } else {
            if (selectedPointListener != null) {
                selectedPointListener.onPointSelected(-1);
            }
        }


        if (backEnableListener != null) {
            // Availability means whether each stack is non-empty after this change.
            boolean undoEnabled = !undoStack.isEmpty();
            boolean redoEnabled = !redoStack.isEmpty();
            if (backEnableListener != null) {
                backEnableListener.onBackEnable(undoEnabled, redoEnabled);
            }
        }
    }

    /**
     * widthStep is the ratio computed in notifyTouch and notifyPointMoved: image pixels per
     * display pixel.
     */
    public interface OnPointTouchListener {
        void onPointTouch(MotionEvent event, float pointX, float pointY, float widthStep);
    }

    /**
     * Receives an id taken from pointIds, or -1 when no point is set.
     */
    public interface SelectedPointListener {
        void onPointSelected(int pointId);
    }
}
