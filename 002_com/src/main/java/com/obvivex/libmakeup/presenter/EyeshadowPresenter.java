/*
 * Applies an eye-shadow mask and a mix strength through one EyeShadowFilter in the shared
 * MakeupFilterGroup; this presenter has no color choice. onEnd builds the mask adapter and fetches
 * the group, so it must precede the selection and flag callbacks. If the group already holds a
 * filter, onEnd reuses it and marks it visible; otherwise it creates a new one through
 * MakeupFilters. filterAttached records whether the filter is in the group, so each path adds it
 * only once.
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
import com.obvivex.libmakeup.adapter2.EyeshadowResAdapter;
import com.obvivex.libmakeup.b.EyeShadowFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.data.MakeupStatus;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EyeshadowPresenter implements TouchHandler {
    private EyeshadowResAdapter maskSource;
    private EyeShadowFilter eyeshadowFilter;
    private MakeupFilterGroup filterManager;
    private boolean filterAttached = false;
    private GroupFilter cachedResult;
    private Context context;
    private FilterEditListener view;

    public EyeshadowPresenter(Context context, FilterEditListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onEnd() {
        maskSource = new EyeshadowResAdapter(context);

        filterManager = MakeupFilterGroup.Holder.get();
        GPUImageFilter find = filterManager.findFilter(EyeShadowFilter.class);
        if (find != null && find instanceof EyeShadowFilter) {
            eyeshadowFilter = (EyeShadowFilter) find;
            filterAttached = true;
            view.onVisibilityChanged(true);
        } else {
            eyeshadowFilter = MakeupFilters.createEyebrow(context);
        }
        // The mix starts from the progress saved in MakeupStatus, so the slider position survives
        // reopening.
        eyeshadowFilter.setMixCoef(FaceGeometry.interpolate(
                MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress, 0f, 1f));
    }

    @Override
    public void onSelectionChanged(boolean update, final int... ids) {
        // -1 removes the filter, -2 keeps the current selection
        if (ids[0] == -1 && RenderStatus.isFinishGPURender) {
            // A -1 clears the state and visibility first and then removes the filter, but only
            // after the GPU render has finished.
            filterAttached = false;
            view.onVisibilityChanged(false);
            filterManager.removeFilterOfType(EyeShadowFilter.class);
            if (update) {
                // The view then receives the filters that follow this one, or null when nothing
                // remains.
                GroupFilter filters = filterManager.getFiltersAfter(eyeshadowFilter);
                if (filters.isEmpty()) {
                    view.onFilterSelected(null);
                } else {
                    view.onFilterSelected(filters);
                }
            }
            return;
        }
        if (ids[0] != -2) {
            // An invalid mask index returns early, which also keeps a detached filter out of the
            // group.
            if (!maskSource.isMaterialValid(ids[0])) {
                return;
            }
            // The bitmap is read from the adapter only when the filter requests it, using the
            // captured ids[0].
            eyeshadowFilter.setMask(new BitmapSource() {
                @Override
                public Bitmap getBitmap() {
                    return maskSource.getBitmap(ids[0]);
                }
            });
        }
        // Every call that gets this far attaches the filter, including a -2 that keeps the current
        // mask.
        if (!filterAttached) {
            filterAttached = true;
            view.onVisibilityChanged(true);
            filterManager.addFilter(eyeshadowFilter);
        }
        if (update) {
            updateView();
        }
    }

    @Override
    public void onFlagsChanged(boolean commit, int... ids) {
        // Flags are ignored until onEnd has assigned the filter.
        if (eyeshadowFilter != null) {
            eyeshadowFilter.setMixCoef(FaceGeometry.interpolate(ids[0], 0f, 1.0f));
            if (commit) {
                updateView();
            }
        }
    }

    private void updateView() {
        // The list is fetched once, on the first refresh, and reused afterwards.
        if (cachedResult == null) {
            cachedResult = filterManager.getFiltersFrom(eyeshadowFilter);
        }
        if (cachedResult.isEmpty()) {
            view.onFilterSelected(eyeshadowFilter);
        } else {
            view.onFilterSelected(cachedResult);
        }
    }

    @Override
    public void onStart() {

    }
}
