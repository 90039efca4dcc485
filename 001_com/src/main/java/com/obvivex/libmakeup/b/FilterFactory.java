/*
 * Builds ready-to-use GPU makeup filters (lipstick, brows, eye line, shadow, lashes, foundation,
 * contacts, blush, hair colour, 3D, nose shadow, teeth, de-gloss, eye bags, eyelids) from the
 * current face landmarks and the shared bitmaps in BmpData. Most factories read SgFace's current
 * FacePoints, whose coordinates are fractions of the image and are turned into pixels by
 * multiplying by BmpData.sBmpWidth and sBmpHeight. From these they derive contours, anchor points
 * and sampled colours, attach masks, and return the configured filter. A mask is either built at
 * once or wrapped in a BitmapGenerator that runs only when the filter calls generate.
 * applyChangeBrowFilter and applyRemovePouchFilter instead chain asynchronous GPU passes and hand
 * the final filter to a FilterCallback. Most methods dereference BmpData.sSrcBmp and the current
 * face without null checks, so both have to be set before any call.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.BrowFaceRegionMaskGenerator;
import com.obvivex.libbeautycommon.mask.BrowMaskGenerator;
import com.obvivex.libbeautycommon.mask.DeGlossRegionMaskGenerator;
import com.obvivex.libbeautycommon.mask.EyeMaskGenerator;
import com.obvivex.libbeautycommon.mask.FoundationRegionMaskGenerator;
import com.obvivex.libbeautycommon.mask.MouthMaskGenerator;
import com.obvivex.libbeautycommon.mask.NoseShadowMaskGenerator;
import com.obvivex.libbeautycommon.mask.PouchMaskGenerator;
import com.obvivex.libbeautycommon.mask.WhiteToothMaskGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.render.AsyncGPUFilterParallel;
import com.obvivex.libfair.filter.GPUImageWipeBlackFilter;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.p100f.PicMathUtil;
import com.belnonex.photo.camera.beauty.pro.R;

import java.util.HashMap;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;

/**
 * 协助创建GPUImageFilter对象的工厂类
 */
public class FilterFactory {

    /***
     * 涂口红滤镜
     */
    public static GPUImageSmearLipstickFilter createSmearLipstickFilter(final Context context) {
        // The fragment shader source is read from a raw resource and passed in as text; the two
        // textures and the lip colour are attached afterwards.
        GPUImageSmearLipstickFilter mSmearLipstickFilter = new
                GPUImageSmearLipstickFilter(RawResourceReader.readRawResource(context,
                R.raw.smear_lipstick));
        // The mouth mask is deferred: nothing is copied or generated here. Each time the filter
        // invokes generate, a fresh mutable ARGB_8888 copy of sSrcBmp is made, so
        // MouthMaskGenerator works on that copy rather than on the shared source bitmap.
        mSmearLipstickFilter.setBitmap2(new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                return new MouthMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888,
                        true)).generate();
            }
        }, true);

        // The third texture is sSrcBmp itself, returned without a copy, so the filter sees
        // whatever sSrcBmp holds at the moment generate runs.
        mSmearLipstickFilter.setBitmap3(new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                return BmpData.sSrcBmp;
            }
        }, false);
        // The average lip colour is computed eagerly, from the face and sSrcBmp as they are at
        // creation time, and passed as RGBA floats in the 0..1 range.
        mSmearLipstickFilter.setAvgLipColor(averageLipColor());
        return mSmearLipstickFilter;
    }

    // 取嘴唇区域采样点的平均颜色，无有效采样点时返回红色
    private static float[] averageLipColor() {
        // Seventeen samples, each the pixel at the midpoint of a pair of landmark indices. An
        // entry of -1 means getMidpointPixel found the midpoint outside the bitmap, or found no
        // source bitmap.
        int[] centerColor = new int[17];
        centerColor[0] = getMidpointPixel(85, 97);
        centerColor[1] = getMidpointPixel(85, 96);
        centerColor[2] = getMidpointPixel(86, 97);
        centerColor[3] = getMidpointPixel(86, 98);
        centerColor[4] = getMidpointPixel(87, 98);
        centerColor[5] = getMidpointPixel(88, 98);
        centerColor[6] = getMidpointPixel(88, 99);
        centerColor[7] = getMidpointPixel(89, 99);
        centerColor[8] = getMidpointPixel(85, 98);
        centerColor[9] = getMidpointPixel(89, 98);
        centerColor[10] = getMidpointPixel(95, 103);
        centerColor[11] = getMidpointPixel(94, 102);
        centerColor[12] = getMidpointPixel(93, 102);
        centerColor[13] = getMidpointPixel(92, 102);
        centerColor[14] = getMidpointPixel(91, 101);
        centerColor[15] = getMidpointPixel(101, 102);
        centerColor[16] = getMidpointPixel(102, 103);
        int red = 0;
        int green = 0;
        int blue = 0;
        int total = 0;
        // The first pass counts the usable samples. That count is reused as the divisor by the
        // green and blue passes, which skip exactly the same -1 entries, so all three channels
        // average the same set of pixels.
        for (int k : centerColor) {
            if (k != -1) {
                red += Color.red(k);
                total++;
            }
        }
        // With no usable sample the divisions below would divide by zero, so the method returns
        // early before they run.
        if (total == 0) {
            return new float[]{1.0f, 0, 0, 1.0f};
        }
        // The division by total is done in int arithmetic before scaling, so each channel is a
        // whole level from 0 to 255 before it is normalised. Example: a red sum of 1990 over 9
        // samples gives 221, and 221 / 255 ≈ 0.867.
        float avgR = red / total / 255.0f;
        for (int k : centerColor) {
            if (k != -1) {
                green += Color.green(k);
            }
        }
        float avgG = green / total / 255.0f;
        for (int k : centerColor) {
            if (k != -1) {
                blue += Color.blue(k);
            }
        }
        float avgB = blue / total / 255.0f;
        float[] avg = new float[4];
        avg[0] = avgR;
        avg[1] = avgG;
        avg[2] = avgB;
        // Alpha is fixed at fully opaque whatever the sampled pixels held.
        avg[3] = 1.0f;
        return avg;
    }

    /**
     * Finds the midpoint of two landmarks in fractional coordinates, scales it to pixels and
     * truncates toward zero. Example: x values 0.40 and 0.44 on a 1000-pixel-wide image give (0.84
     * × 0.5 × 1000) = 420.
     */
    private static int getMidpointPixel(int index1, int index2) {
        // The current face is fetched from the SgFace singleton on every call, so
        // averageLipColor's 17 calls all read whichever face is current while it runs.
        FacePoints facePoints = SgFace.getInstance().getCurrentFace().facePoints;
        float[] point1 = facePoints.getPoint(index1);
        float[] point2 = facePoints.getPoint(index2);

        int x = (int) ((point1[0] + point2[0]) * 0.5f * BmpData.sBmpWidth);
        int y = (int) ((point1[1] + point2[1]) * 0.5f * BmpData.sBmpHeight);
        // Bitmap.getPixel throws for coordinates outside the bitmap, so the range check and the
        // null check must come before the read.
        if (PicMathUtil.isInBmpData(x, y) && BmpData.sSrcBmp != null) {
            return BmpData.sSrcBmp.getPixel(x, y);
        } else {
            // -1 serves as the "no sample" marker that averageLipColor filters out.
            return -1;
        }
    }

    /**
     * 修眉滤镜
     */
    public static void applyChangeBrowFilter(final Context context, final FilterCallback<GPUImageChangeBrowFilter>
            callback) {
        // Runs three GPU passes in sequence: brow removal on sFairBmp, a Gaussian blur, then
        // PositionFilter. Each pass starts from the previous pass's listener. The
        // change-brow filter is built from the last output, so it is never available when this
        // method returns.
        SgFace sgFace = SgFace.getInstance();
        // Declared final so that the nested listeners below can use this same FacePoints object;
        // they never look up SgFace again.
        final FacePoints facePoints = sgFace.getCurrentFace().facePoints;

        // The four reference positions (points 33, 42, 302 and 303) are stored only while
        // BrowOriData is empty. After the first call they keep the positions from that first face.
        if (BrowOriData.isNull()) {
            BrowOriData.origin_pos33 = facePoints.getPoint(33);
            BrowOriData.origin_pos42 = facePoints.getPoint(42);
            BrowOriData.origin_pos302 = facePoints.getPoint(302);
            BrowOriData.origin_pos303 = facePoints.getPoint(303);
        }

        // Mask
        Bitmap maskBmp = new BrowMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true), 2.0f, false)
                .generate();
        // The first pass combines its shader with points 43 and 49 and a brow mask. That mask is
        // built eagerly from an ARGB_4444 copy of sSrcBmp with the arguments 2.0f and false.
        GPUImageRemoveBrowFilter removeBrowFilter = new GPUImageRemoveBrowFilter(RawResourceReader.readRawResource
                (context, R.raw.removebrow_fragment_shader), context);
        removeBrowFilter.setPoints(facePoints.getPoint(43), facePoints.getPoint(49));
        removeBrowFilter.setBitmap(maskBmp);
        // The chain starts from sFairBmp, not sSrcBmp. Each postFiltered receives the previous
        // pass's output as bmp.
        AsyncGPUFilterParallel.applyAsync(BmpData.sFairBmp, removeBrowFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bmp) {
                GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
                // The blur size comes from MathUtil.interpolate(100, 0, 3). Its arguments are
                // constants, so every call uses the same blur.
                blurFilter.setBlurSize(MathUtil.interpolate(100, 0, 3));
                AsyncGPUFilterParallel.applyAsync(bmp, blurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bmp) {
                        // This second brow mask uses different arguments (5.0f, true) from the
                        // first pass. It is built inside the listener, so it reflects sSrcBmp at
                        // the time the blur finishes.
                        Bitmap maskBmp = new BrowMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true),
                                5.0f, true).generate();
                        PositionFilter blurBrowFilter = new PositionFilter(RawResourceReader.readRawResource
                                (context, R.raw.blurbrow_fragment_shader), context);
                        blurBrowFilter.setPoints(facePoints.getPoint(43), facePoints.getPoint(49));
                        blurBrowFilter.setBitmap2(maskBmp);
                        // Besides the blurred input, this pass also receives sFairBmp, the same
                        // image the first pass started from.
                        blurBrowFilter.setBitmap3(BmpData.sFairBmp);
                        AsyncGPUFilterParallel.applyAsync(bmp, blurBrowFilter, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bmp) {
                                // The final filter takes the third pass's output as its brow
                                // bitmap. Its face-region mask is deferred to a generator working
                                // on a fresh ARGB_4444 copy of sSrcBmp, and sFairBmp is attached
                                // as its mask bitmap.
                                GPUImageChangeBrowFilter changeBrowFilter = new
                                        GPUImageChangeBrowFilter(context);
                                changeBrowFilter.setBrowBitmap(bmp);
                                changeBrowFilter.setBrowMaskTexture(new BitmapGenerator() { // mask
                                    @Override
                                    public Bitmap generate() {
                                        return new BrowFaceRegionMaskGenerator(BmpData.sSrcBmp.copy
                                                (Bitmap.Config.ARGB_4444, true)).generate();
                                    }
                                });
                                changeBrowFilter.setBrowMaskBitmap(BmpData.sFairBmp);
                                // With a null callback all three GPU passes still run, but the
                                // finished filter is dropped.
                                if (callback != null) {
                                    callback.onFilterReady(changeBrowFilter);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /***
     * 画眼线滤镜
     */
    public static GPUImageEyeLineFilter createEyeLineFilter(final Context context) {
        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;
        GPUImageEyeLineFilter eyeLineFilter = new GPUImageEyeLineFilter(RawResourceReader.readRawResource(context,
                R.raw.eyeline_fragment_shader), context);
        // Eight landmarks (52, 55, 72, 73, 58, 61, 75 and 76) are turned into PointF and fed to
        // MathUtil.computeEyeNosePoints. The eye shadow, eyelash and eyelid factories pass the
        // same eight in the same order, so all four filters start from identical derived shapes.
        PointF noseLeft = new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]);
        PointF noseRight = new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]);
        PointF eyebrowLeft = new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]);
        PointF eyebrowRight = new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]);
        PointF eyeTopLeft = new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]);
        PointF eyeTopRight = new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]);
        PointF eyebrowMiddleLeft = new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]);
        PointF eyebrowMiddleRight = new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1]);
        HashMap<String, float[]> smoothedPoints = MathUtil.computeEyeNosePoints(noseLeft, noseRight,
                eyebrowLeft, eyebrowRight, eyeTopLeft, eyeTopRight, eyebrowMiddleLeft, eyebrowMiddleRight);
        // Twenty arrays are pulled from the map by string key. HashMap.get returns null for an
        // absent key, so these keys must match exactly what computeEyeNosePoints stores.
        eyeLineFilter.setShapeArrays(
                smoothedPoints.get("noseCenterLeft"),
                smoothedPoints.get("eyebrowCenterLeft"),
                smoothedPoints.get("noseCenterRight"),
                smoothedPoints.get("eyebrowCenterRight"),
                smoothedPoints.get("leftEyeTop"),
                smoothedPoints.get("leftEyeTop_1"),
                smoothedPoints.get("leftEyeTop_2"),
                smoothedPoints.get("leftEyeTop_3"),
                smoothedPoints.get("leftEyeBottom"),
                smoothedPoints.get("leftEyeBottom_1"),
                smoothedPoints.get("leftEyeBottom_2"),
                smoothedPoints.get("leftEyeBottom_3"),
                smoothedPoints.get("rightEyeTop"),
                smoothedPoints.get("rightEyeTop_1"),
                smoothedPoints.get("rightEyeTop_2"),
                smoothedPoints.get("rightEyeTop_3"),
                smoothedPoints.get("rightEyeBottom"),
                smoothedPoints.get("rightEyeBottom_1"),
                smoothedPoints.get("rightEyeBottom_2"),
                smoothedPoints.get("rightEyeBottom_3"));
        // 眼圈 ellipse
        float[] mEllipseCenter = new float[16];
        // Builds an 8-point contour (16 floats, x then y) from points 58, 59, 75, 60, 61, 62, 76
        // and 63. Each point is pulled 4% toward point 105 using c + (p − c) × 0.96. Example: p.x
        // = 0.50 and c.x = 0.40 give 0.40 + 0.10 × 0.96 = 0.496.
        mEllipseCenter[0] = (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[1] = (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[2] = (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[3] = (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[4] = (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[5] = (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[6] = (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[7] = (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[8] = (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[9] = (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[10] = (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[11] = (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[12] = (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[13] = (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[14] = (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[15] = (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];

        // 眼睑上
        float[] mInnerEye = new float[16];
        // Same 4% pull for points 52, 53, 72, 54, 55, 56, 73 and 57, this time toward point 104.
        mInnerEye[0] = (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[1] = (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[2] = (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[3] = (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[4] = (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[5] = (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[6] = (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[7] = (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[8] = (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[9] = (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[10] = (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[11] = (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[12] = (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[13] = (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[14] = (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[15] = (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];

        // smoothContour returns the array that is assigned back, and only these smoothed arrays
        // reach the filter; the raw scaled points are discarded.
        mInnerEye = MathUtil.smoothContour(mInnerEye);
        mEllipseCenter = MathUtil.smoothContour(mEllipseCenter);

        // The argument order is inner contour first, then the ellipse contour.
        eyeLineFilter.setLandmarkPoints(mInnerEye, mEllipseCenter);
        return eyeLineFilter;
    }

    /***
     * 眼影滤镜
     */
    public static GPUImageEyeShadowFilter createEyeShadowFilter(final Context context) {

        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;
        // Unlike most factories here, this filter is built from the Context alone, with no shader
        // text read from a raw resource at this point.
        GPUImageEyeShadowFilter eyeShadowFilter = new GPUImageEyeShadowFilter(context);
        PointF noseLeft = new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]);
        PointF noseRight = new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]);
        PointF eyebrowLeft = new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]);
        PointF eyebrowRight = new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]);
        PointF eyeTopLeft = new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]);
        PointF eyeTopRight = new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]);
        PointF eyebrowMiddleLeft = new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]);
        PointF eyebrowMiddleRight = new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1]);
        HashMap<String, float[]> smoothedPoints = MathUtil.computeEyeNosePoints(noseLeft, noseRight,
                eyebrowLeft, eyebrowRight, eyeTopLeft, eyeTopRight, eyebrowMiddleLeft, eyebrowMiddleRight);
        // The same twenty derived arrays as createEyeLineFilter, in the same order, handed to this
        // filter's own setter.
        eyeShadowFilter.setSourceShapes(
                smoothedPoints.get("noseCenterLeft"),
                smoothedPoints.get("eyebrowCenterLeft"),
                smoothedPoints.get("noseCenterRight"),
                smoothedPoints.get("eyebrowCenterRight"),
                smoothedPoints.get("leftEyeTop"),
                smoothedPoints.get("leftEyeTop_1"),
                smoothedPoints.get("leftEyeTop_2"),
                smoothedPoints.get("leftEyeTop_3"),
                smoothedPoints.get("leftEyeBottom"),
                smoothedPoints.get("leftEyeBottom_1"),
                smoothedPoints.get("leftEyeBottom_2"),
                smoothedPoints.get("leftEyeBottom_3"),
                smoothedPoints.get("rightEyeTop"),
                smoothedPoints.get("rightEyeTop_1"),
                smoothedPoints.get("rightEyeTop_2"),
                smoothedPoints.get("rightEyeTop_3"),
                smoothedPoints.get("rightEyeBottom"),
                smoothedPoints.get("rightEyeBottom_1"),
                smoothedPoints.get("rightEyeBottom_2"),
                smoothedPoints.get("rightEyeBottom_3"));

        // 眼睑上
        float[] mInnerEye = new float[16];
        mInnerEye[0] = (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[1] = (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[2] = (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[3] = (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[4] = (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[5] = (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[6] = (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[7] = (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[8] = (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[9] = (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[10] = (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[11] = (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[12] = (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[13] = (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        mInnerEye[14] = (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.96f
                + facePoints.getPoint(104)[0];
        mInnerEye[15] = (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.96f
                + facePoints.getPoint(104)[1];
        // The inner contour is smoothed before the ellipse is built. The two arrays are
        // independent, so this order does not change either result.
        mInnerEye = MathUtil.smoothContour(mInnerEye);
        // 眼圈 ellipse
        float[] mEllipseCenter = new float[16];
        mEllipseCenter[0] = (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[1] = (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[2] = (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[3] = (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[4] = (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[5] = (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[6] = (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[7] = (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[8] = (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[9] = (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[10] = (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[11] = (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[12] = (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[13] = (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[14] = (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.96f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[15] = (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.96f
                + facePoints.getPoint(105)[1];

        mEllipseCenter = MathUtil.smoothContour(mEllipseCenter);
        // The argument order matches the eye line filter: smoothed inner contour, then smoothed
        // ellipse.
        eyeShadowFilter.setLidPoints(mInnerEye, mEllipseCenter);

        // 取色
        PointF centerL = new PointF((facePoints.getPoint(35)[0] + facePoints.getPoint(65)[0]) / 2.0f,
                (facePoints.getPoint(35)[1] + facePoints.getPoint(65)[1]) / 2.0f);
        PointF centerR = new PointF((facePoints.getPoint(40)[0] + facePoints.getPoint(70)[0]) / 2.0f,
                (facePoints.getPoint(40)[1] + facePoints.getPoint(70)[1]) / 2.0f);
        // The sample position is the midpoint of points 35 and 65, converted to pixels by
        // truncation. Example: 0.30 on a 1000-pixel width gives x = 300. getFilteredAverageColor
        // reads sSrcBmp around that pixel and returns channels on a 0..255 scale.
        int[] avg = PicMathUtil.getFilteredAverageColor(BmpData.sSrcBmp,
                new int[]{(int) (centerL.x * BmpData.sBmpWidth), (int) (centerL.y
                        * BmpData.sBmpHeight)});
        // Each channel is divided by 255 to give the 0..1 range the shader uniforms use.
        float redf = avg[0] / 255.0f;
        float greenf = avg[1] / 255.0f;
        float bluef = avg[2] / 255.0f;
        // Only three components are set here, whereas the lipstick and de-gloss colours carry a
        // fourth alpha value.
        eyeShadowFilter.setBrowPickColor(new float[]{redf, greenf, bluef});
        return eyeShadowFilter;
    }

    /***
     * 眼睫毛滤镜
     */
    public static GPUImageEyeLashFilter createEyeLashFilter(final Context context) {

        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;

        GPUImageEyeLashFilter eyeLashFilter = new GPUImageEyeLashFilter(RawResourceReader.readRawResource(context,
                R.raw.eyelash_fragment_shader), context);
        PointF noseLeft = new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]);
        PointF noseRight = new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]);
        PointF eyebrowLeft = new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]);
        PointF eyebrowRight = new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]);
        PointF eyeTopLeft = new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]);
        PointF eyeTopRight = new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]);
        PointF eyebrowMiddleLeft = new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]);
        PointF eyebrowMiddleRight = new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1]);
        HashMap<String, float[]> smoothedPoints = MathUtil.computeEyeNosePoints(noseLeft, noseRight,
                eyebrowLeft, eyebrowRight, eyeTopLeft, eyeTopRight, eyebrowMiddleLeft, eyebrowMiddleRight);
        // The same eight inputs and twenty derived arrays as the eye line and eye shadow filters,
        // passed through this filter's setter.
        eyeLashFilter.setLashPointSets(
                smoothedPoints.get("noseCenterLeft"),
                smoothedPoints.get("eyebrowCenterLeft"),
                smoothedPoints.get("noseCenterRight"),
                smoothedPoints.get("eyebrowCenterRight"),
                smoothedPoints.get("leftEyeTop"),
                smoothedPoints.get("leftEyeTop_1"),
                smoothedPoints.get("leftEyeTop_2"),
                smoothedPoints.get("leftEyeTop_3"),
                smoothedPoints.get("leftEyeBottom"),
                smoothedPoints.get("leftEyeBottom_1"),
                smoothedPoints.get("leftEyeBottom_2"),
                smoothedPoints.get("leftEyeBottom_3"),
                smoothedPoints.get("rightEyeTop"),
                smoothedPoints.get("rightEyeTop_1"),
                smoothedPoints.get("rightEyeTop_2"),
                smoothedPoints.get("rightEyeTop_3"),
                smoothedPoints.get("rightEyeBottom"),
                smoothedPoints.get("rightEyeBottom_1"),
                smoothedPoints.get("rightEyeBottom_2"),
                smoothedPoints.get("rightEyeBottom_3"));
        float[] mEllipseCenter = new float[16];
        // The eyelash contours use 0.98 instead of 0.96, so each point moves only 2% toward point
        // 105. Example: p.x = 0.50 and c.x = 0.40 give 0.40 + 0.10 × 0.98 = 0.498.
        mEllipseCenter[0] = (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[1] = (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[2] = (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[3] = (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[4] = (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[5] = (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[6] = (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[7] = (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[8] = (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[9] = (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[10] = (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[11] = (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[12] = (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[13] = (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[14] = (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[15] = (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        float[] mInnerEye = new float[16];
        // The inner contour uses the same eight points as the other eye filters (52, 53, 72, 54,
        // 55, 56, 73, 57), also pulled 2% toward point 104.
        mInnerEye[0] = (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[1] = (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[2] = (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[3] = (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[4] = (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[5] = (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[6] = (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[7] = (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[8] = (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[9] = (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[10] = (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[11] = (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[12] = (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[13] = (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[14] = (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[15] = (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];

        // Both contours are smoothed before being handed over; the unsmoothed arrays are not kept.
        mInnerEye = MathUtil.smoothContour(mInnerEye);
        mEllipseCenter = MathUtil.smoothContour(mEllipseCenter);

        eyeLashFilter.setLandmarks(mInnerEye, mEllipseCenter);

        return eyeLashFilter;
    }

    /***
     * 涂脸滤镜
     */
    public static GPUImageSmearFoundationFilter createSmearFoundationFilter(final Context context) {
        GPUImageSmearFoundationFilter smearFoundationFilter = new GPUImageSmearFoundationFilter
                (RawResourceReader.readRawResource(context, R.raw.smear_foundation));
        // One texel expressed in normalised texture coordinates. Example: a 1080 × 1440 image
        // gives a vertical step of 1/1440 ≈ 0.000694 and a horizontal step of 1/1080 ≈ 0.000926.
        smearFoundationFilter.setSingleStepV(1.0f / BmpData.sBmpHeight);
        smearFoundationFilter.setSingleStepH(1.0f / BmpData.sBmpWidth);
        // This mask is generated immediately from an ARGB_4444 copy of sSrcBmp.
        // createStereoFaceFilter uses the same generator but defers it until the filter asks.
        Bitmap maskBmp = new FoundationRegionMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true))
                .generate();
        smearFoundationFilter.setBitmap(maskBmp);
        return smearFoundationFilter;
    }

    /***
     * 眼妆滤镜
     */
    public static GPUImageEyeContactFilter createEyeContactFilter(final Context context) {

        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;
        GPUImageEyeContactFilter eyeContactFilter = new GPUImageEyeContactFilter(context);

        // Ten landmark arrays (74, 77, 52, 55, 58, 61, 43, 49, 78, 79) are passed in this fixed
        // order, followed by the constant 0.23f.
        eyeContactFilter.setEyePoints(
                facePoints.getPoint(74),
                facePoints.getPoint(77),
                facePoints.getPoint(52),
                facePoints.getPoint(55),
                facePoints.getPoint(58),
                facePoints.getPoint(61),
                facePoints.getPoint(43),
                facePoints.getPoint(49),
                facePoints.getPoint(78),
                facePoints.getPoint(79),
                0.23f);
        // color
        PointF mEyeRegion = new PointF((facePoints.getPoint(5)[0] + facePoints.getPoint(80)[0]) / 2.0f,
                (facePoints.getPoint(5)[1] + facePoints.getPoint(80)[1]) / 2.0f);
        // The skin colour is sampled from sFairBmp rather than sSrcBmp, at the pixel midway
        // between points 5 and 80, via getAverageColorSafe.
        int[] avg = PicMathUtil.getAverageColorSafe(BmpData.sFairBmp, new int[]{(int) (mEyeRegion.x * BmpData
                .sBmpWidth), (int) (mEyeRegion.y * BmpData.sBmpHeight)});
        float redf = avg[0] / 255.0f;
        float greenf = avg[1] / 255.0f;
        float bluef = avg[2] / 255.0f;
        // The three channels are normalised to 0..1 by dividing by 255, with no alpha component.
        eyeContactFilter.setColorSkinAvgRgb(new float[]{redf, greenf, bluef});

        // The eye mask is deferred: the ARGB_4444 copy of sSrcBmp and EyeMaskGenerator run only
        // when the filter calls generate.
        eyeContactFilter.loadMaskTexture(new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                return new EyeMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true))
                        .generate();
            }
        });
        return eyeContactFilter;
    }

    /***
     * 涂腮红滤镜
     */
    public static GPUImageBlushFilter createBlushFilter(final Context context) {
        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;
        GPUImageBlushFilter makeupBlushFilter = new GPUImageBlushFilter(RawResourceReader.readRawResource(context,
                R.raw.blush_fragment_shader), context);
        // Each array holds four x,y points: landmarks 1, 55 and 103, then a fourth point equal to
        // first + third − second. That completes a parallelogram in which 55 and the new point are
        // opposite corners. Example: (0.2, 0.5), (0.3, 0.4) and (0.35, 0.55) give (0.25, 0.65).
        // The second array does the same with landmarks 31, 58 and 101.
        makeupBlushFilter.setCheekPoints(
                new float[]{
                        facePoints.getPoint(1)[0],
                        facePoints.getPoint(1)[1],
                        facePoints.getPoint(55)[0],
                        facePoints.getPoint(55)[1],
                        facePoints.getPoint(103)[0],
                        facePoints.getPoint(103)[1],
                        facePoints.getPoint(1)[0] + facePoints.getPoint(103)[0] - facePoints.getPoint(55)[0],
                        facePoints.getPoint(1)[1] + facePoints.getPoint(103)[1] - facePoints.getPoint(55)[1]
                },
                new float[]{
                        facePoints.getPoint(31)[0],
                        facePoints.getPoint(31)[1],
                        facePoints.getPoint(58)[0],
                        facePoints.getPoint(58)[1],
                        facePoints.getPoint(101)[0],
                        facePoints.getPoint(101)[1],
                        facePoints.getPoint(31)[0] + facePoints.getPoint(101)[0] - facePoints.getPoint(58)[0],
                        facePoints.getPoint(31)[1] + facePoints.getPoint(101)[1] - facePoints.getPoint(58)[1]
                });
        return makeupBlushFilter;
    }

    /***
     * 换发色滤镜
     */
    public static HairColorFilter createHairColorFilter(final Context context) {
        HairColorFilter changeHairColorFilter = new HairColorFilter
                (RawResourceReader.readRawResource(context, R.raw.change_hair_color));
        // Uses sHairRegionBmp as it stands at call time, with no face landmarks involved; if that
        // field changes later, this filter keeps the bitmap it was given here.
        changeHairColorFilter.setBitmap(BmpData.sHairRegionBmp);
        // The single-pixel steps are 1/width and 1/height, like the foundation filter's, but set
        // in the opposite order; each setter is independent, so the order has no effect.
        changeHairColorFilter.setSingleStepH(1.0f / BmpData.sBmpWidth);
        changeHairColorFilter.setSingleStepV(1.0f / BmpData.sBmpHeight);
        return changeHairColorFilter;
    }

    /***
     * 3D滤镜
     */
    public static GPUImageStereoFaceFilter createStereoFaceFilter(final Context context) {
        final GPUImageStereoFaceFilter mStereoFaceFilter = new GPUImageStereoFaceFilter(context);
        // Only a mask is supplied: the same foundation-region mask that
        // createSmearFoundationFilter builds eagerly, here wrapped in a generator so the copy of
        // sSrcBmp is taken when the filter asks for it.
        mStereoFaceFilter.setMaskGenerator(new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                return new FoundationRegionMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true))
                        .generate();
            }
        });
        return mStereoFaceFilter;
    }

    /***
     * 修鼻影滤镜
     */
    public static GPUImageNoseShadowFilter createNoseShadowFilter(final Context context) {
        GPUImageNoseShadowFilter mNoseShadowFilter = new GPUImageNoseShadowFilter(RawResourceReader.readRawResource
                (context, R.raw.change_nose_shadow));
        // The nose shadow mask is deferred. Each generate call copies sSrcBmp to ARGB_4444 and
        // runs NoseShadowMaskGenerator on that copy.
        mNoseShadowFilter.setBitmap(new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                return new NoseShadowMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).generate();
            }
        }, true);
        return mNoseShadowFilter;
    }

    /***
     * 美牙滤镜
     */
    public static GPUImageWhiteToothFilter createWhiteToothFilter(final Context context) {
        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;
        GPUImageWhiteToothFilter whiteToothFilter = new GPUImageWhiteToothFilter(RawResourceReader.readRawResource(context,
                R.raw.whitetooth_fragment_shader));
        // The teeth mask is deferred in the same way, built from a fresh ARGB_4444 copy of sSrcBmp
        // when generate runs.
        whiteToothFilter.setBitmap(new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                return new WhiteToothMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).generate();
            }
        }, true);
        // A constant multiplier applied to the landmark-based length below to get the sampling
        // offset.
        float strength = 3.8f;
        // dx is a square root built from the coordinate differences between points 49 and 43,
        // exactly as grouped here. It is a length in fractional face coordinates.
        float dx = (float) Math.sqrt((facePoints.getPoint(49)[0] - facePoints.getPoint(43)[0])
                * (facePoints.getPoint(49)[0] - facePoints.getPoint(43)[0]
                + (facePoints.getPoint(49)[1] - facePoints.getPoint(43)[1])
                        * (facePoints.getPoint(49)[1] - facePoints.getPoint(43)[1])));
        // Scales that length into an offset. Example: dx = 0.1 gives 0.1 × 3.8 / 480 ≈ 0.000792.
        float texely = dx * strength / 480.0f;
        // Multiplying by height / width makes texelx × width equal texely × height, so both
        // offsets cover the same number of pixels. Example: 960 × 0.000792 / 720 ≈ 0.00106.
        float texelx = BmpData.sBmpHeight * texely / BmpData.sBmpWidth;
        whiteToothFilter.setSingleStepOffset(texelx, texely);
        return whiteToothFilter;
    }

    /***
     * 去除脸上高光的滤镜
     */
    public static GPUImageDeGlossFilter createDeGlossFilter(final Context context) {
        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;
        GPUImageDeGlossFilter deGlossFilter = new GPUImageDeGlossFilter(RawResourceReader.readRawResource(context,
                R.raw.degloss_fragment_shader));
        // Two landmark pairs, 82 with 57 and 83 with 62, locate one skin sample spot on each side.
        // applyRemovePouchFilter uses the same pairs for its skin positions.
        float[] noseLeft = facePoints.getPoint(82);
        float[] eyeLeft = facePoints.getPoint(57);
        float[] noseRight = facePoints.getPoint(83);
        float[] eyeRight = facePoints.getPoint(62);
        // The midpoints are converted to pixel coordinates with no range check here, because
        // sampleAverageColor checks every sample it reads.
        int centerLX = (int) ((noseLeft[0] + eyeLeft[0]) / 2.0f * BmpData.sBmpWidth);
        int centerLY = (int) ((noseLeft[1] + eyeLeft[1]) / 2.0f * BmpData.sBmpHeight);
        int centerRX = (int) ((noseRight[0] + eyeRight[0]) / 2.0f * BmpData.sBmpWidth);
        int centerRY = (int) ((noseRight[1] + eyeRight[1]) / 2.0f * BmpData.sBmpHeight);
        // Each side's colour is a 0..1 RGBA average of up to 100 grid pixels around that spot.
        float[] leftColor = sampleAverageColor(centerLX, centerLY);
        float[] rightColor = sampleAverageColor(centerRX, centerRY);
        // The two sides are averaged component by component. sampleAverageColor always sets alpha
        // to 1.0, so avg3 is always 1.0.
        float avg0 = (leftColor[0] + rightColor[0]) * 0.5f;
        float avg1 = (leftColor[1] + rightColor[1]) * 0.5f;
        float avg2 = (leftColor[2] + rightColor[2]) * 0.5f;
        float avg3 = (leftColor[3] + rightColor[3]) * 0.5f;
        final float[] avgRgbColor = {
                avg0,
                avg1,
                avg2,
                avg3
        };
        // The de-gloss region mask is deferred: copy and generation happen only when the filter
        // invokes generate.
        deGlossFilter.setBitmap(new BitmapGenerator() { // mask
            @Override
            public Bitmap generate() {
                return new DeGlossRegionMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444,
                        true)).generate();
            }
        }, true);
        // The skin colour is fixed at creation from the face and sSrcBmp as they are now; later
        // bitmap changes do not update it.
        deGlossFilter.setAvgSkinColor(avgRgbColor);
        return deGlossFilter;
    }

    // 以(x, y)为中心按步长采样10x10个像素，返回平均颜色
    private static float[] sampleAverageColor(int x, int y) {
        int count = 0;
        int sumB = 0;
        int sumG = 0;
        int sumR = 0;
        // Grid size, spacing and centre index together set the sampling footprint covered around
        // (x, y).
        int pixelCount = 10;
        int step = 7;
        int centerX = 5;
        int centerY = 5;
        for (int i = 0; i < pixelCount; i++) {
            for (int j = 0; j < pixelCount; j++) {
                // Because i − centerX runs from −5 to 4, the offsets run from −35 to +28 and the
                // grid sits slightly up and left of (x, y). Example: x = 100 gives columns 65, 72,
                // … 128.
                int tx = x + (i - centerX) * step;
                int ty = y + (j - centerY) * step;
                // Samples that fall outside the bitmap are skipped and not counted, so near an
                // edge the average uses fewer pixels.
                if (isInsideBitmap(tx, ty)) {
                    count++;
                    int pixelColor = BmpData.sSrcBmp.getPixel(tx, ty);
                    int r = Color.red(pixelColor); // 0 to 255
                    int g = Color.green(pixelColor); // 0 to 255
                    int b = Color.blue(pixelColor); // 0 to 255
                    sumR += r;
                    sumG += g;
                    sumB += b;
                }
            }
        }
        float[] avgRgbColor = new float[4];
        avgRgbColor[3] = 1.0f;
        // If every sample fell outside, the result stays {0, 0, 0, 1}: black with full alpha.
        if (count > 0) {
            // Multiplying by 1f makes this a float division, so fractional averages are kept
            // (unlike averageLipColor).
            avgRgbColor[0] = sumR * 1f / count / 255.0f;
            avgRgbColor[1] = sumG * 1f / count / 255.0f;
            avgRgbColor[2] = sumB * 1f / count / 255.0f;
        }
        return avgRgbColor;
    }

    /**
     * Checks against BmpData.sBmpWidth and sBmpHeight rather than the bitmap's own size. Callers
     * then pass the result to sSrcBmp.getPixel, so those fields have to match sSrcBmp's
     * dimensions.
     */
    private static boolean isInsideBitmap(int x, int y) {
        return x >= 0 && x < BmpData.sBmpWidth && y >= 0 && y < BmpData.sBmpHeight;
    }

    /**
     * 去眼袋滤镜，异步处理完成后通过回调返回
     */
    public static void applyRemovePouchFilter(final Context context, final FilterCallback<GPUImageRemovePouchFilter>
            callback) {
        SgFace sgFace = SgFace.getInstance();
        // Captured as final so that both nested listeners read landmarks from this same FacePoints
        // object.
        final FacePoints facePoints = sgFace.getCurrentFace().facePoints;

        // The first pass marks the under-eye area on sFairBmp using two five-point outlines and
        // two centre points.
        final GPUImageWipeBlackFilter pouAreaFilter = new GPUImageWipeBlackFilter(RawResourceReader.readRawResource
                (context, R.raw.wipeblack_fragment_shader));
        // center points
        PointF centerLeft = new PointF((facePoints.getPoint(7)[0] + facePoints.getPoint(55)[0]) / 2.0f,
                (facePoints.getPoint(7)[1] + facePoints.getPoint(55)[1]) / 2.0f);
        PointF centerRight = new PointF((facePoints.getPoint(25)[0] + facePoints.getPoint(58)[0]) / 2.0f,
                (facePoints.getPoint(25)[1] + facePoints.getPoint(58)[1]) / 2.0f);
        // Each side lists five points. On the left these are 78, the midpoint of 73 and 82, the
        // midpoint of 7 and 52, point 52 pushed 40% away from 104, and 73. The push works as c +
        // (p − c) × 1.4, so 0.45 against a centre of 0.40 becomes 0.47. The right side mirrors
        // this with 79, 76/83, 25/61, 61 from 105, and 76.
        pouAreaFilter.setPointSets(new float[]{facePoints.getPoint(78)[0], facePoints.getPoint(78)[1],
                (facePoints.getPoint(73)[0] + facePoints.getPoint(82)[0]) / 2.0f,
                (facePoints.getPoint(73)[1] + facePoints.getPoint(82)[1]) / 2.0f,
                (facePoints.getPoint(7)[0] + facePoints.getPoint(52)[0]) / 2.0f,
                (facePoints.getPoint(7)[1] + facePoints.getPoint(52)[1]) / 2.0f,
                (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 1.4f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 1.4f + facePoints.getPoint(104)[1],
                facePoints.getPoint(73)[0],
                facePoints.getPoint(73)[1]
        }, new float[]{facePoints.getPoint(79)[0], facePoints.getPoint(79)[1],
                (facePoints.getPoint(76)[0] + facePoints.getPoint(83)[0]) / 2.0f,
                (facePoints.getPoint(76)[1] + facePoints.getPoint(83)[1]) / 2.0f,
                (facePoints.getPoint(25)[0] + facePoints.getPoint(61)[0]) / 2.0f,
                (facePoints.getPoint(25)[1] + facePoints.getPoint(61)[1]) / 2.0f,
                (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 1.4f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 1.4f + facePoints.getPoint(105)[1],
                facePoints.getPoint(76)[0],
                facePoints.getPoint(76)[1]
        });
        // The centres are the midpoints of points 7 and 55 (left) and 25 and 58 (right), computed
        // above as PointF and repacked as arrays.
        pouAreaFilter.setCenterPoints(new float[]{centerLeft.x, centerLeft.y},
                new float[]{centerRight.x, centerRight.y});

        // Like the brow chain, this starts from sFairBmp. The blur pass and the final filter are
        // set up only after it completes.
        AsyncGPUFilterParallel.applyAsync(BmpData.sFairBmp, pouAreaFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bmp) {
                GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
                // A constant blur size from MathUtil.interpolate(100, 0.0f, 3.5f), using a larger
                // last argument than the brow chain's 3.
                blurFilter.setBlurSize(MathUtil.interpolate(100, 0.0f, 3.5f));
                AsyncGPUFilterParallel.applyAsync(bmp, blurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bmp) {
                        // The final filter is created only after the blur pass finishes, so
                        // nothing is returned synchronously; callers get it through the callback.
                        GPUImageRemovePouchFilter removePouchFilter = new
                                GPUImageRemovePouchFilter(RawResourceReader.readRawResource(context, R.raw
                                .removepouchnew_fragment_shader), context);
                        // center point
                        PointF leftSkinPosition = new PointF(
                                (facePoints.getPoint(82)[0] + facePoints.getPoint(57)[0]) / 2.0f,
                                (facePoints.getPoint(82)[1] + facePoints.getPoint(57)[1]) / 2.0f
                        );
                        // The skin positions are the midpoints of 82 and 57 (left) and 83 and 62
                        // (right), the same spots the de-gloss filter samples.
                        PointF rightSkinPosition = new PointF(
                                (facePoints.getPoint(83)[0] + facePoints.getPoint(62)[0]) / 2.0f,
                                (facePoints.getPoint(83)[1] + facePoints.getPoint(62)[1]) / 2.0f
                        );
                        // Each side again lists five points. The left has 52 pushed 40% from 104,
                        // then 73, 78, 80 and 4. The right has 61 pushed from 105, then 76, 79, 81
                        // and 28. Points 43 and 49 are passed after both sets.
                        removePouchFilter.setPointSets(new float[]{
                                (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 1.4f + facePoints
                                        .getPoint(104)[0],
                                (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 1.4f + facePoints
                                        .getPoint(104)[1],
                                facePoints.getPoint(73)[0],
                                facePoints.getPoint(73)[1],
                                facePoints.getPoint(78)[0],
                                facePoints.getPoint(78)[1],
                                facePoints.getPoint(80)[0],
                                facePoints.getPoint(80)[1],
                                facePoints.getPoint(4)[0],
                                facePoints.getPoint(4)[1],
                        }, new float[]{
                                (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 1.4f + facePoints
                                        .getPoint(105)[0],
                                (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 1.4f + facePoints
                                        .getPoint(105)[1],
                                facePoints.getPoint(76)[0],
                                facePoints.getPoint(76)[1],
                                facePoints.getPoint(79)[0],
                                facePoints.getPoint(79)[1],
                                facePoints.getPoint(81)[0],
                                facePoints.getPoint(81)[1],
                                facePoints.getPoint(28)[0],
                                facePoints.getPoint(28)[1],
                        }, facePoints.getPoint(43), facePoints.getPoint(49));

                        // The filter receives the image size in pixels directly, rather than the
                        // single-pixel steps the foundation and hair filters use.
                        removePouchFilter.setPicWidth(BmpData.sBmpWidth);
                        removePouchFilter.setPicHeight(BmpData.sBmpHeight);
                        removePouchFilter.setSkinPositions(
                                new float[]{
                                        leftSkinPosition.x,
                                        leftSkinPosition.y
                                },
                                new float[]{
                                        rightSkinPosition.x,
                                        rightSkinPosition.y
                                }
                        );
                        // A fraction along the segment from 73 toward 82 (and from 76 toward 83).
                        // Example: 73.y = 0.40 and 82.y = 0.50 give 0.40 + 0.10 × 0.16 = 0.416.
                        float poup = 0.16f;
                        PointF pleftPouPos = new PointF((facePoints.getPoint(82)[0] - facePoints.getPoint(73)[0]) *
                                poup + facePoints.getPoint(73)[0],
                                (facePoints.getPoint(82)[1] - facePoints.getPoint(73)[1]) * poup + facePoints
                                        .getPoint(73)[1]);
                        PointF prightPouPos = new PointF(
                                (facePoints.getPoint(83)[0] - facePoints.getPoint(76)[0]) * poup + facePoints
                                        .getPoint(76)[0],
                                (facePoints.getPoint(83)[1] - facePoints.getPoint(76)[1]) * poup + facePoints
                                        .getPoint(76)[1]);
                        float[] leftPouPos = new float[]{pleftPouPos.x, pleftPouPos.y};
                        float[] rightPouPos = new float[]{prightPouPos.x, prightPouPos.y};
                        removePouchFilter.setCenters(leftPouPos, rightPouPos);
                        // The blurred output of the second pass becomes texture 2, set directly
                        // rather than through a generator.
                        removePouchFilter.setBitmap2(bmp, false);
                        // Texture 3 is a fixed mask image loaded from resources by path each time
                        // the generator runs; it does not depend on the face.
                        removePouchFilter.setBitmapGenerator3(new BitmapGenerator() {
                            @Override
                            public Bitmap generate() {
                                return BitmapUtil.loadBitmap(context.getResources(),
                                        "makeup/removepouch/removepouch_blur_mask.png");
                            }
                        }, true);

                        // Texture 4 is the face-specific pouch mask, built from a fresh ARGB_4444
                        // copy of sSrcBmp when generate runs.
                        removePouchFilter.setBitmapGenerator4(new BitmapGenerator() {
                            @Override
                            public Bitmap generate() {
                                return new PouchMaskGenerator(BmpData.sSrcBmp.copy(
                                        Bitmap.Config.ARGB_4444, true)).generate();
                            }
                        }, true);

                        // The side colours are read from the skin positions converted to pixels.
                        // They are read at this point, after both passes, not when
                        // applyRemovePouchFilter was called.
                        float[] leftColor = PicMathUtil.getFairSkinSampleColor(
                                (int) (leftSkinPosition.x * BmpData.sBmpWidth),
                                (int) (leftSkinPosition.y * BmpData.sBmpHeight));
                        float[] rightColor = PicMathUtil.getFairSkinSampleColor(
                                (int) (rightSkinPosition.x * BmpData.sBmpWidth),
                                (int) (rightSkinPosition.y * BmpData.sBmpHeight));
                        removePouchFilter.setAvgColors(leftColor, rightColor);
                        // Same contract as the brow chain: with a null callback the passes still
                        // run, but the configured filter is not delivered.
                        if (callback != null) {
                            callback.onFilterReady(removePouchFilter);
                        }
                    }
                });
            }
        });
    }

    /***
     * 眼睑滤镜
     */
    public static GPUImageEyeLidFilter createEyeLidFilter(final Context context) {
        SgFace sgFace = SgFace.getInstance();
        FacePoints facePoints = sgFace.getCurrentFace().facePoints;
        GPUImageEyeLidFilter gpuImageEyeLidFilter = new GPUImageEyeLidFilter(RawResourceReader.readRawResource(context,
                R.raw.eyelid_fragment_shader), context);
        PointF noseLeft = new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]);
        PointF noseRight = new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]);
        PointF eyebrowLeft = new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]);
        PointF eyebrowRight = new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]);
        PointF eyeTopLeft = new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]);
        PointF eyeTopRight = new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]);
        PointF eyebrowMiddleLeft = new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]);
        PointF eyebrowMiddleRight = new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1]);

        HashMap<String, float[]> smoothedPoints = MathUtil.computeEyeNosePoints(noseLeft, noseRight,
                eyebrowLeft, eyebrowRight, eyeTopLeft, eyeTopRight, eyebrowMiddleLeft, eyebrowMiddleRight);

        // Only eight of the twenty derived arrays are used, in the order: bottom left and right,
        // nose centres, brow centres, then top left and right.
        gpuImageEyeLidFilter.setEyePoints(
                smoothedPoints.get("leftEyeBottom"),
                smoothedPoints.get("rightEyeBottom"),
                smoothedPoints.get("noseCenterLeft"),
                smoothedPoints.get("noseCenterRight"),
                smoothedPoints.get("eyebrowCenterLeft"),
                smoothedPoints.get("eyebrowCenterRight"),
                smoothedPoints.get("leftEyeTop"),
                smoothedPoints.get("rightEyeTop")
        );

        // 眼睑上
        float[] mInnerEye = new float[16];
        // wScale multiplies the 0.98 factor only for point 52 in the inner contour and point 61 in
        // the ellipse. That gives 1.274, so those two points move 27.4% outward instead of 2%
        // inward. Example: p.x = 0.50 and c.x = 0.40 give 0.40 + 0.10 × 1.274 = 0.5274.
        float wScale = 1.3f;
        mInnerEye[0] = (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.98f * wScale
                + facePoints.getPoint(104)[0];
        mInnerEye[1] = (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.98f * wScale
                + facePoints.getPoint(104)[1];
        mInnerEye[2] = (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[3] = (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[4] = (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[5] = (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[6] = (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[7] = (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[8] = (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[9] = (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[10] = (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[11] = (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[12] = (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[13] = (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];
        mInnerEye[14] = (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.98f
                + facePoints.getPoint(104)[0];
        mInnerEye[15] = (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.98f
                + facePoints.getPoint(104)[1];

        // 眼圈 ellipse
        float[] mEllipseCenter = new float[16];
        mEllipseCenter[0] = (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[1] = (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[2] = (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[3] = (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[4] = (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[5] = (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[6] = (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[7] = (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        // This pair is the one ellipse point scaled by wScale; the other seven points use 0.98
        // alone.
        mEllipseCenter[8] = (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.98f * wScale
                + facePoints.getPoint(105)[0];
        mEllipseCenter[9] = (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.98f * wScale
                + facePoints.getPoint(105)[1];
        mEllipseCenter[10] = (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[11] = (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[12] = (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[13] = (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];
        mEllipseCenter[14] = (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.98f
                + facePoints.getPoint(105)[0];
        mEllipseCenter[15] = (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.98f
                + facePoints.getPoint(105)[1];

        // Both contours are smoothed after the wScale adjustment, so the two pushed-out points
        // also shape their smoothed neighbours.
        mInnerEye = MathUtil.smoothContour(mInnerEye);
        mEllipseCenter = MathUtil.smoothContour(mEllipseCenter);
        gpuImageEyeLidFilter.setLidPoints(mInnerEye, mEllipseCenter);

        return gpuImageEyeLidFilter;
    }

    /**
     * Receives the finished filter from the innermost listener of applyChangeBrowFilter and
     * applyRemovePouchFilter. The type bound lets each method deliver its own filter subclass
     * without a cast.
     */
    public interface FilterCallback<T extends GPUImageFilter> {
        void onFilterReady(T filter);
    }

}
