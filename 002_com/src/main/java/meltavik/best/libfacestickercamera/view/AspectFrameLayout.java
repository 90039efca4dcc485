package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/***
 * 
 * 
 *         可以设置宽高比的FrameLayout
 * 
 */
public class AspectFrameLayout extends FrameLayout {

	/**
	 * Negative means no ratio set. Zero is accepted by the setter but also leaves measuring
	 * unchanged, since onMeasure acts only on values above zero.
	 */
	private double aspectRatio = -1;

	public AspectFrameLayout(Context context) {
		super(context);
	}

	public AspectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the desired aspect ratio. The value is <code>width / height</code>.
	 */
	public void setAspectRatio(double ratio) {
		if (ratio < 0) {
			throw new IllegalArgumentException("ratio < 0");
		}
		// Layout is requested only when the value actually changes.
		if (aspectRatio != ratio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	/*
	 * (non-Javadoc) Overridden to size the view to the aspect ratio that has
	 * been configured. See {@link #setAspectRatio(double)}.
	 * 
	 * @see android.widget.FrameLayout#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Do nothing if the aspect ratio is not specified.
		if (aspectRatio > 0) {

			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int hpadding = this.getPaddingLeft() + this.getPaddingRight();
			int vpadding = this.getPaddingTop() + this.getPaddingBottom();
			width -= hpadding;
			height -= vpadding;
			// Within 1% of the requested ratio the given height is kept; otherwise height follows
			// from width, e.g. width 1080 at ratio 0.75 gives 1440. Padding is left out of the
			// ratio and added back afterwards.
			if (Math.abs(aspectRatio / ((double) width / height) - 1) < 0.01) {
				// close enough to the requested ratio, keep the height
			} else {
				height = (int) (width / aspectRatio);
			}
			height += vpadding;
			width += hpadding;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
