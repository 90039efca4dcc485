package com.obvivex.libbeautycommon.view.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
	private int cropHeight = 200;

	protected Context context;
	/**
	 * NONE is never returned by getTouchArea. It is only set when a pointer is lifted.
	 */
	private final int TOP_LEFT = 1;
	private final int TOP_RIGHT = 2;
	private final int BOTTOM_LEFT = 3;
	private final int BOTTOM_RIGHT = 4;
	private final int MOVE = 5;
	private final int OUTSIDE = 6;
	private final int NONE = 7;

	private final int TOP_EDGE = 8;
	private final int BOTTOM_EDGE = 9;
	private final int LEFT_EDGE = 10;
	private final int RIGHT_EDGE = 11;

	public int touchArea = NONE;
	protected float aspectRatio = 0.0f;

	/**
	 * The size (in dp) of the padding around the image and the crop frame
	 */
	protected final int framePadding = 10;

	/**
	 * {@link Drawable} for displaying the image to be edited
	 */
	protected Drawable imageDrawable;

	/**
	 * {@link Paint} used to draw the semi-transparent surface around the cropping region
	 */
	protected Paint maskPaint;

	/**
	 * {@link Drawable} for displaying a cropping region
	 */
	protected FloatDrawable cropFrame;

	/**
	 * Rectangle specifying the bounds of the image to be edited
	 */
	protected Rect imageRect = new Rect();

	/**
	 * Rectangle specifying the current Drawable bounds
	 */
	protected Rect drawableBounds = new Rect();

	/**
	 * Rectangle specifying the bounds of the cropping region
	 */
	protected Rect cropRect = new Rect();

	/**
	 * Flag indicating that the bounds have to be recalculated before drawing
	 */
	protected boolean needsLayout = true;

	private float lastTouchX = 0.0f;
	private float lastTouchY = 0.0f;
	private float firstPointerX = 0.0f;
	private float firstPointerY = 0.0f;
	private float secondPointerX = 0.0f;
	private float secondPointerY = 0.0f;
	/**
	 * SINGLE is one pointer. DOUBLE is a second pointer just seen with its baseline recorded.
	 * RESIZE is pinching.
	 */
	private final int STATE_SINGLE = 1;
	private final int STATE_DOUBLE = 2;
	private final int STATE_RESIZE = 3;
	private int touchState = STATE_SINGLE;

	// Default size for the cropping Rect
	private final int DEFAULT_WIDTH = 200;
	private final int DEFAULT_HEIGHT = 200;
	private final int MIN_WIDTH = 60;
	private final int MIN_HEIGHT = 60;

	private int cropWidth = DEFAULT_WIDTH;

	/**
	 * Constructor that calls {@link #init(Context)}
	 * 
	 * @param context
	 */
	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor that calls {@link #init(Context)}
	 * 
	 * @param context
	 * @param attrs
	 */
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Constructor that calls {@link #init(Context)}
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Initialize the {@link View}
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		this.context = context;
		// The view draws in a software layer on Honeycomb and later. Its onDraw clips with
		// Region.Op.DIFFERENCE.
		if (Utils.isAtLeastHoneycomb())
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Create a new drawable for the cropping handles
		cropFrame = new FloatDrawable(context);
		cropFrame.setShowHandles(true);

		// Create paint object based on defined color
		maskPaint = new Paint();
		maskPaint.setColor(Color.parseColor("#a0000000"));
		maskPaint.setStyle(Paint.Style.FILL);
	}

	public void setDrawable(Drawable d, int initWidth, int initHeight) {
		imageDrawable = d;
		// Sizes below the minimum are raised to it. The frame itself is rebuilt on the next draw.
		cropWidth = initWidth < MIN_WIDTH ? MIN_WIDTH : initWidth;
		cropHeight = initHeight < MIN_HEIGHT ? MIN_HEIGHT
				: initHeight;
		needsLayout = true;
		invalidate();
	}

	/**
	 * A ratio of 0 means a free ratio and shows the edge handles. This needs an image and a
	 * laid-out view, since it divides by the intrinsic height and uses the view size. The frame is
	 * centred on the view.
	 */
	public void setFloatRationWH(float ration) {
		aspectRatio = ration;
		this.cropFrame.setShowHandles(this.aspectRatio == 0);
		int centerWidth = getWidth() / 2;
		int centerHeight = getHeight() / 2;
		int bounce_w;
		int bounce_h;
		// Calculate image aspect ratio
		float imageAspect = (float) imageDrawable.getIntrinsicWidth()
				/ imageDrawable.getIntrinsicHeight();
		if (imageAspect > (float) getWidth() / (float) getHeight()) {
			bounce_w = getWidth();
			bounce_h = (int) (bounce_w / imageAspect);
		} else {
			bounce_h = getHeight();
			bounce_w = (int) ((float) bounce_h * imageAspect);
		}
		float fitAspect = (float) bounce_w / (float) bounce_h;
		if (aspectRatio > 0) {
			if (aspectRatio > fitAspect) {
				bounce_h = (int) ((float) bounce_w / aspectRatio);
			} else {
				bounce_w = (int) ((float) bounce_h * aspectRatio);
			}
		}

		bounce_w = bounce_w / 2;
		bounce_h = bounce_h / 2;
		cropRect.set(centerWidth - bounce_w, centerHeight - bounce_h,
				centerWidth + bounce_w, centerHeight + bounce_h);
		cropRect.inset(dpToPx(getContext(), framePadding), dpToPx(getContext(), framePadding));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first event with two pointers only records their positions. Resizing starts on the
		// next multi-pointer event, so there is always a baseline to compare with.
		if (event.getPointerCount() > 1) {
			if (touchState == STATE_SINGLE) {
				touchState = STATE_DOUBLE;
				firstPointerX = event.getX(0);
				firstPointerY = event.getY(0);
				secondPointerX = event.getX(1);
				secondPointerY = event.getY(1);
			} else if (touchState == STATE_DOUBLE) {
				touchState = STATE_RESIZE;
			}
		} else {
			// Returning to one pointer re-anchors the last touch point. Without this, the next
			// single-pointer move would jump by the distance the remaining finger travelled.
			if (touchState == STATE_DOUBLE || touchState == STATE_RESIZE) {
				firstPointerX = 0.0f;
				firstPointerY = 0.0f;
				secondPointerX = 0.0f;
				secondPointerY = 0.0f;
				lastTouchX = event.getX();
				lastTouchY = event.getY();
			}
			touchState = STATE_SINGLE;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			touchArea = getTouchArea((int) lastTouchX, (int) lastTouchY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == STATE_RESIZE) {
				float newFirstPointerX = event.getX(0);
				float newFirstPointerY = event.getY(0);
				float newSecondPointerX = event.getX(1);
				float newSecondPointerY = event.getY(1);

				// The pointer spread is compared with the spread from the last accepted resize.
				// The stored pointers change only when a new rect is accepted, so a rejected step
				// does not reset the baseline.
				float px0 = Math.abs(secondPointerX - firstPointerX);
				float py0 = Math.abs(secondPointerY - firstPointerY);
				float px1 = Math.abs(newSecondPointerX - newFirstPointerX);
				float py1 = Math.abs(newSecondPointerY - newFirstPointerY);
				float pa = px1 + py1;
				if (pa > 0) {
					int centerX = cropRect.centerX();
					int centerY = cropRect.centerY();
					int newCropW = 0;
					int newCropH = 0;
					if (aspectRatio > 0) {
						double ratio = 0.0d;

						float pcY = py1 - py0;
						float pcX = px1 - px0;
						// With a fixed ratio, only the axis whose spread changed more sets the
						// scale, and the height follows from the width. For example, px0 100 and
						// px1 150 give a ratio of 1.5, so a width of 200 becomes 300.
						if (Math.abs(pcY) > Math.abs(pcX)) {
							ratio = py1 / py0;
						} else {
							ratio = px1 / px0;
						}

						newCropW = (int) (cropRect.width() * ratio);
						newCropH = (int) (newCropW / aspectRatio);
					} else {
						// With a free ratio, both sides scale by the ratio of the diagonal
						// spreads. Spreads of 100 and then 200 double the width and the height.
						double lastSpread = Math.sqrt(px0 * px0 + py0 * py0);
						double newSpread = Math.sqrt(px1 * px1 + py1 * py1);

						double result = newSpread / lastSpread;
						newCropW = (int) (cropRect.width() * result);
						newCropH = (int) (cropRect.height() * result);
					}

					int newCropFrameLeft = centerX - newCropW / 2;
					int newCropFrameTop = centerY - newCropH / 2;
					int newCropFrameRight = centerX + newCropW / 2;
					int newCropFrameBottom = centerY + newCropH / 2;
					// A resize that would touch or cross the drawable's bounds, or fall below the
					// minimum size, is dropped without redrawing.
					if (newCropFrameLeft <= imageDrawable.getBounds().left
							|| newCropFrameRight >= imageDrawable.getBounds().right
							|| newCropFrameTop <= imageDrawable.getBounds().top
							|| newCropFrameBottom >= imageDrawable.getBounds().bottom) {
						break;
					}
					int newWidth = Math
							.abs(newCropFrameRight - newCropFrameLeft);
					if (newWidth < MIN_WIDTH) {
						break;
					}
					int newHeight = Math.abs(newCropFrameBottom
							- newCropFrameTop);
					if (newHeight < MIN_HEIGHT) {
						break;
					}

					cropRect.set(newCropFrameLeft, newCropFrameTop,
							newCropFrameRight, newCropFrameBottom);
					invalidate();
					firstPointerX = newFirstPointerX;
					firstPointerY = newFirstPointerY;
					secondPointerX = newSecondPointerX;
					secondPointerY = newSecondPointerY;
				}
				break;
			}
			
			if (touchState == STATE_SINGLE) {
				int moveDistanceX = (int) (event.getX() - lastTouchX);
				int moveDistanceY = (int) (event.getY() - lastTouchY);
				boolean inImageRect = cropFrame.getBounds().contains(
						(int) event.getX(), (int) event.getY());
				Rect lastRect = new Rect(cropRect);
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				if (moveDistanceX != 0 || moveDistanceY != 0) {
					// With a fixed ratio, a corner drag scales the x step by 1 plus the dominant
					// step over the matching side, then derives y from x. For example, dx 10, dy 4
					// and width 200 give ratio 1.05, so dx stays 10 after truncation and dy is 10
					// / aspectRatio.
					if (MOVE != touchArea && !(aspectRatio <= 0)) {
						int temp = Math.abs(moveDistanceY) > Math
								.abs(moveDistanceX) ? moveDistanceY
								: moveDistanceX;
						float rect = Math.abs(moveDistanceY) > Math
								.abs(moveDistanceX) ? cropRect.height()
								: cropRect.width();
						double ratio = 1 + temp / rect;

						moveDistanceX = (int) (moveDistanceX * ratio);
						moveDistanceY = (int) (moveDistanceX / aspectRatio);
					}
					int newCropFrameLeft = cropRect.left + moveDistanceX;
					int newCropFrameTop = cropRect.top + moveDistanceY;
					int newCropFrameRight = cropRect.right + moveDistanceX;
					int newCropFrameBottom = cropRect.bottom + moveDistanceY;
					// A corner whose new position lies outside the image falls
					// through to the following cases
					switch (touchArea) {
					case TOP_LEFT:
						if (newCropFrameLeft >= imageDrawable.getBounds().left
								&& newCropFrameTop >= imageDrawable.getBounds().top) {
							cropRect.set(newCropFrameLeft, newCropFrameTop,
									cropRect.right, cropRect.bottom);
							break;
						}
					case TOP_RIGHT: {
						if (aspectRatio > 0) {
							// The top edge must rise while the right edge moves out, so the
							// derived y step is inverted. When this case falls through, the
							// inversion in BOTTOM_LEFT undoes this one.
							moveDistanceY = -moveDistanceY;
						}
						// Holds the new top edge.
						int bottom = cropRect.top + moveDistanceY;
						if (newCropFrameRight <= imageDrawable.getBounds().right
								&& bottom >= imageDrawable.getBounds().top) {
							cropRect.set(cropRect.left, bottom,
									newCropFrameRight, cropRect.bottom);
							break;
						}
					}
					case BOTTOM_LEFT: {
						if (aspectRatio > 0) {
							moveDistanceY = -moveDistanceY;
						}
						// Holds the new bottom edge.
						int right = cropRect.bottom + moveDistanceY;
						if (newCropFrameLeft >= imageDrawable.getBounds().left
								&& right <= imageDrawable.getBounds().bottom) {
							cropRect.set(newCropFrameLeft, cropRect.top,
									cropRect.right, right);
							break;
						}
					}
					case BOTTOM_RIGHT:
						if (newCropFrameRight <= imageDrawable.getBounds().right
								&& newCropFrameBottom <= imageDrawable
										.getBounds().bottom) {
							cropRect.set(cropRect.left, cropRect.top,
									newCropFrameRight, newCropFrameBottom);
							break;
						}
					case MOVE:
						// The move is applied only while the finger is inside the frame. An axis
						// whose new edges would reach the image bounds does not move.
						if (inImageRect) {
							int offsetX = newCropFrameLeft <= imageDrawable.getBounds().left
									|| newCropFrameRight >= imageDrawable
											.getBounds().right ? 0
									: moveDistanceX;
							int offsetY = newCropFrameTop <= imageDrawable.getBounds().top
									|| newCropFrameBottom >= imageDrawable
											.getBounds().bottom ? 0
									: moveDistanceY;
							cropRect.offset(offsetX, offsetY);
						}
						break;
					case TOP_EDGE:
						if (newCropFrameTop >= imageDrawable.getBounds().top) {
							cropRect.set(cropRect.left, newCropFrameTop,
									cropRect.right, cropRect.bottom);
						}
						break;
					case BOTTOM_EDGE:
						if (newCropFrameBottom <= imageDrawable.getBounds().bottom) {
							cropRect.set(cropRect.left, cropRect.top,
									cropRect.right, newCropFrameBottom);
						}
						break;
					case LEFT_EDGE:
						if (newCropFrameLeft >= imageDrawable.getBounds().left) {
							cropRect.set(newCropFrameLeft, cropRect.top,
									cropRect.right, cropRect.bottom);
						}
						break;
					case RIGHT_EDGE:
						if (newCropFrameRight <= imageDrawable.getBounds().right) {
							cropRect.set(cropRect.left, cropRect.top,
									newCropFrameRight, cropRect.bottom);
						}
						break;
					}
					// Dragging an edge past the opposite one would invert the rect. Sorting puts
					// left/top back before right/bottom.
					cropRect.sort();
					// A change that leaves the frame below the minimum size is undone by restoring
					// the copy taken before this step.
					if (MOVE != touchArea) {
						if (cropRect.width() < MIN_WIDTH) {
							cropRect = lastRect;
							return true;
						} else if (cropRect.height() < MIN_HEIGHT) {
							cropRect = lastRect;
							return true;
						}
						invalidate();
					} else {
						invalidate();
					}
				}				
			}
			break;
		case MotionEvent.ACTION_UP:
			// Corner and edge drags can leave the frame partly outside the image. Lifting the
			// finger shifts it back inside.
			keepInBounds();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			touchArea = NONE;
			break;
		}
		return true;
	}

	/**
	 * Returns what "part" of the crop frame is being touched. Possible values
	 * are:
	 * <p>
	 * <ul>
	 * <li>TOP_LEFT = 1</li>
	 * <li>TOP_RIGHT = 2</li>
	 * <li>BOTTOM_LEFT = 3</li>
	 * <li>BOTTOM_RIGHT = 4</li>
	 * <li>MOVE = 5</li>
	 * <li>OUTSIDE = 6</li>
	 * <li>TOP_EDGE = 8</li>
	 * <li>BOTTOM_EDGE = 9</li>
	 * <li>LEFT_EDGE = 10</li>
	 * <li>RIGHT_EDGE = 11</li>
	 * </ul>
	 * </p>
	 * 
	 * @param x
	 *            The horizontal coordinate of the user's touch event
	 * @param y
	 *            The vertical coordinate of the user's touch event
	 * @return The constant representing the area the user is touching
	 */
	public int getTouchArea(int x, int y) {

		int hlw = cropFrame.getPointWidth();
		int hlh = cropFrame.getPointHeight();

		int left = cropFrame.getBounds().left - (hlw);
		int top = cropFrame.getBounds().top - (hlh);
		int right = cropFrame.getBounds().right + (hlw);
		int bottom = cropFrame.getBounds().bottom + (hlh);

		int left_limit = left + hlw * 2;
		int top_limit = top + hlh * 2;
		int right_limit = right - hlw * 2;
		int bottom_limit = bottom - hlh * 2;

		// Each corner zone is a square twice the handle size, centred on that corner of the frame.
		// Corners are tested first, so they win over the edge handles and MOVE.
		if (x >= left && x < left_limit && y >= top && y < top_limit)
			return TOP_LEFT;
		if (x >= right_limit && x < right && y >= top && y < top_limit)
			return TOP_RIGHT;
		if (x >= left && x < left_limit && y >= bottom_limit && y < bottom)
			return BOTTOM_LEFT;
		if (x >= right_limit && x < right && y >= bottom_limit && y < bottom)
			return BOTTOM_RIGHT;

		// Check around the center point(s) if handles are displayed
		if (cropFrame.getShowHandles()) {
			int centerHorizontal = (cropFrame.getBounds().left + cropFrame
					.getBounds().right) / 2;
			int centerVertical = (cropFrame.getBounds().top + cropFrame
					.getBounds().bottom) / 2;

			int secondWidth = cropFrame.getHPointWidth() / 2;
			int secondHeight = cropFrame.getHPointHeight();
			if (centerHorizontal - secondWidth <= x
					&& y >= top_limit - secondHeight
					&& centerHorizontal + secondWidth > x && y < top_limit
							+ secondHeight) {
				return TOP_EDGE;
			}
			if (centerHorizontal - secondWidth <= x
					&& y >= bottom_limit - secondHeight
					&& centerHorizontal + secondWidth > x && y < bottom_limit
							+ secondHeight) {
				return BOTTOM_EDGE;
			}

			if (left_limit - secondHeight <= x
					&& y >= centerVertical - secondWidth
					&& left_limit + secondHeight > x && y < centerVertical
							+ secondWidth) {
				return LEFT_EDGE;
			}
			if (right_limit - secondHeight <= x
					&& y >= centerVertical - secondWidth
					&& right_limit + secondHeight > x && y < centerVertical
							+ secondWidth) {
				return RIGHT_EDGE;
			}

		}

		if (cropFrame.getBounds().contains(x, y))
			return MOVE;
		else
			return OUTSIDE;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Check to see if the image has been loaded
		if (imageDrawable != null &&
		// Ensure the image has loaded
				imageDrawable.getIntrinsicWidth() != 0
				&& imageDrawable.getIntrinsicHeight() != 0) {

			// Check if the bitmap loaded in the Drawable has been recycled
			if (imageDrawable instanceof BitmapDrawable) {
				// A recycled bitmap cannot be drawn, so nothing is painted for it.
				Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
				if (bitmap == null || bitmap.isRecycled()) {
					return;
				}
			}

			updateBounds();
			imageDrawable.draw(canvas);

			// Draw the opaque surface around the crop region
			canvas.save();
			// The mask covers the whole image except the crop region.
			canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
			canvas.drawRect(imageRect, maskPaint);
			canvas.restore();

			// Draw the cropping border and handles
			cropFrame.draw(canvas);
		}
	}

	/**
	 * Updates the bounding rectangles the correct size and location.
	 */
	public void updateBounds() {
		// The layout is computed once per setDrawable, or on the first draw. After that, only the
		// bounds are pushed to the drawables.
		if (needsLayout) {
			// Specify the maximum real estate we can occupy in pixels
			int imageWidth = -1;
			int imageHeight = -1;

			// Calculate image aspect ratio
			float imageAspect = (float) imageDrawable.getIntrinsicWidth()
					/ imageDrawable.getIntrinsicHeight();
			// Fit the image inside the view
			if (imageAspect > (float) getWidth() / (float) getHeight()) {
				imageWidth = getWidth();
				imageHeight = (int) (imageWidth / imageAspect);
			} else {
				imageHeight = getHeight();
				imageWidth = (int) ((float) imageHeight * imageAspect);
			}

			// Creates the rect for the whole image
			int cx = (getWidth() - imageWidth) / 2;
			int cy = (getHeight() - imageHeight) / 2;
			int left = cx;
			int top = cy;
			int right = cx + imageWidth;
			int bottom = cy + imageHeight;
			imageRect.set(left, top, right, bottom);

			// Add padding for the crop frame
			int padding = dpToPx(getContext(), framePadding);

			imageRect.inset(padding, padding);
			drawableBounds.set(imageRect);

			// The default crop size is half the fitted image, used only when the image is over
			// twice the minimum in both directions.
			if (imageWidth > MIN_WIDTH * 2 && imageHeight > MIN_HEIGHT * 2) {
				cropWidth = imageWidth / 2;
				cropHeight = imageHeight / 2;
			}

			if (aspectRatio != 0) {
				// Set initial crop dimension values which is centralized
				int centerWidth = getWidth() / 2;
				int centerHeight = getHeight() / 2;
				int bounce_w = imageWidth;
				int bounce_h = imageHeight;

				// Calculate image aspect ratio
				float imageAspect_2 = (float) bounce_w / (float) bounce_h;

				if (aspectRatio > 0) {
					if (aspectRatio > imageAspect_2) {
						bounce_h = (int) ((float) bounce_w / aspectRatio);
					} else {
						bounce_w = (int) ((float) bounce_h * aspectRatio);
					}
				}

				bounce_w = bounce_w / 2;
				bounce_h = bounce_h / 2;

				cropRect.set(centerWidth - bounce_w, centerHeight - bounce_h,
						centerWidth + bounce_w, centerHeight + bounce_h);

				cropRect.inset(dpToPx(getContext(), framePadding),
						dpToPx(getContext(), framePadding));
			} else {
				// Set the initial crop frame to be the same size as the image
				left = left + padding;
				top = top + padding;
				right = right - padding;
				bottom = bottom - padding;

				// Set the cropping bounds for the FloatDrawable

				cropRect.set(left, top, right, bottom);
			}

			needsLayout = false;
		}

		// Set the bounds for the image
		imageDrawable.setBounds(drawableBounds);
		// Set the frame bounds the same as the edit frame
		cropFrame.setBounds(cropRect);
	}

	/**
	 * Makes sure the FloatDrawable's bounding rectangle is completely inside
	 * the visible image region
	 */
	public void keepInBounds() {
		int left = cropRect.left;
		int top = cropRect.top;
		boolean inBounds = false;
		if (cropRect.left < imageRect.left) {
			left = imageRect.left;
			inBounds = true;
		}
		if (cropRect.top < imageRect.top) {
			top = imageRect.top;
			inBounds = true;
		}
		if (cropRect.right > imageRect.right) {
			// This shifts the frame without resizing it. The right and bottom checks run last, so
			// for a frame larger than the image, their alignment wins.
			int mLeft = cropRect.width();
			left = imageRect.right - mLeft;
			inBounds = true;
		}
		if (cropRect.bottom > imageRect.bottom) {
			int mTop = cropRect.height();
			top = imageRect.bottom - mTop;
			inBounds = true;
		}

		cropRect.offsetTo(left, top);

		if (inBounds) {
			invalidate();
		}
	}

	public Bitmap getCropImage() {
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		if (imageDrawable == null) {
			return bmp;
		}
		try {
			imageDrawable.draw(c);

			int bitmapInitialWidth = imageDrawable.getIntrinsicWidth();
			Matrix m = new Matrix();
			// The crop is cut from a bitmap the size of the view, then scaled back to source
			// pixels. For example, intrinsic 2000 shown at 1000 gives scale 2 across.
			float widthRelation_center = (float) bitmapInitialWidth
					/ drawableBounds.width();
			// Each side has its own ratio: the frame padding shows the image a little out of its
			// aspect, and one ratio for both would hand back a stretched photo.
			m.postScale(widthRelation_center, (float) imageDrawable.getIntrinsicHeight() / drawableBounds.height());

			Bitmap skewedBitmap = Bitmap.createBitmap(bmp, cropRect.left,
					cropRect.top, cropRect.width(), cropRect.height(), m, true);
			// createBitmap can return the same bitmap, and recycling it then would destroy the
			// result.
			if (skewedBitmap != bmp) {
				bmp.recycle();
			}
			return skewedBitmap;
		} catch (Throwable e) {
			return bmp;
		}
	}

	public Bitmap cropBitmap(Bitmap sourceBitmap) {
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);

		BitmapDrawable myDrawable = new BitmapDrawable(getResources(),
				sourceBitmap);
		// The source bitmap is placed where the displayed image sits, so the same cropRect cuts
		// the same region. The scale still comes from imageDrawable, which must be set.
		myDrawable.setBounds(imageDrawable.getBounds());
		try {
			myDrawable.draw(c);

			int bitmapInitialWidth = imageDrawable.getIntrinsicWidth();
			Matrix m = new Matrix();
			float widthRelation_center = (float) bitmapInitialWidth
					/ drawableBounds.width();
			// Each side has its own ratio: the frame padding shows the image a little out of its
			// aspect, and one ratio for both would hand back a stretched photo.
			m.postScale(widthRelation_center, (float) imageDrawable.getIntrinsicHeight() / drawableBounds.height());

			Bitmap skewedBitmap = Bitmap.createBitmap(bmp, cropRect.left,
					cropRect.top, cropRect.width(), cropRect.height(), m, true);
			if (skewedBitmap != bmp) {
				bmp.recycle();
			}
			return skewedBitmap;
		} catch (Throwable e) {
			return bmp;
		}
	}

	public int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 2.75 gives 28.
		return (int) (dp * scale + 0.5f);
	}

}
