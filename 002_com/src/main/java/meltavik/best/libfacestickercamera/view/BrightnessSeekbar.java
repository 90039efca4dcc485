/*
 * A hand-drawn vertical slider: a bitmap thumb sits on a track whose halves above and below it get
 * different colors. A touch sets currentY, and updateProgress maps it to a 0–1 value that the
 * listener receives inverted, so the top gives 1 and the bottom 0. invalidate then makes onDraw
 * clamp currentY and repaint. Sizes come from onLayout, so the touch and draw math assume a
 * completed layout; the thumb is a square as wide as the view.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

import java.io.IOException;
import java.io.InputStream;

import org.obvivex.lib.util.ScreenInfoUtil;

public class BrightnessSeekbar extends FrameLayout {
	private Context context;
	private Paint paint;
	private int strokeWidth2 = 6;
	private int viewWidth;
	private int viewHeight2;
	private int step2 = 1;
	private Bitmap thumbBitmap2;
	private RectF bounds = new RectF();
	private Rect thumbRect;
	private float scale2 = 1.0f;
	private int currentX;
	private int currentY = -1;
	private OnProgressUpdateListener progressListener2;
	private float defaultProgress;

	public BrightnessSeekbar(Context context) {
		this(context, null);
	}

	public BrightnessSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BrightnessSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ly_brightness_seekbar, this, true);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		// 把2dp换成真实像素
		strokeWidth2 = ScreenInfoUtil.dpToPx(context, 2.0f);
		paint.setStrokeWidth(strokeWidth2);
		// loadBitmap reads this.context, so the assignment above must come first.
		thumbBitmap2 = loadBitmap(R.drawable.camera_brightness_thumb);
		// ViewGroups skip onDraw by default; this turns drawing back on so the track and thumb
		// appear.
		setWillNotDraw(false);
		thumbRect = new Rect(0, 0, thumbBitmap2.getWidth(), thumbBitmap2.getHeight());

		Log.i("lucattt", "init");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i("lucattt", "onMeasure");

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cached for updateProgress and onDraw; viewWidth also serves as the thumb size and as the
		// margin at each end of the track.
		viewWidth = getWidth();
		viewHeight2 = getHeight();
		Log.i("lucattt", "onLayout");
	}

	/**
	 * Every action is consumed (returns true), so the MOVE and UP events after a DOWN keep
	 * arriving; only the Y position drives the value.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentX = (int) event.getX();
			currentY = (int) event.getY();
			updateProgress(currentY);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = (int) event.getX();
			currentY = (int) event.getY();
			Log.i("lucaview", "ACTION_MOVE  currentX:" + currentX + " currentY:" + currentY);
			updateProgress(currentY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			currentX = (int) event.getX();
			currentY = (int) event.getY();
			Log.i("lucaview", "ACTION_UP  currentX:" + currentX + " currentY:" + currentY);
			updateProgress(currentY);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Subtracts half a thumb from y and divides by the track length (height minus width). With
	 * width 40 and height 240: y=20 gives 0 and reports 1.0; y=130 gives 110/200 = 0.55 and
	 * reports 0.45; y=230 takes the lower branch, where 220/200 is clamped to 1 and reports 0. The
	 * listener must be set before the first touch.
	 */
	private void updateProgress(int progressValue) {
		int validValue = 0;
		float progress;
		if (progressValue <= viewWidth / 2.0f) {
			validValue = 0;
		} else if (progressValue >= viewHeight2 - viewWidth / 2.0f) {
			validValue = (int) (viewHeight2 - viewWidth / 2.0f);
		} else {
			validValue = (int) (progressValue - viewWidth / 2.0f);
		}
		progress = (validValue) / (1.0f * (viewHeight2 - viewWidth));
		// 保证范围
		if (progress <= 0.0f) {
			progress = 0.0f;
		} else if (progress >= 1.0f) {
			progress = 1.0f;
		}
		progressListener2.onProgressUpdate(1.0f - progress);
	}

	public void setDefaultProgress(float defaultProgress) {
		this.defaultProgress = defaultProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// -1 means no touch yet, so the position starts at defaultProgress of the full height. The
		// clamp below then stores a position that keeps the whole thumb inside the view.
		if (currentY == -1) {
			currentY = (int) (viewHeight2 * defaultProgress);
		}
		// 当前值不符合范围，要改正它
		if (currentY < viewWidth / 2.0f) {
			currentY = (int) (viewWidth / 2.0f);
		} else if (currentY > viewHeight2 - viewWidth / 2.0f) {
			currentY = (int) (viewHeight2 - viewWidth / 2.0f);
		}
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		paint.setStrokeWidth(strokeWidth2);
		// Each track half stops two-thirds of a thumb width from the thumb's center, and is drawn
		// only if it still has length past the end margin.
		if (currentY - viewWidth * 2 / 3.0f > viewWidth / 2.0f) {
			paint.setColor(0xffB4B4B4);
			canvas.drawLine(getWidth() / 2.0f, 0.0f + viewWidth / 2.0f, getWidth() / 2.0f, currentY - viewWidth * 2 / 3.0f, paint);
		}

		if (currentY + viewWidth * 2 / 3.0f < getHeight() - viewWidth / 2.0f) {
			paint.setColor(0xFFFF4669);
			canvas.drawLine(getWidth() / 2.0f, currentY + viewWidth * 2 / 3.0f, getWidth() / 2.0f, getHeight() - viewWidth / 2.0f, paint);
		}
		int left = (int) (getWidth() / 2.0f - viewWidth / 2.0f);
		int top = (int) (currentY - viewWidth / 2.0f);
		Rect thumbBitmapRect = new Rect(left, top, viewWidth, top + viewWidth);
		canvas.drawBitmap(thumbBitmap2, thumbRect, thumbBitmapRect, paint);
	}

	/**
	 * Decodes a raw resource into a bitmap.
	 */
	private Bitmap loadBitmap(int resouceId) {
		// Returns null if reading the raw resource throws an IOException.
		Bitmap bitmap = null;
		try {
			InputStream is = context.getResources().openRawResource(resouceId);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void setOnSeekbarProgressUpdateListener(OnProgressUpdateListener progressListener) {
		this.progressListener2 = progressListener;
	}

	public interface OnProgressUpdateListener {
		public void onProgressUpdate(float progress);
	}
}
