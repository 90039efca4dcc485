/*
 * Builds the GPU filters for each makeup and retouch effect from the current face's landmarks and
 * the bitmaps held in the static BmpData fields. Landmark coordinates are fractions of the image
 * size, so they are multiplied by sBmpWidth and sBmpHeight wherever a pixel is read. Most
 * factories configure a filter and return it at once, often attaching masks as BitmapSource
 * objects that copy sSrcBmp only when getBitmap is called. Brow and pouch removal instead chain
 * three FilterTask passes, each started from the previous pass's listener, and hand the finished
 * filter to a FilterCallback. Every method needs FaceDataHolder's current face and the BmpData
 * bitmaps and sizes set before it runs.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.BrowContourEffect;
import com.obvivex.libbeautycommon.mask.ContourMask;
import com.obvivex.libbeautycommon.mask.EyeLinerEffect;
import com.obvivex.libbeautycommon.mask.EyeLinerMask;
import com.obvivex.libbeautycommon.mask.FaceShadowEffect;
import com.obvivex.libbeautycommon.mask.LipMask;
import com.obvivex.libbeautycommon.mask.LipShadowEffect;
import com.obvivex.libbeautycommon.mask.MouthMask;
import com.obvivex.libbeautycommon.mask.NasolabialMask;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libfair.filter.SkinToneFilter;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.hint.SkinColorUtils;

import java.util.HashMap;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;

/**
 * Holds only static factories and keeps no fields of its own; the only outside state it writes is
 * BrowOriData, in applyBrowRemoval.
 */
public class MakeupFilters {

	/**
	 * Creates the lipstick filter from the smear_lipstick shader, with a lip mask, the source
	 * image and the average lip colour as inputs. The two masks are supplied lazily through
	 * BitmapSource, so they read whatever sSrcBmp holds when the filter asks for them, while the
	 * average colour is sampled once, here, from the current face.
	 */
	public static LipstickFilter createSmearLipstick(Context context) {
		String lipShader = RawResourceReader.readRaw(context, R.raw.smear_lipstick);
		LipstickFilter lipstickFilter = new LipstickFilter(lipShader);
		lipstickFilter.setMask2(new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				// A mutable ARGB_8888 copy is handed to LipMask, so LipMask gets its own bitmap
				// instead of the shared sSrcBmp; the other masks in this class use ARGB_4444
				// copies instead.
				Bitmap base = BmpData.sSrcBmp.copy(Config.ARGB_8888, true);
				return new LipMask(base).getBitmap();
			}
		}, true);

		lipstickFilter.setMask3(new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				// Returns the shared bitmap itself, not a copy.
				return BmpData.sSrcBmp;
			}
		}, false);

		// Computed now, not lazily: a later change of face or source image does not reach this
		// colour unless the filter is created again.
		float[] lipAverageRGB = lipColorAverage();
		lipstickFilter.setAvgLipColor(lipAverageRGB);
		return lipstickFilter;
	}

	// Averages the lip colour sampled between pairs of lip landmarks; falls back to pure red when no sample lies inside the bitmap.
	private static float[] lipColorAverage() {

		// Each entry holds a packed ARGB colour, or -1 for a midpoint that could not be sampled;
		// the loops below treat -1 as missing.
		int[] samplePixels = new int[17];

		samplePixels[0] = samplePixelAtMidpoint(85, 97);
		samplePixels[1] = samplePixelAtMidpoint(85, 96);
		samplePixels[2] = samplePixelAtMidpoint(86, 97);
		samplePixels[3] = samplePixelAtMidpoint(86, 98);
		samplePixels[4] = samplePixelAtMidpoint(87, 98);
		samplePixels[5] = samplePixelAtMidpoint(88, 98);
		samplePixels[6] = samplePixelAtMidpoint(88, 99);
		samplePixels[7] = samplePixelAtMidpoint(89, 99);
		samplePixels[8] = samplePixelAtMidpoint(85, 98);
		samplePixels[9] = samplePixelAtMidpoint(89, 98);

		samplePixels[10] = samplePixelAtMidpoint(95, 103);
		samplePixels[11] = samplePixelAtMidpoint(94, 102);
		samplePixels[12] = samplePixelAtMidpoint(93, 102);
		samplePixels[13] = samplePixelAtMidpoint(92, 102);
		samplePixels[14] = samplePixelAtMidpoint(91, 101);

		samplePixels[15] = samplePixelAtMidpoint(101, 102);
		samplePixels[16] = samplePixelAtMidpoint(102, 103);

		int validCount = 0;
		int redSum = 0;

		for (int pixel : samplePixels) {
			// -1 is also the packed value of opaque white, so a sample that really is opaque white
			// is skipped exactly like an out-of-bounds one.
			if (pixel != -1) {
				redSum += Color.red(pixel);
				validCount++;
			}
		}

		// Reached when every midpoint fell outside the bitmap or sSrcBmp was null; the shader then
		// receives opaque pure red.
		if (validCount == 0) {
			return new float[]{1.0F, 0.0F, 0.0F, 1.0F};
		}

		// redSum / validCount is integer division, so the mean is truncated to a whole channel
		// value before scaling: red values 200 and 201 give 401 / 2 = 200, then 200 / 255 ≈ 0.784.
		// The green and blue passes below truncate the same way and reuse validCount, which stays
		// correct because they skip the same -1 entries.
		float redAvg = redSum / validCount / 255.0F;

		int greenSum = 0;
		for (int pixel : samplePixels) {
			if (pixel != -1) {
				greenSum += Color.green(pixel);
			}
		}
		float greenAvg = greenSum / validCount / 255.0F;

		int blueSum = 0;
		for (int pixel : samplePixels) {
			if (pixel != -1) {
				blueSum += Color.blue(pixel);
			}
		}
		float blueAvg = blueSum / validCount / 255.0F;

		// Alpha is fixed at 1 for every sampled colour.
		return new float[]{redAvg, greenAvg, blueAvg, 1.0F};
	}

	// Returns the source pixel halfway between two landmarks, or -1 when it lies outside the bitmap.
	private static int samplePixelAtMidpoint(int indexA, int indexB) {
		// Reads the current face on every call, so all seventeen samples come from whichever face
		// is current while lipColorAverage runs.
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		float[] pointA = facePoints.getPoint(indexA);
		float[] pointB = facePoints.getPoint(indexB);

		// With pointA x = 0.40, pointB x = 0.50 and a width of 1000, midX = (int)(0.45 × 1000) =
		// 450; the cast truncates toward zero.
		int midX = (int) ((pointA[0] + pointB[0]) * 0.5F * BmpData.sBmpWidth);
		int midY = (int) ((pointA[1] + pointB[1]) * 0.5F * BmpData.sBmpHeight);

		// The bounds test runs first, so isInBmpData is consulted even when there is no source
		// bitmap; getPixel is reached only when both conditions pass.
		if (SkinColorUtils.isInBmpData(midX, midY) && BmpData.sSrcBmp != null) {
			return BmpData.sSrcBmp.getPixel(midX, midY);
		} else {
			return -1;
		}
	}

	/**
	 * Builds the brow removal filter in three GPU passes: a TransformMatrixFilter over sFairBmp
	 * driven by a brow contour mask, a Gaussian blur of that result, and a PositionFilter that
	 * combines the blurred image with a second contour mask and sFairBmp. The last pass's output
	 * becomes the brow image of a BrowMakeupFilter, which reaches the caller only through
	 * callback; the method returns nothing. With a null callback the passes still run but the
	 * built filter is dropped.
	 */
	public static void applyBrowRemoval(final Context context, final FilterCallback<BrowMakeupFilter> callback) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;

		// The positions of points 33, 42, 302 and 303 are stored only while BrowOriData is empty,
		// so later calls keep the first recorded positions even if the face has moved, until
		// BrowOriData is cleared elsewhere.
		if (BrowOriData.isNull()) {
			BrowOriData.origin_pos33 = facePoints.getPoint(33);
			BrowOriData.origin_pos42 = facePoints.getPoint(42);
			BrowOriData.origin_pos302 = facePoints.getPoint(302);
			BrowOriData.origin_pos303 = facePoints.getPoint(303);
		}

		// This first mask is built now, before any pass starts, from its own mutable ARGB_4444
		// copy of the source.
		BrowContourEffect browEffect = new BrowContourEffect(BmpData.sSrcBmp.copy(Config.ARGB_4444, true), 2.0F, false);
		Bitmap browBmp = browEffect.getBitmap();
		String browShader = RawResourceReader.readRaw(context, R.raw.removebrow_fragment_shader);
		final TransformMatrixFilter filterX = new TransformMatrixFilter(browShader, context);
		filterX.setPoints(facePoints.getPoint(43), facePoints.getPoint(49));
		filterX.setBitmap(browBmp);

		// Each execute call is made inside the previous pass's listener, so the order transform,
		// blur, position blend is fixed by the nesting; all three passes use the same FacePoints
		// object read at the top of the method.
		FilterTask.execute(BmpData.sFairBmp, filterX, new OnPostFilteredListener() {
			@Override
			public void postFiltered(Bitmap result) {
				GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
				// The blur size comes from FaceGeometry.interpolate with the arguments 100, 0 and
				// 3; the pouch removal chain makes the same call with 3.5 as its last argument.
				float blurSize = FaceGeometry.interpolate(100, 0.0F, 3.0F);
				blurFilter.setBlurSize(blurSize);

				FilterTask.execute(result, blurFilter, new OnPostFilteredListener() {
					@Override
					public void postFiltered(Bitmap blurred) {
						// The second brow mask is built only after the blur has delivered its
						// result, from the sSrcBmp present at that moment, and with different
						// parameters from the first mask.
						BrowContourEffect secondaryBrowEffect = new BrowContourEffect(BmpData.sSrcBmp.copy(Config.ARGB_4444, true), 5.0F, true);
						Bitmap finalMask = secondaryBrowEffect.getBitmap();
						String maskShader = RawResourceReader.readRaw(context, R.raw.blurbrow_fragment_shader);
						PositionFilter positionFilter = new PositionFilter(maskShader, context);
						positionFilter.setPoints(facePoints.getPoint(43), facePoints.getPoint(49));
						positionFilter.setBitmap2(finalMask);
						// sFairBmp enters again here as the third texture, next to the blurred
						// image and the new mask.
						positionFilter.setBitmap3(BmpData.sFairBmp);

						FilterTask.execute(blurred, positionFilter, new OnPostFilteredListener() {
							@Override
							public void postFiltered(Bitmap result) {
								BrowMakeupFilter makeupFilter = new BrowMakeupFilter(context);
								makeupFilter.setBrowImage(result);
								// The colour mask is lazy: FaceShadowEffect runs on a fresh
								// ARGB_4444 copy of sSrcBmp each time the filter asks for it.
								makeupFilter.setBrowColorMask(new BitmapSource() {
									@Override
									public Bitmap getBitmap() {
										return new FaceShadowEffect(BmpData.sSrcBmp.copy(Config.ARGB_4444, true)).getBitmap();
									}
								});
								makeupFilter.setBrowColorImage(BmpData.sFairBmp);

								if (callback != null) {
									callback.onFilterReady(makeupFilter);
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Creates the eyeliner filter: eight eye landmarks, four per eye, go through
	 * FaceGeometry.getEyeLandmarks into a map whose named entries feed setLandmarkSources, and two
	 * smoothed eye contours feed setEyeLineCoords.
	 */
	public static EyeLineFilter createEyeline(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		String eyelinerShader = RawResourceReader.readRaw(context, R.raw.eyeline_fragment_shader);
		EyeLineFilter eyelineFilter = new EyeLineFilter(eyelinerShader, context);

		// Points 52, 55, 72 and 73 also appear in the left contour built around centre 104 below,
		// and 58, 61, 75 and 76 in the right contour around centre 105.
		HashMap<String, float[]> eyeCoords = FaceGeometry.getEyeLandmarks(
			new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]),
			new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]),
			new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]),
			new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]),
			new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]),
			new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]),
			new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]),
			new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1])
		);

		// HashMap.get returns null for a key the map lacks, so each of these twenty names has to
		// match a key produced by getEyeLandmarks exactly.
		eyelineFilter.setLandmarkSources(
			eyeCoords.get("noseCenterLeft"), eyeCoords.get("eyebrowCenterLeft"),
			eyeCoords.get("noseCenterRight"), eyeCoords.get("eyebrowCenterRight"),
			eyeCoords.get("leftEyeTop"), eyeCoords.get("leftEyeTop_1"), eyeCoords.get("leftEyeTop_2"), eyeCoords.get("leftEyeTop_3"),
			eyeCoords.get("leftEyeBottom"), eyeCoords.get("leftEyeBottom_1"), eyeCoords.get("leftEyeBottom_2"), eyeCoords.get("leftEyeBottom_3"),
			eyeCoords.get("rightEyeTop"), eyeCoords.get("rightEyeTop_1"), eyeCoords.get("rightEyeTop_2"), eyeCoords.get("rightEyeTop_3"),
			eyeCoords.get("rightEyeBottom"), eyeCoords.get("rightEyeBottom_1"), eyeCoords.get("rightEyeBottom_2"), eyeCoords.get("rightEyeBottom_3")
		);

		// Eye contour points pulled slightly towards the eye centres (points 104 and 105).
		float[] leftEyeContour = FaceGeometry.smoothContour(new float[]{
			(facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1]
		});

		// Each coordinate is centre + (point − centre) × 0.96, which moves the point 4% of the way
		// toward the centre: x = 0.50 with centre x = 0.45 becomes 0.05 × 0.96 + 0.45 = 0.498. The
		// eight points are listed as interleaved x, y pairs, sixteen floats per eye, in the order
		// 58, 59, 75, 60, 61, 62, 76, 63, the same pattern as the left eye's 52, 53, 72, 54, 55,
		// 56, 73, 57.
		float[] rightEyeContour = FaceGeometry.smoothContour(new float[]{
			(facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1]
		});

		eyelineFilter.setEyeLineCoords(leftEyeContour, rightEyeContour);
		return eyelineFilter;
	}

	/**
	 * Builds an EyeShadowFilter from the same eight-landmark ring points and 0.96-scaled eye
	 * contours as createEyeline, plus a colour sampled from sSrcBmp at the midpoint of points 35
	 * and 65, which is passed as the brow pick colour.
	 */
	public static EyeShadowFilter createEyebrow(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		EyeShadowFilter eyeShadowFilter = new EyeShadowFilter(context);

		HashMap<String, float[]> eyeCoords = FaceGeometry.getEyeLandmarks(
			new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]),
			new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]),
			new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]),
			new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]),
			new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]),
			new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]),
			new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]),
			new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1])
		);

		// Same eight landmarks and the same twenty keys as the eyeliner, passed through a
		// different setter.
		eyeShadowFilter.setRingPoints(
			eyeCoords.get("noseCenterLeft"), eyeCoords.get("eyebrowCenterLeft"),
			eyeCoords.get("noseCenterRight"), eyeCoords.get("eyebrowCenterRight"),
			eyeCoords.get("leftEyeTop"), eyeCoords.get("leftEyeTop_1"), eyeCoords.get("leftEyeTop_2"), eyeCoords.get("leftEyeTop_3"),
			eyeCoords.get("leftEyeBottom"), eyeCoords.get("leftEyeBottom_1"), eyeCoords.get("leftEyeBottom_2"), eyeCoords.get("leftEyeBottom_3"),
			eyeCoords.get("rightEyeTop"), eyeCoords.get("rightEyeTop_1"), eyeCoords.get("rightEyeTop_2"), eyeCoords.get("rightEyeTop_3"),
			eyeCoords.get("rightEyeBottom"), eyeCoords.get("rightEyeBottom_1"), eyeCoords.get("rightEyeBottom_2"), eyeCoords.get("rightEyeBottom_3")
		);

		// The left array is left unsmoothed here because setLandmarkPoints below smooths it. The right
		// array is smoothed at construction, so each side is smoothed exactly once.
		float[] leftEyeMask = new float[]{
			(facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.96F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.96F + facePoints.getPoint(104)[1]
		};

		float[] rightEyeMask = FaceGeometry.smoothContour(new float[]{
			(facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.96F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.96F + facePoints.getPoint(105)[1]
		});

		eyeShadowFilter.setLandmarkPoints(FaceGeometry.smoothContour(leftEyeMask), rightEyeMask);

		// Midpoint of points 35 and 65 in landmark coordinates; it is multiplied by the bitmap
		// size below to give the pixel passed to sampleSkinColor.
		PointF eyebrowCenter = new PointF(
			(facePoints.getPoint(35)[0] + facePoints.getPoint(65)[0]) / 2.0f,
			(facePoints.getPoint(35)[1] + facePoints.getPoint(65)[1]) / 2.0f
		);
		PointF cheekCenter = new PointF(
			(facePoints.getPoint(40)[0] + facePoints.getPoint(70)[0]) / 2.0f,
			(facePoints.getPoint(40)[1] + facePoints.getPoint(70)[1]) / 2.0f
		);

		// Samples sSrcBmp, not the retouched sFairBmp that createHighlight samples from; the int
		// casts truncate the pixel position.
		int[] skinColor = SkinColorUtils.sampleSkinColor(BmpData.sSrcBmp, new int[]{
			(int) (eyebrowCenter.x * BmpData.sBmpWidth),
			(int) (eyebrowCenter.y * BmpData.sBmpHeight)
		});

		// Each channel is divided by 255, so a sample of (204, 153, 102) becomes (0.8, 0.6, 0.4);
		// unlike the lip colour, only three components are sent and no alpha is added.
		eyeShadowFilter.setBrowPickColor(new float[]{
			skinColor[0] / 255.0f,
			skinColor[1] / 255.0f,
			skinColor[2] / 255.0f
		});

		return eyeShadowFilter;
	}

	/**
	 * Creates the eyelash filter with the same landmark map and ring points as the eyeliner, but
	 * with contours scaled by 0.98 instead of 0.96, so they sit closer to the landmarks: a point
	 * at 0.50 with centre 0.45 becomes 0.05 × 0.98 + 0.45 = 0.499 rather than 0.498.
	 */
	public static EyeMakeupFilter createEyelash(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		String eyelashShader = RawResourceReader.readRaw(context, R.raw.eyelash_fragment_shader);
		EyeMakeupFilter eyelashFilter = new EyeMakeupFilter(eyelashShader, context);

		HashMap<String, float[]> ringPoints = FaceGeometry.getEyeLandmarks(
			new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]),
			new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]),
			new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]),
			new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]),
			new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]),
			new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]),
			new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]),
			new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1])
		);

		eyelashFilter.setRingPoints(
			ringPoints.get("noseCenterLeft"), ringPoints.get("eyebrowCenterLeft"),
			ringPoints.get("noseCenterRight"), ringPoints.get("eyebrowCenterRight"),
			ringPoints.get("leftEyeTop"), ringPoints.get("leftEyeTop_1"), ringPoints.get("leftEyeTop_2"), ringPoints.get("leftEyeTop_3"),
			ringPoints.get("leftEyeBottom"), ringPoints.get("leftEyeBottom_1"), ringPoints.get("leftEyeBottom_2"), ringPoints.get("leftEyeBottom_3"),
			ringPoints.get("rightEyeTop"), ringPoints.get("rightEyeTop_1"), ringPoints.get("rightEyeTop_2"), ringPoints.get("rightEyeTop_3"),
			ringPoints.get("rightEyeBottom"), ringPoints.get("rightEyeBottom_1"), ringPoints.get("rightEyeBottom_2"), ringPoints.get("rightEyeBottom_3")
		);

		float[] leftEyeLandmarks = FaceGeometry.smoothContour(new float[]{
			(facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1]
		});

		float[] rightEyeLandmarks = FaceGeometry.smoothContour(new float[]{
			(facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1]
		});

		eyelashFilter.setLandmarkPoints(leftEyeLandmarks, rightEyeLandmarks);
		return eyelashFilter;
	}

	public static FoundationFilter createSmearFoundation(Context context) {
		String shaderCode = RawResourceReader.readRaw(context, R.raw.smear_foundation);
		FoundationFilter foundationFilter = new FoundationFilter(shaderCode);
		// A single step is the size of one pixel in texture coordinates: a height of 1280 gives 1
		// / 1280 ≈ 0.00078 vertically.
		foundationFilter.setSingleStepV(1.0F / (float) BmpData.sBmpHeight);
		foundationFilter.setSingleStepH(1.0F / (float) BmpData.sBmpWidth);
		// The ContourMask is built here, once, from an ARGB_4444 copy, while createSkinMask builds
		// the same kind of mask lazily on every request.
		foundationFilter.setBitmap(new ContourMask(BmpData.sSrcBmp.copy(Config.ARGB_4444, true)).getBitmap());
		return foundationFilter;
	}

	/**
	 * Creates the highlight filter: ten landmarks and the constant 0.23 go to setEyePoints, a skin
	 * colour sampled from sFairBmp at the midpoint of points 5 and 80 becomes the average skin
	 * colour, and an EyeLinerEffect mask is supplied lazily.
	 */
	public static EyeContactFilter createHighlight(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		EyeContactFilter eyeContactFilter = new EyeContactFilter(context);
		eyeContactFilter.setEyePoints(
			facePoints.getPoint(74), facePoints.getPoint(77),
			facePoints.getPoint(52), facePoints.getPoint(55),
			facePoints.getPoint(58), facePoints.getPoint(61),
			facePoints.getPoint(43), facePoints.getPoint(49),
			facePoints.getPoint(78), facePoints.getPoint(79),
			0.23F
		);

		PointF cicaryCenter = new PointF(
			(facePoints.getPoint(5)[0] + facePoints.getPoint(80)[0]) / 2.0F,
			(facePoints.getPoint(5)[1] + facePoints.getPoint(80)[1]) / 2.0F
		);

		// Samples the retouched sFairBmp rather than sSrcBmp, and uses the OrDefault variant where
		// createEyebrow uses sampleSkinColor; the pixel position is truncated by the int casts.
		int[] sampledColor = SkinColorUtils.sampleSkinColorOrDefault(BmpData.sFairBmp, new int[]{
			(int) (cicaryCenter.x * BmpData.sBmpWidth),
			(int) (cicaryCenter.y * BmpData.sBmpHeight)
		});
		eyeContactFilter.setSkinAverageColor(new float[]{
			sampledColor[0] / 255.0F,
			sampledColor[1] / 255.0F,
			sampledColor[2] / 255.0F
		});

		// Lazy mask: EyeLinerEffect runs on a fresh ARGB_4444 copy each time the filter asks for
		// it.
		eyeContactFilter.setMask1(new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				return new EyeLinerEffect(BmpData.sSrcBmp.copy(Config.ARGB_4444, true)).getBitmap();
			}
		});
		return eyeContactFilter;
	}

	/**
	 * Creates the blush filter from two four-corner shapes, one built from points 1, 55 and 103
	 * and one from points 31, 58 and 101.
	 */
	public static BlushFilter createBlush(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		String shaderCode = RawResourceReader.readRaw(context, R.raw.blush_fragment_shader);
		BlushFilter blushFilter = new BlushFilter(shaderCode, context);

		// Each quad lists three landmarks and completes a parallelogram with a fourth corner p1 +
		// p103 − p55, opposite p55: with p1 = (0.20, 0.50), p55 = (0.35, 0.40) and p103 = (0.30,
		// 0.60) it is (0.15, 0.70). In the listed order, each corner is joined by an edge to the
		// next and the last to the first.
		blushFilter.setQuadCorners(
			new float[]{
				facePoints.getPoint(1)[0], facePoints.getPoint(1)[1],
				facePoints.getPoint(55)[0], facePoints.getPoint(55)[1],
				facePoints.getPoint(103)[0], facePoints.getPoint(103)[1],
				facePoints.getPoint(1)[0] + facePoints.getPoint(103)[0] - facePoints.getPoint(55)[0],
				facePoints.getPoint(1)[1] + facePoints.getPoint(103)[1] - facePoints.getPoint(55)[1]
			},
			new float[]{
				facePoints.getPoint(31)[0], facePoints.getPoint(31)[1],
				facePoints.getPoint(58)[0], facePoints.getPoint(58)[1],
				facePoints.getPoint(101)[0], facePoints.getPoint(101)[1],
				facePoints.getPoint(31)[0] + facePoints.getPoint(101)[0] - facePoints.getPoint(58)[0],
				facePoints.getPoint(31)[1] + facePoints.getPoint(101)[1] - facePoints.getPoint(58)[1]
			}
		);

		return blushFilter;
	}

	public static HairColorFilter createHairColor(Context context) {
		String shaderCode = RawResourceReader.readRaw(context, R.raw.change_hair_color);
		HairColorFilter hairColorFilter = new HairColorFilter(shaderCode);
		// The shared sHairRegionBmp is passed as it is, without a copy.
		hairColorFilter.setBitmap(BmpData.sHairRegionBmp);
		// Float division: a width of 720 gives about 0.00139, and a width of 0 would give Infinity
		// rather than throw.
		hairColorFilter.setSingleStepH(1.0F / BmpData.sBmpWidth);
		hairColorFilter.setSingleStepV(1.0F / BmpData.sBmpHeight);
		return hairColorFilter;
	}

	public static ContourFilter createSkinMask(Context context) {
		ContourFilter contourFilter = new ContourFilter(context);
		// The ContourMask is rebuilt from a fresh ARGB_4444 copy each time the filter asks for the
		// mask.
		contourFilter.setSourceMask(new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap base = BmpData.sSrcBmp.copy(Config.ARGB_4444, true);
				return new ContourMask(base).getBitmap();
			}
		});
		return contourFilter;
	}

	public static com.obvivex.libmakeup.b.FaceRatioFilter createNoseShadow(Context context) {
		String shaderCode = RawResourceReader.readRaw(context, R.raw.change_nose_shadow);
		com.obvivex.libmakeup.b.FaceRatioFilter noseShadowFilter = new com.obvivex.libmakeup.b.FaceRatioFilter(shaderCode);
		// Lazy mask: NasolabialMask runs on a fresh ARGB_4444 copy of sSrcBmp each time the filter
		// asks for it.
		noseShadowFilter.setMask(new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap base = BmpData.sSrcBmp.copy(Config.ARGB_4444, true);
				return new NasolabialMask(base).getBitmap();
			}
		}, true);
		return noseShadowFilter;
	}

	/**
	 * Creates the teeth whitening filter with a lazily built mouth mask and a sampling offset that
	 * scales with the distance between points 43 and 49.
	 */
	public static SoftBlendFilter createTeethWhitening(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		String shaderCode = RawResourceReader.readRaw(context, R.raw.whitetooth_fragment_shader);
		SoftBlendFilter whiteningFilter = new SoftBlendFilter(shaderCode);
		whiteningFilter.setMask(new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap base = BmpData.sSrcBmp.copy(Config.ARGB_4444, true);
				return new MouthMask(base).getBitmap();
			}
		}, true);

		// Distance between the mouth corners (points 43 and 49).
		float mouthWidth = (float) Math.sqrt(
			(facePoints.getPoint(49)[0] - facePoints.getPoint(43)[0]) *
				(facePoints.getPoint(49)[0] - facePoints.getPoint(43)[0]) +
				(facePoints.getPoint(49)[1] - facePoints.getPoint(43)[1]) *
					(facePoints.getPoint(49)[1] - facePoints.getPoint(43)[1])
		);
		// The distance is in landmark units, so a mouth width of 0.2 gives 0.2 × 3.8 / 480 ≈
		// 0.0015833.
		float offset = mouthWidth * 3.8F / 480.0F;

		// The horizontal step is scaled by height / width so both steps cover the same number of
		// pixels: with height 1280, width 720 and offset 0.0015833 the horizontal step is
		// 0.0028148, and 0.0028148 × 720 and 0.0015833 × 1280 both come to about 2.03 pixels.
		whiteningFilter.setSingleStepOffset(
			BmpData.sBmpHeight * offset / BmpData.sBmpWidth,
			offset
		);

		return whiteningFilter;
	}

	/**
	 * Creates the degloss filter: a skin colour averaged from two pixel grids is combined with a
	 * lazily built LipShadowEffect mask.
	 */
	public static DeglossFilter createDegloss(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		String shaderCode = RawResourceReader.readRaw(context, R.raw.degloss_fragment_shader);
		DeglossFilter deglossFilter = new DeglossFilter(shaderCode);

		// Centred on the pixel halfway between points 82 and 57, and below between 83 and 62, the
		// same midpoints applyPouchRemoval uses as skin positions.
		float[] leftSample = averageColorAround(
			(int) ((facePoints.getPoint(82)[0] + facePoints.getPoint(57)[0]) / 2.0F * BmpData.sBmpWidth),
			(int) ((facePoints.getPoint(82)[1] + facePoints.getPoint(57)[1]) / 2.0F * BmpData.sBmpHeight)
		);

		float[] rightSample = averageColorAround(
			(int) ((facePoints.getPoint(83)[0] + facePoints.getPoint(62)[0]) / 2.0F * BmpData.sBmpWidth),
			(int) ((facePoints.getPoint(83)[1] + facePoints.getPoint(62)[1]) / 2.0F * BmpData.sBmpHeight)
		);

		// Averaged component by component; both samples always carry alpha 1, so the blended alpha
		// is 1 as well.
		float[] blended = new float[]{
			(leftSample[0] + rightSample[0]) * 0.5F,
			(leftSample[1] + rightSample[1]) * 0.5F,
			(leftSample[2] + rightSample[2]) * 0.5F,
			(leftSample[3] + rightSample[3]) * 0.5F
		};

		deglossFilter.setMask(new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap base = BmpData.sSrcBmp.copy(Config.ARGB_4444, true);
				return new LipShadowEffect(base).getBitmap();
			}
		}, true);

		deglossFilter.setAvgSkinColor(blended);
		return deglossFilter;
	}

	// Averages the source colour over a 10x10 grid of samples spaced 7 pixels apart around the given point.
	private static float[] averageColorAround(int centerX, int centerY) {
		int range = 10;
		int count = 0;
		int redSum = 0;
		int greenSum = 0;
		int blueSum = 0;

		for (int x = 0; x < range; x++) {
			for (int y = 0; y < range; y++) {
				// Offsets run from (0 − 5) × 7 = −35 to (9 − 5) × 7 = 28, so the grid is not
				// centred: for centerX = 100 the columns fall at 65, 72, …, 128, giving at most
				// 100 samples.
				int px = (x - range / 2) * 7 + centerX;
				int py = (y - range / 2) * 7 + centerY;

				// The bounds come from sBmpWidth and sBmpHeight, so they must match sSrcBmp's real
				// size; Bitmap.getPixel throws IllegalArgumentException for a pixel outside the
				// bitmap.
				if (isInsideBitmap(px, py)) {
					count++;
					int color = BmpData.sSrcBmp.getPixel(px, py);
					redSum += Color.red(color);
					greenSum += Color.green(color);
					blueSum += Color.blue(color);
				}
			}
		}

		// If every sample fell outside the bitmap, the result stays opaque black.
		float[] result = new float[]{0.0F, 0.0F, 0.0F, 1.0F};

		if (count > 0) {
			// Float division here, unlike lipColorAverage: red values 200 and 201 give 200.5 / 255
			// ≈ 0.786 instead of being truncated to 200 first.
			result[0] = (float) (redSum * 1.0F / count / 255.0F);
			result[1] = (float) (greenSum * 1.0F / count / 255.0F);
			result[2] = (float) (blueSum * 1.0F / count / 255.0F);
		}

		return result;
	}

	/**
	 * Half-open bounds: x equal to width or y equal to height already counts as outside.
	 */
	private static boolean isInsideBitmap(int x, int y) {
		int width = BmpData.sBmpWidth;
		int height = BmpData.sBmpHeight;
		return x >= 0 && x < width && y >= 0 && y < height;
	}

	/**
	 * Builds the pouch removal filter in three passes: a SkinToneFilter over sFairBmp shaped by
	 * two polygons around the eyes, a Gaussian blur of that result, and the configuration of a
	 * FaceSkinFilter that takes the blurred image as texture 2. The filter reaches the caller only
	 * through callback; the method returns nothing, and with a null callback the built filter is
	 * dropped.
	 */
	public static void applyPouchRemoval(final Context context, final FilterCallback<FaceSkinFilter> callback) {
		final FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;

		String darkenShader = RawResourceReader.readRaw(context, R.raw.wipeblack_fragment_shader);
		final SkinToneFilter toneFilter = new SkinToneFilter(darkenShader);

		PointF pointA = new PointF(
			(facePoints.getPoint(7)[0] + facePoints.getPoint(55)[0]) / 2.0F,
			(facePoints.getPoint(7)[1] + facePoints.getPoint(55)[1]) / 2.0F
		);
		PointF pointB = new PointF(
			(facePoints.getPoint(25)[0] + facePoints.getPoint(58)[0]) / 2.0F,
			(facePoints.getPoint(25)[1] + facePoints.getPoint(58)[1]) / 2.0F
		);

		// Each polygon has five points per eye: landmark 78 or 79, the midpoint of 73 and 82 or of
		// 76 and 83, the midpoint of 7 and 52 or of 25 and 61, eye point 52 or 61 pushed out 1.4
		// times from centre 104 or 105, and landmark 73 or 76. Pushing out, a point at 0.50 with
		// centre 0.45 becomes 0.05 × 1.4 + 0.45 = 0.52.
		toneFilter.setPoints(
			new float[]{
				facePoints.getPoint(78)[0], facePoints.getPoint(78)[1],
				(facePoints.getPoint(73)[0] + facePoints.getPoint(82)[0]) / 2.0F,
				(facePoints.getPoint(73)[1] + facePoints.getPoint(82)[1]) / 2.0F,
				(facePoints.getPoint(7)[0] + facePoints.getPoint(52)[0]) / 2.0F,
				(facePoints.getPoint(7)[1] + facePoints.getPoint(52)[1]) / 2.0F,
				(facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 1.4F + facePoints.getPoint(104)[0],
				(facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 1.4F + facePoints.getPoint(104)[1],
				facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]
			},
			new float[]{
				facePoints.getPoint(79)[0], facePoints.getPoint(79)[1],
				(facePoints.getPoint(76)[0] + facePoints.getPoint(83)[0]) / 2.0F,
				(facePoints.getPoint(76)[1] + facePoints.getPoint(83)[1]) / 2.0F,
				(facePoints.getPoint(25)[0] + facePoints.getPoint(61)[0]) / 2.0F,
				(facePoints.getPoint(25)[1] + facePoints.getPoint(61)[1]) / 2.0F,
				(facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 1.4F + facePoints.getPoint(105)[0],
				(facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 1.4F + facePoints.getPoint(105)[1],
				facePoints.getPoint(76)[0], facePoints.getPoint(76)[1]
			}
		);

		// Receives landmark positions, the midpoints of 7 and 55 and of 25 and 58, not colour
		// values.
		toneFilter.setSkinColors(new float[]{pointA.x, pointA.y}, new float[]{pointB.x, pointB.y});

		// As in applyBrowRemoval, each pass starts inside the previous pass's listener, and all
		// passes use the final facePoints captured at the top.
		FilterTask.execute(BmpData.sFairBmp, toneFilter, new OnPostFilteredListener() {
			@Override
			public void postFiltered(final Bitmap darkened) {
				GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
				float blurSize = FaceGeometry.interpolate(100, 0.0F, 3.5F);
				blurFilter.setBlurSize(blurSize);

				FilterTask.execute(darkened, blurFilter, new OnPostFilteredListener() {
					@Override
					public void postFiltered(final Bitmap blurred) {
						String pouchShader = RawResourceReader.readRaw(context, R.raw.removepouchnew_fragment_shader);
						FaceSkinFilter pouchFilter = new FaceSkinFilter(pouchShader, context);

						PointF leftUpper = new PointF(
							(facePoints.getPoint(82)[0] + facePoints.getPoint(57)[0]) / 2.0F,
							(facePoints.getPoint(82)[1] + facePoints.getPoint(57)[1]) / 2.0F
						);
						PointF rightUpper = new PointF(
							(facePoints.getPoint(83)[0] + facePoints.getPoint(62)[0]) / 2.0F,
							(facePoints.getPoint(83)[1] + facePoints.getPoint(62)[1]) / 2.0F
						);

						// Each contour lists five points, the same pushed-out eye point as above,
						// then 73, 78, 80 and 4 on the left or 76, 79, 81 and 28 on the right,
						// followed by points 43 and 49.
						pouchFilter.setContours(
							new float[]{
								(facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 1.4F + facePoints.getPoint(104)[0],
								(facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 1.4F + facePoints.getPoint(104)[1],
								facePoints.getPoint(73)[0], facePoints.getPoint(73)[1],
								facePoints.getPoint(78)[0], facePoints.getPoint(78)[1],
								facePoints.getPoint(80)[0], facePoints.getPoint(80)[1],
								facePoints.getPoint(4)[0], facePoints.getPoint(4)[1]
							},
							new float[]{
								(facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 1.4F + facePoints.getPoint(105)[0],
								(facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 1.4F + facePoints.getPoint(105)[1],
								facePoints.getPoint(76)[0], facePoints.getPoint(76)[1],
								facePoints.getPoint(79)[0], facePoints.getPoint(79)[1],
								facePoints.getPoint(81)[0], facePoints.getPoint(81)[1],
								facePoints.getPoint(28)[0], facePoints.getPoint(28)[1]
							},
							facePoints.getPoint(43),
							facePoints.getPoint(49)
						);

						// The filter receives the image size in pixels, while all other positions
						// it gets stay in landmark units.
						pouchFilter.setPicWidth(BmpData.sBmpWidth);
						pouchFilter.setPicHeight(BmpData.sBmpHeight);
						pouchFilter.setSkinPos(new float[]{leftUpper.x, leftUpper.y}, new float[]{rightUpper.x, rightUpper.y});

						// Each centre lies 16% of the way from 73 toward 82, or from 76 toward 83:
						// with 73 at y = 0.40 and 82 at y = 0.50 the centre's y is 0.10 × 0.16 +
						// 0.40 = 0.416.
						pouchFilter.setCenters(
							new float[]{
								(facePoints.getPoint(82)[0] - facePoints.getPoint(73)[0]) * 0.16F + facePoints.getPoint(73)[0],
								(facePoints.getPoint(82)[1] - facePoints.getPoint(73)[1]) * 0.16F + facePoints.getPoint(73)[1]
							},
							new float[]{
								(facePoints.getPoint(83)[0] - facePoints.getPoint(76)[0]) * 0.16F + facePoints.getPoint(76)[0],
								(facePoints.getPoint(83)[1] - facePoints.getPoint(76)[1]) * 0.16F + facePoints.getPoint(76)[1]
							}
						);

						// The blurred output of the second pass becomes texture 2; it is the only
						// texture here not supplied through a BitmapSource.
						pouchFilter.setBitmapTexture2(blurred, false);
						pouchFilter.setMaskTexture3(new com.obvivex.libbeautycommon.mask.BitmapSource() {
							@Override
							public Bitmap getBitmap() {
								// The asset bitmap is loaded from the app's resources each time
								// the filter asks for this mask.
								return BitmapUtil.loadAssetBitmap(context.getResources(), "makeup/removepouch/removepouch_blur_mask.png");
							}
						}, true);

						pouchFilter.setMaskTexture4(new com.obvivex.libbeautycommon.mask.BitmapSource() {
							@Override
							public Bitmap getBitmap() {
								Bitmap base = BmpData.sSrcBmp.copy(Config.ARGB_4444, true);
								return new EyeLinerMask(base).getBitmap();
							}
						}, true);

						// Samples sFairBmp at the same positions given to setSkinPos, converted to
						// pixels with truncating int casts.
						pouchFilter.setAvgColors(
							SkinColorUtils.sampleFairBmpColor((int) (leftUpper.x * BmpData.sBmpWidth), (int) (leftUpper.y * BmpData.sBmpHeight)),
							SkinColorUtils.sampleFairBmpColor((int) (rightUpper.x * BmpData.sBmpWidth), (int) (rightUpper.y * BmpData.sBmpHeight))
						);

						if (callback != null) {
							callback.onFilterReady(pouchFilter);
						}
					}
				});
			}
		});
	}

	/**
	 * Creates the eyelid filter: eight named entries from the eye landmark map go to setEyePoints,
	 * and two smoothed lid contours, with one point per eye pushed further out, go to
	 * setLidPoints.
	 */
	public static EyeshadowFilter createEyelid(Context context) {
		FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		String vertexShader = RawResourceReader.readRaw(context, R.raw.eyelid_fragment_shader);
		EyeshadowFilter eyeshadowFilter = new EyeshadowFilter(vertexShader, context);

		HashMap<String, float[]> landmarkMap = FaceGeometry.getEyeLandmarks(
			new PointF(facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]),
			new PointF(facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]),
			new PointF(facePoints.getPoint(72)[0], facePoints.getPoint(72)[1]),
			new PointF(facePoints.getPoint(73)[0], facePoints.getPoint(73)[1]),
			new PointF(facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]),
			new PointF(facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]),
			new PointF(facePoints.getPoint(75)[0], facePoints.getPoint(75)[1]),
			new PointF(facePoints.getPoint(76)[0], facePoints.getPoint(76)[1])
		);

		// Only eight map entries are used, grouped by kind with left before right in each pair,
		// whereas setLandmarkSources receives all left entries before all right ones.
		eyeshadowFilter.setEyePoints(
			landmarkMap.get("leftEyeBottom"),
			landmarkMap.get("rightEyeBottom"),
			landmarkMap.get("noseCenterLeft"),
			landmarkMap.get("noseCenterRight"),
			landmarkMap.get("eyebrowCenterLeft"),
			landmarkMap.get("eyebrowCenterRight"),
			landmarkMap.get("leftEyeTop"),
			landmarkMap.get("rightEyeTop")
		);

		// The outer eye corners (52 and 61) are pushed further out than the other contour points.
		float[] leftEyelidPoints = FaceGeometry.smoothContour(new float[]{
			(facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.98F * 1.3F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.98F * 1.3F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1],
			(facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.98F + facePoints.getPoint(104)[0],
			(facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.98F + facePoints.getPoint(104)[1]
		});

		// The boosted point uses 0.98 × 1.3 = 1.274, so a point at 0.50 with centre 0.45 becomes
		// 0.05 × 1.274 + 0.45 ≈ 0.514; it is the first pair in the left array (52) but the fifth
		// pair in the right array (61).
		float[] rightEyelidPoints = FaceGeometry.smoothContour(new float[]{
			(facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.98F * 1.3F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.98F * 1.3F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1],
			(facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.98F + facePoints.getPoint(105)[0],
			(facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.98F + facePoints.getPoint(105)[1]
		});

		eyeshadowFilter.setLidPoints(leftEyelidPoints, rightEyelidPoints);
		return eyeshadowFilter;
	}

	/**
	 * Receives the filter built by applyBrowRemoval or applyPouchRemoval once their last pass has
	 * delivered its result; T is bounded by GPUImageFilter, so each chain can name its own filter
	 * type.
	 */
	public interface FilterCallback<T extends GPUImageFilter> {
		void onFilterReady(T filter);
	}
}
