/*
 * Places a wig bitmap as a face-aligned sticker and lets the user recolor it, change image
 * brightness and smear its shape. The wig passes through a FilterSession that applies
 * WigColorFilter, and each result is pushed back into the sticker and reported to the callback.
 * onEnd restores the wig, color and brightness from MakeupStatus and the shared filter group.
 * onSelectionChanged switches wig or color, onFlagsChanged sets mix, brightness and smear radius,
 * and onTouch warps the wig between two touch points, keeping one step for undo and redo.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.FacePointsIndexParam;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.touch.TouchView;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.render.offscreen.FilterSession;
import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerData;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.ColorPalette;
import com.obvivex.libmakeup.adapter2.HairStyleProvider;
import com.obvivex.libmakeup.adapter2.WigProvider;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.b.FaceAdjustFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.filter.WigColorFilter;
import com.obvivex.libmakeup.facealign.FaceAlignData;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class WigMakeupPresenter implements TouchView {
	private Context context;
	private FilterEditListener callback;

	/**
	 * Fallback height that scales the gradient range before any wig bitmap is loaded; it is
	 * replaced by the real bitmap height once a bitmap is loaded.
	 */
	private int wigHeight = 1160;

	private Bitmap wigBitmap;
	private HairColorGradientParam wigParam;
	private FaceAlignData wigMaterial;
	private boolean wigSelected;

	private TrimSmearView smearView;
	/**
	 * Together with smearApplied this is the one-step undo state: after a smear only undo is
	 * possible, and after an undo only redo.
	 */
	private boolean smearUndone = false;
	private boolean smearApplied = false;

	private WigColorFilter colorFilter;

	private WigProvider wigLoader;
	private ColorPalette colorLoader;
	private MakeupTouchController materialManager;
	private FilterSession renderer;
	private Bitmap smearBitmap;
	private Bitmap smearedBitmap;
	private FaceAdjustFilter adjustFilter;

	private MakeupFilterGroup filterManager;
	private GroupFilter brightnessItem;
	private GPUImageBrightnessFilter brightnessFilter;
	private FacePoints facePoints;

	public WigMakeupPresenter(Context context, FilterEditListener callback) {
		this.context = context;
		this.callback = callback;
		// Face points are read once here, and the smear filter's anchor points come from this
		// snapshot.
		this.facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
	}

	public void setWigLoader(WigProvider loader){
		this.wigLoader = loader;
	}

	public StickerData getWigStickerData() {
		// Returns null unless both a sticker and a wig bitmap exist and the sticker data holds a
		// bitmap.
		if (wigMaterial != null && wigBitmap != null) {
			StickerData data = wigMaterial.getStickerData();
			if (data.getBitmap() != null) {
				return data;
			}
		}
		return null;
	}

	@Override
	public void onGestureBegin() {

		// The renderer restarts from wigBitmap and redraws, and onGestureEnd later stores the
		// renderer's output as the new wigBitmap. Both calls need renderer to exist already.
		renderer.setBitmap(wigBitmap);
		renderer.requestFrame();
		callback.onFilterViewClicked(colorFilter, null);
	}
	@Override
	public void onGestureEnd() {

		wigBitmap = renderer.getBitmap();
		callback.onFilterViewLongClicked(colorFilter, null);
	}

	@Override
	public void onEnd() {
		this.colorLoader = new ColorPalette();
		this.wigLoader = new WigProvider(context);

		filterManager = MakeupFilterGroup.Holder.get();
		// Brightness lives as a filter in the shared group; one is added here if the group lacks
		// it, so later slider moves have a target.
		GPUImageFilter filter = filterManager.findFilter(GPUImageBrightnessFilter.class);
		if (filter != null && filter instanceof GPUImageBrightnessFilter) {
			brightnessFilter = (GPUImageBrightnessFilter) filter;
		} else {
			brightnessFilter = new GPUImageBrightnessFilter();
			filterManager.addFilter(brightnessFilter);
		}

		initColorFilter();

		materialManager = MakeupTouchController.getInstance(context);
		Sticker2 material = materialManager.findByType(FaceAlignData.class);
		if (material != null && material instanceof FaceAlignData) {
			wigMaterial = (FaceAlignData) material;
			registerWigCallback();

			// Store wigs come from HairStyleProvider for the saved gender; otherwise WigProvider
			// is used with the saved index.
			if (MakeupStatus.WigStatus.sCurSelectWigStorePos != -1) {//加载商店资源
				HairStyleProvider hairStyleLoader = new HairStyleProvider(context,
						MakeupStatus.WigStatus.sCurGender);
				this.wigBitmap = hairStyleLoader.getBitmap(MakeupStatus.WigStatus.sCurSelectWigStorePos);
				this.wigParam = hairStyleLoader.getParam(MakeupStatus.WigStatus.sCurSelectWigStorePos);
			} else {
				this.wigBitmap = wigLoader.getBitmap(MakeupStatus.WigStatus.sCurSelectWigPos);

				this.wigParam = wigLoader.getParam(MakeupStatus.WigStatus.sCurSelectWigPos);
			}
			if (this.wigBitmap != null && !this.wigBitmap.isRecycled()) {
				this.wigHeight = wigBitmap.getHeight();
			}
			if (wigParam != null) {
				// Gradient bounds are scaled by the wig height, which stays 1160 unless a loaded
				// bitmap replaced it.
				colorFilter.setGradientRange(new float[] { wigParam.getTopY() / wigHeight, wigParam.getBottomY() / wigHeight });
			}
			if (this.wigBitmap != null && !this.wigBitmap.isRecycled()) {
				ensureRenderer();
			}
			this.wigSelected = true;

			// The restored wig becomes the only touch item, and the callback is told the wig is
			// visible.
			materialManager.setItems(new StickerItem[]{wigMaterial});

			callback.onVisibilityChanged(true);
		} else {
			ensureWigMaterial();
		}
	}

	private void initColorFilter() {
		String colorCurveJson = RawResourceReader.readRaw(context, R.raw.change_wig_color);
		colorFilter = new WigColorFilter(colorCurveJson);
		colorFilter.setMix(MakeupStatus.WigStatus.sCurWigColorProgress / 100f);

		// A saved color position of -1 keeps the wig's own colors. Otherwise the palette color is
		// set, plus a second gradient color when the palette has one.
		if (MakeupStatus.WigStatus.sCurSelectWigColorPos == -1) {
			colorFilter.setOriginalColor(true);
		} else {

			colorFilter.setOriginalColor(false);

			int pos = MakeupStatus.WigStatus.sCurSelectWigColorPos;

			float[] rgba = colorLoader.getRgba(pos);
			colorFilter.setColor(rgba);
			float[] rgba1 = colorLoader.getAltRgba(pos);
			if (rgba1 != null) {
				colorFilter.setGradientEnabled(true);
				colorFilter.setGradientColor(rgba1);
			} else {
				colorFilter.setGradientEnabled(false);
			}
		}
	}

	@Override
	public void onStart() {
		if (renderer != null) {
			renderer.stop();
		}
		if (wigMaterial != null) {
			wigMaterial.setClickListener(null);
		}
	}

	@Override
	public void toggleEraser() {
	}
	/**
	 * dataIds[0] picks the wig: -1 removes it, -2 keeps the current wig and applies dataIds[1] as
	 * a color, and any other value loads that wig, which starts with its original colors.
	 */
	@Override
	public void onSelectionChanged(boolean reuse, int... dataIds) {

		if (dataIds[0] == -1) {
			removeWig(reuse, false);
		} else {
			ensureWigMaterial();

			if (dataIds[0] != -2) {
				wigBitmap = this.wigLoader.getBitmap(dataIds[0]);
				if (this.wigBitmap != null && !this.wigBitmap.isRecycled()) {

					this.wigHeight = this.wigBitmap.getHeight();
					// On the first selection the sticker is added and made the only touch item.
					if (!this.wigSelected) {
						this.wigSelected = true;
						callback.onVisibilityChanged(true);

						materialManager.add(wigMaterial);

						materialManager.setItems(new StickerItem[]{wigMaterial});
					}

					// The renderer is built from the first loaded wig only; later wigs reach it
					// through setBitmap.
					ensureRenderer();
					renderer.setBitmap(wigBitmap);

					colorFilter.setOriginalColor(true);

					wigParam = wigLoader.getParam(dataIds[0]);

					wigMaterial.setBitmap(wigBitmap);
					callback.onItemChecked(materialManager, false);
				}
			} else {
				// A color of -1 returns the wig to its original colors, but a redraw happens only
				// when a wig bitmap is loaded. A color of -2 changes nothing.
				if (dataIds.length > 1 && dataIds[1] == -1) {
					if (wigBitmap != null && !wigBitmap.isRecycled()) {
						colorFilter.setOriginalColor(true);
						renderer.requestFrame();
					}

					return;
				}
				if (dataIds.length > 1 && dataIds[1] != -2) {
					float[] rgba = colorLoader.getRgba(dataIds[1]);

					colorFilter.setColor(rgba);

					colorFilter.setOriginalColor(false);
					float[] rgba1 = colorLoader.getAltRgba(dataIds[1]);
					// A palette color with an alternate entry turns on the gradient, and its range
					// is recomputed from the current wig height.
					if (rgba1 != null) {
						colorFilter.setGradientEnabled(true);
						if (wigParam != null) {
							colorFilter.setGradientRange(new float[] { wigParam.getTopY() / wigHeight, wigParam.getBottomY() / wigHeight });
						}
						colorFilter.setGradientColor(rgba1);
					} else {
						colorFilter.setGradientEnabled(false);
					}
					if (renderer != null) {
						renderer.requestFrame();
					}
				}
			}
		}
	}


	/**
	 * Hides the wig and removes it from the controller. With refreshImage set, the callback gets
	 * null if no sticker remains, and fromObject tells the callback whether a sticker tap caused
	 * the removal.
	 */
	private void removeWig(boolean refreshImage, boolean fromObject) {
		this.wigSelected = false;
		callback.onVisibilityChanged(false);
		materialManager.removeByType(FaceAlignData.class);
		if (refreshImage) {
			if (materialManager.isEmpty()) {
				callback.onItemChecked(null, fromObject);
			} else {
				callback.onItemChecked(materialManager, fromObject);
			}
		}
		releaseWigMaterial();
	}
	/**
	 * Each dataIds slot drives one setting, and -2 skips that slot: [0] is the color mix in
	 * percent, [1] the brightness and [2] the smear radius ratio.
	 */
	@Override
	public void onFlagsChanged(boolean finished, int... dataIds) {
		if (dataIds[0] != -2) {
			// A mix of 80 becomes 0.8; a redraw happens only when finished is true.
			colorFilter.setMix(dataIds[0] / 100f);

			if (finished && renderer != null) {
				renderer.requestFrame();
			}
		}
		if (dataIds.length > 1 && dataIds[1] != -2) {
			if (wigMaterial != null) {
				// Brightness is centered on 50: 0 gives -0.35, 50 gives 0 and 100 gives 0.35. It
				// is applied only while a wig sticker exists.
				brightnessFilter.setBrightness((dataIds[1] / 100f - 0.5f) * 0.7f);
				handleBrightness();
			}
		}

		if (dataIds.length > 2 && dataIds[2] != -2) {
			if (adjustFilter != null) {
				adjustFilter.setRadiusRatio(dataIds[2] / 100f);
			}
		}
	}

	private void handleBrightness() {

		// The group's filters are fetched once and cached; when that result is empty, the
		// brightness filter alone is sent.
		if (brightnessItem == null) {
			brightnessItem = filterManager.getFiltersFrom(brightnessFilter);
		}
		if (brightnessItem.isEmpty()) {
			callback.onFilterSelected(brightnessFilter);
		} else {
			callback.onFilterSelected(brightnessItem);
		}
	}

	@Override
	public void onTouch(MotionEvent m, float x, float y, float strength) {
		// The smear filter is built on the first touch. Its shader and a JSON list of face point
		// indices come from raw resources, and each index picks one anchor from facePoints.
		if (this.adjustFilter == null) {
			String shader = RawResourceReader.readRaw(context, R.raw.adjust_wig);
			String params = RawResourceReader.readRaw(context, R.raw.adjust_wig_params);
			FacePointsIndexParam indexParam = JSON.parseObject(params, FacePointsIndexParam.class);
			int[] indices = indexParam.getPointindexarray();

			adjustFilter = new FaceAdjustFilter(shader, indices.length);
			for (int i = 0; i < indices.length; i++) {
				adjustFilter.setLocationPoint(i, facePoints.getPoint(indices[i]));
			}
		}
		switch (m.getAction()) {
		// Down sets the smear source and up sets the destination, both relative to the wig
		// sticker. Up then filters the current rendered bitmap asynchronously, which needs
		// renderer to exist.
		case MotionEvent.ACTION_DOWN:
			float[] coords = mapTouchToWigPoint(x, y);
			adjustFilter.setSrcPoints(coords);
			break;
		case MotionEvent.ACTION_UP:
			coords = mapTouchToWigPoint(x, y);
			adjustFilter.setDstPoints(coords);
			// The bitmap from before this smear is kept so undo can restore it. Only one
			// step is held.
			smearBitmap = renderer.getBitmap();
			FilterTask.execute(smearBitmap,  adjustFilter, new OnPostFilteredListener() {
				@Override
				public void postFiltered(Bitmap bitmap) {
					// The result replaces the rendered wig, enables undo and refreshes the view's
					// undo and redo state.
					renderer.setBitmap(bitmap);
					renderer.requestFrame();

					smearedBitmap = bitmap;

					smearApplied = true;
					smearUndone = false;
					smearView.updateUndoRedo();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void undo() {

		// Restores the bitmap saved before the last smear; smearedBitmap is kept so that redo can
		// reapply it.
		this.renderer.setBitmap(smearBitmap);
		renderer.requestFrame();

		smearApplied = false;
		smearUndone = true;
	}

	@Override
	public void redo() {

		renderer.setBitmap(smearedBitmap);
		renderer.requestFrame();

		smearApplied = true;
		smearUndone = false;
	}

	@Override
	public boolean canUndo() {
		return smearApplied;
	}
	@Override
	public boolean canRedo() {
		return smearUndone;
	}

	@Override
	public void attachView(View view) {
		smearView = (TrimSmearView) view;
	}

	private void ensureWigMaterial() {
		if (wigMaterial == null) {
			wigMaterial = new FaceAlignData(context);
			registerWigCallback();
		}
	}


	private void registerWigCallback() {
		wigMaterial.setClickListener(new StickerItem.OnStickerClickListener() {
			@Override
			public void onClick(StickerItem unused) {
				// A tap resets the saved wig index to -1 and progress to 50, then removes the wig
				// and notifies with fromObject true.
				MakeupStatus.WigStatus.sCurSelectWigPos = -1;
				MakeupStatus.WigStatus.sCurWigProgress = 50;
				removeWig(true, true);
			}
		});
	}

	private void ensureRenderer() {
		if (renderer == null) {
			// Needs a loaded wigBitmap. The session gets the wig plus a mutable ARGB_8888 copy and
			// renders through colorFilter.
			renderer = new FilterSession(wigBitmap, wigBitmap.copy(Bitmap.Config.ARGB_8888, true));
			renderer.setFilter(colorFilter);
			renderer.setResultListener(new FilterSession.ResultListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResult(Bitmap bitmap) {
					// Each rendered result becomes the sticker's bitmap, and the callback is told
					// to refresh.
					if (wigMaterial != null && bitmap != null) {
						// 同时更新底图
						wigMaterial.setBitmap(bitmap);
						callback.onItemChecked(materialManager, false);
					}
				}
			});
		}
	}

	private void releaseWigMaterial() {
		if (wigMaterial != null) {
			wigMaterial.setClickListener(null);
			wigMaterial = null;
		}
	}

	/**
	 * Maps a touch, given as a fraction of the image size, to fractions of the wig sticker's
	 * unrotated width and height. The combined sticker matrix places the wig's top-left,
	 * bottom-right and top-right corners. The tilt of the top edge is undone around the top-left
	 * corner, and the offset is then divided by the edge lengths. Example: with width 200, a touch
	 * 50 px right of the top-left corner gives 0.25, or 0.75 when mirrored. The result is {0, 0}
	 * when the wig bitmap is missing or recycled.
	 */
	private float[] mapTouchToWigPoint(float x, float y) {
		float[] coords = new float[2];
		StickerData item = wigMaterial.getStickerData();
		Bitmap wigObject = item.getBitmap();
		if (wigObject != null && !wigObject.isRecycled()) {
			float[] touchPoint = new float[] { x * BmpData.sBmpWidth, y * BmpData.sBmpHeight };
			Matrix baseMatrix = item.getBaseMatrix();
			Matrix matrix = item.getMatrix();
			Matrix cm = new Matrix();
			cm.postConcat(baseMatrix);
			cm.postConcat(matrix);

			float[] p1 = new float[] { 0, 0 };
			float[] p2 = new float[] { wigObject.getWidth(), wigObject.getHeight() };
			float[] p3 = new float[] { wigObject.getWidth(), 0 };
			cm.mapPoints(p1, p1);
			cm.mapPoints(p2, p2);
			cm.mapPoints(p3, p3);

			float angle = FaceGeometry.getAngleBetween(p3, new float[] { p3[0], p1[1] },
					p1);
			float width = FaceGeometry.getDistance(p1, p3);
			float height = FaceGeometry.getDistance(p3, p2);
			// 把触摸点旋转回未旋转的坐标系
			if (angle >= -360 && angle <= 360) {
				Matrix cm1 = new Matrix();
				cm1.postRotate(angle, p1[0], p1[1]);
				cm1.mapPoints(touchPoint, touchPoint);
			}
			// 计算得到相对原点的距离, 和touchPoint的值
			coords[0] = Math.abs(touchPoint[0] - p1[0]) / width;
			coords[1] = Math.abs(touchPoint[1] - p1[1]) / height;

			if (item.isMirrored()) {
				coords[0] = 1 - coords[0];
			}
		}

		return coords;
	}
}
