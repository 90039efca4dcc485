/*
 * Controls the lipstick layer in the shared makeup filter group. onEnd must run first: it reuses a
 * LipstickFilter already in the group or creates one, and restores its strength from the saved
 * progress. The first palette choice adds the filter and later choices set its colour. Index -1
 * removes the filter and shows the filters that follow it, or null when none do. Slider changes
 * set strength through interpolate with bounds 0 and 1.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.ColorListPalette;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.b.LipstickFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.data.MakeupStatus;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class LipstickController implements TouchHandler {

    private Context context;
    private FilterEditListener view;
    private MakeupFilterGroup filterManager;
    private GroupFilter filterGroup;
    private LipstickFilter lipstickFilter;
    /**
     * True while lipstickFilter is in filterManager, so a later choice does not add it again.
     */
    private boolean lipstickApplied = false;
    private ColorPaletteSource lipstickParams;

    public LipstickController(Context context, FilterEditListener view, FacePoints facePoints) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onEnd() {
        lipstickParams = new ColorListPalette();
        filterManager = MakeupFilterGroup.Holder.get();
        // reuse the lipstick filter if the group already holds one
        GPUImageFilter last = filterManager.findFilter(LipstickFilter.class);
        if (last != null && last instanceof LipstickFilter) {
            lipstickFilter = (LipstickFilter) last;
            lipstickApplied = true;
            view.onVisibilityChanged(true);
        } else {
            lipstickFilter = MakeupFilters.createSmearLipstick(context);
        }
        lipstickFilter.setRatio(FaceGeometry.interpolate(MakeupStatus.LipStickStatus.sCurLipstickColorProgress, 0f, 1f));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSelectionChanged(boolean apply, int... params) {
        // Removal. The view then receives the filters that came after the lipstick, or null when
        // that group is empty.
        if (params[0] == -1) {
            lipstickApplied = false;
            view.onVisibilityChanged(false);
            filterManager.removeFilterOfType(LipstickFilter.class);
            if (apply) {
                GroupFilter group = filterManager.getFiltersAfter(lipstickFilter);
                if (group.isEmpty()) {
                    view.onFilterSelected(null);
                } else {
                    view.onFilterSelected(group);
                }
            }
            return;
        }
        // Indices with no palette colour are ignored.
        float[] rgba = lipstickParams.getRgba(params[0]);
        if (rgba == null) {
            return;
        }
        if (!lipstickApplied) {
            lipstickApplied = true;
            view.onVisibilityChanged(true);
            // The first colour after creation or removal adds the filter and shows it.
            filterManager.addFilter(lipstickFilter);
        }
        lipstickFilter.setLipstickColor(rgba);
        if (apply) {
            updateFilterDisplay();
        }
    }

    @Override
    public void onFlagsChanged(boolean apply, int... params) {
        // Requires onEnd to have set lipstickFilter; uses the same 0 to 1 bounds as the restore in
        // onEnd.
        lipstickFilter.setRatio(FaceGeometry.interpolate(params[0], 0f, 1f));
        if (apply) {
            updateFilterDisplay();
        }
    }

    private void updateFilterDisplay() {
        // Computed once from the lipstick onward. When nothing follows it, the lipstick filter
        // alone is shown.
        if (filterGroup == null) {
            filterGroup = filterManager.getFiltersFrom(lipstickFilter);
        }
        if (filterGroup.isEmpty()) {
            view.onFilterSelected(lipstickFilter);
        } else {
            view.onFilterSelected(filterGroup);
        }
    }

}
