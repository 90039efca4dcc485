/*
 * Manages one glasses sticker in the shared MakeupTouchController. onEnd reuses a sticker the
 * controller already has, making it the only touch item, or creates a new one. onSelectionChanged
 * loads a bitmap by index and adds the sticker on first use, and onFlagsChanged sets its alpha.
 * Removal, whether by a -1 selection or a tap on the sticker, goes through removeEyewear, which
 * notifies the callback before dropping the sticker.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.EyewearResAdapter;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.facealign.FaceSpanStickerMatrix;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.umeng.analytics.MobclickAgent;

public class EyewearMakeupPresenter implements TouchHandler {
	private Context context;
	private FilterEditListener callback;

	private FaceSpanStickerMatrix eyewearMaterial;

	/**
	 * True while the sticker is in the controller; the sticker is added only when this is false.
	 */
	private boolean eyewearApplied = false;
	private MaterialSource eyewearLoader;
	private MakeupTouchController materialManager;

	public EyewearMakeupPresenter(Context context, FilterEditListener callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onEnd() {

		this.eyewearLoader = new EyewearResAdapter(context);

		materialManager = MakeupTouchController.getInstance(context);
		Sticker2 material = materialManager.findByType(FaceSpanStickerMatrix.class);

		if (material != null && material instanceof FaceSpanStickerMatrix) {
			eyewearMaterial = (FaceSpanStickerMatrix) material;
			registerEyewearCallback();

			// 要加到同一个Touch controller中
			eyewearApplied = true;

			// setItems replaces the touch items with just this sticker.
			materialManager.setItems(new StickerItem[]{eyewearMaterial});

		} else {
			ensureEyewearMaterial();
		}
	}

	@Override
	public void onStart() {

		if (eyewearMaterial != null) {
			eyewearMaterial.setClickListener(null);
		}
	}

	@Override
	public void onSelectionChanged(boolean reuse, int... dataIds) {

		MobclickAgent.onEvent(context, "A_MakeupMain_Eyewear_Click", "" + "eyewear(" + dataIds[0] + ")");

		// -1 clears the glasses, and fromUser is false because the change came from the selection
		// list, not from a tap.
		if (dataIds[0] == -1) {
			removeEyewear(reuse, false);
			return;
		}

		ensureEyewearMaterial();

		Bitmap face = eyewearLoader.getBitmap(dataIds[0]);
		// A missing or recycled bitmap skips both the add and the callback.
		if (face != null && !face.isRecycled()) {
			eyewearMaterial.setBitmap(face);
			if (!eyewearApplied) {
				eyewearApplied = true;

				// 要加到同一个Touch controller中
				materialManager.add(eyewearMaterial);
				materialManager.setItems(new StickerItem[]{eyewearMaterial});
			}
			if (reuse) {
				callback.onItemChecked(materialManager, false);
			}
		}

	}

	private void removeEyewear(boolean reuse, boolean fromUser) {

		eyewearApplied = false;

		// Removal by type runs whatever the applied flag was.
		materialManager.removeByType(FaceSpanStickerMatrix.class);

		// With reuse set, null tells the callback that no sticker is left at all. The sticker
		// itself is cleared only after this call.
		if (reuse) {
			// 如果没有任何元素了
			if (materialManager.isEmpty()) {
				callback.onItemChecked(null, fromUser);
			} else {
				callback.onItemChecked(materialManager, fromUser);
			}
		}

		clearEyewearMaterial();

	}

	//--------修改透明度-------------

	@Override
	public void onFlagsChanged(boolean reuse, int... dataIds) {

		if (eyewearMaterial != null) {
			// Alpha is derived from dataIds[0]; nothing happens before a sticker exists.
			eyewearMaterial.setAlpha((int) FaceGeometry.interpolate(dataIds[0], 0f, 255f));
			if (reuse) {
				callback.onItemChecked(materialManager, false);
			}
		}

	}

	// ------------------- eyewear ---------------------

	private void ensureEyewearMaterial() {
		if (eyewearMaterial == null) {
			eyewearMaterial = new FaceSpanStickerMatrix(context);
			registerEyewearCallback();

		}
	}

	private void clearEyewearMaterial() {
		if (eyewearMaterial != null) {
			eyewearMaterial.setClickListener(null);
			eyewearMaterial = null;

		}
	}

	private void registerEyewearCallback() {
		eyewearMaterial.setClickListener(new StickerItem.OnStickerClickListener() {
			@Override
			public void onClick(StickerItem unused) {

				// A tap resets the shared eyewear selection to -1 and progress to 100, then
				// removes the sticker and notifies with fromUser true.
				MakeupStatus.EyewearStatus.sCurSelectEyewearPos = -1;

				MakeupStatus.EyewearStatus.sCurEyewearProgress = 100;

				removeEyewear(true, true);

			}
		});
	}

}
