/*
 * Contract for a gesture-driven smear mask: it extends ActionGesture, reports the finished mask
 * Bitmap through MaskCallback, and can be cleared.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.listener.action.ActionGesture;

public interface SmearMaskPath extends ActionGesture {
	public interface MaskCallback {
		public void onMaskReady(Bitmap bitmap);
	}

	void setCallback(MaskCallback callback);

	void clear();

}
