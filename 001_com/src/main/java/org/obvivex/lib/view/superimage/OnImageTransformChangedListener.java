package org.obvivex.lib.view.superimage;

import android.graphics.PointF;
import android.view.View;

/**
 * 
 *         在SuperImageView被左右移动，缩放，翻转时的回调接口
 */
public interface OnImageTransformChangedListener {
	/**
	 * 当SuperImageView被移动了
	 * 
	 * @param transX
	 * @param transY
	 */
	void onTranslationChanged(float transX, float transY);

	/**
	 * 当SuperImageView被旋转了
	 * 
	 * @param degree
	 * @param point
	 * @param touchView
	 */
	void onRotationChanged(float degree, PointF point, View touchView);

	/**
	 * 当SuperImageView被缩放了
	 * 
	 * @param factor
	 */
	void onScaleChanged(float factor);
}
