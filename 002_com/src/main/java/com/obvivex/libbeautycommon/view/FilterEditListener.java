/*
 * Declares the callbacks a filter or sticker editing screen reports through: panel attachment,
 * sticker checks, ready and saved result bitmaps, visibility and show or dismiss changes,
 * cancellation, and the selection, click and long click of a GPU filter.
 */
package com.obvivex.libbeautycommon.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.sticker.Sticker2;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public interface FilterEditListener {
	void onPanelAttached(ViewGroup parent, LayerItem item);
	void onItemChecked(Sticker2 sticker, boolean isChecked);

	void onBitmapReady(Bitmap resultBitmap);

	void onVisibilityChanged(boolean isVisible);

	void onCancel();

	void onBitmapSaved(Bitmap bitmap);

	void onShow();

	void onDismiss();

	void onFilterSelected(GPUImageFilter filter);

	void onFilterViewClicked(GPUImageFilter filter, View view);

	void onFilterViewLongClicked(GPUImageFilter filter, View view);
}
