/*
 * Draws the crop frame over the image: a rectangle outline with rule-of-thirds grid lines, four
 * corner point images and, when enabled, four edge-midpoint handles. setBounds(Rect) grows the
 * given rectangle by half a corner-point size on each side, and draw shrinks it back by the same
 * amount. This puts the outline on the caller's rectangle, with the corner images centred on its
 * corners. Only the Rect overload of setBounds does this enlargement.
 */
package com.obvivex.libbeautycommon.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.belnonex.photo.camera.beauty.pro.R;

public class FloatDrawable extends Drawable {

	private Drawable pointDrawable;
	private Drawable hPointDrawable;
	private Drawable vPointDrawable;
	private Context context;
	private boolean showHandles = false;

	/**
	 * setColor below replaces the ARGB value set first, so lines are drawn opaque white with a 1px
	 * anti-aliased stroke.
	 */
	private Paint paint = new Paint();

	public FloatDrawable(Context context) {
		paint.setARGB(200, 50, 50, 50);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		this.context = context;
		initPoints();
	}

	/**
	 * Each image is loaded once; the single corner drawable is reused for all four corners by
	 * resetting its bounds before each draw.
	 */
	private void initPoints() {
		pointDrawable = context.getResources().getDrawable(R.drawable.ui_crop_clip_point);
		hPointDrawable = context.getResources().getDrawable(R.drawable.ui_crop_clip_hpoint);
		vPointDrawable = context.getResources().getDrawable(R.drawable.ui_crop_clip_vpoint);
	}

	public int getHPointWidth() {
		return hPointDrawable.getIntrinsicWidth();
	}

	public int getHPointHeight() {
		return hPointDrawable.getIntrinsicHeight();
	}

	public int getPointWidth() {
		return pointDrawable.getIntrinsicWidth();
	}

	public int getPointHeight() {
		return pointDrawable.getIntrinsicHeight();
	}

	public void setShowHandles(boolean show) {
		this.showHandles = show;
	}

	public boolean getShowHandles() {
		return this.showHandles;
	}

	@Override
	public void draw(Canvas canvas) {
		// These are the enlarged bounds from setBounds; the inset below restores the caller's
		// rectangle for the outline and grid.
		int left = getBounds().left;
		int top = getBounds().top;
		int right = getBounds().right;
		int bottom = getBounds().bottom;

		left += pointDrawable.getIntrinsicWidth() / 2;
		top += pointDrawable.getIntrinsicHeight() / 2;
		right -= pointDrawable.getIntrinsicWidth() / 2;
		bottom -= pointDrawable.getIntrinsicHeight() / 2;

		// Example: a 20x20 point with setBounds(100,100,300,200) gives stored bounds
		// (90,90,310,210), which inset back to (100,100,300,200). That makes width 200 and height
		// 100, so the integer-divided grid lines fall at x=166 and 233, and y=133 and 166.
		int width = right - left;
		int height = bottom - top;

		Rect rect = new Rect(left, top, right, bottom);
		canvas.drawRect(rect, paint);

		canvas.drawLine(left + width / 3, top, left + width / 3, bottom, paint);
		canvas.drawLine(left + width * 2 / 3, top, left + width * 2 / 3, bottom, paint);
		canvas.drawLine(left, top + height / 3, right, top + height / 3, paint);
		canvas.drawLine(left, top + height * 2 / 3, right, top + height * 2 / 3, paint);

		// Corner points are placed against the outer bounds of this drawable
		// left-top
		pointDrawable.setBounds(getBounds().left, getBounds().top, getBounds().left + pointDrawable.getIntrinsicWidth(), getBounds().top + pointDrawable.getIntrinsicHeight());
		pointDrawable.draw(canvas);
		// right-top
		pointDrawable.setBounds(getBounds().right - pointDrawable.getIntrinsicWidth(), getBounds().top, getBounds().right, getBounds().top + pointDrawable.getIntrinsicHeight());
		pointDrawable.draw(canvas);
		// left-bottom
		pointDrawable.setBounds(getBounds().left, getBounds().bottom - pointDrawable.getIntrinsicHeight(), getBounds().left + pointDrawable.getIntrinsicWidth(), getBounds().bottom);
		pointDrawable.draw(canvas);
		// right-bottom
		pointDrawable.setBounds(getBounds().right - pointDrawable.getIntrinsicWidth(), getBounds().bottom - pointDrawable.getIntrinsicHeight(), getBounds().right, getBounds().bottom);
		pointDrawable.draw(canvas);

		if (showHandles) {
			int centerX = (left + right) / 2;
			int centerY = (top + bottom) / 2;

			// Handle sizes come from hPointDrawable's intrinsic size for both handle kinds. For a
			// 30x12 image, dH=10 and dV=4, so the top and bottom handles are 20x8 and the left and
			// right handles, with the dimensions swapped, are 8x20, each centred on an edge
			// midpoint.
			int dH = (int) (1.0f * getHPointWidth() / 3);
			int dV = (int) (1.0f * getHPointHeight() / 3);

			// top-center
			hPointDrawable.setBounds(centerX - dH, top - dV, centerX + dH, top + dV);
			hPointDrawable.draw(canvas);

			// bottom-center
			hPointDrawable.setBounds(centerX - dH, bottom - dV, centerX + dH, bottom + dV);
			hPointDrawable.draw(canvas);

			// left-center
			vPointDrawable.setBounds(left - dV, centerY - dH, left + dV, centerY + dH);
			vPointDrawable.draw(canvas);

			// right-center
			vPointDrawable.setBounds(right - dV, centerY - dH, right + dV, centerY + dH);
			vPointDrawable.draw(canvas);

		}
	}

	@Override
	public void setBounds(Rect bounds) {
		// Expands by half the corner-point size so the corner images, which draw places against
		// these outer bounds, straddle the caller's corners.
		super.setBounds(new Rect(bounds.left - getPointWidth() / 2, bounds.top - getPointHeight() / 2, bounds.right + getPointWidth() / 2, bounds.bottom + getPointHeight() / 2));
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}
