/*
 * Manages the lipstick layer in the shared makeup filter group. onDestroy reuses the group's
 * existing lipstick filter or creates one, restores its ratio from the stored progress, and must
 * run before the other methods. applySelect either removes the layer or adds it once and sets its
 * colour, while applyAdjust changes only the ratio. Both re-render through refreshFilter when
 * needUpdate is true.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.b.GPUImageSmearLipstickFilter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.ColorsRes;
import com.obvivex.libmakeup.p098d.LipstickColorsRes;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 口红
 *
 */
public class SmearLipstickPresenter implements BeautyPresenter {
    private Context context;
    private BeautyView beautyView;
    private GPUImageSmearLipstickFilter smearFilter;

    private GPUImageMakeUpFilterGroup makeUpGroup;
    private GPUImageBeautyFilterGroup beautyGroup;

    private ColorsRes colorsRes;
    /**
     * Mirrors whether smearFilter is in makeUpGroup, so the filter is not added twice and the
     * view's interactive state stays in step.
     */
    private boolean filterAdded = false;

    public SmearLipstickPresenter(Context myContext, BeautyView beauty, FacePoints facePoints) {
        context = myContext;
        beautyView = beauty;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        colorsRes = new LipstickColorsRes();
        makeUpGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();

        GPUImageFilter curFilter = makeUpGroup.peekFilter(GPUImageSmearLipstickFilter.class);
        if (curFilter != null && curFilter instanceof GPUImageSmearLipstickFilter) {
            smearFilter = (GPUImageSmearLipstickFilter) curFilter;
            filterAdded = true;
            beautyView.setInteractive(true);
        } else {
            smearFilter = FilterFactory.createSmearLipstickFilter(context);
        }
        smearFilter.setRatio(MathUtil.interpolate(
                MakeupStatus.LipStickStatus.sCurLipstickColorProgress, 0f, 1f));
    }

    @Override
    public void applySelect(boolean needUpdate, int... params) {
        // -1 removes the layer and shows only the filters that came after it, or clears the view
        // filter when none did; the return skips the colour lookup.
        if (params[0] == -1) {
            filterAdded = false;
            beautyView.setInteractive(false);

            makeUpGroup.takeFilter(GPUImageSmearLipstickFilter.class);

            if (needUpdate) {
                GPUImageBeautyFilterGroup afterGroup = makeUpGroup.getFiltersAfter(smearFilter);
                if (afterGroup.isEmpty()) {
                    beautyView.setFilter((GPUImageFilter) null);
                } else {
                    beautyView.setFilter(afterGroup);
                }
            }

            return;
        }

        // An index with no colour yields null and leaves the filter and the view as they were.
        float color[] = colorsRes.getNormalizedColor(params[0]);
        if (color != null) {
            if (!filterAdded) {
                filterAdded = true;
                beautyView.setInteractive(true);
                makeUpGroup.addFilter(smearFilter);
            }

            smearFilter.setLipstickColor(color);
            if (needUpdate) {
                refreshFilter();
            }
        }
    }

    @Override
    public void applyAdjust(boolean needUpdate, int... params) {
        // Uses the same 0 to 1 range that onDestroy applies to the stored progress.
        smearFilter.setRatio(MathUtil.interpolate(params[0], 0f, 1f));
        if (needUpdate) {
            refreshFilter();
        }
    }

    /**
     * The group from smearFilter onward is fetched once and cached; when it is empty, the lipstick
     * filter is rendered alone.
     */
    private void refreshFilter() {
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
