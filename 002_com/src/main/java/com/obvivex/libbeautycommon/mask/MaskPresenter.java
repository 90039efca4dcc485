package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.callback.listener.TouchListener;

/**
 * 蒙版显示管理类
 * 
 */
public interface MaskPresenter extends TouchListener {

	/**
	 * Toggles the eraser: later strokes erase, or paint again.
	 */
	void toggleEraser();
	
	/**
	 * 设置结果监听器
	 */
	void setResultListener(ResultListener listener);
	
	/**
	 * 结果监听器
	 */
	public static interface ResultListener {
		
		/**
		 * 返回蒙版结果
		 * 
		 * @param result 用于显示结果的bitmap
		 */
		void onResult(Bitmap result);
	}
}
