/*
 * Controls the face-contour layer, which draws a highlight bitmap and a shadow bitmap, chosen by
 * index from FaceContourSource, inside the shared makeup filter group. onDestroy loads the contour
 * source, reuses or creates the filter and sets both strength and lightness from the stored
 * progress, so it must run first. applySelect removes the layer for -1, or, for an index that has
 * a contour, adds the layer once and installs generators for that index. applyAdjust retunes both
 * values from one slider value.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.b.GPUImageStereoFaceFilter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.adapter2.FaceContourSource;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 立体脸
 *
 */
public class StereoFacePresenter implements BeautyPresenter {
    private Context context;
    private BeautyView beautyView;
    private GPUImageStereoFaceFilter stereoFilter;

    private GPUImageMakeUpFilterGroup makeUpGroup;
    private GPUImageBeautyFilterGroup beautyGroup;

    /**
     * Created in onDestroy; supplies the highlight and shadow bitmaps for each contour index.
     */
    public FaceContourSource stereoRes;

    /**
     * Mirrors whether stereoFilter is in makeUpGroup, so it is added only once.
     */
    private boolean filterAdded = false;

    public StereoFacePresenter(Context myContext, BeautyView beauty) {
        context = myContext;
        beautyView = beauty;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        stereoRes = new FaceContourSource(context);
        makeUpGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
        
        GPUImageFilter curFilter = makeUpGroup.peekFilter(GPUImageStereoFaceFilter.class);
        if (curFilter != null && curFilter instanceof GPUImageStereoFaceFilter) {
            stereoFilter = (GPUImageStereoFaceFilter) curFilter;
            filterAdded = true;
            beautyView.setInteractive(true);
        } else {
            stereoFilter = FilterFactory.createStereoFaceFilter(context);
        }
        // One progress value drives two settings: strength spans 0 to 0.7 while lightness spans 0
        // to 1.
        stereoFilter.setStrength(MathUtil.interpolate(
                MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress, 0.0f, 0.7f));
        stereoFilter.setLightness(MathUtil.interpolate(
                MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress, 0.0f, 1.0f));
    }

    /**
     * params is final so the anonymous generators below can still read params[0] after this method
     * returns.
     */
    @Override
    public void applySelect(boolean needUpdate, final int... params) {
        if (params[0] == -1) {
            filterAdded = false;
            beautyView.setInteractive(false);

            makeUpGroup.takeFilter(GPUImageStereoFaceFilter.class);

            if (needUpdate) {
                GPUImageBeautyFilterGroup afterGroup = makeUpGroup.getFiltersAfter(stereoFilter);
                if (afterGroup.isEmpty()) {
                    beautyView.setFilter((GPUImageFilter) null);
                } else {
                    beautyView.setFilter(afterGroup);
                }
            }
        } else {
            // Indices without a contour are ignored, leaving the layer unchanged.
            if (stereoRes.hasContour(params[0])) {
                if (!filterAdded) {
                    filterAdded = true;
                    beautyView.setInteractive(true);
                    makeUpGroup.addFilter(stereoFilter);
                }

                // The generators keep only the index; each bitmap is produced from stereoRes when
                // generate is called.
                stereoFilter.setHighlightGenerator(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return stereoRes.getHighlightBitmap(params[0]);
                    }
                });

                stereoFilter.setShadowGenerator(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return stereoRes.getBitmap(params[0]);
                    }
                });

                if (needUpdate) {
                    refreshFilter();
                }
            }
        }
    }

    @Override
    public void applyAdjust(boolean needUpdate, int... params) {
        // Same mapping as onDestroy, so strength and lightness stay in step for a given slider
        // value.
        stereoFilter.setStrength(MathUtil.interpolate(params[0], 0.0f, 0.7f));
        stereoFilter.setLightness(MathUtil.interpolate(params[0], 0.0f, 1.0f));
        if (needUpdate) {
            refreshFilter();
        }
    }

    /**
     * The filters from stereoFilter onward are looked up once and cached; when there are none, the
     * filter is shown alone.
     */
    private void refreshFilter() {
        if (beautyGroup == null) {
            beautyGroup = makeUpGroup.getFiltersFrom(stereoFilter);
        }
        if (beautyGroup.isEmpty()) {
            beautyView.setFilter(stereoFilter);
        } else {
            beautyView.setFilter(beautyGroup);
        }
    }

}
