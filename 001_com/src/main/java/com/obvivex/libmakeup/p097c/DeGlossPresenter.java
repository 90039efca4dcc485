/*
 * Drives a de-gloss makeup filter from one slider. The initialising method, oddly named onDestroy,
 * reuses the filter already in the shared makeup group or creates one without adding it. Each
 * later slider change sets its mix, adds it to the group the first time a non-off value arrives,
 * and pushes the filter chain to the BeautyView.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.listener.action.ActionAdjust;
import com.obvivex.libbeautycommon.p087g.BasePresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageDeGlossFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class DeGlossPresenter implements ActionAdjust, BasePresenter{
	private Context context;
	private GPUImageDeGlossFilter deGlossFilter;
	private BeautyView beautyView;

	private GPUImageMakeUpFilterGroup makeupFilterGroup;
	private GPUImageBeautyFilterGroup beautyFilterGroup;

	/**
	 * Tracks group membership so the filter is added to the shared group at most once.
	 */
	private boolean filterAdded = false;

	public DeGlossPresenter(Context context, BeautyView beautyView) {
		this.context = context;
		this.beautyView = beautyView;
	}

	@Override
	public void onDestroy() {
		makeupFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		GPUImageFilter findFilter = makeupFilterGroup.peekFilter(GPUImageDeGlossFilter.class);
		if (findFilter != null && findFilter instanceof GPUImageDeGlossFilter) {
			deGlossFilter = (GPUImageDeGlossFilter) findFilter;
			filterAdded = true;
		} else {
			deGlossFilter = FilterFactory.createDeGlossFilter(context);
		}
	}

	@Override
	public void applyAdjust(boolean refresh, int... pos) {
		if (pos[0] == -1) {
			// Value -1 turns the effect off by zeroing the mix; the filter stays in the group.
			deGlossFilter.setMixCoef(0);
			if (refresh) {
				updateFilterView();
			}
		} else {
			if (!filterAdded) {
				filterAdded = true;
				makeupFilterGroup.addFilter(deGlossFilter);
			}
			// The slider value is passed to MathUtil.interpolate with 0 and 0.34 as the other two
			// arguments.
			deGlossFilter.setMixCoef(MathUtil.interpolate(pos[0], 0, 0.34f));
			if (refresh) {
				updateFilterView();
			}
		}
	}

	private void updateFilterView() {
		if (beautyFilterGroup == null) {
			// The sub-group from the de-gloss filter onward is cached on first use; if it is empty
			// the filter alone is set on the view.
			beautyFilterGroup = makeupFilterGroup.getFiltersFrom(deGlossFilter);
		}
		if (beautyFilterGroup.isEmpty()) {
			beautyView.setFilter(deGlossFilter);
		} else {
			beautyView.setFilter(beautyFilterGroup);
		}
	}

	@Override
	public void onStart() {
	}
}
