/*
 * Builds a one-tap face retouching chain as a filter group. The constructor derives a mask from
 * the shared source bitmap, then initFilters appends face slimming (only outside two regions), eye
 * enlarging, either whitening or darkening, acne removal, a null entry, eye lightening and edge
 * darkening removal, in that order. Each filter gets shader text from raw resources, landmark
 * coordinates from the FacePoints passed in and images from the static BmpData, so BmpData must be
 * filled before construction. setBeautyLevel later maps one integer level onto each filter's
 * strength, and useWhiteFilter and useBlackFilter swap the tone filter while keeping its slot.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.FacePointsIndexParam;
import com.obvivex.libbeautycommon.mask.MagicMaskGenerator;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.p090j.RegionLocation;
import com.obvivex.libfair.filter.GPUImageBeautyBlackFilter;
import com.obvivex.libfair.filter.GPUImageBeautyWhiteFilter;
import com.obvivex.libfair.filter.GPUImageEnlargeEyesFilter;
import com.obvivex.libfair.filter.GPUImageLightEyeFilter;
import com.obvivex.libfair.filter.GPUImageSlimFaceFilter;
import com.obvivex.libfair.filter.GPUImageSmoothSkinFilter;
import com.obvivex.libfair.filter.GPUImageWipeBlackFilter;
import com.obvivex.libfair.filter.RemoveAcneFilter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageOneKeyFairFilter extends GPUImageBeautyFilterGroup {

    /**
     * Landmarks read by the creators; getPoints is indexed as interleaved x,y pairs, so offsets 2n
     * and 2n+1 are one point.
     */
    private FacePoints facePoints;
    private Context context;
    /**
     * One mask shared by the eye-enlarging, eye-lightening and edge filters.
     */
    private Bitmap maskBitmap;

    public GPUImageOneKeyFairFilter(Context context, FacePoints facePoints) {
        super(new ArrayList<GPUImageFilter>());
        // Works on a mutable ARGB_4444 copy so the generator leaves sSrcBmp itself untouched; this
        // must run before initFilters because three creators read maskBitmap, and it throws if
        // sSrcBmp is null.
        this.maskBitmap = new MagicMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).generate();
        this.context = context;
        this.facePoints = facePoints;
        // Called last because the creators read context, facePoints and maskBitmap.
        initFilters();
    }

    /**
     * Cached tone filters, so switching back and forth reuses one instance of each instead of
     * rereading the shader.
     */
    private GPUImageFilter whiteFilter;
    private GPUImageFilter blackFilter;

    /**
     * Walks every filter in the group and sets a strength by its type; for example, level 50 gives
     * smoothing and eye lightening 0.5, while the other types go through MathUtil.interpolate with
     * their own endpoints.
     */
    public void setBeautyLevel(int level) {
        List<GPUImageFilter> filters = getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageSmoothSkinFilter) {
                ((GPUImageSmoothSkinFilter) filter).setSmoothLevel(level / 100f);
            } else if (filter instanceof GPUImageSlimFaceFilter) {
                ((GPUImageSlimFaceFilter) filter).setSlimLevel(MathUtil.interpolate(level, 0.0f, 0.5f));
            } else if (filter instanceof GPUImageEnlargeEyesFilter) {
                ((GPUImageEnlargeEyesFilter) filter).setEnlargeLevel(MathUtil.interpolate(level, 0.0f, 0.5f));
            } else if (filter instanceof GPUImageLightEyeFilter) {
                ((GPUImageLightEyeFilter) filter).setLightLevel(level / 100f);
            } else if (filter instanceof GPUImageBeautyWhiteFilter) {
                ((GPUImageBeautyWhiteFilter) filter).setWhiteLevel(MathUtil.interpolate(level, 1.0f, 0.7f));
            }
            if (filter instanceof GPUImageBeautyBlackFilter) {
                ((GPUImageBeautyBlackFilter) filter).setBlackLevel(MathUtil.interpolate(level, 0.0f, 0.24f));
            }
        }
    }

    /**
     * Does nothing when a whitening filter is already present; otherwise it takes the darkening
     * filter's index so the chain order is kept.
     */
    public void useWhiteFilter() {
        if (indexOf(GPUImageBeautyWhiteFilter.class) != -1)
            return;
        int blackIndex = indexOf(GPUImageBeautyBlackFilter.class);
        if (whiteFilter == null)
            whiteFilter = createBeautyWhiteFilter();

        List<GPUImageFilter> filters = getFilters();
        if (blackIndex != -1) {
            filters.set(blackIndex, whiteFilter);
        } else {
            // With no darkening filter present, whitening goes to the end, after the edge filter,
            // unlike its place in initFilters.
            filters.add(whiteFilter);
        }
    }

    /**
     * Mirror of useWhiteFilter: a present whitening filter is replaced at its index, and with none
     * the darkening filter is appended.
     */
    public void useBlackFilter() {
        if (indexOf(GPUImageBeautyBlackFilter.class) != -1)
            return;
        int whiteIndex = indexOf(GPUImageBeautyWhiteFilter.class);
        if (blackFilter == null)
            blackFilter = createBeautyBlackFilter();

        List<GPUImageFilter> filters = getFilters();
        if (whiteIndex != -1) {
            filters.set(whiteIndex, blackFilter);
        } else {
            filters.add(blackFilter);
        }
    }

    /**
     * The order of the addFilter calls below sets the order of the chain.
     */
    private void initFilters() {
        // 瘦脸
        if (!RegionLocation.checkRegionB() && !RegionLocation.checkRegionA()) {
            addFilter(createSlimFaceFilter());
        }
        // 大眼
        addFilter(createEnlargeEyesFilter());
        // 美白
        if (MakeupStatus.FairStatus.sCurBeautyType == 1) {
            // A beauty type of exactly 1 selects whitening; any other value selects darkening, and
            // only the chosen one is cached.
            whiteFilter = createBeautyWhiteFilter();
            addFilter(whiteFilter);
        } else {
            blackFilter = createBeautyBlackFilter();
            addFilter(blackFilter);
        }

        // 去痘点
        addFilter(createRemoveAcneFilter());
        addFilter(createNullFilter());
        // 亮眼
        addFilter(createLightEyeFilter());
        // 去黑边
        addFilter(createWipeBlackFilter());
    }

    /**
     * Reads the shader and a JSON list of landmark indices; slot i of the filter gets
     * facePoints.getPoint(indexs[i]), so a list [3, 7] puts landmark 3 in slot 0 and landmark 7 in
     * slot 1.
     */
    private GPUImageFilter createSlimFaceFilter() {
        String glfs = RawResourceReader.readRawText(context, R.raw.slimface_fragment_shader);
        String params = RawResourceReader.readRawText(context, R.raw.slimface_params);
        FacePointsIndexParam pointsIndexParam = JSON.parseObject(params, FacePointsIndexParam.class);
        int[] indexs = pointsIndexParam.getPointindexarray();
        GPUImageSlimFaceFilter slimFaceFilter = new GPUImageSlimFaceFilter(glfs, indexs.length);
        for (int i = 0; i < indexs.length; ++i) {
            int ind = indexs[i];
            slimFaceFilter.setFacePoint(i, facePoints.getPoint(ind));
        }
        // Starting strength and zero offsets, used until setBeautyLevel is called.
        slimFaceFilter.setSlimLevel(0.2f);
        slimFaceFilter.setSlimOffset(0.0f);
        slimFaceFilter.setLeftOffset(new float[]{0.0f, 0.0f});
        slimFaceFilter.setRightOffset(new float[]{0.0f, 0.0f});
        return slimFaceFilter;
    }

    // 大眼
    private GPUImageFilter createEnlargeEyesFilter() {
        String glfs = RawResourceReader.readRawText(context, R.raw.enlarge_eyes);
        String params = RawResourceReader.readRawText(context, R.raw.enlarge_eyes_params);
        FacePointsIndexParam pointsIndexParam = JSON.parseObject(params, FacePointsIndexParam.class);
        int[] indexs = pointsIndexParam.getPointindexarray();
        // The filter is sized by the index count, so the params file alone decides how many points
        // it takes.
        GPUImageEnlargeEyesFilter eyesFilter = new GPUImageEnlargeEyesFilter(glfs, indexs.length);
        eyesFilter.setBitmap(maskBitmap);
        for (int i = 0; i < indexs.length; ++i) {
            int ind = indexs[i];
            eyesFilter.setFacePoint(i, facePoints.getPoint(ind));
        }
        // Starting strength until setBeautyLevel overrides it.
        eyesFilter.setEnlargeLevel(0.3f);
        return eyesFilter;
    }

    // 美白
    private GPUImageFilter createBeautyWhiteFilter() {
        // No level is set here, so whitening keeps the filter's own default until setBeautyLevel
        // runs.
        String whiteshader = RawResourceReader.readRawText(context, R.raw.beauty_white_shader);
        return new GPUImageBeautyWhiteFilter(whiteshader);
    }

    private GPUImageFilter createBeautyBlackFilter() {
        String blackshader = RawResourceReader.readRawText(context, R.raw.beauty_black_shader);
        GPUImageBeautyBlackFilter filter = new GPUImageBeautyBlackFilter(blackshader);
        // Starting strength for darkening until setBeautyLevel overrides it.
        filter.setBlackLevel(0.12f);
        return filter;
    }

    // 去痘点
    private GPUImageFilter createRemoveAcneFilter() {
        // Returns null when the source bitmap is missing or recycled, and initFilters still passes
        // that result to addFilter.
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled())
            return null;
        float[] points = facePoints.getPoints();
        // Euclidean distance between the points at offsets 86/87 and 98/99, the landmarks the
        // shaders call pos43 and pos49.
        float stepOffsetScalar = (float) (Math.sqrt((points[98] - points[86]) * (points[98] - points[86]) + (points[99] - points[87]) * (points[99] - points[87])));
        // Scales the distance to a step size; a distance of 120 gives 120 × 3.8 / 480 = 0.95.
        stepOffsetScalar = stepOffsetScalar * 3.8f / 480.0f;

        String glfs = RawResourceReader.readRawText(context, R.raw.remove_acne);
        RemoveAcneFilter filter = new RemoveAcneFilter(glfs);
        // Texel size is one over the bitmap size, e.g. 1/1080 for a width of 1080; a zero width
        // gives Infinity in float division.
        filter.setTexelWidth(1.0f / BmpData.sBmpWidth);
        filter.setTexelHeight(1.0f / BmpData.sBmpHeight);
        filter.setBitmap2(BmpData.sAcneMarkBmp);
        filter.setBitmap3(BmpData.sFaceRegionBmp);
        // x is scaled by height/width so x × width equals y × height; with width 1000, height 1500
        // and s 0.95, x is 1.425 and y 0.95, both giving 1425.
        filter.setStepOffset(BmpData.sBmpHeight * stepOffsetScalar / BmpData.sBmpWidth, stepOffsetScalar);
        return filter;
    }

    // 亮眼
    private GPUImageFilter createLightEyeFilter() {
        String glfs = RawResourceReader.readRawText(context, R.raw.lighteye_fragment_shader);
        GPUImageLightEyeFilter filter = new GPUImageLightEyeFilter(glfs);
        filter.setBitmap(maskBitmap);
        return filter;
    }

    // 去黑边
    private GPUImageFilter createWipeBlackFilter() {
        String glfs = RawResourceReader.readRawText(context, R.raw.wipeblack_fragment_shader);
        GPUImageWipeBlackFilter filter = new GPUImageWipeBlackFilter(glfs);

        float[] points = facePoints.getPoints();

        // Each eye center is the midpoint of two landmarks: offsets 14/15 with 110/111 on the
        // left, 50/51 with 122... no, with 116/117 on the right.
        PointF leftCenter = new PointF((points[14] + points[110]) / 2.0f, (points[15] + points[111]) / 2.0f);
        PointF rightCenter = new PointF((points[50] + points[116]) / 2.0f, (points[51] + points[117]) / 2.0f);
        // Five x,y pairs per side; the fourth pushes the point at 104/105 away from 208/209 by a
        // factor of 1.4, so x 150 from anchor 100 becomes 170.
        float[] nosePointsLeft = {
                points[156], points[157],
                (points[146] + points[164]) / 2.0f, (points[147] + points[165]) / 2.0f,
                (points[14] + points[104]) / 2.0f, (points[15] + points[105]) / 2.0f,
                (points[104] - points[208]) * 1.4f + points[208], (points[105] - points[209]) * 1.4f + points[209],
                points[146], points[147]
        };
        // Mirror of the left set, using offsets 152/153, 166/167, 50/51, 122/123 and anchor
        // 210/211.
        float[] nosePointsRight = {
                points[158], points[159],
                (points[152] + points[166]) / 2.0f, (points[153] + points[167]) / 2.0f,
                (points[50] + points[122]) / 2.0f, (points[51] + points[123]) / 2.0f,
                (points[122] - points[210]) * 1.4f + points[210], (points[123] - points[211]) * 1.4f + points[211],
                points[152], points[153]
        };
        filter.setRegionPoints(nosePointsLeft, nosePointsRight);
        filter.setCenters(new float[]{leftCenter.x, leftCenter.y}, new float[]{rightCenter.x, rightCenter.y});
        filter.setBitmap(maskBitmap);
        return filter;
    }

    /**
     * Always returns null; initFilters places its result between acne removal and eye lightening.
     */
    private GPUImageFilter createNullFilter() {
        return null;
    }
}
