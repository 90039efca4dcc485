/*
 * A view the user drags with one finger. Its touch listener moves the view by the change in raw
 * screen coordinates since the last event and reports the view's centre, in parent coordinates, to
 * an optional listener. Down and move report the centre, while up, cancel and outside report only
 * the end of the touch. Every event is consumed.
 */
package com.belnonex.photo.camera.pro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 重写View，可拖动
 */
public class TouchPointView extends View {
    /**
     * Down and move callbacks receive the centre from getCenter, read after the view has been
     * moved.
     */
    public interface OnTouchPointListener {
        public void onTouchDown(float x, float y);

        public void onTouchMove(float x, float y);

        public void onTouchUp();
    }

    /**
     * Raw coordinates of the previous event. Event-local coordinates would shift as the view
     * itself moves, so raw ones are used.
     */
    private float lastRawX;
    private float lastRawY;

    private OnTouchPointListener listener;

    public TouchPointView(Context context) {
        super(context);
        init();
    }

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        if (listener != null) {
                            PointF center = getCenter();
                            listener.onTouchDown(center.x, center.y);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Offsets by the raw change since the last event. E.g. a view at x 100,
                        // last raw x 300 and current raw x 320 end up at x 120.
                        v.setX(v.getX() + event.getRawX() - lastRawX);
                        v.setY(v.getY() + event.getRawY() - lastRawY);
                        if (listener != null) {
                            PointF center = getCenter();
                            listener.onTouchMove(center.x, center.y);
                        }
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (listener != null) {
                            listener.onTouchUp();
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        if (listener != null) {
                            listener.onTouchUp();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onTouchUp();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for every action keeps the gesture's later events coming to this
                // listener.
                return true;
            }
        });
        setClickable(true);
    }

    public void setTouchPointViewTouchEvent(OnTouchPointListener l) {
        listener = l;
    }

    public PointF getCenter() {
        // getX and getY include translation, so the centre follows drags. E.g. a 40x40 view at
        // (100,50) gives (120,70).
        return new PointF(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
    }
}
