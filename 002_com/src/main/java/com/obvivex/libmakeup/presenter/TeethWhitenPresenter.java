/*
 * Controls teeth-whitening strength. onEnd reuses a SoftBlendFilter already in the shared group,
 * or creates one that stays out of the group until the first real slider value. A value of -1 sets
 * the mix to zero, and any other value maps to 0–0.35 through FaceGeometry.interpolate.
 * refreshPreview sends the view the teeth filter alone or the filters from it onward.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.b.SoftBlendFilter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class TeethWhitenPresenter implements FlagListener, TouchCallback {
    private Context context;
    private FilterEditListener view;
    private SoftBlendFilter teethFilter;
    private boolean added = false;
    private MakeupFilterGroup filterManager;
    private GroupFilter teethFilterGroup;

    public TeethWhitenPresenter(Context context, FilterEditListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        // This must run before onFlagsChanged, which uses filterManager and teethFilter.
        filterManager = MakeupFilterGroup.Holder.get();
        GPUImageFilter filter = filterManager.findFilter(SoftBlendFilter.class);
        if (filter != null && filter instanceof SoftBlendFilter) {
            teethFilter = (SoftBlendFilter) filter;
            added = true;
        } else {
            teethFilter = MakeupFilters.createTeethWhitening(context);
        }
    }

    @Override
    public void onFlagsChanged(boolean isForced, int... flags) {
        // -1 turns the effect off by zeroing the mix; the filter stays in the group if it was
        // added.
        if (flags[0] == -1) {
            teethFilter.setMixCoef(0.0f);
            if (isForced) {
                refreshPreview();
            }
            return;
        }
        // added stops the filter from being inserted into the group twice.
        if (!added) {
            added = true;
            filterManager.addFilter(teethFilter);
        }
        teethFilter.setMixCoef(FaceGeometry.interpolate(flags[0], 0.0f, 0.35f));
        if (isForced) {
            refreshPreview();
        }
    }

    private void refreshPreview() {
        // The sub-sequence starting at the teeth filter is fetched once and cached.
        if (teethFilterGroup == null) {
            teethFilterGroup = filterManager.getFiltersFrom(teethFilter);
        }

        // When that sequence is empty, the teeth filter alone is previewed.
        if (teethFilterGroup.isEmpty()) {
            view.onFilterSelected(teethFilter);
        } else {
            view.onFilterSelected(teethFilterGroup);
        }
    }


}
