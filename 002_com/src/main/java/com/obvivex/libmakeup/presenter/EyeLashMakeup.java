/*
 * Manages the eyelash filter, an EyeMakeupFilter in the shared MakeupFilterGroup. onEnd reuses or
 * creates it and applies the saved color position and strength from MakeupStatus.EyeLashStatus.
 * onSelectionChanged handles removal, a lash material in slot 0 and a color in slot 1, and
 * onFlagsChanged sets strength. A filter created in onEnd joins the group only when the first
 * material or color is chosen. After each change, the filters after or from it are sent to the
 * view.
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
import com.obvivex.libmakeup.b.EyeMakeupFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.p098d.EyeLashColorsRes;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.adapter2.EyelashResAdapter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import static com.obvivex.libbeautycommon.util.FaceGeometry.interpolate;

public class EyeLashMakeup implements TouchHandler {

    private Context context;
    private FilterEditListener renderView;
    private ColorPaletteSource eyelashColorProvider;
    private EyelashResAdapter eyelashProvider;
    /**
     * True while the filter is in the group; both the material and color branches check it before
     * calling addFilter.
     */
    private boolean eyelashEnabled = false;
    private MakeupFilterGroup filterManager;
    private EyeMakeupFilter eyeLashFilter;
    private GroupFilter renderResult;

    public EyeLashMakeup(Context context, FilterEditListener renderView) {
        this.context = context;
        this.renderView = renderView;
    }

    @Override
    public void onEnd() {
        eyelashColorProvider = new EyeLashColorsRes();
        eyelashProvider = new EyelashResAdapter(context);

        filterManager = MakeupFilterGroup.Holder.get();
        GPUImageFilter filter = filterManager.findFilter(EyeMakeupFilter.class);

        if (filter == null || !(filter instanceof EyeMakeupFilter)) {
            // Created on the spot, so eyeLashFilter is set by the time onEnd returns.
            eyeLashFilter = MakeupFilters.createEyelash(context);
        } else {
            eyeLashFilter = (EyeMakeupFilter) filter;
            eyelashEnabled = true;
            renderView.onVisibilityChanged(true);
        }
        // Saved color and strength are applied to new and reused filters alike.
        eyeLashFilter.setLineColor(eyelashColorProvider.getRgba(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos));
        eyeLashFilter.setMixStrength(interpolate(MakeupStatus.EyeLashStatus.sCurEyelashProgress, 0, 1.0f));
    }

    @Override
    public void onSelectionChanged(boolean applyFilter, final int... materialColor) {
        // Removal requires the GPU render flag; a -1 without it falls through to the material
        // branch.
        if (materialColor[0] == -1 && RenderStatus.isFinishGPURender) {
            filterManager.removeFilterOfType(EyeMakeupFilter.class);
            eyelashEnabled = false;
            renderView.onVisibilityChanged(false);
            if (applyFilter) {
                // The view receives the filters after this one, or null if none follow.
                GroupFilter fgAfter = filterManager.getFiltersAfter(eyeLashFilter);
                if (!fgAfter.isEmpty()) {
                    renderView.onFilterSelected(fgAfter);
                } else {
                    renderView.onFilterSelected(null);
                }
            }
            return;
        }

        if (materialColor[0] != -2) {
            // Invalid ids stop here, before the filter is added or its mask changes.
            if (!eyelashProvider.isMaterialValid(materialColor[0])) {
                return;
            }
            if (!eyelashEnabled) {
                filterManager.addFilter(eyeLashFilter);
                eyelashEnabled = true;
                renderView.onVisibilityChanged(true);
            }
            // The bitmap for the chosen material is fetched only when the filter asks for it.
            eyeLashFilter.setMaskProvider(new BitmapSource() {
                @Override
                public Bitmap getBitmap() {
                    return eyelashProvider.getBitmap(materialColor[0]);
                }
            });
        }

        // Only -2 is skipped for the color slot; any other value, -1 included, goes to getRgba.
        if (materialColor.length > 1 && materialColor[1] != -2) {
            eyeLashFilter.setLineColor(eyelashColorProvider.getRgba(materialColor[1]));
            if (!eyelashEnabled) {
                eyelashEnabled = true;
                renderView.onVisibilityChanged(true);
                filterManager.addFilter(eyeLashFilter);
            }
        }
        if (applyFilter) {
            updateRenderResult();
        }
    }

    @Override
    public void onFlagsChanged(boolean applyFilter, int... valueProgress) {
        // Only slot 0 is read, with no -2 check, so every call passes it to interpolate with
        // bounds 0 and 1.
        eyeLashFilter.setMixStrength(interpolate(valueProgress[0], 0, 1.0f));
        if (applyFilter) {
            updateRenderResult();
        }
    }

    @Override
    public void onStart() {
    }

    private void updateRenderResult() {
        // The chain starting at the filter is fetched once and then reused; if it is empty, the
        // filter alone is sent.
        if (renderResult == null) renderResult = filterManager.getFiltersFrom(eyeLashFilter);
        if (renderResult.isEmpty()) {
            renderView.onFilterSelected(eyeLashFilter);
        } else {
            renderView.onFilterSelected(renderResult);
        }
    }

}
