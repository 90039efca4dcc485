/*
 * Drives one FaceRatioFilter in the shared MakeupFilterGroup from slider flags. onEnd must run
 * before onFlagsChanged, because it fetches the group and the filter that the other methods use.
 * If a filter is already in the group, onEnd reuses it; otherwise it creates one that stays
 * outside the group until the first flag other than -1 adds it. On each committed change, the view
 * receives the filters from this one onward, or the filter alone when that list is empty.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.b.FaceRatioFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class BlushPresenter implements FlagListener, TouchCallback
{
	private FaceRatioFilter blushFilter;
	private MakeupFilterGroup filterManager;
	private boolean filterAttached = false;
	private GroupFilter cachedResult;
	private Context context;
	private FilterEditListener view;
	public BlushPresenter(Context context, FilterEditListener view){
		this.context = context;
		this.view = view;
	}
	@Override
	public void onStart() {

	}

	@Override
	public void onEnd() {
		filterManager = MakeupFilterGroup.Holder.get();
		GPUImageFilter find = filterManager.findFilter(FaceRatioFilter.class);
		if (find != null && find instanceof FaceRatioFilter) {
			blushFilter = (FaceRatioFilter) find;
			filterAttached = true;
		}else{
			blushFilter = MakeupFilters.createNoseShadow(context);
		}
	}

	@Override
	public void onFlagsChanged(boolean commit, int... flags) {
		// A flag of -1 sets the ratio to zero but leaves the filter in the group and
		// filterAttached unchanged.
		if(flags[0] == -1){
			blushFilter.setRatio(0f);
			if(commit){
				updateView();
			}
			return;
		}
		if(!filterAttached){
			filterAttached = true;
			filterManager.addFilter(blushFilter);
		}
		// The slider value is passed to FaceGeometry.interpolate with the bounds 0 and 0.11.
		blushFilter.setRatio(FaceGeometry.interpolate(flags[0],0f, 0.11f));
		if(commit){
			updateView();
		}
	}

	private void updateView(){
		// The list is fetched on the first commit and reused on every later one.
		if(cachedResult == null){
			cachedResult = filterManager.getFiltersFrom(blushFilter);
		}
		if(cachedResult.isEmpty()){
			view.onFilterSelected(blushFilter);
		}else {
			view.onFilterSelected(cachedResult);
		}
	}
}
