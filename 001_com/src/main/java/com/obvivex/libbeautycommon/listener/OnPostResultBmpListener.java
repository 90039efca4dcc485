package com.obvivex.libbeautycommon.listener;

import android.graphics.Bitmap;

/**
 * 图片结果回调
 */
public interface OnPostResultBmpListener {

	/**
	 * 保存完图片
	 */
	public void onSaved(Bitmap bitmap);

	/**
	 * 输出图片
	 */
	void onResult(Bitmap bitmap);

	/**
	 * 预览图片
	 */
	void onPreview(Bitmap bitmap);
}
