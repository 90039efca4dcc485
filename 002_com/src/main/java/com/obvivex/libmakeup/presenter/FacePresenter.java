/*
 * Controls the mix strength of a FaceSkinFilter in the shared MakeupFilterGroup from slider flags.
 * onEnd reuses a filter already in the group, or else requests one through
 * MakeupFilters.applyPouchRemoval, which supplies it by callback. Until a filter is available,
 * every flag change is ignored. A flag of -1 zeroes the mix but keeps the filter in the group; any
 * other value adds the filter once and sets its mix.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.b.FaceSkinFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FacePresenter implements FlagListener, TouchCallback
{
	private FaceSkinFilter faceFilter;
	private MakeupFilterGroup filterManager;
	private boolean filterAttached = false;
	private GroupFilter cachedResult;
	private Context context;
	private FilterEditListener view;
	private FacePoints facePoints;
	public FacePresenter(Context context, FilterEditListener view){
		this.context = context;
		this.view = view;
		// The points of the face that is current at construction time are stored here.
		this.facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
	}
	@Override
	public void onStart() {

	}

	@Override
	public void onEnd() {
		filterManager = MakeupFilterGroup.Holder.get();
		GPUImageFilter find = filterManager.findFilter(FaceSkinFilter.class);
		if (find != null && find instanceof FaceSkinFilter) {
			faceFilter = (FaceSkinFilter) find;
			filterAttached = true;
		}else{
			// the filter is delivered through the callback, so it may still be null later
			MakeupFilters.applyPouchRemoval(context, new MakeupFilters.FilterCallback<FaceSkinFilter>() {
				@Override
				public void onFilterReady(FaceSkinFilter filter) {
					faceFilter = filter;
				}
			});

		}
	}

	@Override
	public void onFlagsChanged(boolean commit, int... flags) {
		// Nothing happens until onEnd has found a filter or the callback has delivered one.
		if(faceFilter == null){
			return;
		}
		if(flags[0] == -1){
			faceFilter.setMixCoef(0f);
			if(commit){
				updateView();
			}
			return;
		}
		// The filter delivered by the callback joins the group here, on the first flag other than
		// -1.
		if(!filterAttached){
			filterAttached = true;
			filterManager.addFilter(faceFilter);
		}
		faceFilter.setMixCoef(FaceGeometry.interpolate(flags[0],0f, 1.0f));
		if(commit){
			updateView();
		}
	}

	private void updateView(){
		// The list is computed on the first refresh and then reused.
		if(cachedResult == null){
			cachedResult = filterManager.getFiltersFrom(faceFilter);
		}
		if(cachedResult.isEmpty()){
			view.onFilterSelected(faceFilter);
		}else {
			view.onFilterSelected(cachedResult);
		}
	}
}
