/*
 * Drives the eyelid makeup layer by keeping one eyelid filter in step with the shared makeup
 * filter group and the view. onDestroy performs the setup and must run before applySelect or
 * applyAdjust, which read the group, the resources and the filter it assigns. applySelect takes a
 * texture index and an optional color index, where -1 removes the layer and -2 leaves a slot
 * unchanged. applyAdjust sets the mix coefficient. Each refreshes the view through updateDisplay
 * only when fromNetWork is true.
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
import com.obvivex.libmakeup.b.GPUImageEyeLidFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.ColorsRes;
import com.obvivex.libmakeup.p098d.EyeLashColorsRes;
import com.obvivex.libmakeup.p098d.EyelidsRes;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 
 * 眼皮Presenter
 *
 */

public class ChangeEyeLidPresenter implements BeautyPresenter {
	/**
	 * Eyelid presenter. Filters are looked up in the group from
	 * GPUImageMakeUpFilterGroup.InstanceHolder.getInstance(), so an eyelid filter added earlier is reused.
	 */
	private Context mContext;
	private GPUImageEyeLidFilter eyeLidFilter;
	private GPUImageBeautyFilterGroup beautyFilterGroup;
	private GPUImageMakeUpFilterGroup makeUpFilterGroup;
	private BeautyView beautyView;
	/**
	 * True only while the eyelid filter sits in the shared group; every change is passed to
	 * beautyView.setInteractive.
	 */
	private boolean filterActive = false;
	public EyelidsRes eyelidRes;
	/**
	 * Color table that turns the params[1] index into the normalized color given to setLidColor.
	 */
	private ColorsRes eyeLidColorsRes;
	public ChangeEyeLidPresenter(Context context, BeautyView beautyView) {
		super();
		mContext = context;
		this.beautyView = beautyView;
	}

	@Override
	public void onDestroy() {

		eyeLidColorsRes = new EyeLashColorsRes();
		eyelidRes = new EyelidsRes(mContext);
		
		makeUpFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		// An existing eyelid filter in the group is reused and counted as active. A new one is
		// created outside the group and starts with the color array {0, 0, 0, 1}, which a reused
		// filter does not get.
		GPUImageFilter filter = makeUpFilterGroup.peekFilter(GPUImageEyeLidFilter.class);
		if(filter!=null&&filter instanceof GPUImageEyeLidFilter){
			eyeLidFilter = (GPUImageEyeLidFilter) filter;
			filterActive = true;
			beautyView.setInteractive(filterActive);
		}
		else {
			eyeLidFilter = FilterFactory.createEyeLidFilter(mContext);
			eyeLidFilter.setLidColor(new float[] {0f,0f,0f,1f});
		}
		// Runs for both branches, restoring the mix from the saved progress with interpolate
		// bounded by 0 and 1.
		eyeLidFilter.setMixCoef(MathUtil.interpolate(MakeupStatus.EyeLidStatus.sCurEyelidProgress, 0.0f, 1.0f));
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void applySelect(final boolean fromNetWork, final int... params) {
		// -1 removes the effect, -2 keeps the current selection
		if (params[0] == -1
				&& RenderStatus.isFinishGPURender) {
			// Reached only when the render flag is set; with it unset, -1 is passed to isAvailable
			// like any other index.
			makeUpFilterGroup.takeFilter(GPUImageEyeLidFilter.class);
			filterActive = false;
			beautyView.setInteractive(filterActive);
			if (fromNetWork) {
				// Shows the filters after the removed one, or clears the view's filter when none
				// remain.
				GPUImageBeautyFilterGroup filterGroup = makeUpFilterGroup.getFiltersAfter(eyeLidFilter);
				if (filterGroup.isEmpty()) {
					beautyView.setFilter((GPUImageFilter) null);
				} else {
					beautyView.setFilter(filterGroup);
				}
			}
			return;
		}
		if (params[0] != -2) {

			// An unavailable index returns early, so the color in params[1] is ignored as well.
			if (!eyelidRes.isAvailable(params[0])) {
				return;
			}
			if (!filterActive) {
				makeUpFilterGroup.addFilter(eyeLidFilter);
				filterActive = true;
				beautyView.setInteractive(filterActive);
			}
			// Captures params[0]; the bitmap is read from the resource only when generate is
			// called.
			eyeLidFilter.setBitmapGenerator(new BitmapGenerator() {

				@Override
				public Bitmap generate() {
					return eyelidRes.getBitmap(params[0]);
				}
			});
		}

		if (params.length > 1) {
			// Both -1 and -2 skip the color. Any other index adds the filter if needed, then sets
			// its color. For example, applySelect(true, -2, 4) keeps the texture, applies color 4
			// and refreshes the view.
			if (params[1] != -2
					&& params[1] != -1){

				if (!filterActive) {
					makeUpFilterGroup.addFilter(eyeLidFilter);
					filterActive = true;
					beautyView.setInteractive(filterActive);
				}
				eyeLidFilter.setLidColor(eyeLidColorsRes
						.getNormalizedColor(params[1]));
			}
		}

		if (fromNetWork) {
			updateDisplay();
		}
	}

	@Override
	public void applyAdjust(boolean fromNetWork, final int... params) {		
		// Unlike applySelect, this method has no -2 case: params[0] is always used.
		eyeLidFilter.setMixCoef(MathUtil.interpolate(params[0], 0f, 1f));
		if (fromNetWork) {
			updateDisplay();
		}
	}

	private void updateDisplay() {
		// Fetched once and kept for later calls; the view gets the filter itself when the chain is
		// empty.
		if (this.beautyFilterGroup == null) {
			this.beautyFilterGroup = makeUpFilterGroup.getFiltersFrom(eyeLidFilter);
		}
		if (beautyFilterGroup.isEmpty()) {
			beautyView.setFilter(eyeLidFilter);
		} else {
			beautyView.setFilter(beautyFilterGroup);
		}
	}
}
