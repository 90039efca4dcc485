/*
 * A vertical pager that scrolls itself from raw touch movement in dispatchTouchEvent, moving
 * parallaxView the other way at half speed, and on release snaps to a page with a Scroller.
 * Snapping to the top page, whether by release or by tapping the pull view, calls the listener's
 * onPageOpen after 500 ms and jumps back to the lower page after 1100 ms. Touch events are still
 * passed on to the children.
 */
package com.belnonex.photo.camera.pro.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.belnonex.photo.camera.pro.LayoutMetrics;
import com.belnonex.photo.camera.pro.R;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Holds exactly two children, with child 1 laid out below child 0. Scrolling by child 0's height
 * shows child 1. setupPullView must run before the first move or computeScroll, because both use
 * parallaxView.
 */
public class ScrollPager extends ViewGroup {
	private Scroller scroller;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private int deltaX;
	private int deltaY;
	/**
	 * A release more than 100 px from its down point, whose raw down Y lies above this limit, is
	 * consumed and not passed to the children.
	 */
	int pageLimit;
	private Handler handler2 = new Handler();
	private boolean open2;
	private View pullView;
	private ViewGroup parallaxView;
	private final Context context;
	private int pullLength = 0;
	private int pullLengthDp = 0;
	private ScrollPager.OnPageEventListener listener;
	private int mode = 1;
	/**
	 * Posted through handler2 and removed on a new down or a pull-view tap, so the callbacks from
	 * an earlier snap do not fire mid-gesture.
	 */
	private Runnable openRunnable = new Runnable() {
		public void run() {
			if(ScrollPager.this.listener != null) {
				ScrollPager.this.listener.onPageOpen();
			}
			
		}
	};
	private Runnable closeRunnable = new Runnable() {
		public void run() {
			ScrollPager.this.scrollTo(0, ScrollPager.this.getHeight());
			ScrollPager.this.parallaxView.scrollTo(0, 0);
		}
	};
	public void setOpen(boolean open) {
		this.open2 = open;
	}
	public void setOnPageEventListener(ScrollPager.OnPageEventListener listener) {
		this.listener = listener;
	}
	public ScrollPager(Context context) {
		this(context, (AttributeSet)null);
	}

	public ScrollPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scroller = new Scroller(context);
		this.context = context;
		// Posted so it runs after layout, when child 0 has a height; scrolling by that height
		// shows child 1 first.
		this.post(new Runnable() {
			public void run() {
				ScrollPager.this.scrollTo(0, ScrollPager.this.getChildAt(0).getHeight());
			}
		});
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch(event.getAction()) {
		// Down (action 0) stops a running snap and its pending callbacks, so the user can catch
		// the pager mid-animation.
		case 0:
			if(!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
				this.handler2.removeCallbacks(this.openRunnable);
				this.handler2.removeCallbacks(this.closeRunnable);
			}

			this.lastX = x;
			this.lastY = y;
			this.downX = x;
			this.downY = y;
			break;
		case 1:
			int delta1 = this.getScrollY();
			// Up: the target page comes from the scroll offset with a 30% bias toward the next
			// page, capped at the last child. E.g. with height 1000, a scroll of 750 gives
			// (750+300)/1000 = 1, while 650 gives 0, the top page.
			int t = delta1 + (int)((double)this.getHeight() * 0.3D);
			t /= this.getHeight();
			int offset = this.getChildCount();
			if(t >= offset) {
				t = offset - 1;
			}

			int dy = t * this.getHeight() - this.getScrollY();
			// Animates only when the target lies further down or is page 0; otherwise the offset
			// stays where it is.
			if(dy > 0 || t == 0) {
				this.scroller.startScroll(0, this.getScrollY(), 0, dy, 500);
			}

			if(t == 0) {
				this.handler2.postDelayed(this.openRunnable, 500L);
				this.handler2.postDelayed(this.closeRunnable, 1100L);
			}

			this.invalidate();
			int delta = Math.abs((int)(this.downY - y));
			if(delta > 100 && this.downY < (float)this.pageLimit) {
				return true;
			}
			break;
		case 2:
			// Move: deltaY is the last raw Y minus the current one, so dragging up scrolls down. A
			// step is applied only while the new offset stays strictly between 0 and child 1's
			// height.
			this.deltaY = (int)(this.lastY - y);
			this.deltaX = (int)(this.lastX - x);
			if(this.getScrollY() + this.deltaY < this.getChildAt(1).getHeight() && this.getScrollY() + this.deltaY > 0) {
				this.scrollBy(0, this.deltaY);
				this.parallaxView.scrollBy(0, this.deltaY / -2);
			} else {
				this.deltaY = 0;
			}

			this.lastY = y;
			this.lastX = x;
		}

		return super.dispatchTouchEvent(event);
	}

	public void computeScroll() {
		if(this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.invalidate();
		}
		// On every pass, parallaxView is set from the scroll offset, overriding the half-steps
		// from moves. It is 0 when scrolled one view height down and half the height at the top.
		int nowHeight = this.getHeight() - this.getScrollY();
		this.parallaxView.scrollTo(0, nowHeight / 2);

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = this.getChildCount();
		View fstChild = this.getChildAt(0);
		// Both children are measured with the pager's own specs, so each can be as tall as the
		// pager.
		this.measureChild(fstChild, widthMeasureSpec, heightMeasureSpec);
		View child = this.getChildAt(1);
		LayoutMetrics layoutHeight = new LayoutMetrics(this.context);
		int height = layoutHeight.getTopOffset();
		this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();

		for(int i = 0; i < 1; ++i) {
			View child = this.getChildAt(i);
			int childHeight = child.getMeasuredHeight();
			int top = i * childHeight;
			child.layout(0, top, child.getMeasuredWidth(), top + childHeight);
		}
		// The second child is laid out directly below the first one
		View parallaxChild = this.getChildAt(1);
		parallaxChild.layout(0, this.getChildAt(0).getMeasuredHeight(), parallaxChild.getMeasuredWidth(), this.getChildAt(0).getMeasuredHeight() + parallaxChild.getMeasuredHeight());
	}

	protected void onFinishInflate() {
		super.onFinishInflate();		
	}

	public void setupPullView() {
		this.pullView = this.findViewById(R.id.iv_pull_dowm);
		this.pullView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(ScrollPager.this.listener != null) {
					ScrollPager.this.listener.onPageClose();
				}
				ScrollPager.this.handler2.removeCallbacks(ScrollPager.this.openRunnable);
				ScrollPager.this.handler2.removeCallbacks(ScrollPager.this.closeRunnable);
				ScrollPager.this.scroller.abortAnimation();
				// Animates a full view height upward toward the top page, then schedules the same
				// open and close callbacks as a release on page 0.
				ScrollPager.this.scroller.startScroll(0, ScrollPager.this.getScrollY(), 0, -ScrollPager.this.getHeight(), 500);
				ScrollPager.this.handler2.postDelayed(ScrollPager.this.openRunnable, 500L);
				ScrollPager.this.handler2.postDelayed(ScrollPager.this.closeRunnable, 1100L);
				ScrollPager.this.invalidate();
			}
		});
		this.parallaxView = (ViewGroup)this.findViewById(R.id.iv_pre_cream);
		// The pull view bobs between -15 and 10 px, reversing on each cycle and repeating forever
		// (count -1, mode 2 is reverse).
		TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -15.0F, 10.0F);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(700L);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(2);
		this.pullView.startAnimation(animation);
	}

	public void stopPullAnimation() {
		// pullView is assigned in setupPullView, so this must run after it.
		this.pullView.setOnClickListener((OnClickListener)null);
		this.pullView.clearAnimation();
	}

	public void setPullLength(int dpLength) {
		this.pullLength = ScreenInfoUtil.dpToPx(this.getContext(), this.pullLengthDp);
	}

	public interface OnPageEventListener {
		void onPageOpen();

		void onPageClose();
	}
}
