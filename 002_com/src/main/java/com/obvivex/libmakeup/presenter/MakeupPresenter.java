/*
 * Links the blush editing view to the shared makeup filter group. onEnd must run first: it builds
 * the colour palette and mask loader, takes the existing BlushFilter from the group or creates a
 * detached one, and applies the stored progress and colour. Selection events then change the mask
 * and colour, attach the filter to the group once, or remove it, while flag events change the
 * strength. When an edit finishes, the view receives either the blush filter alone or the group's
 * filters from it onward.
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
import com.obvivex.libmakeup.adapter2.BlushResProvider;
import com.obvivex.libmakeup.adapter2.ColorArrayPalette;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.b.BlushFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.data.MakeupStatus;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/* View 和 Model 的交互类。
 */
public class MakeupPresenter implements TouchHandler {

	private BlushResProvider maskLoader;
	private ColorPaletteSource colorProvider;

	private FilterEditListener view;

	private Context context;

	private MakeupFilterGroup filterManager;

	private BlushFilter blushFilter;
	/**
	 * True while blushFilter is in the group, so that it is added only once.
	 */
	private boolean filterAttached = false;
	/**
	 * Built on the first refreshResult and reused afterwards.
	 */
	private GroupFilter cachedResult;

	public MakeupPresenter(Context context, FilterEditListener view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void onEnd() {
		colorProvider = new ColorArrayPalette();
		maskLoader = new BlushResProvider(context);

		filterManager = MakeupFilterGroup.Holder.get();

		GPUImageFilter findFilter = filterManager.findFilter(BlushFilter.class);
		// Reusing the group's instance keeps earlier blush edits and marks the filter attached, so
		// later selections do not add it twice.
		if (findFilter != null && findFilter instanceof BlushFilter) {
			blushFilter = (BlushFilter) findFilter;
			filterAttached = true;
			view.onVisibilityChanged(true);
		} else {
			blushFilter = MakeupFilters.createBlush(context);
		}
		blushFilter.setBlushStrength(FaceGeometry.interpolate(MakeupStatus.BlushStatus.sCurBlushProgress,0.0f,1.0f));
		blushFilter.setBlushColor(colorProvider.getRgba(MakeupStatus.BlushStatus.sCurSelectBlushColorPos));
	}

	@Override
	public void onStart() {
		// do nothing.
	}

	@Override
	public void onSelectionChanged(boolean finishPick, final int... values) {
		// An index of -1 removes the blush only after GPU rendering has finished; otherwise the
		// call falls through to the mask checks below.
		if (values[0] == -1 && RenderStatus.isFinishGPURender) {
			// none
			filterManager.removeFilterOfType(BlushFilter.class);
			filterAttached = false;
			view.onVisibilityChanged(false);
			if (finishPick) {
				// 判定所有涂层都未选中
				GroupFilter filters = filterManager.getFiltersAfter(blushFilter);
				// 如果 所有涂层都未选中
				if (filters.isEmpty()) {
					view.onFilterSelected(null);
				} else {
					view.onFilterSelected(filters);
				}
			}
			return;
		}
		// values[0] picks the mask: -2 keeps the current one, a valid index loads that mask, and
		// anything else returns with no change. For example, {3, 5} on a detached filter sets mask
		// 3 and colour 5, adds the filter and shows it.
		if (values[0] == -2) {
			// -2 keeps the current mask
		} else if (maskLoader.isValidIndex(values[0])) {
			// The provider captures the values array and loads the mask only when its bitmap is
			// requested.
			blushFilter.setMaskProvider(new BitmapSource() {
				@Override
				public Bitmap getBitmap() {
					return maskLoader.getBitmap(values[0]);
				}
			});
		} else {
			return;
		}

		// color
		if (values.length > 1 && values[1] != -2 && values[1] != -1) {
			blushFilter.setBlushColor(colorProvider.getRgba(values[1]));
		}

		if (!filterAttached) {
			filterAttached = true;
			filterManager.addFilter(blushFilter);
			view.onVisibilityChanged(true);
		}
		if (finishPick) {
			refreshResult();
		}
	}

	@Override
	public void onFlagsChanged(boolean finishChange, int... values) {
		// values[0] is the strength progress, passed through FaceGeometry.interpolate with bounds
		// 0.0 and 1.0, as in onEnd.
		blushFilter.setBlushStrength(FaceGeometry.interpolate(values[0],0.0f,1.0f));
		if (finishChange) {
			refreshResult();
		}
	}

	private void refreshResult() {
		// The list is taken once from the group, starting at blushFilter; an empty list sends only
		// the blush filter to the view.
		if (cachedResult == null) {
			cachedResult = filterManager.getFiltersFrom(blushFilter);
		}
		// 判定所有涂层都未选中
		// 如果 所有涂层都未选中
		if (cachedResult.isEmpty()) {
			view.onFilterSelected(blushFilter);
		} else {
			view.onFilterSelected(cachedResult);
		}
	}
}
