/*
 * Builds the beauty filter chain for one face and lets the caller retune it from a single slider
 * value. The constructor derives a cheek mask from a copy of the shared source image. initFilters
 * then creates each filter from raw shader and parameter resources, feeding it landmark
 * coordinates read from facePoints. setIntensity walks the current list and maps one progress
 * value onto each filter type's own parameter. The two switch methods swap the white and black
 * tone filters in place, caching each one so repeated switches reuse the same instance.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.FacePointsIndexParam;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.mask.CheekMask;
import com.obvivex.libbeautycommon.util.FaceFeatureCheck;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libfair.R;
import com.obvivex.libfair.filter.AdjustRatioFilter;
import com.obvivex.libfair.filter.BlackBeautyFilter;
import com.obvivex.libfair.filter.LightEyeFilter;
import com.obvivex.libfair.filter.RatioPointsFilter;
import com.obvivex.libfair.filter.SingleStepFilter;
import com.obvivex.libfair.filter.SkinToneFilter;
import com.obvivex.libfair.filter.SmoothMixFilter;
import com.obvivex.libfair.filter.WhiteBeautyFilter;
import com.obvivex.libmakeup.data.MakeupStatus;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FaceMakeupGroup extends GroupFilter {

    /**
     * Landmarks used by the create methods; getPoints is read in x,y pairs, so offsets 2k and 2k+1
     * hold one point.
     */
    private FacePoints facePoints;

    private Context context;
    private GPUImageFilter whiteBeautyFilter;
    private GPUImageFilter blackBeautyFilter;
    /**
     * Cheek mask shared as the texture of the eye-enlarging, eye-lightening and skin-tone filters;
     * it must exist before initFilters runs, which is why the constructor builds it first.
     */
    private Bitmap faceBitmap;

    public FaceMakeupGroup(Context context, FacePoints facePoints) {
        super(new ArrayList<GPUImageFilter>());

        this.context = context;
        this.facePoints = facePoints;

        // CheekMask gets a new mutable ARGB_4444 copy rather than BmpData.sSrcBmp itself, and
        // sSrcBmp must already be set when this group is constructed.
        CheekMask maskBmp = new CheekMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true));
        faceBitmap = maskBmp.getBitmap();

        initFilters();
    }

    /**
     * progress is divided by 100 for the smooth and eye-light strengths, so 50 gives 0.5. The
     * ratio and tone filters instead pass progress with fixed bounds to MathUtil.interpolate: 0
     * and 0.5 for both ratio filters, 1.0 and 0.7 for white, 0 and 0.24 for black.
     */
    public void setIntensity(int progress) {
        List<GPUImageFilter> filters = this.getFilters();
        // Null slots fail every instanceof test and are skipped.
        for (GPUImageFilter filter : filters) {
            if (filter instanceof SmoothMixFilter) {
                ((SmoothMixFilter) filter).setSmooth(progress / 100.0f);
            } else if (filter instanceof AdjustRatioFilter) {
                ((AdjustRatioFilter) filter).setRatio(MathUtil.interpolate(progress, 0.0f, 0.5f));
            } else if (filter instanceof RatioPointsFilter) {
                ((RatioPointsFilter) filter).setRatio(MathUtil.interpolate(progress, 0.0f, 0.5f));
            } else if (filter instanceof LightEyeFilter) {
                ((LightEyeFilter) filter).setStrength(progress / 100.0f);
            } else {
                // White and black are tested separately inside the fallback branch; a filter
                // matching none of the six types is left unchanged.
                if (filter instanceof WhiteBeautyFilter) {
                    float interpolate = MathUtil.interpolate(progress, 1.0f, 0.7f);
                    ((WhiteBeautyFilter) filter).setStrength(interpolate);
                }

                if (filter instanceof BlackBeautyFilter) {
                    ((BlackBeautyFilter) filter).setStrength(MathUtil.interpolate(progress, 0.0f, 0.24f));
                }
            }
        }
    }

    /**
     * Returns early when a white filter is already in the list. Otherwise the white filter takes
     * the black one's index, so its place in the render order is kept; with no black filter it is
     * appended at the end. The replaced black filter is not destroyed and stays in
     * blackBeautyFilter for a later switch back.
     */
    public void switchToWhiteBeauty() {
        if (indexOfFilter(WhiteBeautyFilter.class) != -1) {
            return;
        }
        int index = indexOfFilter(BlackBeautyFilter.class);
        if (whiteBeautyFilter == null) {
            whiteBeautyFilter = createWhiteBeautyFilter();
        }
        List<GPUImageFilter> filters = this.getFilters();

        if (index != -1) {
            filters.set(index, whiteBeautyFilter);
        } else {
            filters.add(whiteBeautyFilter);
        }
    }

    /**
     * Same steps as switchToWhiteBeauty with the two roles reversed.
     */
    public void switchToBlackBeauty() {
        if (indexOfFilter(BlackBeautyFilter.class) != -1) {
            return;
        }
        int index = indexOfFilter(WhiteBeautyFilter.class);
        if (blackBeautyFilter == null) {
            blackBeautyFilter = createBlackBeautyFilter();
        }
        List<GPUImageFilter> filters = this.getFilters();

        if (index != -1) {
            filters.set(index, blackBeautyFilter);
        } else {
            filters.add(blackBeautyFilter);
        }
    }

    /**
     * The order of addFilter calls is the render order: slim face (skipped when FaceFeatureCheck
     * reports it disabled or unsupported), eye enlarging, one tone filter, acne removal,
     * placeholder, eye lightening, skin tone. Acne removal can yield null and the placeholder
     * always does.
     */
    private void initFilters() {
        if (!FaceFeatureCheck.isSlimFaceDisabled() && !FaceFeatureCheck.isSlimFaceUnsupported()) {
            addFilter(createSlimFaceFilter());
        }
        addFilter(createEnlargeEyesFilter());
        // Type 1 selects white; every other value selects black. Only the chosen filter is built
        // here; the other is built lazily by the switch methods.
        if (MakeupStatus.FairStatus.sCurBeautyType == 1) {
            whiteBeautyFilter = createWhiteBeautyFilter();
            addFilter(whiteBeautyFilter);
        } else {
            blackBeautyFilter = createBlackBeautyFilter();
            addFilter(blackBeautyFilter);
        }
        addFilter(createAcneRemovalFilter());
        addFilter(createPlaceholderFilter());
        addFilter(createLightEyeFilter());
        addFilter(createWipeBlackFilter());

    }

    private GPUImageFilter createSlimFaceFilter() {
        String fragment = RawResourceReader.readText(context, R.raw.slimface_fragment_shader);
        // The JSON parsed into FacePointsIndexParam decides both how many points the filter holds
        // and which landmarks fill them.
        FacePointsIndexParam slimFaceParam = JSON.parseObject(RawResourceReader.readText(context, R.raw.slimface_params), FacePointsIndexParam.class);

        int[] slimFaceIndexArray = slimFaceParam.getPointindexarray();
        AdjustRatioFilter filter = new AdjustRatioFilter(fragment, slimFaceIndexArray.length);
        // Slot i receives landmark slimFaceIndexArray[i], so slots follow the JSON order, not
        // landmark order.
        for (int i = 0; i < slimFaceIndexArray.length; i++) {
            int index = slimFaceIndexArray[i];
            filter.loadPoint(i, facePoints.getPoint(index));
        }

        // Starting values; setIntensity later replaces the ratio.
        filter.setRatio(0.2f);
        filter.setAdjustRatio(0);
        filter.setAdjustSrc(new float[]{0, 0});
        filter.setAdjustDst(new float[]{0, 0});

        return filter;
    }

    private GPUImageFilter createEnlargeEyesFilter() {
        String fragment = RawResourceReader.readText(context, R.raw.enlarge_eyes);
        FacePointsIndexParam enlargeEyesParam = JSON.parseObject(RawResourceReader.readText(context, R.raw.enlarge_eyes_params), FacePointsIndexParam.class);
        int[] enlargeEyesIndexArray = enlargeEyesParam.getPointindexarray();

        RatioPointsFilter filter = new RatioPointsFilter(fragment, enlargeEyesIndexArray.length);
        filter.setBitmap(faceBitmap);
        for (int i = 0; i < enlargeEyesIndexArray.length; i++) {
            int index = enlargeEyesIndexArray[i];
            filter.loadPoint(i, facePoints.getPoint(index));
        }
        filter.setRatio(0.3f);

        return filter;
    }

    private GPUImageFilter createWhiteBeautyFilter() {
        String fragment = RawResourceReader.readText(context, R.raw.beauty_white_shader);
        WhiteBeautyFilter grayFilter = new WhiteBeautyFilter(fragment);
        return grayFilter;
    }

    private GPUImageFilter createBlackBeautyFilter() {
        String fragment = RawResourceReader.readText(context, R.raw.beauty_black_shader);
        BlackBeautyFilter blackFilter = new BlackBeautyFilter(fragment);
        blackFilter.setStrength(0.12f);
        return blackFilter;
    }

    private GPUImageFilter createAcneRemovalFilter() {
        // Without a live source bitmap no filter is built and null is returned to initFilters.
        if (null == BmpData.sSrcBmp || BmpData.sSrcBmp.isRecycled()) {
            return null;
        }
        float[] points = facePoints.getPoints();
        // Euclidean distance between the points at offsets 86,87 and 98,99.
        float w = (float) Math.sqrt((points[98] - points[86]) * (points[98] - points[86]) + (points[99] - points[87]) * (points[99] - points[87]));
        // A distance of 240 gives 240 * 3.8 / 480 = 1.9.
        w = w * 3.8f / 480;
        String fragment = RawResourceReader.readText(context, R.raw.remove_acne);
        SingleStepFilter filter = new SingleStepFilter(fragment);
        // One texel per step: a width of 720 gives 1/720, about 0.00139.
        filter.setStepH(1.0f / BmpData.sBmpWidth);
        filter.setStepV(1.0f / BmpData.sBmpHeight);
        filter.setBitmap2(BmpData.sAcneMarkBmp);
        filter.setBitmap3(BmpData.sFaceRegionBmp);

        // The x offset is scaled by height over width: w = 1.9, height 1280 and width 720 give x =
        // 1.9 * 1280 / 720, about 3.38, and y = 1.9.
        filter.setOffset(w * BmpData.sBmpHeight / BmpData.sBmpWidth, w);
        return filter;
    }

    private GPUImageFilter createLightEyeFilter() {
        String fragment = RawResourceReader.readText(context, R.raw.lighteye_fragment_shader);
        LightEyeFilter eyeFilter = new LightEyeFilter(fragment);
        eyeFilter.setBitmap(faceBitmap);
        return eyeFilter;
    }

    private GPUImageFilter createWipeBlackFilter() {
        String fragment = RawResourceReader.readText(context, R.raw.wipeblack_fragment_shader);
        SkinToneFilter skinToneFilter = new SkinToneFilter(fragment);
        float[] po = facePoints.getPoints();
        // Each skin color sample is the midpoint of two landmarks, e.g. x values 100 and 140 give
        // 120.
        PointF leftSkinColor = new PointF((po[14] + po[110]) / 2f, (po[15] + po[111]) / 2f);
        PointF rightSkinColor = new PointF((po[50] + po[116]) / 2f, (po[51] + po[117]) / 2f);
        // Each side gets five x,y pairs. The fourth starts at the offset 208 landmark and goes 1.4
        // times the way toward the offset 104 landmark, so 100 and 150 give 100 + 1.4 * 50 = 170,
        // past the second point. The right array mirrors this with the other side's offsets.
        skinToneFilter.setPoints(new float[]{po[156], po[157], (po[146] + po[164]) / 2, (po[147] + po[165]) / 2, (po[14] + po[104]) / 2,
                (po[15] + po[105]) / 2, po[208] + 1.4f * (po[104] - po[208]), po[209] + 1.4f * (po[105] - po[209]), po[146], po[147]},
                new float[]{po[158], po[159], (po[152] + po[166]) / 2, (po[153] + po[167]) / 2, (po[50] + po[122]) / 2,
                        (po[51] + po[123]) / 2, po[210] + 1.4f * (po[122] - po[210]), po[211] + 1.4f * (po[123] - po[211]), po[152], po[153]});
        skinToneFilter.setSkinColors(new float[]{leftSkinColor.x, leftSkinColor.y}, new float[]{rightSkinColor.x, rightSkinColor.y});
        skinToneFilter.setBitmap(faceBitmap);

        return skinToneFilter;
    }

    /**
     * Always returns null, so its slot in initFilters holds null.
     */
    private GPUImageFilter createPlaceholderFilter() {
        return null;
    }
}
