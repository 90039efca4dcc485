/*
 * Edits a wig sticker laid over the face: picking a wig bitmap, recoloring it on the GPU,
 * adjusting brightness, and warping it by dragging. The initialising method, oddly named
 * onDestroy, restores the saved selection from MakeupStatus.WigStatus and builds the color filter
 * before any applySelect or applyAdjust call uses wigColorFilter. Rendering goes through one
 * FilterSession made from wigBitmap. Each frame it renders is pushed into wigSticker and redrawn
 * on the BeautyView. A drag releases into an async FilterTask whose output becomes filteredBitmap,
 * and gesture callbacks swap the session between that and originalBitmap.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.FacePointsIndexParam;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p087g.SmearBeautyPresenter;
import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.p089i.StickerInfo;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.render.offscreen.FilterSession;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.GPUImageAdjustWigFilter;
import com.obvivex.libmakeup.b.GPUImageChangeWigColorFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.WigColorsRes;
import com.obvivex.libmakeup.p098d.WigStoreRes;
import com.obvivex.libmakeup.p098d.WigsRes;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;
import com.obvivex.libmakeup.p099e.WigSticker;
import com.obvivex.libmakeup.view.TrimSmearView;
import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class ChangeWigPresenter implements SmearBeautyPresenter {
	private Context context;
	public BeautyView beautyView;
	public TrimSmearView trimSmearView;
	public Bitmap filteredBitmap;
	private Bitmap originalBitmap;
	private Bitmap wigBitmap;
	public MakeupStickerGroup stickerGroup;
	public WigSticker wigSticker;
	private WigsRes wigsRes;

	private WigColorsRes wigColorsRes;

	private GPUImageChangeWigColorFilter wigColorFilter;
	private GPUImageMakeUpFilterGroup makeupFilterGroup;
	private GPUImageBrightnessFilter brightnessFilter;
	private GPUImageAdjustWigFilter adjustWigFilter;
	public FilterSession gpuImage;
	private HairColorGradientParam hairColorParam;
	private boolean stickerShown;
	private GPUImageBeautyFilterGroup beautyFilterGroup;
	/**
	 * Divisor that turns gradient Y positions into 0–1 fractions, kept at this value until a wig
	 * bitmap supplies its real height.
	 */
	private int wigHeight = 1160;
	private FacePoints facePoints;

	public ChangeWigPresenter(Context context, BeautyView beautyView) {
		this.context = context;
		this.beautyView = beautyView;
        SgFace sgFace = SgFace.getInstance();
        // Face points are captured once here from the current face, so the warp anchors never
        // follow a later face change.
        facePoints = sgFace.getCurrentFace().facePoints;
	}
	public void setWigsRes(WigsRes wigsRes){
		this.wigsRes = wigsRes;
	}
	
	public StickerInfo getStickerInfo() {
		// Returns null unless a wig bitmap is loaded and the sticker's info also carries a bitmap.
		if (wigSticker != null && wigBitmap != null) {
			StickerInfo info = wigSticker.getInfo();
			if (info.getBitmap() != null) {
				return info;
			}
		}
		return null;
	}
	@Override
	public void onTrimStart() {
		// Loads the current wig into the session so the trim view previews it through the color
		// filter. onTrimEnd later reads the session bitmap back as the new wigBitmap.
		gpuImage.setBitmap(wigBitmap);
		gpuImage.requestFrame();
		beautyView.addFilterView(wigColorFilter, (View) null);
	}
	@Override
	public void onTrimEnd() {
		wigBitmap = gpuImage.getBitmap();
		beautyView.removeFilterView(wigColorFilter, null);
	}
	@Override
	public void onDestroy() {
		// Acts as initialiser: reloads resources, reuses the group's brightness filter or adds a
		// new one so it appears only once, then restores the wig, its gradient and the sticker if
		// the group already holds a WigSticker.
		wigColorsRes = new WigColorsRes();
		wigsRes = new WigsRes(context);
		makeupFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		GPUImageFilter findFilter = makeupFilterGroup.peekFilter(GPUImageBrightnessFilter.class);
		if (findFilter != null && findFilter instanceof GPUImageBrightnessFilter) {
			brightnessFilter = (GPUImageBrightnessFilter) findFilter;
		} else {
			brightnessFilter = new GPUImageBrightnessFilter();
			makeupFilterGroup.addFilter(brightnessFilter);
		}
		initColorFilter();
		stickerGroup = MakeupStickerGroup.getInstance(context);
		Sticker findSticker = stickerGroup.findSticker(WigSticker.class);
		if (findSticker != null && findSticker instanceof WigSticker) {
			wigSticker = (WigSticker) findSticker;
			setStickerListener();
			// A store wig position other than -1 takes priority over the built-in wig list, and is
			// loaded for the saved gender.
			if(MakeupStatus.WigStatus.sCurSelectWigStorePos != -1){
				WigStoreRes wigStoreRes = new WigStoreRes(context,MakeupStatus.WigStatus.sCurGender);
				wigBitmap = wigStoreRes.getBitmap(MakeupStatus.WigStatus.sCurSelectWigStorePos);
				hairColorParam = wigStoreRes.getGradientParam(MakeupStatus.WigStatus.sCurSelectWigStorePos);
			}else{
			wigBitmap = wigsRes.getBitmap(MakeupStatus.WigStatus.sCurSelectWigPos);
			hairColorParam = wigsRes.getGradientParam(MakeupStatus.WigStatus.sCurSelectWigPos);
			}
			if (wigBitmap != null && !wigBitmap.isRecycled()) {
				wigHeight = wigBitmap.getHeight();
			}
			if (hairColorParam != null) {
				// Gradient bounds become fractions of wig height; for example topY 290 and bottomY
				// 870 on a 1160-pixel wig give {0.25, 0.75}.
				wigColorFilter.setGradientLocation(new float[] { hairColorParam.getTopY() / (float) wigHeight,
						hairColorParam.getBottomY() / (float) wigHeight });
			}
			// Building the GPUImage copies wigBitmap, so it is built only once a wig bitmap has
			// loaded.
			if (wigBitmap != null && !wigBitmap.isRecycled()) {
				ensureGpuImage();
			}
			stickerShown = true;
			stickerGroup.selectSticker(wigSticker);
			beautyView.setInteractive(true);
		} else {
			// No saved wig sticker, so only a fresh, unshown sticker is prepared; applySelect adds
			// it to the group later.
			ensureSticker();
		}
	}

	private void initColorFilter() {
		// The shader source comes from a raw resource. Mix coefficient is the saved progress over
		// 100, so 60 gives 0.6.
		wigColorFilter = new GPUImageChangeWigColorFilter(RawResourceReader.readRawText(context, R.raw.change_wig_color));
		wigColorFilter.setMixCoef(MakeupStatus.WigStatus.sCurWigColorProgress / 100.0f);
		// Color position -1 means show the wig's own colors. Otherwise a second, alternate color
		// switches the filter to a two-color gradient.
		if (MakeupStatus.WigStatus.sCurSelectWigColorPos == -1) {
			wigColorFilter.setDrawSrcImage(true);
		} else {
			wigColorFilter.setDrawSrcImage(false);
			int selectColorPos = MakeupStatus.WigStatus.sCurSelectWigColorPos;
			wigColorFilter.setWigColor(wigColorsRes.getNormalizedColor(selectColorPos));
			float[] altColor = wigColorsRes.getAltNormalizedColor(selectColorPos);
			if (altColor != null) {
				wigColorFilter.setGradient(true);
				wigColorFilter.setWigColor2(altColor);
			} else {
				wigColorFilter.setGradient(false);
			}
		}
	}

	@Override
	public void onStart() {
		if (gpuImage != null) {
			// Stops the session and detaches the sticker's select listener. Fields are kept, so
			// the initialiser can run again.
			gpuImage.stop();
		}
		if (wigSticker != null) {
			wigSticker.setOnSelectListener((AbsSticker.OnSelectListener) null);
		}
	}

	@Override
	public void applySelect(boolean refresh, int... pos) {
		// pos[0] codes: -1 hides the wig, -2 keeps the wig and changes only color via pos[1], and
		// any other value is a wig index.
		if (pos[0] == -1) {
			hideWigSticker(refresh,false);
			return;
		}
		ensureSticker();
		if (pos[0] == -2) {
			// In pos[1], -1 restores source colors, -2 leaves color unchanged, and any other value
			// is a color index.
			if (pos.length > 1 && pos[1] == -1) {
				if (wigBitmap != null && !wigBitmap.isRecycled()) {
					wigColorFilter.setDrawSrcImage(true);
					gpuImage.requestFrame();
				}
			} else if (pos.length > 1 && pos[1] != -2) {
				wigColorFilter.setWigColor(wigColorsRes.getNormalizedColor(pos[1]));
				wigColorFilter.setDrawSrcImage(false);
				float[] altColor = wigColorsRes.getAltNormalizedColor(pos[1]);
				if (altColor != null) {
					wigColorFilter.setGradient(true);
					if (hairColorParam != null) {
						// Gradient bounds are recomputed because wigHeight may have changed since
						// the last wig was loaded.
						wigColorFilter.setGradientLocation(new float[] { hairColorParam.getTopY() / (float) wigHeight,
								hairColorParam.getBottomY() / (float) wigHeight });
					}
					wigColorFilter.setWigColor2(altColor);
				} else {
					wigColorFilter.setGradient(false);
				}
				if (gpuImage != null) {
					gpuImage.requestFrame();
				}
			}
		} else {
			wigBitmap = wigsRes.getBitmap(pos[0]);
			if (wigBitmap == null || wigBitmap.isRecycled()) {
				return;
			}
			wigHeight = wigBitmap.getHeight();
			// The sticker is added and selected only on first show, so repeated wig picks never
			// add it twice.
			if (!stickerShown) {
				stickerShown = true;
				beautyView.setInteractive(true);
				stickerGroup.addSticker(wigSticker);
				stickerGroup.selectSticker(wigSticker);
			}
			ensureGpuImage();
			// The new wig is shown with its source colors. Any earlier color choice is not
			// reapplied until the next color selection.
			gpuImage.setBitmap(wigBitmap);
			wigColorFilter.setDrawSrcImage(true);
			hairColorParam = wigsRes.getGradientParam(pos[0]);
			wigSticker.setBitmap(wigBitmap);
			beautyView.addSticker(stickerGroup, false);
		}
	}

	public void hideWigSticker(boolean refresh, boolean fadeout) {
		// Removes the wig, redraws only when refresh is set (null when the group is now empty),
		// then drops the sticker reference so ensureSticker makes a fresh one next time.
		stickerShown = false;
		beautyView.setInteractive(false);
		stickerGroup.removeSticker(WigSticker.class);
		if (refresh) {
			if (stickerGroup.isEmpty()) {
				beautyView.addSticker((Sticker) null, fadeout);
			} else {
				beautyView.addSticker(stickerGroup, fadeout);
			}
		}
		clearSticker();
	}

	@Override
	public void applyAdjust(boolean refresh, int... pos) {
		// Each slot equal to -2 is skipped: pos[0] is color mix, pos[1] brightness, pos[2] warp
		// intensity, all as 0–100.
		if (pos[0] != -2) {
			wigColorFilter.setMixCoef(pos[0] / 100.0f);
			if(refresh){
				if (gpuImage != null) {
					gpuImage.requestFrame();
				}
			}
		}
		if (pos.length > 1 && pos[1] != -2 && wigSticker != null) {
			// Maps 0..100 to -0.35..0.35; for example 50 gives 0 and 100 gives 0.7 × 0.5 = 0.35.
			brightnessFilter.setBrightness(0.7f * ((float) pos[1] / 100.0f - 0.5f));
			updatePreviewFilter();
		}
		if (pos.length > 2 && pos[2] != -2) {
			if (null != adjustWigFilter) {
				adjustWigFilter.setIntensity(pos[2] / 100.0f);
			}
		}
	}

	private void updatePreviewFilter() {
		// The sub-group starting at the brightness filter is fetched once and cached; if it is
		// empty the brightness filter alone is set on the view.
		if (beautyFilterGroup == null) {
			beautyFilterGroup = makeupFilterGroup.getFiltersFrom(brightnessFilter);
		}
		if (beautyFilterGroup.isEmpty()) {
			beautyView.setFilter(brightnessFilter);
		} else {
			beautyView.setFilter(beautyFilterGroup);
		}
	}

	@Override
	public void onGestureTransform(MotionEvent event, float x, float y, float value) {
		// The warp filter is built lazily on the first gesture, with one anchor per face-point
		// index listed in a JSON raw resource.
		if (adjustWigFilter == null) {
			String alignShaderStr = RawResourceReader.readRawText(context, R.raw.adjust_wig);
			String alignParamStr = RawResourceReader.readRawText(context, R.raw.adjust_wig_params);
			int[] idxArray = JSON.parseObject(alignParamStr, FacePointsIndexParam.class).getPointindexarray();
			adjustWigFilter = new GPUImageAdjustWigFilter(alignShaderStr, idxArray.length);
			for (int i = 0; i < idxArray.length; i++) {
				adjustWigFilter.setPoint(i, facePoints.getPoint(idxArray[i]));
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			adjustWigFilter.startDrag(toStickerCoords(x, y));
			break;
		case MotionEvent.ACTION_UP:
			adjustWigFilter.endDrag(toStickerCoords(x, y));
			// The pre-warp bitmap is kept as originalBitmap so the gesture callbacks can switch
			// between before and after.
			originalBitmap = gpuImage.getBitmap();
			FilterTask.execute(originalBitmap, adjustWigFilter, new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap bmp) {
							// Runs when the async warp finishes: it shows the result, records it
							// as filteredBitmap, marks it shown and refreshes undo/redo.
							gpuImage.setBitmap(bmp);
							gpuImage.requestFrame();
							filteredBitmap = bmp;
							showingFiltered = true;
							showingOriginal = false;
							trimSmearView.updateUndoRedo();
						}
					});
			break;
		}
	}

	public boolean showingOriginal = false;
	public boolean showingFiltered = false;

	@Override
	public void onGestureStart() {
		// Shows the unwarped bitmap while the gesture lasts; onGestureEnd switches back to
		// filteredBitmap.
		gpuImage.setBitmap(originalBitmap);
		gpuImage.requestFrame();
		showingFiltered = false;
		showingOriginal = true;
	}

	@Override
	public void onGestureEnd() {

		gpuImage.setBitmap(filteredBitmap);
		gpuImage.requestFrame();
		showingFiltered = true;
		showingOriginal = false;
	}

	@Override
	public boolean canScale() {
		// Scaling is allowed only while the filtered bitmap is shown, rotation only while the
		// original is.
		return showingFiltered;
	}

	@Override
	public boolean canRotate() {
		return showingOriginal;
	}

	@Override
	public void bindView(View view) {
		trimSmearView = (TrimSmearView) view;
	}

	private void ensureSticker() {
		if (wigSticker == null) {
			wigSticker = new WigSticker(context);
			setStickerListener();
		}
	}

	private void setStickerListener() {
		wigSticker.setOnSelectListener(new AbsSticker.OnSelectListener() {
			@Override
			public void onSelected(AbsSticker sticker) {
				// Selecting the placed sticker resets the saved wig position to -1 and progress to
				// 50, then hides it with a fade.
				MakeupStatus.WigStatus.sCurSelectWigPos = -1;
				MakeupStatus.WigStatus.sCurWigProgress = 50;
				hideWigSticker(true,true);
			}
		});
	}

	private void ensureGpuImage() {
		if (gpuImage == null) {
			// Requires a non-null wigBitmap. The session gets the wig plus a mutable ARGB_8888
			// copy, and every rendered frame is pushed into the sticker and redrawn.
			gpuImage = new FilterSession(wigBitmap, wigBitmap.copy(Bitmap.Config.ARGB_8888, true));
			gpuImage.setFilter(wigColorFilter);
			gpuImage.setResultListener(new FilterSession.ResultListener() {
				@Override
				public void onResult(Bitmap bitmap) {
					if (wigSticker != null && bitmap != null) {
						wigSticker.setBitmap(bitmap);
						beautyView.addSticker(stickerGroup, false);
					}
				}

				@Override
				public void onStart() {
				}
			});
		}
	}

	private void clearSticker() {
		if (wigSticker != null) {
			wigSticker.setOnSelectListener((AbsSticker.OnSelectListener) null);
			wigSticker = null;
		}
	}

	private float[] toStickerCoords(float x, float y) {
		float[] r = new float[2];
		// Returns {0,0} when the sticker has no usable bitmap.
		StickerInfo info = wigSticker.getInfo();
		Bitmap bitmap = info.getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return r;
		}
		// Touch x, y are scaled by the bitmap dimensions to canvas pixels, then compared with the
		// sticker's corners after its draw and user matrices.
		float[] value = new float[] { x * BmpData.sBmpWidth, y * BmpData.sBmpHeight };
		Matrix drawMatrix = info.getDrawMatrix();
		Matrix matrix = info.getUserMatrix();
		Matrix totalMatrix = new Matrix();
		totalMatrix.postConcat(drawMatrix);
		totalMatrix.postConcat(matrix);
		float[] p0 = {0, 0};/* 起始点坐标未转换rect为Points之前 */
		float[] p1 = {bitmap.getWidth(), bitmap.getHeight()};
		float[] p2 = {bitmap.getWidth(), 0};
		totalMatrix.mapPoints(p0, p0);
		totalMatrix.mapPoints(p1, p1);
		totalMatrix.mapPoints(p2, p2);
		// A is the tilt of the sticker's top edge. Rotating the touch point by A about the
		// top-left corner aligns it with the unrotated box, and each offset is divided by the top
		// and right edge lengths to give 0–1 sticker coordinates.
		float A = MathUtil.getAngleAtPoint(p2, new float[] { p2[0], p0[1] }, p0);
		float L0 = MathUtil.getDistance(p0, p2);
		float L1 = MathUtil.getDistance(p2, p1);
		if (A >= -360 && A <= 360) {
			Matrix m = new Matrix();
			m.postRotate(A, p0[0], p0[1]);
			m.mapPoints(value, value);
		}
		r[0] = Math.abs(value[0] - p0[0]) / L0;
		r[1] = Math.abs(value[1] - p0[1]) / L1;
		if (info.isMirrored()) {
			// A mirrored sticker flips x; for example 0.3 becomes 0.7.
			r[0] = 1.0f - r[0];
		}
		return r;
	}
	@Override
	public void reset() {
	}
}
