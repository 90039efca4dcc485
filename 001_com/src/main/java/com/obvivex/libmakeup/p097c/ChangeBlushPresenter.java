/*
 * Drives the blush makeup effect on a shared makeup filter group. onDestroy loads the blush masks
 * and colours, then reuses a blush filter already in the shared group or creates a new one, and
 * sets its intensity and colour from the static blush status. It must run before applySelect or
 * applyAdjust, which use the fields it sets. applySelect adds or removes the filter and changes
 * its mask and colour, applyAdjust changes its intensity, and updateBlushFilter hands the
 * resulting chain to the view.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageBlushFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.BlushColorsRes;
import com.obvivex.libmakeup.p098d.BlushsRes;
import com.obvivex.libmakeup.p098d.ColorsRes;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class ChangeBlushPresenter implements BeautyPresenter {
    private ColorsRes      blushColors;
    public  BlushsRes      blushes;

    private GPUImageMakeUpFilterGroup makeUpFilterGroup;
    private GPUImageBeautyFilterGroup beautyFilterGroup;
    private GPUImageBlushFilter blushFilter;
    private BeautyView          beautyView;
    private Context             context;
    /**
     * True while blushFilter sits in the shared group, so applySelect adds it only once and
     * removes it only once.
     */
    private boolean blushFilterAdded = false;
    public ChangeBlushPresenter(Context context, BeautyView beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {

        blushColors = new BlushColorsRes();
        blushes = new BlushsRes(context);

        makeUpFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
        // Finding a blush filter already in the group means it stays in use, so it is marked added
        // and the view is made interactive at once.
        GPUImageFilter filter = makeUpFilterGroup.peekFilter(GPUImageBlushFilter.class);
        if (filter != null && filter instanceof GPUImageBlushFilter) {
            blushFilter = (GPUImageBlushFilter) filter;
            blushFilterAdded = true;

            beautyView.setInteractive(true);
        } else {
            blushFilter = FilterFactory.createBlushFilter(context);
        }

        // The saved blush progress and the saved colour position restore the last slider and
        // colour choice onto the filter.
        blushFilter.setIntensity(MathUtil.interpolate(MakeupStatus.BlushStatus.sCurBlushProgress,
                0.00f, 1.00f));
        blushFilter.setBlushColor(blushColors.getNormalizedColor(MakeupStatus.BlushStatus.sCurSelectBlushColorPos));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void applySelect(boolean refresh, final int... pos) {
        // A first position of -1 removes the blush, but only once GPU rendering has finished;
        // otherwise -1 goes on to the index check below.
        if (pos[0] == -1 && RenderStatus.isFinishGPURender) {
            makeUpFilterGroup.takeFilter(GPUImageBlushFilter.class);
            blushFilterAdded = false;

            beautyView.setInteractive(false);

            if (refresh) {
                // The view then shows only the filters that followed the blush, or no filter at
                // all when none did.
                GPUImageBeautyFilterGroup filtersAfter = makeUpFilterGroup.getFiltersAfter(blushFilter);
                if (filtersAfter.isEmpty()) {
                    beautyView.setFilter((GPUImageFilter) null);
                } else {
                    beautyView.setFilter(filtersAfter);
                }
            }

            return;
        }

        // A first position of -2 keeps the current mask, and an invalid mask index returns without
        // any change; the generator reads the bitmap only when it is called.
        if (pos[0] != -2) {
            if (!blushes.isValidIndex(pos[0])) {
                return;
            }
            blushFilter.setMaskGenerator(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return blushes.getBitmap(pos[0]);
                }
            });
        }
        // The second position is the colour index, and -1 or -2 keep the colour; for example {3,
        // 5} sets mask 3 and colour 5, while {-2, 5} changes only the colour.
        if (pos.length > 1 && pos[1] != -2 && pos[1] != -1) { // 染色
            blushFilter.setBlushColor(blushColors.getNormalizedColor(pos[1]));
        }

        if (!blushFilterAdded) {
            blushFilterAdded = true;
            makeUpFilterGroup.addFilter(blushFilter);

            beautyView.setInteractive(true);
        }

        if (refresh) {
            updateBlushFilter();
        }
    }

    @Override
    public void applyAdjust(boolean refresh, int... pos) {
        // Uses the same 0 to 1 mapping as the progress restored in onDestroy.
        blushFilter.setIntensity(MathUtil.interpolate(pos[0], 0.0f, 1.0f));
        if (refresh) {
            updateBlushFilter();
        }
    }

    private void updateBlushFilter() {
        // The chain starting at the blush filter is fetched on the first refresh and reused
        // afterwards.
        if (beautyFilterGroup == null) {
            beautyFilterGroup = makeUpFilterGroup.getFiltersFrom(blushFilter);
        }

        // An empty chain means nothing follows the blush, so the blush filter is shown alone.
        if (beautyFilterGroup.isEmpty()) {
            beautyView.setFilter(blushFilter);
        } else {
            beautyView.setFilter(beautyFilterGroup);
        }
    }

}
