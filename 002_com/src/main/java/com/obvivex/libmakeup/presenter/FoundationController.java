/*
 * Manages the foundation makeup layer: its palette colour, its strength, a scale, and a
 * brush-edited bitmap held by the filter. onEnd must run first: it takes the shared
 * MakeupFilterGroup, reuses a FoundationFilter already there or creates one, and builds a mask
 * presenter from the filter's bitmap. The first colour or slider change adds the filter to the
 * shared group. Brush results return through the mask ResultListener, which writes them into the
 * filter, refreshes the preview and updates undo/redo on the TrimSmearView. attachView must
 * therefore have run before any brush result arrives.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.touch.BaseTouchController;
import com.obvivex.libbeautycommon.mask.LayerBrushTool;
import com.obvivex.libbeautycommon.mask.MaskPresenter;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.adapter2.OffsetArgbPalette;
import com.obvivex.libmakeup.b.FoundationFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FoundationController extends BaseTouchController {
    private Context context;
    private FilterEditListener view;
    // foundation:
    private MakeupFilterGroup filterManager;
    /**
     * Set on the first updateFilterDisplay call and reused after that: the filters of the shared
     * group from foundationFilter onward.
     */
    private GroupFilter filterGroup;
    private FoundationFilter foundationFilter;
    /**
     * True while foundationFilter is in filterManager; it stops addFilter from being called twice.
     */
    private boolean foundationApplied = false;
    private ColorPaletteSource foundationParams;
    /**
     * The filter's bitmap as of the last prepareMask call; onGestureBegin writes it back into the
     * filter.
     */
    private Bitmap sourceBitmap;
    private MaskPresenter maskHelper;
    private TrimSmearView smearView;

    public FoundationController(Context context, FilterEditListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onGestureBegin() {
        // Restores the captured bitmap and re-renders. prepareMask then replaces the presenter, so
        // earlier brush history is no longer reachable.
        foundationFilter.setBitmap(sourceBitmap);
        updateFilterDisplay();
        prepareMask();
        view.onFilterViewClicked(foundationFilter, null);
    }

    @Override
    public void onGestureEnd() {
        // The new presenter starts from the filter's current bitmap, keeping any painted result as
        // its base.
        prepareMask();
        view.onFilterViewLongClicked(foundationFilter, null);
    }

    @Override
    public void onSelectionChanged(boolean apply, int... params) {
        if (params[0] == -1) {
            filterManager.removeFilterOfType(FoundationFilter.class);
            foundationApplied = false;
            view.onVisibilityChanged(false);
            if (apply) {
                GroupFilter group = filterManager.getFiltersAfter(foundationFilter);
                if (group.isEmpty()) {
                    view.onFilterSelected(null);
                } else {
                    view.onFilterSelected(group);
                }
            }
        }
        float[] rgba = foundationParams.getRgba(params[0]);
        if (rgba == null) {
            return;
        }
        // The first colour chosen after a removal adds the filter back and makes it visible again.
        if (!foundationApplied) {
            filterManager.addFilter(foundationFilter);
            foundationApplied = true;
            view.onVisibilityChanged(true);
        }
        foundationFilter.setFoundationColor(rgba);
        if (apply) {
            updateFilterDisplay();
        }
    }

    @Override
    public void onEnd() {
        foundationParams = new OffsetArgbPalette();
        filterManager = MakeupFilterGroup.Holder.get();
        // Reuses the filter already in the shared group, so its colour and bitmap carry over
        // between openings.
        GPUImageFilter last = filterManager.findFilter(FoundationFilter.class);
        if (last != null && last instanceof FoundationFilter) {
            foundationFilter = (FoundationFilter) last;
            foundationApplied = true;
            view.onVisibilityChanged(true);
        } else {
            foundationFilter = MakeupFilters.createSmearFoundation(context);
        }
        // Strength is restored from the saved progress through interpolate with bounds 0 and 0.15.
        // onFlagsChanged uses the same bounds, so the slider and the restored value match.
        foundationFilter.setRatio(FaceGeometry.interpolate(MakeupStatus.FoundationStatus.sCurFoundationProgress, 0f, 0.15f));
        prepareMask();
    }

    @Override
    public void onFlagsChanged(boolean apply, int... params) {
        if (!foundationApplied) {
            filterManager.addFilter(foundationFilter);
            foundationApplied = true;
        }
        if (params[0] != -2) {
            foundationFilter.setRatio(FaceGeometry.interpolate(params[0], 0f, 0.15f));
            if (apply) {
                updateFilterDisplay();
            }
        }
        if (params.length > 2 && params[2] != -2) {
            setScale(params[2] / 100f);
        }
    }

    @Override
    protected MaskPresenter getPresenter() {
        return maskHelper;
    }

    /**
     * Wraps a mutable ARGB_8888 copy of the filter bitmap in a new LayerBrushTool, so brush
     * strokes never edit sourceBitmap directly.
     */
    private void prepareMask() {
        sourceBitmap = foundationFilter.getBitmap();
        Bitmap maskBmp = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        maskHelper = new LayerBrushTool(context, maskBmp);
        maskHelper.setResultListener(new MaskPresenter.ResultListener() {
            @Override
            public void onResult(Bitmap result) {
                foundationFilter.setBitmap(result);
                updateFilterDisplay();
                smearView.updateUndoRedo();
            }
        });
    }

    @Override
    public boolean canUndo() {
        return maskHelper.canUndo();
    }

    @Override
    public boolean canRedo() {
        return maskHelper.canRedo();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void attachView(View view) {
        // The attached view must be a TrimSmearView, or the cast throws ClassCastException.
        smearView = (TrimSmearView) view;
    }

    private void updateFilterDisplay() {
        // The group is computed only once. When nothing follows the filter, the filter alone is
        // shown.
        if (filterGroup == null) {
            filterGroup = filterManager.getFiltersFrom(foundationFilter);
        }
        if (filterGroup.isEmpty()) {
            view.onFilterSelected(foundationFilter);
        } else {
            view.onFilterSelected(filterGroup);
        }
    }

}
