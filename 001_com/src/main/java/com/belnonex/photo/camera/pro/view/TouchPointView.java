/*
 * A view the user drags with one finger. Each move shifts it by the change in raw screen
 * coordinates and reports its center, in parent coordinates, to an optional listener. Down reports
 * the center before any movement, move reports it after the shift, and up, cancel and outside all
 * report the end.
 */
package com.belnonex.photo.camera.pro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸的圆点
 */
public class TouchPointView extends View {
    /**
     * Raw position of the previous event; raw coordinates are used because event-local ones move
     * along with the view itself.
     */
    public float lastRawX2, lastRawY2;

    public TouchEventListener touchListener;

    public TouchPointView(Context context) {
        super(context);
        initTouch();
    }

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    public TouchPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouch() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastRawX2 = event.getRawX();
                        lastRawY2 = event.getRawY();

                        if (touchListener != null) {
                            PointF center = getCenter();
                            touchListener.onTouchDown2(center.x, center.y);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Example: a finger moving from raw (300,400) to (310,395) shifts the view
                        // by (10,-5).
                        v.setX(v.getX() + event.getRawX() - lastRawX2);
                        v.setY(v.getY() + event.getRawY() - lastRawY2);

                        if (touchListener != null) {
                            PointF center = getCenter();
                            touchListener.onTouchMove2(center.x, center.y);
                        }

                        // Updated after the listener call, so the next move is measured from this
                        // event.
                        lastRawX2 = event.getRawX();
                        lastRawY2 = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        if (touchListener != null)
                            touchListener.onTouchUp2();
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE: {
                        if (touchListener != null)
                            touchListener.onTouchUp2();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (touchListener != null)
                            touchListener.onTouchUp2();
                        break;
                    }
                    default:
                        break;
                }

                // Returning true claims the whole gesture, so the moves and the release keep
                // arriving here.
                return true;
            }
        });

        setClickable(true);
    }

    public void setTouchPointViewTouchEvent(TouchEventListener listener) {
        touchListener = listener;
    }

    /**
     * Center in the parent's coordinates, found as the position plus half the size; each call
     * returns a new PointF.
     */
    public PointF getCenter() {
        return new PointF(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f);
    }

    /**
     * onTouchUp2 carries no position; a caller that needs the final point reads it from the last
     * move or from getCenter.
     */
    public interface TouchEventListener {
        void onTouchDown2(float x, float y);
        void onTouchMove2(float x, float y);
        void onTouchUp2();
    }

}
