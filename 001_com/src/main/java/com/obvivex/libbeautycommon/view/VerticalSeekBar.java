/*
 * A stock SeekBar turned upright. Measuring, sizing and drawing hand the superclass swapped width
 * and height and draw on a canvas rotated by -90 degrees. onTouchEvent replaces the stock touch
 * handling and maps the touch's y to progress, with the top as maximum. Tracking is kept in
 * tracking2 and announced through OnTrackingListener. Inside a scrolling container a press only
 * records its y, and tracking starts once the finger moves past the touch slop, so the container
 * can still scroll.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    private OnTrackingListener trackingListener2;
    /**
     * Added to the computed progress only when the touch lies inside the padded area. It is
     * package-visible and defaults to 0.
     */
    float progressOffset;
    private boolean tracking2;
    private boolean inScrollingContainer2 = false;
    /**
     * Set only by the two constructors that take attributes. The one-argument constructor leaves
     * it 0, so any vertical movement starts tracking.
     */
    private int touchSlop2;
    private float downY;

    public interface OnTrackingListener {
        void onTrackingStart(VerticalSeekBar seek);

        void onTrackingStop(VerticalSeekBar seek);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop2 = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop2 = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSeekBarChangeListener2(OnTrackingListener listener) {
        trackingListener2 = listener;
    }

    public boolean isInScrollingContainer2() {
        return inScrollingContainer2;
    }

    public void setInScrollingContainer(boolean inScrollingContainer2) {
        this.inScrollingContainer2 = inScrollingContainer2;
    }

    // width and height are swapped because the bar is drawn rotated
    @Override
    public void onSizeChanged(int w, int h, int oldw,
                              int oldh) {
        // Width and height go to the superclass swapped, and every later call here passes the
        // current size again. The superclass therefore always lays itself out as the horizontal
        // bar that the rotation turns upright.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec,
                                       int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measures with the axes swapped, and the result is swapped back so the
        // view takes the upright box.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public synchronized void onDraw(Canvas c) {
        // Rotating by -90 turns the horizontal bar upright, with its start at the bottom.
        // Translating by -getHeight moves it back into the visible area.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInScrollingContainer2()) {
                    // Only the start y is kept; tracking waits for ACTION_MOVE to pass the slop.
                    downY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startTracking2();
                    updateProgressFromTouch2(event);
                    // Keeps the parent from taking over the rest of this gesture.
                    disallowParentIntercept2();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking2) {
                    updateProgressFromTouch2(event);
                } else if (Math.abs(event.getY() - downY) > touchSlop2) {
                    setPressed(true);
                    invalidate();
                    startTracking2();
                    updateProgressFromTouch2(event);
                    disallowParentIntercept2();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (tracking2) {
                    updateProgressFromTouch2(event);
                    stopTracking2();
                    setPressed(false);
                } else {
                    // A tap that never started tracking still sends a start and stop pair, and
                    // progress jumps to the tapped point.
                    startTracking2();
                    updateProgressFromTouch2(event);
                    stopTracking2();
                }

                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
        }
        return true;
    }

    private void updateProgressFromTouch2(MotionEvent ev) {
        final int height = getHeight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();

        int range = height - top - bottom;

        int y = (int) ev.getY();

        float offset = 0;
        float progress;

        // the top of the view is the maximum, the bottom the minimum
        if (y > height - bottom) {
            progress = 0;
        } else if (y < top) {
            progress = 1;
        } else {
            offset = progressOffset;
            progress = (float) (range - y + top) / (float) range;
        }

        final int range2 = getMax();

        // The cast truncates, so 74.9 becomes 74.
        setProgress((int) (offset + progress * range2));
    }

    public void startTracking2() {
        tracking2 = true;
        if (trackingListener2 != null) {
            trackingListener2.onTrackingStart(this);
        }
    }

    public void stopTracking2() {
        tracking2 = false;
        if (trackingListener2 != null) {
            trackingListener2.onTrackingStop(this);
        }
    }

    private void disallowParentIntercept2() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int pProgress) {
        super.setProgress(pProgress);
        // Repeats the swapped onSizeChanged after each new value, so the upright bar follows the
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
