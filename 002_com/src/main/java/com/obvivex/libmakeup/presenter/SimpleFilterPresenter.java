/*
 * Drives a DeglossFilter in the shared MakeupFilterGroup from a slider value. onEnd reuses the
 * group's existing filter or creates a new one, and a new filter joins the group on the first
 * value other than -1. onFlagsChanged sets the filter's intensity and, when finished is true,
 * passes the group's filters to the callback, or the filter alone when that group is empty.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;

import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.b.DeglossFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class SimpleFilterPresenter implements TouchCallback, FlagListener {
	private Context context;
	private FilterEditListener callback;

	private boolean filterApplied = false;

	private DeglossFilter hairFilter;

	private MakeupFilterGroup filterManager;
	private GroupFilter filterItem;

	public SimpleFilterPresenter(Context context, FilterEditListener callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onEnd() {
		filterManager = MakeupFilterGroup.Holder.get();
		GPUImageFilter filter = filterManager.findFilter(DeglossFilter.class);
		if (filter != null && filter instanceof DeglossFilter) {
			hairFilter = (DeglossFilter) filter;
			filterApplied = true;
		} else {
			hairFilter = MakeupFilters.createDegloss(context);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFlagsChanged(boolean finished, int... dataIds) {
		// -1 zeroes the intensity but keeps the filter in the group.
		if(dataIds[0] == -1){
			hairFilter.setIntensity(0.0f);
			if(finished){
				applyFilterToView();
			}
			return;

		}
		if (!filterApplied) {
			filterApplied = true;
			filterManager.addFilter(hairFilter);
		}

		// The slider value is mapped into an intensity range of 0 to 0.34.
		hairFilter.setIntensity(FaceGeometry.interpolate(dataIds[0], 0.0f, 0.34f));
		if (finished) {
			applyFilterToView();
		}
	}

	private void applyFilterToView() {

		// The grouped filters are fetched once and cached; an empty result means only hairFilter
		// is sent.
		if (filterItem == null) {
			filterItem = filterManager.getFiltersFrom(hairFilter);
		}
		if (filterItem.isEmpty()) {
			callback.onFilterSelected(hairFilter);
		} else {
			callback.onFilterSelected(filterItem);
		}
	}

}
