/*
 * Builds the skin-smoothing ("fair") effect for the face photo, renders it, and then passes the
 * result on to a brow makeup stage when one exists. onEnd copies the shared makeup filter list
 * into a GroupFilter, then chains asynchronous FilterTask passes over BmpData.sSrcBmp. A Sobel
 * edge pass feeds an EdgeLineFilter pass, and a bilateral blur runs on the source; the two results
 * become extra inputs of a SmoothMixFilter placed in fairRenderer. renderFilter stores its output
 * in the shared static BmpData.sFairBmp, which applyBrowFilters then reads, so the brow passes
 * must run after that assignment. onFlagsChanged needs onEnd to have created fairRenderer first.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.mask.BrowContourEffect;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.b.BrowMakeupFilter;
import com.obvivex.libmakeup.b.FaceMakeupGroup;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.PositionFilter;
import com.obvivex.libmakeup.b.TransformMatrixFilter;
import com.obvivex.libmakeup.data.MakeupStatus;

import java.util.ArrayList;

import com.obvivex.libfair.filter.EdgeLineFilter;
import com.obvivex.libfair.filter.SmoothMixFilter;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageBilateralNewFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;
import org.obvivex.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;

/**
 * Serves as the listener for the fair slider and the white/black toggle. All GPU work finishes
 * inside FilterTask callbacks, so any field those callbacks set is only ready after they have run.
 */
public class FairController implements FlagListener, TouchCallback {
    private Context context;
    private FilterEditListener view;
    // face-beautification
    private MakeupFilterGroup filterManager;
    /**
     * Holds the non-null filters of filterManager as they were when onEnd ran. When it has any
     * filter, it is handed to the view; when it is empty, the rendered bitmap is saved instead.
     */
    private GroupFilter filterGroup;
    /**
     * Group that applyFair renders. Its slot 0 receives the SmoothMixFilter only once the whole
     * asynchronous chain in onEnd has finished.
     */
    private FaceMakeupGroup fairRenderer;
    private FacePoints facePoints;

    public FairController(Context context, FilterEditListener view, FacePoints facePoints) {
        this.context = context;
        this.view = view;
        this.facePoints = facePoints;
    }

    @Override
    public void onEnd() {
        // Dismisses the view before the passes start; the chain later ends either in applyFair or
        // in view.onCancel.
        view.onDismiss();
        filterManager = MakeupFilterGroup.Holder.get();
        filterGroup = new GroupFilter(new ArrayList<GPUImageFilter>());
        // Null entries in the shared list are skipped, so getFilterCount below counts only real
        // filters.
        for (GPUImageFilter filter : filterManager.getFilters()) {
            if (filter != null) {
                filterGroup.addFilter(filter);
            }
        }

        // edge mask and bilateral blur of the source feed the skin-smoothing filter
        GPUImageSobelEdgeDetection detection = new GPUImageSobelEdgeDetection();
        // The same FaceGeometry.interpolate(20, 0f, 5f) value is given to the EdgeLineFilter in
        // the next pass, so both passes use one line size.
        detection.setLineSize(FaceGeometry.interpolate(20, 0f, 5f));
        // Created synchronously, so fairRenderer is non-null as soon as onEnd returns, even though
        // its smoothing filter arrives later.
        fairRenderer = new FaceMakeupGroup(context, facePoints);
        // First pass: edges of the source bitmap. Its output, not the source, is the input of the
        // next pass.
        FilterTask.execute(BmpData.sSrcBmp, detection, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap result) {
                EdgeLineFilter nlmFilter = new EdgeLineFilter();
                nlmFilter.setLineSize(FaceGeometry.interpolate(20, 0f, 5f));
                // Second pass over the edge image. The final result parameter is captured by the
                // inner callback and becomes the third texture of the mix filter.
                FilterTask.execute(result, nlmFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(final Bitmap result) {
                        GPUImageBilateralNewFilter bilateralFilter =
                            new GPUImageBilateralNewFilter();
                        bilateralFilter.setDistanceNormalizationFactor(6.5f);
                        // Third pass starts again from the original source, not from the edge
                        // image, and yields the blurred bitmap used as the second texture.
                        FilterTask.execute(BmpData.sSrcBmp, bilateralFilter, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bitmap) {
                                String fragmentShader = RawResourceReader
                                        .read(context, R.raw.smoothskin_fragment_shader);
                                SmoothMixFilter filter = new SmoothMixFilter(fragmentShader, context);
                                filter.setBitmap2(bitmap);
                                filter.setBitmap3(result);
                                // Places the mix filter at index 0 of fairRenderer, the group that
                                // applyFair sends to renderFilter.
                                fairRenderer.setFilterAt(filter, 0);

                                // Auto-fair renders at once. renderFilter or applyBrowFilters
                                // clears the flag after the result is shown, so a later onEnd
                                // takes the else branch unless the flag is set again.
                                if (MakeupStatus.FairStatus.sCurAutoFair) {
                                    applyFair();
                                } else {
                                    view.onCancel();
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    public void onStart() {

    }


    /**
     * With more than one param, params[1] picks the tone (1 for white, 0 for black, any other
     * value leaves it) and params[0] is ignored. With a single param, params[0] is the intensity,
     * or -1 for none. For example, (true, 40) sets intensity 40 and re-renders, (true, -1) renders
     * with a null filter, and with apply false the only effect is the change on fairRenderer.
     */
    @Override
    public void onFlagsChanged(boolean apply, int... params) {
        if (params.length > 1) {
            if (params[1] == 1) {
                fairRenderer.switchToWhiteBeauty();
            } else if (params[1] == 0) {
                fairRenderer.switchToBlackBeauty();
            }
            if (apply) {
                applyFair();
            }
            return;
        }
        if (params[0] == -1) {
            if (apply) {
                clearFilter();
            }
        } else {
            fairRenderer.setIntensity(params[0]);
            if (apply) {
                applyFair();
            }
        }
    }

    /**
     * Goes through renderFilter with a null filter, so sFairBmp, the brow stage and the view
     * updates still run.
     */
    private void clearFilter() {
        renderFilter(null);
    }

    private void applyFair() {
        renderFilter(fairRenderer);
    }

    /**
     * Rebuilds the brow images from the new BmpData.sFairBmp in three chained passes: a
     * brow-removal shader over sFairBmp, a Gaussian blur of that output, then a blend shader
     * mixing the blur with a brow contour bitmap and sFairBmp. The blend result goes to
     * browFilter, and the view is finished the same way renderFilter would finish it.
     */
    private void applyBrowFilters(final BrowMakeupFilter browFilter) {
        // The contour is built from a mutable ARGB_8888 copy, so the shared source bitmap itself
        // is not handed to BrowContourEffect.
        Bitmap originalBitmap =
            new BrowContourEffect(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888, true), 2f, false)
                .getBitmap();
        String shader = RawResourceReader.read(context, R.raw.removebrow_fragment_shader);
        final TransformMatrixFilter removeFilter = new TransformMatrixFilter(shader, context);
        // The blend filter below gets this same pair of facePoints entries.
        removeFilter.setPoints(facePoints.getPoint(43), facePoints.getPoint(49));
        removeFilter.setBitmap(originalBitmap);
        final GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
        blurFilter.setBlurSize(FaceGeometry.interpolate(100, 0f, 3f));
        // Reads sFairBmp, so this must run after renderFilter has stored its output there.
        FilterTask.execute(BmpData.sFairBmp, removeFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                FilterTask.execute(bitmap, blurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        Bitmap unClearBmp =
                            new BrowContourEffect(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888, true),
                                5, true).getBitmap();
                        String shader = RawResourceReader.read(context, R.raw.blurbrow_fragment_shader);
                        PositionFilter filter = new PositionFilter(shader, context);
                        filter.setPoints(facePoints.getPoint(43), facePoints.getPoint(49));
                        filter.setBitmap2(unClearBmp);
                        filter.setBitmap3(BmpData.sFairBmp);
                        FilterTask.execute(bitmap, filter, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap result) {
                                // browFilter is the one renderFilter found in filterManager, so
                                // the group shown next uses these two images.
                                browFilter.setBrowImage(result);
                                browFilter.setBrowColorImage(BmpData.sFairBmp);
                                // Same finish as in renderFilter, except that the bitmap saved
                                // when the group is empty is the brow blend result.
                                if (filterGroup.getFilterCount() > 0) {
                                    view.onFilterSelected(filterGroup);
                                } else {
                                    view.onBitmapSaved(result);
                                    view.onCancel();
                                }
                                // Auto-fair is one-shot: clearing the flag here stops later onEnd
                                // calls from rendering on their own.
                                if (MakeupStatus.FairStatus.sCurAutoFair) {
                                    MakeupStatus.FairStatus.sCurAutoFair = false;
                                    view.onShow();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Renders the source with the given filter (fairRenderer or null) and stores the output in the
     * shared BmpData.sFairBmp before notifying the view. If filterManager holds a
     * BrowMakeupFilter, the rest of the work goes to applyBrowFilters for the first one found and
     * this callback returns early.
     */
    private void renderFilter(GPUImageFilter filter) {
        view.onDismiss();
        FilterTask.execute(BmpData.sSrcBmp, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bmp) {
                BmpData.sFairBmp = bmp;
                view.onBitmapReady(BmpData.sFairBmp);
                for (GPUImageFilter filter : filterManager.getFilters()) {
                    if (filter instanceof BrowMakeupFilter) {
                        applyBrowFilters((BrowMakeupFilter)filter);
                        return;
                    }
                }
                if (filterGroup.getFilterCount() > 0) {
                    view.onFilterSelected(filterGroup);
                } else {
                    view.onBitmapSaved(bmp);
                    view.onCancel();
                }

                if (MakeupStatus.FairStatus.sCurAutoFair) {
                    MakeupStatus.FairStatus.sCurAutoFair = false;
                    view.onShow();
                }
            }
        });

    }

}
