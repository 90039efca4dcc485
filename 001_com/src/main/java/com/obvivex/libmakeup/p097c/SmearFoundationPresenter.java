/*
 * Controls a paint-on foundation layer kept in the shared makeup filter group. onDestroy reuses
 * the group's existing foundation filter or creates a new one, sets its ratio from the stored
 * progress and builds a mask path from the filter's mask bitmap; the other methods rely on this
 * setup. applySelect adds or removes the filter and sets its colour, applyAdjust sets ratio and
 * scale, and the trim callbacks switch mask editing on and off. Each finished mask edit is written
 * back into the filter, re-rendered and reported to the bound TrimSmearView, so bindView must be
 * called before the first edit completes.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.mask.DrawMaskBlurWithoutD;
import com.obvivex.libbeautycommon.mask.SmearMaskPath;
import com.obvivex.libbeautycommon.p087g.AbsSmearPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.b.GPUImageSmearFoundationFilter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.ColorsRes;
import com.obvivex.libmakeup.p098d.FoundationColorsRes;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 涂抹粉底
 *
 */
public class SmearFoundationPresenter extends AbsSmearPresenter {
	private Context context;
	private BeautyView beautyView;
    public GPUImageSmearFoundationFilter smearFilter;

	private GPUImageMakeUpFilterGroup makeUpGroup;
	private GPUImageBeautyFilterGroup beautyGroup;

	private ColorsRes colorsRes;

	/**
	 * The mask captured by the last setupMask call, which onTrimStart puts back into the filter.
	 */
	private Bitmap bitmap;
	private SmearMaskPath maskPath;
	/**
	 * True while smearFilter is in makeUpGroup; it is checked before each addFilter so the filter
	 * is never added twice.
	 */
	private boolean filterAdded = false;

	public TrimSmearView trimSmearView;

	public SmearFoundationPresenter(Context myContext, BeautyView beauty) {
		context = myContext;
		beautyView = beauty;
	}

	@Override
	public void onDestroy() {
		colorsRes = new FoundationColorsRes();
		makeUpGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		GPUImageFilter curFilter = makeUpGroup.peekFilter(GPUImageSmearFoundationFilter.class);
		if (curFilter != null && curFilter instanceof GPUImageSmearFoundationFilter) {
			smearFilter = (GPUImageSmearFoundationFilter) curFilter;
			filterAdded = true;
			beautyView.setInteractive(true);
		} else {
			smearFilter = FilterFactory.createSmearFoundationFilter(context);
		}
		// Uses the same 0 to 0.15 range as applyAdjust.
		smearFilter.setRatio(MathUtil.interpolate(MakeupStatus.FoundationStatus.sCurFoundationProgress,
				0f, 0.15f));

		setupMask();
	}

	@Override
	public void applySelect(boolean needUpdate, int... params) {
		// -1 clears the foundation: the filter leaves the group, and the view shows only the
		// filters that followed it, or no filter when none did.
		if (params[0] == -1) {
			makeUpGroup.takeFilter(GPUImageSmearFoundationFilter.class);
			filterAdded = false;
			beautyView.setInteractive(false);

			if (needUpdate) {
			    GPUImageBeautyFilterGroup afterGroup = makeUpGroup.getFiltersAfter(smearFilter);
				if (afterGroup.isEmpty()) {
					beautyView.setFilter((GPUImageFilter) null);
				} else {
					beautyView.setFilter(afterGroup);
				}
			}
		}

		// An index with no colour yields null and changes nothing.
		float color[] = colorsRes.getNormalizedColor(params[0]);
		if (color != null) {
			if (!filterAdded) {
				makeUpGroup.addFilter(smearFilter);
				filterAdded = true;
				beautyView.setInteractive(true);
			}

			smearFilter.setFoundationColor(color);
			if (needUpdate) {
				refreshFilter();
			}
		}

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onTrimStart() {
	    // Before a new trim session, puts back the mask captured by the last setupMask, then
	    // rebuilds the mask path from it.
	    smearFilter.setBitmap(bitmap);
	    refreshFilter();
	    setupMask();
	    beautyView.addFilterView(smearFilter, (View) null);
	}
	
	@Override
	public void onTrimEnd() {
		// Captures the mask as edited during the session, so the next onTrimStart restores this
		// state.
		setupMask();
		beautyView.removeFilterView(smearFilter, null);
	}

	@Override
	public void applyAdjust(boolean needUpdate, int... params) {
		if (!filterAdded) {
			makeUpGroup.addFilter(smearFilter);
			filterAdded = true;
		}
		// -2 in a slot means that setting is left unchanged; params[2] is a percentage, so 150
		// becomes a scale of 1.5.
		if (params[0] != -2) {
			smearFilter.setRatio(MathUtil.interpolate(params[0], 0f, 0.15f));
			if (needUpdate) {
				refreshFilter();
			}
		}
		
		if (params.length > 2 && params[2] != -2) {
			setScale(params[2] / 100f);
		}
	}

	@Override
	public SmearMaskPath getMaskPath() {
        return maskPath;
	}

	private void setupMask() {
    	bitmap = smearFilter.getBitmap();

    	// The mask path draws on a mutable copy; the filter only sees edits when onMaskReady hands
    	// them back.
    	maskPath = new DrawMaskBlurWithoutD(context, bitmap.copy(Bitmap.Config.ARGB_8888, true));
		maskPath.setCallback(new SmearMaskPath.MaskCallback() {
			@Override
			public void onMaskReady(Bitmap bitmap) {
			    smearFilter.setBitmap(bitmap);
                refreshFilter();
                trimSmearView.updateUndoRedo();
			}
		});
    }

    @Override
    public boolean canScale() {
        return maskPath.canScale();
    }
    
    @Override
    public boolean canRotate() {
        return maskPath.canRotate();
    }
    
    @Override
    public void bindView(View view) {
        trimSmearView = (TrimSmearView) view;
    }
    
    /**
     * beautyGroup is fetched once, holding smearFilter and the filters after it, and is reused on
     * later calls; when it is empty, the filter is shown alone.
     */
    public void refreshFilter() {
        if (beautyGroup == null) {
            beautyGroup = makeUpGroup.getFiltersFrom(smearFilter);
        }
        if (beautyGroup.isEmpty()) {
            beautyView.setFilter(smearFilter);
        } else {
            beautyView.setFilter(beautyGroup);
        }
    }
}
