/*
 * Builds an android.graphics.Path for a shape placed inside a given Rect, using numeric parameters
 * held in instance fields. createShapePath chooses the shape from the type field and reads its
 * coordinates from values. When relative is set, those values are first blended toward baseValues
 * by blendRatio. If parameters are too few or drawing throws, it falls back to the full rectangle.
 * The tag "test" skips all of this and returns the triangle from createTrianglePath.
 */
package org.obvivex.lib.view.superimage;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class UIPath {

	/**
	 * Only the length of keys is read: zero makes createShapePath return the plain rectangle, and
	 * each shape type needs a minimum count.
	 */
	private String[] keys = new String[0];
	private float[] values;
	private float[] baseValues;
	private String tag = "";
	/**
	 * A value of -1 in either reference size turns off ratio-based placement of LINE points,
	 * leaving the scaled coordinates in use.
	 */
	private int refWidth;
	private int refHeight;
	private int baseRefWidth;
	private int baseRefHeight;
	private boolean relative;
	/**
	 * Weight pulling values toward baseValues: 0 keeps values, 1 yields baseValues; value 10, base
	 * 20, ratio 0.5 gives 10 - (10 - 20) * 0.5 = 15.
	 */
	private float blendRatio;
	private pathType type;

	private float scaleX;
	private float scaleY;

	private enum pathType {
		NONE, ARC, CIRCLE, OVAL, ROUNDRECT, LINE
	}

	/**
	 * The apex sits at the top centre and the base runs along the bottom edge; rect (0,0,100,50)
	 * gives (50,0), (0,50), (100,50).
	 */
	public Path createTrianglePath(Rect rect) {
		Path triPath = new Path();
		triPath.moveTo(rect.exactCenterX(), rect.top);
		triPath.lineTo(rect.left, rect.bottom);
		triPath.lineTo(rect.right, rect.bottom);
		triPath.lineTo(rect.exactCenterX(), rect.top);
		triPath.close();
		return triPath;
	}

	public Path createShapePath(Rect rect) {
		Path shapePath = new Path();
		if (rect == null) {
			return shapePath;
		}

		if (tag.equals("test")) {
			return createTrianglePath(rect);
		}

		// 参数不足或出错时返回整个矩形的路径
		Path tempPath = new Path();

		RectF layer = new RectF(rect);
		tempPath.addRect(layer, Path.Direction.CW);
		tempPath.close();

		if (keys.length == 0) {
			return tempPath;
		}

		int W = rect.width();
		int H = rect.height();

		// Blending works on a copy, so the stored values stay unchanged from one call to the next.
		float[] curValue = values.clone();
		if (relative) {
			// The blend pairs values with baseValues index by index, so the two arrays must be the
			// same length or the rectangle is returned.
			if (values.length != baseValues.length) {
				return tempPath;
			}
			for (int i = 0; i < keys.length; ++i) {
				curValue[i] = values[i] - (values[i] - baseValues[i]) * blendRatio;
			}
		}

		try {
			if (type == pathType.ARC) {

			}

			if (type == pathType.CIRCLE) {
				if (keys.length < 3) {
					return tempPath;
				}
				// Circle parameters are centre x, centre y and radius; the radius scales by scaleX
				// only, and the centre is not offset by the rect origin.
				shapePath.addCircle(curValue[0] * scaleX, curValue[1] * scaleY, curValue[2] * scaleX, Path.Direction.CW);
			}

			if (type == pathType.OVAL) {
				if (keys.length < 4) {
					return tempPath;
				}
				RectF oval = new RectF();
				// Oval parameters are read as left, top, width and height and are used without
				// scaling.
				oval.left = curValue[0];
				oval.top = curValue[1];
				oval.right = oval.left + curValue[2];
				oval.bottom = oval.top + curValue[3];
				shapePath.addOval(oval, Path.Direction.CW);
			}

			if (type == pathType.ROUNDRECT) {
				if (keys.length < 8) {
					return tempPath;
				}
				layer = new RectF(rect);
				// Eight radii as x/y pairs for each corner, in Path order: top-left, top-right,
				// bottom-right, bottom-left.
				float[] radii = { curValue[0] * scaleX, curValue[1] * scaleY, curValue[2] * scaleX, curValue[3] * scaleY, curValue[4] * scaleX,
						curValue[5] * scaleY, curValue[6] * scaleX, curValue[7] * scaleY };
				shapePath.addRoundRect(layer, radii, Path.Direction.CW);
			}

			if (type == pathType.LINE) {
				if (keys.length < 4) {
					return tempPath;
				}
				// Adding 0.9 before truncation rounds most fractions up, so a scaled 10.2 becomes
				// 11 before the rect.left offset is added.
				int x = (int) ((curValue[0] * scaleX) + 0.9f) + rect.left;
				int y = (int) ((curValue[1] * scaleY) + 0.9f) + rect.top;
				// With a known reference size, the point becomes a fraction of that size times the
				// rect size; value 50, refWidth 200, W 400 gives 100 plus rect.left.
				if (refWidth != -1 && refHeight != -1) {
					if (baseRefWidth != -1 && baseRefHeight != -1) {
						float curRatio = values[0] / refWidth;
						float baseRatio = baseValues[0] / baseRefWidth;
						// Ratios are blended instead of raw coordinates because base values are
						// measured against their own reference size.
						curRatio = curRatio - (curRatio - baseRatio) * blendRatio;
						x = rect.left + (int) ((curRatio * W) + 0.4);
					} else {
						x = rect.left + (int) ((values[0] / refWidth * W) + 0.4);
					}

					if (baseRefWidth != -1 && baseRefHeight != -1) {
						float curRatio = values[1] / refHeight;
						float baseRatio = baseValues[1] / baseRefHeight;
						curRatio = curRatio - (curRatio - baseRatio) * blendRatio;
						y = rect.top + (int) ((curRatio * H) + 0.4);
					} else {
						y = rect.top + (int) ((values[1] / refHeight * H) + 0.4);
					}

				}
				shapePath.moveTo(x, y);
				// The remaining values are taken in x/y pairs and joined with lines; an odd
				// trailing value has no partner and is skipped.
				for (int i = 2; i < curValue.length - 1; i += 2) {
					x = (int) ((curValue[i] * scaleX) + 0.9f) + rect.left;
					y = (int) ((curValue[i + 1] * scaleY) + 0.9f) + rect.top;
					if (refWidth != -1 && refHeight != -1) {
						if (baseRefWidth != -1 && baseRefHeight != -1) {
							float curRatio = values[i] / refWidth;
							float baseRatio = baseValues[i] / baseRefWidth;
							curRatio = curRatio - (curRatio - baseRatio) * blendRatio;
							x = rect.left + (int) ((curRatio * W) + 0.4);
						} else {
							x = rect.left + (int) ((values[i] / refWidth * W) + 0.4);
						}

						if (baseRefWidth != -1 && baseRefHeight != -1) {
							float curRatio = values[i + 1] / refHeight;
							float baseRatio = baseValues[i + 1] / baseRefHeight;
							curRatio = curRatio - (curRatio - baseRatio) * blendRatio;
							y = rect.top + (int) ((curRatio * H) + 0.4);
						} else {
							y = rect.top + (int) ((values[i + 1] / refHeight * H) + 0.4);
						}

					}
					shapePath.lineTo(x, y);
				}
			}
			// Closing the path joins the last point back to the first.
			shapePath.close();

		} catch (Exception e) {
			// Any exception raised while building the shape, such as an index past the end of
			// curValue, returns the full rectangle.
			return tempPath;
		}

		return shapePath;
	}
}
