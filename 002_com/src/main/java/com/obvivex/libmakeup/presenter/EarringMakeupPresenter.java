/*
 * Keeps a pair of earring stickers in sync with the shared MakeupTouchController: one draws the
 * chosen bitmap and the other draws a flipped copy of it. onEnd picks up stickers the controller
 * already has, or builds fresh ones. onSelectionChanged loads a bitmap by index and adds both
 * stickers to the controller, and onFlagsChanged sets the alpha of both. Tapping a sticker removes
 * just that sticker, and when neither is left the shared MakeupStatus earring selection is reset.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.EarringResAdapter;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.facealign.CheekStickerMatrix;
import com.obvivex.libmakeup.facealign.ContourStickerMatrix;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.umeng.analytics.MobclickAgent;

public class EarringMakeupPresenter implements TouchHandler {
	private Context context;
	private FilterEditListener callback;

	private ContourStickerMatrix earringMaterial;
	private CheekStickerMatrix clipMaterial;

	/**
	 * True while earringMaterial is held by materialManager; it stops the sticker from being added
	 * twice and decides whether releaseEarring must remove it by type.
	 */
	private boolean earringApplied = false;
	private boolean clipApplied = false;
	private MaterialSource earringLoader;
	private MakeupTouchController materialManager;

	public EarringMakeupPresenter(Context context, FilterEditListener callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onEnd() {

		this.earringLoader = new EarringResAdapter(context);

		materialManager = MakeupTouchController.getInstance(context);
		// The item list is cleared first, then refilled below with only the earring stickers that
		// findByType still returns.
		materialManager.clearItems();

		Sticker2 material = materialManager.findByType(ContourStickerMatrix.class);
		Sticker2 material2 = materialManager.findByType(CheekStickerMatrix.class);

		// A sticker found here was added earlier, so it is marked applied and given a fresh click
		// listener instead of being rebuilt.
		if (material != null && material instanceof ContourStickerMatrix) {
			earringMaterial = (ContourStickerMatrix) material;
			registerEarringCallback();

			// 要加到同一个Touch controller中
			earringApplied = true;
			materialManager.addItem(earringMaterial);
		} else {
			// With no earlier sticker, one is created but not added to the controller until a real
			// selection arrives.
			ensureEarringMaterial();
		}

		if (material2 != null && material2 instanceof CheekStickerMatrix) {
			clipMaterial = (CheekStickerMatrix) material2;
			registerClipCallback();

			// 要加到同一个Touch controller中
			clipApplied = true;
			materialManager.addItem(clipMaterial);
		} else {
			ensureClipMaterial();
		}
	}

	@Override
	public void onStart() {

		if (earringMaterial != null) {
			earringMaterial.setClickListener(null);
		}

		if (clipMaterial != null) {
			clipMaterial.setClickListener(null);
		}
	}

	@Override
	public void onSelectionChanged(boolean reuse, int... dataIds) {

		MobclickAgent.onEvent(context, "A_MakeupMain_Earrings_Click", "" + "earrings(" + dataIds[0] + ")");

		// An id of -1 means no earring, so both stickers are removed and dropped. With reuse set,
		// the callback gets null when nothing remains in the controller, so the listener can tell
		// an empty canvas from one that still has other stickers.
		if (dataIds[0] == -1) {
			releaseEarring();
			releaseClip();

			if (reuse) {
				// 如果没有任何元素了
				if (materialManager.isEmpty()) {
					callback.onItemChecked(null, false);
				} else {
					callback.onItemChecked(materialManager, false);
				}
			}
			return;
		}

		// Both stickers are recreated if an earlier -1 selection dropped them, then each is added
		// to the controller only once.
		ensureEarringMaterial();
		ensureClipMaterial();
		if (!earringApplied) {
			earringApplied = true;
			// 要加到同一个Touch controller中
			materialManager.add(earringMaterial);

			materialManager.addItem(earringMaterial);
		}

		if (!clipApplied) {
			clipApplied = true;
			// 要加到同一个Touch controller中
			materialManager.add(clipMaterial);

			materialManager.addItem(clipMaterial);
		}

		// The id indexes earringLoader; a null or recycled bitmap leaves both stickers and the
		// callback untouched.
		Bitmap earring = earringLoader.getBitmap(dataIds[0]);
		if (earring != null && !earring.isRecycled()) {
			// The second sticker shows a flipped copy, so the two stickers mirror each other.
			Bitmap other = BitmapUtil.flip(earring, false);

			earringMaterial.setBitmap(earring);
			clipMaterial.setBitmap(other);

			if (reuse) {
				callback.onItemChecked(materialManager, false);
			}
		}
	}

	private void releaseEarring() {
		// The sticker is removed from the controller only when it was added, but the local
		// reference and its listener are always dropped.
		if (earringApplied) {
			earringApplied = false;
			materialManager.removeByType(ContourStickerMatrix.class);
		}
		clearEarringMaterial();
	}

	private void releaseClip() {
		if (clipApplied) {
			clipApplied = false;
			materialManager.removeByType(CheekStickerMatrix.class);
		}

		clearClipMaterial();

	}

	//--------修改透明度-------------

	@Override
	public void onFlagsChanged(boolean reuse, int... dataIds) {

		boolean isEdit = false;

		if (earringMaterial != null) {
			// Both stickers share one alpha derived from dataIds[0]. The callback fires only when
			// at least one sticker exists and reuse is set.
			earringMaterial.setAlpha((int) FaceGeometry.interpolate(dataIds[0], 0f, 255f));
			isEdit = true;
		}

		if (clipMaterial != null) {
			clipMaterial.setAlpha((int) FaceGeometry.interpolate(dataIds[0], 0f, 255f));
			isEdit = true;
		}
		if (isEdit && reuse) {
			callback.onItemChecked(materialManager, false);
		}

	}

	private void ensureEarringMaterial() {
		if (earringMaterial == null) {
			earringMaterial = new ContourStickerMatrix(context);

			registerEarringCallback();
		}
	}

	private void clearEarringMaterial() {
		if (earringMaterial != null) {
			earringMaterial.setClickListener(null);
			earringMaterial = null;

		}
	}

	private void ensureClipMaterial() {
		if (clipMaterial == null) {
			clipMaterial = new CheekStickerMatrix(context);

			registerClipCallback();

		}
	}

	private void clearClipMaterial() {
		if (clipMaterial != null) {
			clipMaterial.setClickListener(null);

			clipMaterial = null;

		}
	}

	/**
	 * Tapping this sticker removes only the earring. removed is passed as true just when the clip
	 * sticker is also gone, after the shared selection and progress are reset to -1 and 100.
	 */
	private void registerEarringCallback() {
		earringMaterial.setClickListener(new StickerItem.OnStickerClickListener() {
			@Override
			public void onClick(StickerItem unused) {
				releaseEarring();

				boolean removed = false;
				// 如果所有的都没有被选择了:
				if (!earringApplied && !clipApplied) {
					removed = true;
					MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;

					MakeupStatus.EarringStatus.sCurEarringProgress = 100;
				}

				callback.onItemChecked(materialManager, removed);
			}
		});
	}

	private void registerClipCallback() {
		clipMaterial.setClickListener(new StickerItem.OnStickerClickListener() {
			@Override
			public void onClick(StickerItem unused) {
				releaseClip();

				boolean removed = false;
				// 如果所有的都没有被选择了:
				if (!earringApplied && !clipApplied) {
					removed = true;
					MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
				}
				callback.onItemChecked(materialManager, removed);
			}
		});
	}

}
