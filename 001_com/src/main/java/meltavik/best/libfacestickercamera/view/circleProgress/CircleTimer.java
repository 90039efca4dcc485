/*
 * Shows a countdown as a translucent gray wedge covering the part of a circle that has not yet
 * elapsed, shrinking clockwise from the top as progress grows. startAnimation turns a duration in
 * seconds into a tick count stored in maxProgress for the run, and a java.util.Timer task posts
 * one message every 50 ms to a Handler, which advances the main progress on the handler's thread.
 * When progress passes that count, stop restores the saved maximum, resets progress and hides the
 * view, and the registered OnTimerOverListener is then told the countdown is over.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.Timer;
import java.util.TimerTask;

/*
* 圆形倒计时控板
* */

public class CircleTimer extends View {
	private CircleStyle style;
	private TimerAnimator animator;

	/**
	 * Holds the attribute maximum when idle but is overwritten with the tick count while a
	 * countdown runs.
	 */
	public float maxProgress;

	private float mainProgress;
	private float subProgress;
	/**
	 * The handler calls the listener without a null check, so one has to be registered before any
	 * countdown reaches its end.
	 */
	public void setCircleTimerOver(OnTimerOverListener listener){
		this.listener =listener;
	}
	OnTimerOverListener listener;
	public CircleTimer(Context context) {
		super(context);
		init();
	}

	public CircleTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

		// attribute indices within R.styleable.CircleProgressBar
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		// Reads the same styleable set as CircleProgress, with the same defaults.
		maxProgress = a.getInteger(4, 100);
		boolean filled=a.getBoolean(3,true);
		int lineWidth = a.getInt(2, 10);
		this.style.setFilled(filled);
		if(!filled) {
			this.style.setLineWidth(lineWidth);
		}

		int paintColor = a.getColor(1, 0xffffcc00);
		Log.i("", "paintColor = " + Integer.toHexString(paintColor));
		this.style.setPaintColor(paintColor);

		this.style.inset = a.getInt(0, 0);

		a.recycle();
	}

	private void init() {
		this.style = new CircleStyle();
		this.animator = new TimerAnimator();

		this.maxProgress = 100.0f;
		this.mainProgress = 0.0f;
		this.subProgress = 0.0f;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the larger of the two encoded spec values and uses it for both width and height,
		// so the measured view is square.
		int widthSize =widthMeasureSpec>heightMeasureSpec?widthMeasureSpec:heightMeasureSpec;
		int heightSize =widthMeasureSpec>heightMeasureSpec?widthMeasureSpec:heightMeasureSpec;
		setMeasuredDimension(widthSize,heightSize);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		style.updateRect(w, h);
	}

	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		// A fresh half-transparent gray paint is built on every frame; the style's own paint does
		// not take part here.
		paint.setColor(Color.argb(128,128,128,128));
		float swipe=mainProgress / maxProgress * 360;
		RectF stateRectangle=new RectF();
		// The sum is twice right squared, so its square root is right times the square root of 2
		// (the diagonal of a square of side right), plus 4.
		float circle_w=style.rect.right*style.rect.right+style.rect.right*style.rect.right;
		float circle_H=(float) (Math.sqrt(circle_w + 0.0)+4);
		// Worked example: right = 100 gives circle_H about 145.4, a margin of about 22.7, state_x
		// about -30.7 and state_Y about 122.7, so the oval overhangs the rect by roughly 30.7 px
		// at top left and 22.7 px at bottom right.
		float state_x=-(circle_H-style.rect.right)/2-8;
		float state_Y=(circle_H-(circle_H-style.rect.right)/2);
		stateRectangle.set(state_x, state_x, state_Y, state_Y);
		// Starts where elapsed time ends and sweeps the remainder: at swipe 90 it draws 270
		// degrees from 3 o'clock back round to 12 o'clock.
		canvas.drawArc(stateRectangle, swipe-90, 360-swipe, style.filled, paint);
	}
	
	
	public  void setCircleVisible(int visibility){
		this.setVisibility(visibility);
	}
	

	public interface OnTimerOverListener {
		public void onTimerOver();
	}

	/**
	 * Takes an int but stores into a float field, clamped to the range 0 to maxProgress.
	 */
	public synchronized void setMainProgress(int progress) {
		mainProgress = progress;
		if (mainProgress < 0) {
			mainProgress = 0;
		}

		if (mainProgress > maxProgress) {
			mainProgress = maxProgress;
		}

		invalidate();
	}

	public synchronized float getMainProgress() {
		return mainProgress;
	}

	public synchronized void setSubProgress(int progress) {
		subProgress = progress;
		if (subProgress < 0) {
			subProgress = 0;
		}

		if (subProgress > maxProgress) {
			subProgress = maxProgress;
		}

		invalidate();
	}

	public synchronized float getSubProgress() {
		return subProgress;
	}

	/**
	 * Duration counts in seconds, because start divides 1000 by the interval in milliseconds to
	 * get ticks per second.
	 */
	public void startAnimation(float duration) {
		animator.start(duration);
	}

	public void stopAnimation() {
		animator.stop();
	}

	class TimerAnimator {
		public boolean running;
		public Timer timer;
		public float savedMaxProgress;
		public float interval;
		public float currentProgress;
		public TickTask tickTask;
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0x10 && TimerAnimator.this.running) {
					currentProgress += 1.0f;
					setMainProgress((int)currentProgress);

					// With a 3-second duration maxProgress is 60, so tick 61 ends the run; stop
					// resets the view first and the listener is called afterwards.
					if (currentProgress > maxProgress) {
						stop();
						listener.onTimerOver();
					}
				}
			}
		};

		class TickTask extends TimerTask {
			@Override
			public void run() {
				// Runs on the Timer's background thread and only posts a message, so progress and
				// visibility change on the handler's thread.
				handler.obtainMessage(0x10).sendToTarget();
			}
		}

		public TimerAnimator() {
			this.running = false;
			this.timer = new Timer();

			this.savedMaxProgress = 0.0f;
			this.interval = 50.0f;
			this.currentProgress = 0.0f;
		}

		/**
		 * Zero, negative and NaN durations fail the positive test and are ignored, as is a call
		 * while a run is already going.
		 */
		public synchronized void start(float duration) {
			if (!(duration > 0.0f)) {
				return;
			}

			if (running) {
				return;
			}

			running = true;

			CircleTimer.this.setCircleVisible(View.VISIBLE);// 显示当前倒计时圈
			CircleTimer.this.setMainProgress(0);// 进度从0开始
			// Saved before being overwritten so stop can put the attribute maximum back.
			savedMaxProgress=CircleTimer.this.maxProgress;
			// 1000 / 50 gives 20 ticks per second, so a 3-second duration yields 60 ticks.
			CircleTimer.this.maxProgress = 1000.0f / (float)interval * duration;
			currentProgress = 0.0f;

			// A new task is made for every run because a cancelled TimerTask cannot be scheduled
			// again.
			tickTask = new TickTask();
			// The first tick comes one interval after start, then one every interval milliseconds.
			timer.schedule(tickTask, (long) interval, (long) interval);
		}

		/**
		 * Acts only while running; it cancels the task but keeps the Timer so a later start can
		 * reuse it, and restores maxProgress before setMainProgress clamps against it.
		 */
		public synchronized void stop() {
			if (running) {
				running = false;
			CircleTimer.this.maxProgress=savedMaxProgress;
			CircleTimer.this.setMainProgress(0);
		    CircleTimer.this.setCircleVisible(INVISIBLE);
				if (tickTask != null) {
					tickTask.cancel();
					tickTask = null;
				}
			}
		}
	}

	/**
	 * onDraw reads only this style's rect and fill flag, which the attribute constructor and
	 * onSizeChanged keep up to date.
	 */
	class CircleStyle {
		public RectF rect;
		public boolean filled;

		public int inset;
		public int strokeWidth;
		public int color;
		public int startAngle;

		public Paint paint;

		public CircleStyle() {
			this.rect = new RectF();
			this.filled = true;
			this.inset = 0;
			this.strokeWidth = 0;
			this.color = 0xffffcc00;
			this.startAngle = -90;

			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setStrokeWidth(this.strokeWidth);
			this.paint.setColor(this.color);
		}

		public void setLineWidth(int lineWidth) {
			this.strokeWidth = lineWidth;
			this.paint.setStrokeWidth((float) lineWidth);
		}

		public void setPaintColor(int paintColor) {
			this.paint.setColor(paintColor);
		}

		public void setFilled(boolean newFilled) {
			this.filled = newFilled;

			if (filled) {
				this.paint.setStyle(Paint.Style.FILL);

			} else {
				this.paint.setStyle(Paint.Style.STROKE);

			}
		}

		/**
		 * Same geometry as CircleProgress: half the stroke plus either the inset on all four sides
		 * or the view's padding.
		 */
		public void updateRect(int w, int h) {
			if (this.inset != 0) {
				this.rect.set(this.inset + this.strokeWidth / 2, this.inset + this.strokeWidth / 2, w - this.strokeWidth / 2 - inset,
						h - this.strokeWidth / 2 - inset);
			} else {
				int leftPad = CircleTimer.this.getPaddingLeft();
				int rightPad = CircleTimer.this.getPaddingRight();
				this.rect.set(leftPad + this.strokeWidth / 2, CircleTimer.this.getPaddingTop() + this.strokeWidth / 2, w - rightPad - this.strokeWidth / 2,
						h - CircleTimer.this.getPaddingBottom() - this.strokeWidth / 2);
			}
		}
	}
}
