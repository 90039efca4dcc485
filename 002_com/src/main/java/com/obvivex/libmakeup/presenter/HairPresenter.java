/*
 * Colors hair through a HairColorFilter whose hair-region bitmap the user edits with a brush.
 * onEnd must run first: it fetches the group and the palette, reuses or creates the filter (a new
 * filter gets ratio 0.8 and brightness 0.25), and builds the brush mask. Brush results flow back
 * into the filter, refresh the view, and update the undo and redo controls of the smear view set
 * through attachView. Selections choose a palette color, while flags set the brightness, the ratio
 * or the brush scale.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.touch.BaseTouchController;
import com.obvivex.libbeautycommon.mask.BrushTool;
import com.obvivex.libbeautycommon.mask.MaskPresenter;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.b.HairColorFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class HairPresenter extends BaseTouchController
{
	private ColorPaletteSource colorSource;
	private HairColorFilter hairFilter;
	private MakeupFilterGroup filterManager;
	private boolean filterAttached = false;
	private GroupFilter cachedResult;
	private Context context;
	private FilterEditListener view;

	private BrushTool hairMask;
	private TrimSmearView smearView;
	private Bitmap sourceBitmap;
	public HairPresenter(Context context, FilterEditListener view){
		this.context = context;
		this.view = view;
	}

	@Override
	public void onGestureBegin() {
		// This puts back the bitmap captured by the last prepareMask before reporting the click,
		// then rebuilds the mask from that bitmap.
		hairFilter.setBitmap(sourceBitmap);
		updateView();
		prepareMask();
		view.onFilterViewClicked(hairFilter, null);
	}

	@Override
	public void onGestureEnd() {
		// The brush is rebuilt from the filter's current bitmap, so the edits made so far become
		// the new base.
		prepareMask();
		view.onFilterViewLongClicked(hairFilter, null);
	}

	@Override
	public void onEnd() {
		filterManager = MakeupFilterGroup.Holder.get();
		GPUImageFilter find = filterManager.findFilter(HairColorFilter.class);
		colorSource = new com.obvivex.libmakeup.p098d.HairColorsRes();
		if (find != null && find instanceof HairColorFilter) {
			hairFilter = (HairColorFilter) find;
			filterAttached = true;
			view.onVisibilityChanged(true);
		}else{
			hairFilter = MakeupFilters.createHairColor(context);
			hairFilter.setRatio(0.8f);
			hairFilter.setBrightnessRatio(0.25f);
		}
		prepareMask();
	}

	@Override
	public void onSelectionChanged(boolean update, final int... ids) {
		// -2 keeps the current color, -1 removes the filter
		if(ids[0] == -2){
			return;
		}
		if(ids[0] == -1){
			// If the GPU render has not finished, a -1 changes nothing.
			if(RenderStatus.isFinishGPURender){
				filterAttached = false;
				view.onVisibilityChanged(false);
				filterManager.removeFilterOfType(HairColorFilter.class);
				if(update){
					GroupFilter filters = filterManager.getFiltersAfter(hairFilter);
					if(filters.isEmpty()){
						view.onFilterSelected(null);
					}else{
						view.onFilterSelected(filters);
					}
				}
			}
		}else{
			float[] color = colorSource.getRgba(ids[0]);
			// An index with no palette color ends the call before the filter is attached.
			if(color == null){
				return;
			}
			if(!filterAttached){
				filterAttached = true;
				view.onVisibilityChanged(true);
				filterManager.addFilter(hairFilter);
			}
			hairFilter.setHairColor(color);
			if(update){
				updateView();
			}
		}
	}

	@Override
	public void onFlagsChanged(boolean commit, int... ids) {
		// A third value other than -2 only sets the brush scale and skips brightness and ratio;
		// for example, {-2, -2, 150} calls setScale(1.5f).
		if(ids.length > 2 && ids[2] != -2){
			setScale(ids[2] / 100f);
            return;
		}

		// A -2 in either of the first two positions leaves that setting alone; for example, {40,
		// -2} changes only the brightness.
		if(ids[0] != -2){
			hairFilter.setBrightnessRatio(FaceGeometry.interpolate(ids[0],0f, 1.0f));
		}
		if(ids.length > 1 && ids[1] != -2){
			hairFilter.setRatio(FaceGeometry.interpolate(ids[1], 0f, 1.0f));
		}
		if(commit){
			updateView();
		}
	}

	@Override
	protected MaskPresenter getPresenter() {
		return hairMask;
	}
	private void prepareMask(){
		// The base is the filter's own bitmap, or the shared hair-region bitmap when the filter
		// has none.
		sourceBitmap = hairFilter.getBitmap();
		if(sourceBitmap == null){
			sourceBitmap = BmpData.sHairRegionBmp;
		}
		// The brush paints on a mutable ARGB_8888 copy, so sourceBitmap keeps the pixels from
		// before the strokes, which onGestureBegin restores.
		Bitmap hairMaskBmp = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Each call replaces the BrushTool, so getPresenter, canUndo and canRedo always act on the
		// newest one.
		hairMask = new BrushTool(context, hairMaskBmp);
		hairMask.setResultListener(new MaskPresenter.ResultListener() {
			@Override
			public void onResult(Bitmap bitmap) {
				hairFilter.setBitmap(bitmap);
				updateView();
				// smearView is set by attachView, which has to run before any brush result
				// arrives.
				smearView.updateUndoRedo();
			}
		});
	}

	@Override
	public boolean canUndo() {
		return hairMask.canUndo();
	}

	@Override
	public boolean canRedo() {
		return hairMask.canRedo();
	}

	@Override
	public void attachView(View view) {
		this.smearView = (TrimSmearView) view;
	}
	private void updateView(){
		// The list is fetched on the first refresh and reused for every later one.
		if(cachedResult == null){
			cachedResult = filterManager.getFiltersFrom(hairFilter);
		}
		if(cachedResult.isEmpty()){
			view.onFilterSelected(hairFilter);
		}else{
			view.onFilterSelected(cachedResult);
		}
	}

	@Override
	public void onStart() {

	}

}
