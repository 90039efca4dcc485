/*
 * Controls the face contour layer, which has a shadow mask and a highlight mask driven by one
 * strength slider. onEnd must run first: it takes the shared MakeupFilterGroup, reuses a
 * ContourFilter already there or creates one, and restores both ratios from the saved progress.
 * Choosing a contour index adds the filter on first use and installs mask sources that read
 * bitmaps from FaceContourSource. Index -1 removes the filter and shows the filters that follow
 * it, or null when none do.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.FaceContourSource;
import com.obvivex.libmakeup.b.ContourFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.data.MakeupStatus;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class StereoFaceController implements TouchHandler {
    private Context context;
    private FilterEditListener view;
    private ContourFilter stereoFilter;
    private MakeupFilterGroup filterManager;
    private GroupFilter filterGroup;
    private FaceContourSource stereoData;
    /**
     * True while stereoFilter is in filterManager, so a later choice does not add it again.
     */
    private boolean stereoApplied = false;

    public StereoFaceController(Context context, FilterEditListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onEnd() {
        stereoData = new FaceContourSource(context);
        filterManager = MakeupFilterGroup.Holder.get();
        GPUImageFilter last = filterManager.findFilter(ContourFilter.class);
        if (last != null && last instanceof ContourFilter) {
            stereoFilter = (ContourFilter) last;
            stereoApplied = true;
            view.onVisibilityChanged(true);
        } else {
            stereoFilter = MakeupFilters.createSkinMask(context);
        }
        // One progress value drives both ratios with different bounds: 0 to 0.7 for shadow and 0
        // to 1 for highlight. onFlagsChanged uses the same bounds.
        stereoFilter.setShadowRatio(FaceGeometry.interpolate(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress, 0f, 0.7f));
        stereoFilter.setHighlightRatio(FaceGeometry.interpolate(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress, 0f, 1f));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSelectionChanged(boolean apply, final int... ids) {
        if (ids[0] == -1) {
            stereoApplied = false;
            view.onVisibilityChanged(false);
            filterManager.removeFilterOfType(ContourFilter.class);
            if (apply) {
                GroupFilter group = filterManager.getFiltersAfter(stereoFilter);
                if (group.isEmpty()) {
                    view.onFilterSelected(null);
                } else {
                    view.onFilterSelected(group);
                }
            }
            return;
        }
        // Indices with no contour are ignored and the current masks stay.
        if (!stereoData.hasContour(ids[0])) {
            return;
        }
        if (!stereoApplied) {
            stereoApplied = true;
            view.onVisibilityChanged(true);
            filterManager.addFilter(stereoFilter);
        }
        // The masks are lazy: each getBitmap call fetches the bitmap from stereoData again, rather
        // than fetching it once here.
        stereoFilter.setContourMask(new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return stereoData.getBitmap(ids[0]);
            }
        });
        stereoFilter.setHighlightMask(new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return stereoData.getHighlightBitmap(ids[0]);
            }
        });
        if (apply) {
            updateFilterDisplay();
        }
    }


    @Override
    public void onFlagsChanged(boolean apply, int... params) {
        // Requires onEnd to have set stereoFilter.
        stereoFilter.setShadowRatio(FaceGeometry.interpolate(params[0], 0f, 0.7f));
        stereoFilter.setHighlightRatio(FaceGeometry.interpolate(params[0], 0f, 1f));
        if (apply) {
            updateFilterDisplay();
        }
    }

    private void updateFilterDisplay() {
        // Computed once from the contour filter onward. When nothing follows it, the contour
        // filter alone is shown.
        if (filterGroup == null) {
            filterGroup = filterManager.getFiltersFrom(stereoFilter);
        }
        if (filterGroup.isEmpty()) {
            view.onFilterSelected(stereoFilter);
        } else {
            view.onFilterSelected(filterGroup);
        }
    }

}
