/*
 * Builds a skin-smoothing filter for the photo and applies it, along with any brow makeup, to the
 * BeautyView. onDestroy copies the shared makeup group's filters into beautyGroup and assembles
 * the smooth-skin stage through three chained asynchronous FilterTask runs. It must therefore run
 * before applyAdjust or applyOneKeyFair, which use the fields it sets. applyFilter renders
 * BmpData.sSrcBmp into BmpData.sFairBmp, which applyBrowMakeup then reads as its base image and as
 * its brow mask. The static MakeupStatus.FairStatus.sCurAutoFair flag decides whether the fair
 * filter is applied right after setup, and it is cleared, with a view reset, by the first render
 * that finishes while it is set.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BrowMaskGenerator;
import com.obvivex.libbeautycommon.listener.action.ActionAdjust;
import com.obvivex.libbeautycommon.p087g.BasePresenter;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libfair.filter.GPUImageSmoothSkinFilter;
import com.obvivex.libfair.filter.EdgeLineFilter;
import com.obvivex.libmakeup.b.PositionFilter;
import com.obvivex.libmakeup.b.GPUImageChangeBrowFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.b.GPUImageOneKeyFairFilter;
import com.obvivex.libmakeup.b.GPUImageRemoveBrowFilter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageBilateralNewFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;
import org.obvivex.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;

public class OneKeyFairPresenter implements ActionAdjust, BasePresenter {
    public Context context;
    public BeautyView beautyView;
    public FacePoints facePoints;
    public GPUImageOneKeyFairFilter oneKeyFairFilter;

    /**
     * Holds the non-null makeup filters present when onDestroy ran; filters added to the makeup
     * group afterwards are not in it.
     */
    public GPUImageBeautyFilterGroup beautyGroup;
    public GPUImageMakeUpFilterGroup makeUpGroup;

    public OneKeyFairPresenter(Context myContext, BeautyView beauty, FacePoints mFacePoints) {
        context = myContext;
        beautyView = beauty;
        facePoints = mFacePoints;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {
        // Every path below must end in resumeView, either directly or through applyOneKeyFair.
        beautyView.pauseView();

        // The view stays paused through the whole asynchronous chain below until its last callback
        // resumes it or hands over to applyOneKeyFair.
        makeUpGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
        beautyGroup = new GPUImageBeautyFilterGroup(new ArrayList<GPUImageFilter>());
        for (GPUImageFilter filter : makeUpGroup.getFilters()) {
            if (filter != null) {
                beautyGroup.addFilter(filter);
            }
        }

        final GPUImageSobelEdgeDetection sobel = new GPUImageSobelEdgeDetection();
        // The Sobel pass and the EdgeLineFilter pass below use the same line size.
        sobel.setLineSize(MathUtil.interpolate(20, 0, 5));

        // Created before the chain starts so the last callback can install the smooth-skin filter
        // into it; slot 0 is only filled once all three passes have completed.
        oneKeyFairFilter = new GPUImageOneKeyFairFilter(context, facePoints);

        // Edge detection -> weak pixel inclusion, then bilateral smoothing of the source feeds the smooth-skin filter
        FilterTask.execute(BmpData.sSrcBmp, sobel, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // Runs on the Sobel output, so bitmapSSkinFilter is derived from the edges of the
                // source, not from the source itself.
                EdgeLineFilter weakPixel = new EdgeLineFilter();
                weakPixel.setLineSize(MathUtil.interpolate(20, 0, 5));
                FilterTask
                        .execute(bitmap, weakPixel, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(final Bitmap bitmapSSkinFilter) {
                                GPUImageBilateralNewFilter bilateral = new GPUImageBilateralNewFilter();
                                bilateral.setDistanceNormalizationFactor(6.5f);
                                // This pass starts again from sSrcBmp rather than from the edge
                                // image; the edge result stays reachable as bitmapSSkinFilter
                                // through the closure.
                                FilterTask.execute(BmpData.sSrcBmp,
                                        bilateral, new OnPostFilteredListener() {
                                            @Override
                                            public void postFiltered(Bitmap bitmap) {
                                                GPUImageSmoothSkinFilter smoothSkinFilter = new GPUImageSmoothSkinFilter(
                                                        RawResourceReader.readRawText(
                                                                context,
                                                                R.raw.smoothskin_fragment_shader),
                                                        context);
                                                // The bilateral result and the edge result feed the
                                                // two extra inputs of the smooth-skin shader.
                                                smoothSkinFilter.setBitmap2(bitmap);
                                                smoothSkinFilter.setBitmap3(bitmapSSkinFilter);
                                                // Index 0 makes the smooth-skin pass the first stage
                                                // of the one-key fair filter.
                                                oneKeyFairFilter.setFilterAt(smoothSkinFilter, 0);

                                                // With auto-fair on, the finished filter is rendered
                                                // at once and the render path takes care of resuming
                                                // the view; otherwise only the pause is lifted here.
                                                if (MakeupStatus.FairStatus.sCurAutoFair) {
                                                    applyOneKeyFair();
                                                } else {
                                                    beautyView.resumeView();
                                                }

                                            }
                                        });

                            }
                        });
            }
        });

    }

    @Override
    public void applyAdjust(boolean needUpdate, int... params) {
        // Two or more params select a colour variant: params[1] of 1 picks the white filter, 0 the
        // black one, and any other value keeps the current one, while params[0] is ignored. For
        // example, applyAdjust(true, 40, 1) switches to white and re-renders without touching the
        // beauty level.
        if (params.length > 1) {
            if (params[1] == 1) {
                oneKeyFairFilter.useWhiteFilter();
            } else if (params[1] == 0) {
                oneKeyFairFilter.useBlackFilter();
            }
            if (needUpdate) {
                applyOneKeyFair();
            }
            return;
        }

        // A single param is a beauty level, and -1 removes the fair effect instead.
        // applyAdjust(true, 60) sets level 60 and re-renders, while applyAdjust(false, 60) only
        // stores it. params must hold at least one value, or params[0] throws.
        if (params[0] == -1) {
            if (needUpdate) {
                removeFilter();
            }
        } else {
            oneKeyFairFilter.setBeautyLevel(params[0]);
            if (needUpdate) {
                applyOneKeyFair();
            }
        }
    }

    /**
     * Runs the same render pipeline with a null filter, so sFairBmp is still replaced and brow
     * makeup is still re-applied on top.
     */
    private void removeFilter() {
        applyFilter(null);
    }

    public void applyOneKeyFair() {
        applyFilter(oneKeyFairFilter);
    }
    /**
     * Rebuilds the brow overlay on top of the current sFairBmp in three chained passes: it removes
     * the brow using a mask, blurs that result, then blends a blurred brow region back using a
     * second mask and sFairBmp. It must run after applyFilter has set sFairBmp, since every pass
     * reads it.
     */
    public void applyBrowMakeup(final GPUImageChangeBrowFilter browFilter) {
        // The generator receives a mutable ARGB_8888 copy, so sSrcBmp itself is never passed to
        // it; the second mask below is built the same way.
        Bitmap mask = new BrowMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888, true), 2F, false)
                .generate();

        final GPUImageRemoveBrowFilter removeBrowFilter = new GPUImageRemoveBrowFilter(RawResourceReader
                .readRawText(context, R.raw.removebrow_fragment_shader), context);
        // The same two face points bound both the remove-brow pass and the blur-brow pass.
        removeBrowFilter.setPoints(facePoints.getPoint(43), facePoints.getPoint(49));
        removeBrowFilter.setBitmap(mask);

        final GPUImageGaussianBlurNewFilter gPUImageGaussianBlurNewFilter =new GPUImageGaussianBlurNewFilter();
        gPUImageGaussianBlurNewFilter.setBlurSize(MathUtil.interpolate(100, 0f, 3f));
        FilterTask
        .execute(BmpData.sFairBmp, removeBrowFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
		FilterTask
		.execute(bitmap, gPUImageGaussianBlurNewFilter, new OnPostFilteredListener() {
		    @Override
		    public void postFiltered(Bitmap bitmap) {

			Bitmap maskBlur = new BrowMaskGenerator(
				BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888, true), 5F,
				true).generate();

			PositionFilter blurBrowFilter = new PositionFilter(
				RawResourceReader.readRawText(context,
					R.raw.blurbrow_fragment_shader),
				context);
			blurBrowFilter.setPoints(facePoints.getPoint(43),
				facePoints.getPoint(49));
			blurBrowFilter.setBitmap2(maskBlur);
			blurBrowFilter.setBitmap3(BmpData.sFairBmp);
			FilterTask
				.execute(bitmap, blurBrowFilter,
					new OnPostFilteredListener() {
					    @Override
					    public void postFiltered(
						    Bitmap bitmap) {
						// browFilter was found in the makeup group by applyFilter; it takes the
						// processed brow image, with sFairBmp as its mask bitmap.
						browFilter.setBrowBitmap(bitmap);
						browFilter.setBrowMaskBitmap(BmpData.sFairBmp);
                                if (beautyGroup.getFilterCount() > 0) {
                                    beautyView
                                        .setFilter(beautyGroup);
						} else {
						    beautyView.setOverlayBitmap(bitmap);
						    beautyView.resumeView();
						}

						if (MakeupStatus.FairStatus.sCurAutoFair) {
						    MakeupStatus.FairStatus.sCurAutoFair = false;
						    beautyView
							    .reset();
						}
					    }
					});
		    }
		});
            }
        });
        
    }

    /**
     * Shared render step for applyOneKeyFair and removeFilter. It renders sSrcBmp through filter
     * and publishes the result as sFairBmp and as the view's bitmap. It then either hands off to
     * applyBrowMakeup or shows beautyGroup, falling back to the plain result as an overlay when
     * the group is empty.
     */
    private void applyFilter(GPUImageFilter filter) {
        beautyView.pauseView();
        FilterTask.execute(BmpData.sSrcBmp, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                BmpData.sFairBmp = bitmap;
                beautyView.setBitmap(BmpData.sFairBmp);

                // Only the first brow-change filter is used; returning here leaves the display and
                // auto-fair steps to the end of applyBrowMakeup's chain, so they do not run twice.
                for (GPUImageFilter filter : makeUpGroup.getFilters()) {
                    if (filter instanceof GPUImageChangeBrowFilter) {
                        applyBrowMakeup((GPUImageChangeBrowFilter) filter);
                        return;
                    }
                }

                if (beautyGroup.getFilterCount() > 0) {
                    beautyView.setFilter(beautyGroup);
                } else {
                    beautyView.setOverlayBitmap(bitmap);
                    beautyView.resumeView();
                }

                // Clearing the flag before the reset makes the reset happen once per auto-fair
                // session, so later manual adjustments skip it.
                if (MakeupStatus.FairStatus.sCurAutoFair) {
                    MakeupStatus.FairStatus.sCurAutoFair = false;
                    beautyView.reset();
                }
            }
        });
    }

}
