/*
 * Applies an eyelid mask, a shadow color and a mix strength through one EyeshadowFilter in the
 * shared MakeupFilterGroup. onEnd prepares the palette, the mask adapter and the filter, and it
 * must precede the other callbacks. If the group already holds a filter, onEnd reuses it and
 * reports it visible; otherwise a new filter starts with an opaque black shadow color. In a
 * selection, ids[0] is a mask index and the optional ids[1] is a color index. filterAttached
 * mirrors whether the filter is in the group, so each path adds the filter only once.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.p098d.EyeLashColorsRes;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.adapter2.EyelidResAdapter;
import com.obvivex.libmakeup.b.EyeshadowFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.data.MakeupStatus;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Keeps one EyeshadowFilter in the shared MakeupFilterGroup, adding it on the first valid selection
 * and removing it on -1.
 */
public class EyelidPresenter implements TouchHandler
{
	private EyelidResAdapter maskSource;
	private ColorPaletteSource colorSource;
	private EyeshadowFilter eyelidFilter;
	private MakeupFilterGroup filterManager;
	private boolean filterAttached = false;
	private GroupFilter cachedResult;
	private Context context;
	private FilterEditListener view;
	public EyelidPresenter(Context context, FilterEditListener view){
		this.context = context;
		this.view = view;
	}
	@Override
	public void onEnd() {
		colorSource = new EyeLashColorsRes();
		maskSource = new EyelidResAdapter(context);

		filterManager = MakeupFilterGroup.Holder.get();
		GPUImageFilter find = filterManager.findFilter(EyeshadowFilter.class);
		if (find != null && find instanceof EyeshadowFilter) {
			eyelidFilter = (EyeshadowFilter) find;
			filterAttached = true;
			view.onVisibilityChanged(true);
		}else{
			eyelidFilter = MakeupFilters.createEyelid(context);
			eyelidFilter.setShadowColor(new float[]{0f, 0f, 0f, 1.0f});
		}
		// The mix starts from the progress kept in MakeupStatus, so reopening the tool restores
		// the last slider position for both a reused and a new filter.
		eyelidFilter.setMixCoef(FaceGeometry.interpolate(
				MakeupStatus.EyeLidStatus.sCurEyelidProgress , 0f, 1f));
	}

	@Override
	public void onSelectionChanged(boolean update, final int... ids) {
		// -1 removes the filter, -2 keeps the current selection
		if (ids[0] == -1 && RenderStatus.isFinishGPURender) {
			// Removal happens only once the GPU render has finished; otherwise a -1 goes on to the
			// checks below.
			filterManager.removeFilterOfType(EyeshadowFilter.class);
			filterAttached = false;
			view.onVisibilityChanged(false);
			if(update){
				// After removal, the view receives the filters that follow this one, or null when
				// none remain.
				GroupFilter filters = filterManager.getFiltersAfter(eyelidFilter);
				if(filters.isEmpty()){
					view.onFilterSelected(null);
				}else{
					view.onFilterSelected(filters);
				}
			}
			return;
		}
		if(ids[0] != -2){
			// An invalid mask index ends the call before the filter is attached or changed, so any
			// color in ids[1] is ignored too.
			if(!maskSource.isMaterialValid(ids[0])){
				return;
			}
			if(!filterAttached){
				filterManager.addFilter(eyelidFilter);
				filterAttached = true;
				view.onVisibilityChanged(true);
			}
			// The bitmap is read from the adapter only when the filter asks for it, using the ids
			// array captured here.
			eyelidFilter.setMask(new BitmapSource() {
				@Override
				public Bitmap getBitmap() {
					return maskSource.getBitmap(ids[0]);
				}
			});
		}
		// A value of -1 or -2 in ids[1] leaves the color as it is; a valid color on its own still
		// attaches the filter.
		if(ids.length > 1 && (ids[1] != -2)
		&& ids[1] != -1){
			if(!filterAttached){
				filterManager.addFilter(eyelidFilter);
				filterAttached = true;
				view.onVisibilityChanged(true);
			}
			eyelidFilter.setShadowColor(colorSource.getRgba(ids[1]));
		}
		if(update){
			updateView();
		}
	}

	@Override
	public void onFlagsChanged(boolean commit, int... ids) {
		// Flags are ignored until onEnd has set the filter.
		if (eyelidFilter == null) {
			return;
		}
		eyelidFilter.setMixCoef(FaceGeometry.interpolate(ids[0], 0f, 1.0f));
		if(commit){
			updateView();
		}
	}

	private void updateView(){
		if(cachedResult == null){
			cachedResult = filterManager.getFiltersFrom(eyelidFilter);
		}
		if(cachedResult.isEmpty()){
			view.onFilterSelected(eyelidFilter);
		}else{
			view.onFilterSelected(cachedResult);
		}
	}

	@Override
	public void onStart() {

	}

}
