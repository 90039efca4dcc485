/*
 * Drives the eyebrow makeup filter from the user's choices. onEnd finds or obtains the
 * BrowMakeupFilter in the shared MakeupFilterGroup and applies the saved blur, color and mix
 * values from MakeupStatus.BrowStatus. onSelectionChanged handles cancel, a new brow material and
 * a new color. For a material, it builds eight control points from face landmarks and the
 * material's JSON parameters, writes six recomputed landmarks back into FacePoints, and pushes
 * anchor arrays to the filter. moveBrow later shifts the same eight points, which are kept in
 * fields between calls, and repeats the landmark and anchor step. onEnd must run first, because
 * every handler that touches the filter returns early while it is null.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.b.BrowMakeupFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.adapter2.BrowProvider;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.p098d.BrowColorsRes;

import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import static com.obvivex.libbeautycommon.data.BmpData.sBmpHeight;
import static com.obvivex.libbeautycommon.data.BmpData.sBmpWidth;
import static com.obvivex.libbeautycommon.util.FaceGeometry.getScaledDistance;
import static com.obvivex.libbeautycommon.util.FaceGeometry.getTriangleHeight;
import static com.obvivex.libbeautycommon.util.FaceGeometry.interpolate;

/**
 * Selection and flag arrays use -2 for a slot left unchanged, and -1 in the first slot of a
 * selection to remove the filter.
 */
public class BrowMakeup implements TouchHandler {

    private Context context;
    private FilterEditListener renderView;
    private FacePoints facePoints;

    public BrowMakeup(Context context, FilterEditListener renderView, FacePoints facePoints) {
        this.context = context;
        this.renderView = renderView;
        this.facePoints = facePoints;
    }

    private ColorPaletteSource browDataProvider;
    private BrowProvider browDataSource;

    /**
     * True while the brow filter is in the group. It is set when an existing filter is found or
     * when a material or color first adds it, and cleared on cancel, so addFilter is not called
     * again while it is already true.
     */
    private boolean browEnabled = false;
    private MakeupFilterGroup filterManager;
    private BrowMakeupFilter browFilter;

    /**
     * Chain of filters from browFilter onward. It is fetched on the first updateRenderResult call
     * and then reused by every later call.
     */
    private GroupFilter renderResult;


    /**
     * Eight control points from the last material selection or warp, in the order passed to
     * computeFaceLandmarks: points 0-3 form the first group of four and points 4-7 the second.
     * They stay null until a selection, or until warpBrowPoints loads them from the filter.
     */
    private float[] browPoint0;
    private float[] browPoint1;
    private float[] browPoint2;
    private float[] browPoint3;
    private float[] browPoint4;
    private float[] browPoint5;
    private float[] browPoint6;
    private float[] browPoint7;

    /**
     * Copies the saved blur progress, color position and color progress into the filter. Blur goes
     * through interpolate with bounds 0 and 0.3, mix with bounds 0 and 1. It needs browFilter and
     * browDataProvider, so it is only called once onEnd has set them.
     */
    private void applyBrowStatus() {
        browFilter.setBlurAlpha(interpolate(MakeupStatus.BrowStatus.sCurBrowBlurProgress, 0, 0.3f));
        browFilter.setColor(browDataProvider.getRgba(MakeupStatus.BrowStatus.sCurSelectBrowColorPos));
        browFilter.setMixAlpha(interpolate(MakeupStatus.BrowStatus.sCurBrowColorProgress, 0, 1));
    }

    @Override
    public void onEnd() {
        // Both providers are created here rather than in the constructor, so the selection and
        // warp paths depend on onEnd having run.
        browDataProvider = new BrowColorsRes();
        browDataSource = new BrowProvider(context);
        filterManager = MakeupFilterGroup.Holder.get();
        GPUImageFilter filter = filterManager.findFilter(BrowMakeupFilter.class);
        // With no brow filter in the group, one is delivered through a callback. browFilter stays
        // null until then, and browEnabled stays false, so the first material or color choice adds
        // it to the group.
        if (filter == null || !(filter instanceof BrowMakeupFilter)) {
            renderView.onDismiss();
            MakeupFilters.applyBrowRemoval(context, new MakeupFilters.FilterCallback<BrowMakeupFilter>() {
                @Override
                public void onFilterReady(BrowMakeupFilter e) {
                    // The only assignment of browFilter on this branch. Status is applied after
                    // the assignment because applyBrowStatus dereferences it, and onCancel is
                    // called once the filter is ready.
                    browFilter = e;
                    applyBrowStatus();
                    renderView.onCancel();
                }
            });
        } else {
            // A filter already in the group is reused and counted as enabled, so later selections
            // do not add it a second time.
            browFilter = (BrowMakeupFilter) filter;
            browEnabled = true;
            renderView.onVisibilityChanged(true);
            applyBrowStatus();
        }
    }

    @Override
    public void onSelectionChanged(boolean applyFilters, final int... ids) {

        // Ignores input until the filter exists, which on the callback path may be some time after
        // onEnd.
        if (browFilter == null) {
            return;
        }

        //取消
        if (ids[0] == -1 && RenderStatus.isFinishGPURender) {
            // Removal runs only when the GPU render flag is set. With the flag clear, a -1 falls
            // through to the material branch with -1 as the id.
            filterManager.removeFilterOfType(BrowMakeupFilter.class);
            browEnabled = false;
            renderView.onVisibilityChanged(false);
            if (applyFilters) {
                // After removal, the view receives the filters that followed the brow filter, or
                // null when none follow, instead of the brow filter itself.
                GroupFilter fgAfter = filterManager.getFiltersAfter(browFilter);
                if (!fgAfter.isEmpty()) {
                    renderView.onFilterSelected(fgAfter);
                } else {
                    renderView.onFilterSelected(null);
                }
            }
            return;
        }

        //选择了基础素材
        if (ids[0] != -2) {
            if (browFilter == null) {
                return;
            }
            // Unavailable materials return before any state changes, so the filter is neither
            // added nor reshaped.
            if (!browDataSource.isAvailable(ids[0])) {
                return;
            }

            if (!browEnabled) {
                filterManager.addFilter(browFilter);
                browEnabled = true;
                renderView.onVisibilityChanged(true);
            }

            // Records the chosen material so warpBrowPoints can reload its JSON parameters later.
            MakeupStatus.BrowStatus.sCurSelectBrowPos = ids[0];
            // The mask is supplied lazily: the bitmap for ids[0] is fetched only when the filter
            // asks for it, which is why ids is final.
            browFilter.setBrowMask(new BitmapSource() {
                @Override
                public Bitmap getBitmap() {
                    return browDataSource.getBitmap(ids[0]);
                }
            });
            //由78指向79的矢量
            float[] v18 = new float[]{
                    facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0],
                    facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1]
            };

            //由49指向43的矢量
            float[] v43_49 = new float[]{
                    facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0],
                    facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]
            };
            //记录下之前普适的参数
            float[] p5 = BrowOriData.origin_pos302;
            float[] p6 = BrowOriData.origin_pos303;
            // Moves the stored origin point for 302 a quarter of the 78-to-79 vector along that
            // vector. For example, with v18 = (0.2, 0) this point shifts by +0.05 in x.
            float[] p5_re = new float[]{
                    p5[0] + v18[0] * 0.25f,
                    p5[1] + v18[1] * 0.25f
            };
            // Moves the origin point for 303 the same quarter in the opposite direction, so with
            // v18 = (0.2, 0) it shifts by -0.05 in x.
            float[] p6_re = new float[]{
                    p6[0] - v18[0] * 0.25f,
                    p6[1] - v18[1] * 0.25f
            };

            // Length estimate in pixels. It takes getTriangleHeight of landmarks 37 and 67 with
            // origin point 33, with every coordinate multiplied by the bitmap size, then scales
            // the result up by 1.2.
            float brow_length_37 = getTriangleHeight(facePoints.getPoint(37)[0] * sBmpWidth,
                    facePoints.getPoint(37)[1] * sBmpHeight,
                    facePoints.getPoint(67)[0] * sBmpWidth,
                    facePoints.getPoint(67)[1] * sBmpHeight,
                    BrowOriData.origin_pos33[0] * sBmpWidth,
                    BrowOriData.origin_pos33[1] * sBmpHeight) * 1.2f;

            // The same estimate on the other side, using landmarks 38 and 68 with origin point 42.
            float brow_length_38 = getTriangleHeight(facePoints.getPoint(38)[0] * sBmpWidth,
                    facePoints.getPoint(38)[1] * sBmpHeight,
                    facePoints.getPoint(68)[0] * sBmpWidth,
                    facePoints.getPoint(68)[1] * sBmpHeight,
                    BrowOriData.origin_pos42[0] * sBmpWidth,
                    BrowOriData.origin_pos42[1] * sBmpHeight) * 1.2f;

            // The larger of the two lengths is used for both groups of points. For example, 96 and
            // 110 give 110.
            float brow_length = brow_length_37;
            Log.i("devtag", "brow_length :" + brow_length);
            if (brow_length_38 > brow_length_37) {
                brow_length = brow_length_38;
            }
            // Pixel distance between landmarks 78 and 79. v18 is not in pixels, so brow_length
            // divided by this distance says how many v18 lengths to step. For example, 110 / 220 =
            // 0.5.
            float brow_length_baseline = getScaledDistance(facePoints.getPoint(78), facePoints.getPoint(79),
                    sBmpWidth, sBmpHeight);
            //眉头/眉尾的坐标
            float four_scale = brow_length / brow_length_baseline;
            // Outer centre for the first group: p5_re pushed against v18 by four_scale lengths.
            // With four_scale 0.5 and v18 = (0.2, 0), that is -0.1 in x.
            float[] p5_re_1 = new float[]{
                    p5_re[0] - v18[0] * four_scale,
                    p5_re[1] - v18[1] * four_scale
            };
            // Outer centre for the second group, moved the opposite way along v18 (+0.1 in x in
            // the same example), so the two outer centres spread apart.
            float[] p6_re_1 = new float[]{
                    p6_re[0] + v18[0] * four_scale,
                    p6_re[1] + v18[1] * four_scale
            };

            //眉形宽度的基准
            float brow_width_baseline = getScaledDistance(facePoints.getPoint(43), facePoints.getPoint(49),
                    sBmpWidth, sBmpHeight);
            // Width offset is 0.75 of the length over the 43-49 pixel distance, then halved. For
            // example, 110 × 0.75 = 82.5; divided by 55 that gives 1.5, so remap_size = 0.75.
            float avg_v18_length = brow_length;
            float layer_length = avg_v18_length * 0.75f;
            float layer_scale = layer_length / brow_width_baseline;
            float remap_size = layer_scale * 0.5f;

            // cp0 to cp7 pair each of the four centres p5_re_1, p5_re, p6_re and p6_re_1 with one
            // point offset by +remap_size × v43_49 and one offset by -remap_size × v43_49.
            float[] cp0 = new float[]{
                    p5_re_1[0] + v43_49[0] * remap_size,
                    p5_re_1[1] + v43_49[1] * remap_size
            };
            float[] cp1 = new float[]{
                    p5_re_1[0] - v43_49[0] * remap_size,
                    p5_re_1[1] - v43_49[1] * remap_size
            };
            float[] cp2 = new float[]{
                    p5_re[0] + v43_49[0] * remap_size,
                    p5_re[1] + v43_49[1] * remap_size
            };
            float[] cp3 = new float[]{
                    p5_re[0] - v43_49[0] * remap_size,
                    p5_re[1] - v43_49[1] * remap_size
            };
            float[] cp4 = new float[]{
                    p6_re[0] + v43_49[0] * remap_size,
                    p6_re[1] + v43_49[1] * remap_size
            };

            float[] cp5 = new float[]{
                    p6_re[0] - v43_49[0] * remap_size,
                    p6_re[1] - v43_49[1] * remap_size
            };
            float[] cp6 = new float[]{
                    p6_re_1[0] + v43_49[0] * remap_size,
                    p6_re_1[1] + v43_49[1] * remap_size
            };
            float[] cp7 = new float[]{
                    p6_re_1[0] - v43_49[0] * remap_size,
                    p6_re_1[1] - v43_49[1] * remap_size
            };

            // Material parameters are parsed from the material's param path. If parsing throws or
            // yields null, the method returns here, after the filter has been added and given the
            // new mask, so the points are unchanged and nothing is rendered.
            String param_str = browDataSource.getParamPath(ids[0]);
            BrowParam item1 = null;
            try {
                item1 = JSON.parseObject(param_str, BrowParam.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (item1 == null) return;

            // Template positions are divided by 200 in x and 150 in y. For example, pos33 (100,
            // 75) becomes (0.5, 0.5).
            float[] p9_norm = new float[]{item1.getPos33()[0] / 200f, item1.getPos33()[1] / 150f};
            float[] p15_norm = new float[]{item1.getPos301()[0] / 200f, item1.getPos301()[1] / 150f};
            float[] p26_norm = new float[]{item1.getPos302()[0] / 200f, item1.getPos302()[1] / 150f};

            //记录下当前系数
            browPoint0 = cp0;
            // Stored in the order cp0, cp2, cp3, cp1 and cp4, cp6, cp7, cp5. Each group goes round
            // its two centres: outer +, inner +, inner -, outer -. This is the same order passed
            // to computeFaceLandmarks here and reused by warpBrowPoints.
            browPoint1 = cp2;
            browPoint2 = cp3;
            browPoint3 = cp1;
            browPoint4 = cp4;
            browPoint5 = cp6;
            browPoint6 = cp7;
            browPoint7 = cp5;


            // Returns six points, which are written back below as landmarks 33, 301 and 302 for
            // the first group and 42, 304 and 303 for the second.
            List<float[]> newPointFs = FaceGeometry.computeFaceLandmarks(cp0, cp2, cp3, cp1, cp4, cp6, cp7, cp5,
                    p9_norm,
                    p15_norm,
                    p26_norm,
                    sBmpWidth, sBmpHeight);

            facePoints.setPoint(33, newPointFs.get(0));
            facePoints.setPoint(301, newPointFs.get(1));
            facePoints.setPoint(302, newPointFs.get(2));
            facePoints.setPoint(42, newPointFs.get(3));
            facePoints.setPoint(304, newPointFs.get(4));
            facePoints.setPoint(303, newPointFs.get(5));

            // anchorData and anchorData2 each hold seven x,y pairs: four control points, then
            // three landmarks read back from facePoints after the write above.
            float[] anchorData = new float[]{
                    cp0[0], cp0[1],
                    cp2[0], cp2[1],
                    cp3[0], cp3[1],
                    cp1[0], cp1[1],
                    facePoints.getPoint(33)[0], facePoints.getPoint(33)[1],
                    facePoints.getPoint(301)[0], facePoints.getPoint(301)[1],
                    facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]
            };

            float[] anchorData2 = new float[]{
                    cp4[0], cp4[1],
                    cp6[0], cp6[1],
                    cp7[0], cp7[1],
                    cp5[0], cp5[1],
                    facePoints.getPoint(42)[0], facePoints.getPoint(42)[1],
                    facePoints.getPoint(304)[0], facePoints.getPoint(304)[1],
                    facePoints.getPoint(303)[0], facePoints.getPoint(303)[1],
            };

            // anchorDataOld holds the six computed points as returned, in the same order as the
            // write-back.
            float[] anchorDataOld = new float[]{
                    newPointFs.get(0)[0], newPointFs.get(0)[1],
                    newPointFs.get(1)[0], newPointFs.get(1)[1],
                    newPointFs.get(2)[0], newPointFs.get(2)[1],
                    newPointFs.get(3)[0], newPointFs.get(3)[1],
                    newPointFs.get(4)[0], newPointFs.get(4)[1],
                    newPointFs.get(5)[0], newPointFs.get(5)[1],
            };

            // The second group reuses the three template points mirrored by x becoming 1 - x, with
            // y unchanged. For example, (0.3, 0.4) also appears as (0.7, 0.4).
            float[] anchorNew = new float[]{
                    p9_norm[0], p9_norm[1],
                    p15_norm[0], p15_norm[1],
                    p26_norm[0], p26_norm[1],
                    1 - p9_norm[0], p9_norm[1],
                    1 - p15_norm[0], p15_norm[1],
                    1 - p26_norm[0], p26_norm[1],
            };
            // All four arrays are pushed together, so the filter receives control points,
            // landmarks, computed points and template points from the same computation.
            browFilter.updateBrowPoints(anchorData, anchorData2, anchorDataOld, anchorNew);
        }

        //选择了颜色
        if (ids.length > 1 && ids[1] != -2 && ids[1] != -1) {
            // Color ids -1 and -2 are both skipped. A valid color also adds the filter to the
            // group if it was not enabled yet.
            browFilter.setColor(browDataProvider.getRgba(ids[1]));
            if (!browEnabled) {
                browEnabled = true;
                filterManager.addFilter(browFilter);
            }
        }

        // With applyFilters false, the new values stay on the filter and no render request is
        // sent.
        if (applyFilters) {
            updateRenderResult();
        }
    }

    @Override
    public void onFlagsChanged(boolean applyFilter, int... valueProgress) {
        // Ignore changes made before the callback has delivered the filter.
        if (browFilter == null) {
            return;
        }
        // Slot 0 is mix, with bounds 0 and 1; slot 1 is blur, with bounds 0 and 0.3. These match
        // applyBrowStatus, and -2 leaves a slot unchanged.
        if (valueProgress[0] != -2) {
            browFilter.setMixAlpha(interpolate(valueProgress[0], 0, 1));
        }
        if (valueProgress.length > 1 && valueProgress[1] != -2) {
            browFilter.setBlurAlpha(interpolate(valueProgress[1], 0, 0.3f));
        }
        if (applyFilter) {
            updateRenderResult();
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * Sends the cached chain starting at browFilter, or the filter alone when that chain is empty.
     * renderResult is fetched only once, so it is not refetched here on later calls.
     */
    private void updateRenderResult() {
        if (renderResult == null) renderResult = filterManager.getFiltersFrom(browFilter);
        if (renderResult.isEmpty()) {
            renderView.onFilterSelected(browFilter);
        } else {
            renderView.onFilterSelected(renderResult);
        }
    }

    /**
     * Directions 0, 1 and 2 map to the warp mode with the same number. Any other value does
     * nothing.
     */
    public void moveBrow(int direction) {
        switch (direction) {
            case 0:
                warpBrowPoints(0);
                break;
            case 1:
                warpBrowPoints(1);
                break;
            case 2:
                warpBrowPoints(2);
                break;
        }
    }

    //沿49指向43的方向平移眉形控制点并刷新
    private void warpBrowPoints(int mode) {
        // Returns until the filter exists, like the other handlers.
        if (browFilter == null) {
            return;
        }
        float[] v43_49 = new float[]{
                facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0],
                facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]
        };

        // Same length and width computation as the selection path, so the step size scales with
        // the face.
        float brow_length_37 = getTriangleHeight(facePoints.getPoint(37)[0] * sBmpWidth,
                facePoints.getPoint(37)[1] * sBmpHeight,
                facePoints.getPoint(67)[0] * sBmpWidth,
                facePoints.getPoint(67)[1] * sBmpHeight,
                BrowOriData.origin_pos33[0] * sBmpWidth,
                BrowOriData.origin_pos33[1] * sBmpHeight) * 1.2f;

        float brow_length_38 = getTriangleHeight(facePoints.getPoint(38)[0] * sBmpWidth,
                facePoints.getPoint(38)[1] * sBmpHeight,
                facePoints.getPoint(68)[0] * sBmpWidth,
                facePoints.getPoint(68)[1] * sBmpHeight,
                BrowOriData.origin_pos42[0] * sBmpWidth,
                BrowOriData.origin_pos42[1] * sBmpHeight) * 1.2f;

        float brow_length = brow_length_37;
        if (brow_length_38 > brow_length_37) {
            brow_length = brow_length_38;
        }

        //眉形宽度的基准
        float brow_width_baseline = getScaledDistance(facePoints.getPoint(43), facePoints.getPoint(49),
                sBmpWidth, sBmpHeight);
        float avg_v18_length = brow_length;
        float layer_length = avg_v18_length * 0.75f;
        float layer_scale = layer_length / brow_width_baseline;
        // The factor is 0.05, where the selection path uses 0.5. For example, with layer_scale 1.5
        // each step is 0.075 × v43_49.
        float remap_size = layer_scale * 0.05f;
        //尚未记录控制点时从滤镜读取
        if (browPoint0 == null) {
            // Reached when no selection has stored points in this instance, for example when the
            // filter was already in the group. Only browPoint0 is tested, so all eight points are
            // loaded together.
            browPoint0 = browFilter.getAnchor1();
            browPoint1 = browFilter.getAnchor2();
            browPoint2 = browFilter.getAnchor3();
            browPoint3 = browFilter.getAnchor4();
            browPoint4 = browFilter.getAnchorB1();
            browPoint5 = browFilter.getAnchorB2();
            browPoint6 = browFilter.getAnchorB3();
            browPoint7 = browFilter.getAnchorB4();
        }
        // If any of the eight points is still missing, the warp ends with no change.
        if (browPoint0 == null) return;

        if (browPoint1 == null) return;

        if (browPoint2 == null) return;

        if (browPoint3 == null) return;

        if (browPoint4 == null) return;

        if (browPoint5 == null) return;

        if (browPoint6 == null) return;

        if (browPoint7 == null) return;
        // Mode 0 moves all eight points against v43_49 by twice the step. Modes 1, 2 and any other
        // value move them along it by one step. With a step of 0.075, that is -0.15 × v for mode 0
        // and +0.075 × v otherwise.
        float w_scale = 2f;
        if (mode == 2) {
            // Each point is replaced by a new array rather than changed in place.
            browPoint0 = new float[]{
                    browPoint0[0] + v43_49[0] * remap_size,
                    browPoint0[1] + v43_49[1] * remap_size
            };
            browPoint1 = new float[]{
                    browPoint1[0] + v43_49[0] * remap_size,
                    browPoint1[1] + v43_49[1] * remap_size
            };
            browPoint2 = new float[]{
                    browPoint2[0] + v43_49[0] * remap_size,
                    browPoint2[1] + v43_49[1] * remap_size
            };
            browPoint3 = new float[]{
                    browPoint3[0] + v43_49[0] * remap_size,
                    browPoint3[1] + v43_49[1] * remap_size
            };
            browPoint4 = new float[]{
                    browPoint4[0] + v43_49[0] * remap_size,
                    browPoint4[1] + v43_49[1] * remap_size
            };
            browPoint5 = new float[]{
                    browPoint5[0] + v43_49[0] * remap_size,
                    browPoint5[1] + v43_49[1] * remap_size
            };
            browPoint6 = new float[]{
                    browPoint6[0] + v43_49[0] * remap_size,
                    browPoint6[1] + v43_49[1] * remap_size
            };
            browPoint7 = new float[]{
                    browPoint7[0] + v43_49[0] * remap_size,
                    browPoint7[1] + v43_49[1] * remap_size
            };
        } else if (mode == 0) {
            browPoint0 = new float[]{
                    browPoint0[0] - v43_49[0] * remap_size * w_scale,
                    browPoint0[1] - v43_49[1] * remap_size * w_scale
            };
            browPoint1 = new float[]{
                    browPoint1[0] - v43_49[0] * remap_size * w_scale,
                    browPoint1[1] - v43_49[1] * remap_size * w_scale
            };
            browPoint2 = new float[]{
                    browPoint2[0] - v43_49[0] * remap_size * w_scale,
                    browPoint2[1] - v43_49[1] * remap_size * w_scale
            };
            browPoint3 = new float[]{
                    browPoint3[0] - v43_49[0] * remap_size * w_scale,
                    browPoint3[1] - v43_49[1] * remap_size * w_scale
            };
            browPoint4 = new float[]{
                    browPoint4[0] - v43_49[0] * remap_size * w_scale,
                    browPoint4[1] - v43_49[1] * remap_size * w_scale
            };
            browPoint5 = new float[]{
                    browPoint5[0] - v43_49[0] * remap_size * w_scale,
                    browPoint5[1] - v43_49[1] * remap_size * w_scale
            };
            browPoint6 = new float[]{
                    browPoint6[0] - v43_49[0] * remap_size * w_scale,
                    browPoint6[1] - v43_49[1] * remap_size * w_scale
            };
            browPoint7 = new float[]{
                    browPoint7[0] - v43_49[0] * remap_size * w_scale,
                    browPoint7[1] - v43_49[1] * remap_size * w_scale
            };
        } else {
            browPoint0 = new float[]{
                    browPoint0[0] + v43_49[0] * remap_size,
                    browPoint0[1] + v43_49[1] * remap_size
            };
            browPoint1 = new float[]{
                    browPoint1[0] + v43_49[0] * remap_size,
                    browPoint1[1] + v43_49[1] * remap_size
            };
            browPoint2 = new float[]{
                    browPoint2[0] + v43_49[0] * remap_size,
                    browPoint2[1] + v43_49[1] * remap_size
            };
            browPoint3 = new float[]{
                    browPoint3[0] + v43_49[0] * remap_size,
                    browPoint3[1] + v43_49[1] * remap_size
            };
            browPoint4 = new float[]{
                    browPoint4[0] + v43_49[0] * remap_size,
                    browPoint4[1] + v43_49[1] * remap_size
            };
            browPoint5 = new float[]{
                    browPoint5[0] + v43_49[0] * remap_size,
                    browPoint5[1] + v43_49[1] * remap_size
            };
            browPoint6 = new float[]{
                    browPoint6[0] + v43_49[0] * remap_size,
                    browPoint6[1] + v43_49[1] * remap_size
            };
            browPoint7 = new float[]{
                    browPoint7[0] + v43_49[0] * remap_size,
                    browPoint7[1] + v43_49[1] * remap_size
            };
        }

        // Reuses the material recorded by the last selection, and the JSON is parsed again on
        // every step. A failed parse returns after the fields have already moved, so the next step
        // starts from the moved points.
        String param_str = browDataSource.getParamPath(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        BrowParam item1 = null;
        try {
            item1 = JSON.parseObject(param_str, BrowParam.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (item1 == null) return;

        float[] p9_norm = new float[]{item1.getPos33()[0] / 200f, item1.getPos33()[1] / 150f};
        float[] p15_norm = new float[]{item1.getPos301()[0] / 200f, item1.getPos301()[1] / 150f};
        float[] p26_norm = new float[]{item1.getPos302()[0] / 200f, item1.getPos302()[1] / 150f};


        // From here the method follows the selection path with the shifted points: compute the
        // landmarks, write them back and build the four anchor arrays.
        List<float[]> newPointFs = FaceGeometry.computeFaceLandmarks(browPoint0, browPoint1, browPoint2, browPoint3, browPoint4, browPoint5,
                browPoint6, browPoint7,
                p9_norm,
                p15_norm,
                p26_norm,
                sBmpWidth, sBmpHeight);

        facePoints.setPoint(33, newPointFs.get(0));
        facePoints.setPoint(301, newPointFs.get(1));
        facePoints.setPoint(302, newPointFs.get(2));
        facePoints.setPoint(42, newPointFs.get(3));
        facePoints.setPoint(304, newPointFs.get(4));
        facePoints.setPoint(303, newPointFs.get(5));

        float[] anchorData = new float[]{
                browPoint0[0], browPoint0[1],
                browPoint1[0], browPoint1[1],
                browPoint2[0], browPoint2[1],
                browPoint3[0], browPoint3[1],
                facePoints.getPoint(33)[0], facePoints.getPoint(33)[1],
                facePoints.getPoint(301)[0], facePoints.getPoint(301)[1],
                facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]
        };

        float[] anchorData2 = new float[]{
                browPoint4[0], browPoint4[1],
                browPoint5[0], browPoint5[1],
                browPoint6[0], browPoint6[1],
                browPoint7[0], browPoint7[1],
                facePoints.getPoint(42)[0], facePoints.getPoint(42)[1],
                facePoints.getPoint(304)[0], facePoints.getPoint(304)[1],
                facePoints.getPoint(303)[0], facePoints.getPoint(303)[1],
        };

        float[] anchorDataOld = new float[]{
                newPointFs.get(0)[0], newPointFs.get(0)[1],
                newPointFs.get(1)[0], newPointFs.get(1)[1],
                newPointFs.get(2)[0], newPointFs.get(2)[1],
                newPointFs.get(3)[0], newPointFs.get(3)[1],
                newPointFs.get(4)[0], newPointFs.get(4)[1],
                newPointFs.get(5)[0], newPointFs.get(5)[1],
        };

        float[] anchorNew = new float[]{
                p9_norm[0], p9_norm[1],
                p15_norm[0], p15_norm[1],
                p26_norm[0], p26_norm[1],
                1 - p9_norm[0], p9_norm[1],
                1 - p15_norm[0], p15_norm[1],
                1 - p26_norm[0], p26_norm[1],
        };

        browFilter.updateBrowPoints(anchorData, anchorData2, anchorDataOld, anchorNew);
        // Unlike the selection path, a warp always requests a render.
        updateRenderResult();
    }
}
