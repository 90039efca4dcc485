/*
 * Drives the eyelash makeup layer: one lash filter is added to or taken from the shared makeup
 * filter group, given a lash texture, a color and a mix ratio, and the resulting chain is sent to
 * the view. onDestroy performs the setup and must come before applySelect and applyAdjust, which
 * use the group, resources and filter that it assigns. applySelect takes a texture index in
 * params[0] and an optional color index in params[1]. applyAdjust sets the mix ratio, and both
 * refresh the view only when fromNetWork is true.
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
import com.obvivex.libmakeup.b.GPUImageEyeLashFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.ColorsRes;
import com.obvivex.libmakeup.p098d.EyeLashColorsRes;
import com.obvivex.libmakeup.p098d.EyelashsRes;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 睫毛
 */
public class ChangeEyeLashPresenter implements BeautyPresenter {
	/**
	 * Eyelash presenter. Filters are looked up in the group from
	 * GPUImageMakeUpFilterGroup.InstanceHolder.getInstance(), so a lash filter added earlier is reused.
	 */
	private Context context;
	private GPUImageEyeLashFilter eyeLashFilter;
	private GPUImageBeautyFilterGroup beautyFilterGroup;
	private GPUImageMakeUpFilterGroup makeUpFilterGroup;
	private BeautyView beautyView;
	/**
	 * Mirrors whether the lash filter is in the shared group and is copied to the view's
	 * interactive flag on every change.
	 */
	private boolean filterActive = false;

	public EyelashsRes eyelashRes;
	private ColorsRes eyeLashColorsRes;

	public ChangeEyeLashPresenter(Context context, BeautyView beautyView) {
		super();
		this.context = context;
		this.beautyView = beautyView;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onDestroy() {
		eyeLashColorsRes = new EyeLashColorsRes();
		eyelashRes = new EyelashsRes(context);
		makeUpFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		// An existing lash filter in the group is reused and marked active. Otherwise a new one is
		// created but not added until a selection arrives. Color and mix ratio are then restored
		// from the stored status in both cases.
		GPUImageFilter filter = makeUpFilterGroup.peekFilter(GPUImageEyeLashFilter.class);

		if (filter != null && filter instanceof GPUImageEyeLashFilter) {
			eyeLashFilter = (GPUImageEyeLashFilter) filter;
			filterActive = true;
			beautyView.setInteractive(filterActive);
		} else {
			eyeLashFilter = FilterFactory.createEyeLashFilter(context);
		}

		eyeLashFilter.setLashColor(eyeLashColorsRes.getNormalizedColor(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos));
		eyeLashFilter
				.setMixRatio(MathUtil.interpolate(MakeupStatus.EyeLashStatus.sCurEyelashProgress, 0.0f, 1.0f));
	}

	@Override
	public void applySelect(final boolean fromNetWork, final int... params) {
		// -1 removes the effect, -2 keeps the current selection
		if (params[0] == -1 && RenderStatus.isFinishGPURender) {
			// Taken only when the render flag is set. Otherwise -1 goes on to the availability
			// check like an ordinary index.
			makeUpFilterGroup.takeFilter(GPUImageEyeLashFilter.class);
			filterActive = false;
			beautyView.setInteractive(filterActive);
			if (fromNetWork) {
				GPUImageBeautyFilterGroup filterGroup = makeUpFilterGroup.getFiltersAfter(eyeLashFilter);
				if (filterGroup.isEmpty()) {
					beautyView.setFilter((GPUImageFilter) null);
				} else {
					beautyView.setFilter(filterGroup);
				}
			}
			return;
		}
		// The filter is added to the group before the generator is set, and only after the index
		// passes isAvailable. An unavailable index returns without touching the color slot.
		if (params[0] != -2) {
			if (!eyelashRes.isAvailable(params[0])) {
				return;
			}
			if (!filterActive) {
				makeUpFilterGroup.addFilter(eyeLashFilter);
				filterActive = true;
				beautyView.setInteractive(filterActive);
			}
			// params[0] is captured, so the bitmap for that index is produced only when the filter
			// asks for it.
			eyeLashFilter.setTextureGenerator(new BitmapGenerator() {
				@Override
				public Bitmap generate() {
					return eyelashRes.getBitmap(params[0]);
				}
			});
		}

		if (params.length > 1) {
			// Only -2 skips the color: any other value, -1 included, goes to getNormalizedColor. A
			// color choice alone is also enough to put the filter into the group.
			if (params[1] != -2) {
				eyeLashFilter.setLashColor(eyeLashColorsRes.getNormalizedColor(params[1]));
				if (!filterActive) {
					filterActive = true;
					beautyView.setInteractive(filterActive);
					makeUpFilterGroup.addFilter(eyeLashFilter);
				}
			}
		}
		if (fromNetWork) {
			updateDisplay();
		}
	}

	@Override
	public void applyAdjust(boolean fromNetWork, final int... params) {
		// params[0] is always applied, with no -2 check, and interpolate is given the bounds 0 and
		// 1.
		eyeLashFilter.setMixRatio(MathUtil.interpolate(params[0], 0.0f, 1.0f));
		if (fromNetWork) {
			updateDisplay();
		}
	}


	private void updateDisplay() {
		// Cached on the first call and reused later; an empty chain means the filter alone is
		// shown.
		if (this.beautyFilterGroup == null) {
			this.beautyFilterGroup = makeUpFilterGroup.getFiltersFrom(eyeLashFilter);
		}
		if (beautyFilterGroup.isEmpty()) {
			beautyView.setFilter(eyeLashFilter);
		} else {
			beautyView.setFilter(beautyFilterGroup);
		}
	}
}
