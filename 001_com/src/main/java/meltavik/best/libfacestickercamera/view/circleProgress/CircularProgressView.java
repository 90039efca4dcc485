/*
 * Renders a shutter-style progress ring through a private RingDrawable installed as this image
 * view's drawable: a filled disk, an outline ring of the same radius, and a clockwise arc from the
 * top whose sweep is process out of total. Geometry comes only from the view width, and onMeasure
 * keeps the view square by passing one spec for both dimensions. Most setters store a field and
 * post invalidateSelf to the view's queue, so the new value shows up on the next frame on the UI
 * thread; the video flag switches the arc to videoProcessColor.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.obvivex.lib.util.ScreenInfoUtil;

public class CircularProgressView extends AppCompatImageView {

	/**
	 * Built on the first draw from the width and stroke width at that moment, then reused by later
	 * draws.
	 */
	public RectF arcRect;

	public Paint paint;
	public Drawable drawable;

	/**
	 * Holds dp only until init converts it to pixels; after that it is a pixel value.
	 */
	public int strokeWidth = 6; //单位 dp
	public int process = 0;
	public boolean video = false;
	public int total = 100;
	public int normalColor   = 0xfff49315;//缺省颜色
	public int secondColor = 0xfff49315;//快门和底圈颜色

	private int videoColor = 0xffbebebe;
	public int videoProcessColor = 0xffff0000;//录像进度颜色

	public int startAngle=-90;

	public int getmNormalColor(){
		return normalColor;
	}

	public void setmNormalColor(int normalColor){
		this.normalColor = normalColor;

		// Posting defers the redraw to the UI thread; drawable is created in init, so it is set by
		// the time the runnable runs.
		post(new Runnable() {
			@Override
			public void run() {
				drawable.invalidateSelf();
			}
		});
	}
	
	public int getmSecondColor(){
		return secondColor;
	}

	public void setmSecondColor(int secondColor){
		this.secondColor = secondColor;

		post(new Runnable() {
			@Override
			public void run() {
				drawable.invalidateSelf();
			}
		});
	}

	public int getmVideoColor(){
		return videoColor;
	}

	public void setmVideoColor(int videoColor){
		this.videoColor = videoColor;

		post(new Runnable() {
			@Override
			public void run() {
				drawable.invalidateSelf();
			}
		});
	}

	public int getmVideoProcessColor(){
		return videoProcessColor;
	}

	public void setmVideoProcessColor(int videoProcessColor){
		this.videoProcessColor = videoProcessColor;

		post(new Runnable() {
			@Override
			public void run() {
				drawable.invalidateSelf();
			}
		});
	}

	// 饼状绘制
	private class RingDrawable extends Drawable {

		@Override
		public void draw(Canvas canvas) {
			// Width alone sets both axes, which relies on onMeasure having made the view square.
			final int widthValue = getWidth();

			// Example: a width of 200 and a stroke of 18 px give an offset of 10, circles of
			// radius 90 at (100, 100) and arcRect (10, 10, 190, 190).
			int widthOffset = strokeWidth / 2 + 1;

			if (arcRect == null) {
				arcRect = new RectF(widthOffset, widthOffset, widthValue - widthOffset, widthValue - widthOffset);
			}
			
			//非录像时进度圈用secondColor，录像时用videoProcessColor
			paint.setStyle(Paint.Style.FILL);
			if(video){
				paint.setColor(normalColor);
			}else{
				paint.setColor(normalColor);
			}
			canvas.drawCircle(widthValue / 2, widthValue / 2, widthValue / 2 - widthOffset, paint);

			
			// One paint is shared by all three shapes, so style, width and colour are set again
			// before each one in drawing order.
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			if(video){
				paint.setColor(secondColor);
			}else{
				paint.setColor(secondColor);
			}
			canvas.drawCircle(widthValue / 2, widthValue / 2, widthValue / 2 - widthOffset, paint);
			if(video){
				paint.setColor(videoProcessColor);
			}else{
				paint.setColor(secondColor);
			}
			// The product is taken in int before dividing in float: process 30 of total 120 gives
			// 10800 / 120 = 90 degrees.
			canvas.drawArc(arcRect, startAngle, (float) (process * 360) / total, false, paint);


		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			// TRANSPARENT tells the framework the drawable does not cover what lies beneath it;
			// alpha and colour filters are ignored.
			return PixelFormat.TRANSPARENT;
		}
	}

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public CircularProgressView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init();
	}

	private void init() {
		// Turns the 6 dp default into pixels once, using the display density through the helper.
		strokeWidth = ScreenInfoUtil.dip2px(getContext(), strokeWidth);
		paint = new Paint();
		paint.setColor(normalColor);
		paint.setAntiAlias(true);
		drawable = new RingDrawable();

		setImageDrawable(drawable);
	}

	public void setTotal(int total) {
		this.total = total;
		// Unlike the other setters this invalidates at once instead of posting, so it is meant to
		// be called on the UI thread.
		drawable.invalidateSelf();
	}

	public void setVideo(boolean video) {
		this.video = video;

		post(new Runnable() {
			@Override
			public void run() {
				drawable.invalidateSelf();
			}
		});
	}

	public void setProcess(int process) {
		this.process = process;

		post(new Runnable() {
			@Override
			public void run() {
				drawable.invalidateSelf();
			}
		});
	}
	
	public int getProcess() {
		return process;
	}

	public void setStroke(float strokeWidthValue) {
		// Accepts dp and converts it to pixels for both the field and the paint.
		strokeWidth = ScreenInfoUtil.dip2px(getContext(), strokeWidthValue);
		paint.setStrokeWidth(strokeWidth);
		drawable.invalidateSelf();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// With a wrap_content width the height spec drives both sides; otherwise the width spec
		// does, so the result is square in both cases.
		if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
