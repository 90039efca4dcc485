/*
 * Drives the eyeliner makeup layer: a single liner filter is added to or taken from the shared
 * makeup filter group, given a texture, a color and a mix coefficient, and the chain is shown in
 * the view. onDestroy does the setup and must precede applySelect, which uses the group, resources
 * and filter without a null check. applySelect handles a texture index and an optional color
 * index, and applyAdjust sets the mix coefficient. Both refresh the view only when fromNetWork is
 * true. filterActive records whether the filter is in the group and drives the view's interactive
 * flag.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageEyeLineFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.ColorsRes;
import com.obvivex.libmakeup.p098d.EyeLineColorsRes;
import com.obvivex.libmakeup.p098d.EyelinesRes;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 眼线
 */
public class ChangeEyeLinePresenter implements BeautyPresenter {
	/**
	 * Eyeliner presenter. Filters are looked up in the group from
	 * GPUImageMakeUpFilterGroup.InstanceHolder.getInstance(), so a liner filter added earlier is reused.
	 */
	private Context context;
	private GPUImageEyeLineFilter eyeLineFilter;
	private GPUImageBeautyFilterGroup beautyFilterGroup;
	private GPUImageMakeUpFilterGroup makeUpFilterGroup;
	private BeautyView beautyView;
	private boolean filterActive = false;
	public EyelinesRes eyelineRes;
	/**
	 * Maps a color index, from params[1] or the stored status, to the normalized color passed to
	 * setColor.
	 */
	private ColorsRes eyeLineColorsRes;

	public ChangeEyeLinePresenter(Context context, BeautyView beautyView) {
		super();
		this.context = context;
		this.beautyView = beautyView;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onDestroy() {
		eyeLineColorsRes = new EyeLineColorsRes();
		eyelineRes = new EyelinesRes(context);
		makeUpFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		// A liner filter already in the group is reused and marked active. Otherwise a new one is
		// created and kept out of the group until a selection adds it.
		GPUImageFilter filter = makeUpFilterGroup.peekFilter(GPUImageEyeLineFilter.class);
		if (filter != null && filter instanceof GPUImageEyeLineFilter) {
			eyeLineFilter = (GPUImageEyeLineFilter) filter;
			filterActive = true;
			beautyView.setInteractive(filterActive);
		} else {
			eyeLineFilter = FilterFactory.createEyeLineFilter(context);
		}
		// Color and mix are restored from the stored status for both branches, with interpolate
		// given the bounds 0 and 1.
		eyeLineFilter.setColor(eyeLineColorsRes.getNormalizedColor(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos));
		eyeLineFilter.setMixCoef(MathUtil.interpolate(MakeupStatus.EyeLineStatus.sCurEyelineProgress, 0.0f, 1.0f));
	}

	@Override
	public void applySelect(final boolean fromNetWork, final int... params) {
		// -1 removes the effect, -2 keeps the current selection
		if (params[0] == -1 && RenderStatus.isFinishGPURender) {
			// Removal needs the render flag; without it, -1 continues to the availability check.
			makeUpFilterGroup.takeFilter(GPUImageEyeLineFilter.class);
			filterActive = false;
			beautyView.setInteractive(filterActive);
			if (fromNetWork) {
				// The view gets what follows the removed filter in the group, or null when nothing
				// follows.
				GPUImageBeautyFilterGroup filterGroup = makeUpFilterGroup.getFiltersAfter(eyeLineFilter);
				if (filterGroup.isEmpty()) {
					beautyView.setFilter((GPUImageFilter) null);
				} else {
					beautyView.setFilter(filterGroup);
				}
			}
			return;
		}
		if (params[0] != -2) {

			// An unavailable index returns at once, before the filter is added and before any
			// color in params[1] is read.
			if (!eyelineRes.isAvailable(params[0])) {
				return;
			}
			if (!filterActive) {
				makeUpFilterGroup.addFilter(eyeLineFilter);
				filterActive = true;
				beautyView.setInteractive(filterActive);
			}
			// params[0] is captured, and the bitmap is loaded only when the filter calls generate.
			eyeLineFilter.setBitmapGenerator(new BitmapGenerator() {
				@Override
				public Bitmap generate() {
					return eyelineRes.getBitmap(params[0]);
				}
			});
		}

		if (params.length > 1) {
			// -1 and -2 leave the color as it is. Any other value adds the filter if missing and
			// sets the color. For example, applySelect(false, 2, 5) installs texture 2 and color 5
			// but leaves the view unchanged.
			if (params[1] != -2 && params[1] != -1) {

				if (!filterActive) {
					makeUpFilterGroup.addFilter(eyeLineFilter);
					filterActive = true;
					beautyView.setInteractive(filterActive);
				}

				eyeLineFilter.setColor(eyeLineColorsRes.getNormalizedColor(params[1]));
			}
		}

		if (fromNetWork) {
			updateDisplay();
		}
	}

	@Override
	public void applyAdjust(boolean fromNetWork, final int... params) {
		// 索引位0
		if (eyeLineFilter != null) {
			eyeLineFilter.setMixCoef(MathUtil.interpolate(params[0], 0f, 1f));
			if (fromNetWork) {
				updateDisplay();
			}
		}

	}

	private void updateDisplay() {
		if (this.beautyFilterGroup == null) {
			// Obtained on the first call and reused afterwards; an empty chain means only the
			// liner filter is shown.
			this.beautyFilterGroup = makeUpFilterGroup.getFiltersFrom(eyeLineFilter);
		}
		if (beautyFilterGroup.isEmpty()) {
			beautyView.setFilter(eyeLineFilter);
		} else {
			beautyView.setFilter(beautyFilterGroup);
		}
	}
}
