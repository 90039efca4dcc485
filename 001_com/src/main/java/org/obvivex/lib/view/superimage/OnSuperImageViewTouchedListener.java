/*
 * Callback interface handing a touched SuperImageView and an atRotaOrScale flag to a listener.
 */
package org.obvivex.lib.view.superimage;

/**
 * 
 *         当SuperImageView被触摸后把Touch事件回调出来，以便做一些事情。
 */
public interface OnSuperImageViewTouchedListener {
	void onTouched(boolean atRotaOrScale, SuperImageView siv);
}
