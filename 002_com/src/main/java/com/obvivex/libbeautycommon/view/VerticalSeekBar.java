/*
 * Makes a standard SeekBar run vertically by giving the base class swapped width and height when
 * measuring and sizing, then rotating the canvas before drawing. Touches are mapped by hand from
 * the y position to progress, with the top being the maximum. Inside a scrolling container,
 * dragging starts only after the finger passes the touch slop, so the parent can still scroll.
 * Start and end of dragging are reported through TouchTrackingListener, and after each progress
 * change the size handling is rerun so the base class places the thumb again against the swapped
 * dimensions.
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

	public VerticalSeekBar(Context context) {
		super(context);
	}

	/**
	 * Only the two- and three-argument constructors set this, so a bar built from a Context alone
	 * starts dragging on any vertical move.
	 */
	private int touchSlop;

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	// The bar is drawn rotated, so width and height are swapped.
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees puts the bar's horizontal axis along the view's height;
		// translating by -height brings it back on screen with progress zero at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measures with the two specs swapped, then swaps the results back, so the base class
		// sizes a horizontal bar whose length is this view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	private boolean tracking;
	private TouchTrackingListener trackingListener;

	public void setOnSeekBarChangeListener2(TouchTrackingListener listener) {
		this.trackingListener = listener;
	}

	private boolean inScrollingContainer = false;
	private float touchDownY;

	public boolean isInScrollingContainer() {
		return inScrollingContainer;
	}

	public void setInScrollingContainer(boolean inScrollingContainer) {
		this.inScrollingContainer = inScrollingContainer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// In a scrolling container, only the start point is recorded, so a vertical scroll by
			// the parent is not taken for a drag.
			if (isInScrollingContainer()) {
				touchDownY = event.getY();
			} else {
				setPressed(true);
				invalidate();
				startTracking();
				updateProgressFromTouch(event);
				// Once dragging has begun, the parent is stopped from intercepting the rest of the
				// gesture.
				disallowParentIntercept();
				onSizeChanged(getWidth(), getHeight(), 0, 0);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				updateProgressFromTouch(event);
			} else {
				final float y = event.getY();
				if (Math.abs(y - touchDownY) > touchSlop) {
					setPressed(true);
					invalidate();
					startTracking();
					updateProgressFromTouch(event);
					disallowParentIntercept();
				}
			}
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				updateProgressFromTouch(event);
				stopTracking();
				setPressed(false);
			} else {
				// A tap that never started tracking still sets progress at the lift point and
				// sends a start and a stop callback as a pair.
				startTracking();
				updateProgressFromTouch(event);
				stopTracking();
			}
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			invalidate();
			break;
		}
		// Every event is consumed while the bar is enabled, including actions the switch ignores.
		return true;
	}

	// Maps the touch's y position to progress; the top of the bar is the maximum.
	private void updateProgressFromTouch(MotionEvent event) {
		final int height = getHeight();
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		int available = height - top - bottom;
		int y = (int) event.getY();
		float scale;
		float progress = 0;
		// Example: height 200 with 10 px top and bottom padding gives available 180; y = 100 gives
		// scale (180 - 100 + 10) / 180 = 0.5, so max 100 yields startProgress + 50. Only touches
		// between the paddings add startProgress; touches past either end give exactly 0 or max.
		if (y > height - bottom) {
			scale = 0.0f;
		} else if (y < top) {
			scale = 1.0f;
		} else {
			scale = (float) (available - y + top) / available;
			progress = startProgress;
		}
		progress += scale * getMax();
		setProgress((int) progress);
	}

	/**
	 * Nothing in this class assigns this, so it stays at 0 unless code in the same package sets
	 * it.
	 */
	float startProgress;

	public void startTracking() {
		tracking = true;
		if (trackingListener != null) {
			trackingListener.onStartTracking(this);
		}
	}

	public void stopTracking() {
		tracking = false;
		if (trackingListener != null) {
			trackingListener.onStopTracking(this);
		}
	}

	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	public interface TouchTrackingListener {
		public void onStartTracking(VerticalSeekBar seekBar);

		public void onStopTracking(VerticalSeekBar seekBar);
	}
}
