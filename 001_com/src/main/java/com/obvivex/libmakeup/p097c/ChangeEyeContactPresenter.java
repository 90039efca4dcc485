/*
 * Drives the eye contact makeup layer: it holds one eye contact filter, puts it into or takes it
 * out of the shared makeup filter group, gives it a color texture and mix settings, and passes the
 * resulting chain to the view. onDestroy does the setup and must run before applySelect or
 * applyAdjust, because those use the group, the resource and the filter that it assigns.
 * applySelect picks or removes a texture by index, and applyAdjust changes the mix coefficient and
 * the ratio. Both call updateDisplay when fromNetWork is true.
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
import com.obvivex.libmakeup.b.GPUImageEyeContactFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.EyeContactRes;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Eye contact presenter. Filters are looked up in the group from
 * GPUImageMakeUpFilterGroup.InstanceHolder.getInstance(), so a filter added earlier is reused instead of
 * duplicated.
 */
public class ChangeEyeContactPresenter implements BeautyPresenter{
	private Context context;
	private GPUImageEyeContactFilter eyeContactFilter;
	private GPUImageBeautyFilterGroup beautyFilterGroup;
	private GPUImageMakeUpFilterGroup makeUpFilterGroup;
	private BeautyView beautyView;
	/**
	 * True while this presenter's filter is in the shared group; each change is copied to
	 * beautyView.setInteractive so the two stay in step.
	 */
	private boolean filterActive = false;
	public EyeContactRes eyeContactRes;
	public ChangeEyeContactPresenter(Context context, BeautyView beautyView) {
		super();
		this.context = context;
		this.beautyView = beautyView;
	}

	@Override
	public void onDestroy() {
		eyeContactRes = new EyeContactRes(context);
		makeUpFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		// A filter of this type already in the group is reused and counted as active. A newly
		// created one stays out of the group until applySelect adds it. In both cases the mix
		// coefficient is then restored from the saved progress, with interpolate given the bounds
		// 0 and 1.3.
		GPUImageFilter filter = makeUpFilterGroup.peekFilter(GPUImageEyeContactFilter.class);
		if(filter!=null&&filter instanceof GPUImageEyeContactFilter){
			eyeContactFilter = (GPUImageEyeContactFilter) filter;
			filterActive = true;
			beautyView.setInteractive(filterActive);
		}
		else {
			eyeContactFilter = FilterFactory.createEyeContactFilter(context);
		}
		eyeContactFilter.setMixCoef(MathUtil.interpolate(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0.0f, 1.3f));
	}

	@Override
	public void onStart() {

	}
	
	@Override
	public void applySelect(final boolean fromNetWork, final int... params) {
		// -1 removes the effect, -2 keeps the current selection
		if (params[0] == -1
				&& RenderStatus.isFinishGPURender) {
			// Removal happens only when the GPU render flag is set. With the flag false, -1 falls
			// through to the index check below like any other index.
			filterActive = false;
			beautyView.setInteractive(filterActive);
			makeUpFilterGroup.takeFilter(GPUImageEyeContactFilter.class);
			if (fromNetWork) {
				// The view gets the filters that follow the removed one, or no filter when none
				// follow.
				GPUImageBeautyFilterGroup filterGroup = makeUpFilterGroup.getFiltersAfter(eyeContactFilter);
				if (filterGroup.isEmpty()) {
					beautyView.setFilter((GPUImageFilter) null);
				} else {
					beautyView.setFilter(filterGroup);
				}
			}
			return;
		}
		// -2 keeps the texture but still makes sure the filter is in the group; an index the
		// resource rejects returns before anything changes.
		if(params[0]!=-2){
			if(!eyeContactRes.isValidIndex(params[0])){
				return;
			}
			// The generator captures params[0], so the bitmap is built only when the filter calls
			// generate. For example, applySelect(true, 3) checks index 3, installs a generator for
			// bitmap 3, adds the filter if inactive, then refreshes the view.
			eyeContactFilter.loadColorTexture(new BitmapGenerator() {

				@Override
				public Bitmap generate() {
					return eyeContactRes.getBitmap(params[0]);
				}
			});
		}
		if (!filterActive) {
			filterActive = true;
			beautyView.setInteractive(filterActive);
			makeUpFilterGroup.addFilter(eyeContactFilter);
		}
		if (fromNetWork) {
			updateDisplay();
		}
	}

	@Override
	public void applyAdjust(final boolean fromNetWork, final int... params) {
		// -2 in either slot keeps that value. The optional second slot sets the ratio, with
		// interpolate given the bounds 0.15 and 0.31.
		if (params[0] != -2) {
			eyeContactFilter.setMixCoef(MathUtil.interpolate(params[0], 0f,
					1.3f));
		}

		if (params.length > 1) {
			if (params[1] != -2) {
				eyeContactFilter.setRatio(MathUtil.interpolate(params[1],
						0.15f, 0.31f));
			}
		}

		if (fromNetWork) {
			updateDisplay();
		}
	}

	private void updateDisplay() {
		// The chain starting at this filter is fetched on the first call only and reused
		// afterwards; when it is empty, the view gets the filter on its own.
		if (this.beautyFilterGroup == null) {
			this.beautyFilterGroup = makeUpFilterGroup.getFiltersFrom(eyeContactFilter);
		}
		if (beautyFilterGroup.isEmpty()) {
			beautyView.setFilter(eyeContactFilter);
		} else {
			beautyView.setFilter(beautyFilterGroup);
		}
	}

}
