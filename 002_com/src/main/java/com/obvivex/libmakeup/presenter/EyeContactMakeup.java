/*
 * Controls the eye contact filter in the shared MakeupFilterGroup. onEnd reuses an existing
 * EyeContactFilter or creates one on the spot, and applies the saved mix value. onSelectionChanged
 * removes the filter on -1, or sets its mask and adds it to the group, and onFlagsChanged sets mix
 * and face scale. onEnd must run before the other handlers, since they use the filter and the
 * provider with no null check.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.b.EyeContactFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.adapter2.EyecontactResAdapter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import static com.obvivex.libbeautycommon.util.FaceGeometry.interpolate;

public class EyeContactMakeup implements TouchHandler {

    private Context context;
    private FilterEditListener renderView;

    private EyecontactResAdapter eyeContactProvider;

    /**
     * Tracks whether the filter is in the group, so addFilter is skipped while it is set; a cancel
     * clears it.
     */
    private boolean eyeContactEnabled = false;
    private MakeupFilterGroup filterManager;
    private EyeContactFilter eyeContactFilter;

    private GroupFilter renderResult;


    public EyeContactMakeup(Context context, FilterEditListener renderView) {
        this.context = context;
        this.renderView = renderView;
    }

    @Override
    public void onEnd() {
        eyeContactProvider = new EyecontactResAdapter(context);

        filterManager = MakeupFilterGroup.Holder.get();
        GPUImageFilter filter = filterManager.findFilter(EyeContactFilter.class);
        if (filter == null || !(filter instanceof EyeContactFilter)) {
            // A newly created filter is not added to the group here; the first selection adds it.
            eyeContactFilter = MakeupFilters.createHighlight(context);
        } else {
            eyeContactFilter = (EyeContactFilter) filter;
            eyeContactEnabled = true;
            renderView.onVisibilityChanged(true);
        }
        // Mix progress uses bounds 0 and 1.3, the same as slot 0 in onFlagsChanged, for both new
        // and reused filters.
        eyeContactFilter.setMixCoef(interpolate(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0, 1.3f));
    }

    @Override
    public void onSelectionChanged(boolean applyFilters, final int... ids) {
        // -1 removes the filter only when the GPU render flag is set; otherwise it falls through
        // to the material check.
        if (ids[0] == -1 && RenderStatus.isFinishGPURender) {
            eyeContactEnabled = false;
            renderView.onVisibilityChanged(false);
            filterManager.removeFilterOfType(EyeContactFilter.class);
            if (applyFilters) {
                // The view receives the filters after this one, or null if none follow.
                GroupFilter fgAfter = filterManager.getFiltersAfter(eyeContactFilter);
                if (!fgAfter.isEmpty()) {
                    renderView.onFilterSelected(fgAfter);
                } else {
                    renderView.onFilterSelected(null);
                }
            }
            return;
        }

        if (ids[0] != -2) {
            // Invalid material ids return before the filter is added or its mask changes.
            if (!eyeContactProvider.isMaterialValid(ids[0])) {
                return;
            }
            eyeContactFilter.setMask2(new BitmapSource() {
                @Override
                public Bitmap getBitmap() {
                    return eyeContactProvider.getBitmap(ids[0]);
                }
            });
        }
        // Also reached when ids[0] is -2, so a call without a material still adds the filter if it
        // is disabled.
        if (!eyeContactEnabled) {
            eyeContactEnabled = true;
            renderView.onVisibilityChanged(true);
            filterManager.addFilter(eyeContactFilter);
        }

        if (applyFilters) {
            updateRenderResult();
        }
    }

    @Override
    public void onFlagsChanged(boolean applyFilter, int... valueProgress) {
        if (valueProgress[0] != -2) {
            eyeContactFilter.setMixCoef(interpolate(valueProgress[0], 0, 1.3f));
        }
        if (valueProgress.length > 1 && valueProgress[1] != -2) {
            // Slot 1 sets face scale with bounds 0.15 and 0.31; -2 skips a slot.
            eyeContactFilter.setFaceScale(interpolate(valueProgress[1], 0.15f, 0.31f));
        }
        if (applyFilter) {
            updateRenderResult();
        }
    }

    @Override
    public void onStart() {
    }

    private void updateRenderResult() {
        // The chain starting at the filter is fetched once and then reused.
        if (renderResult == null) renderResult = filterManager.getFiltersFrom(eyeContactFilter);
        if (renderResult.isEmpty()) {
            renderView.onFilterSelected(eyeContactFilter);
        } else {
            renderView.onFilterSelected(renderResult);
        }
    }

}
