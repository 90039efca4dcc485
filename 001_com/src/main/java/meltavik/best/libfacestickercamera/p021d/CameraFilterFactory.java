/*
 * Builds the camera makeup filters. Each method reads its fragment shader from a raw resource,
 * creates the filter with the context, and sets colour, strength or size from the static fields of
 * CameraMakeupStatus as they are at call time. Colours come from the matching colours resource,
 * indexed by the stored colour index. Strengths go through MathUtil.interpolate with bounds 0 and
 * 1.0. Textures such as the mouth images and the eye mask are passed as BitmapGenerator objects,
 * so decoding runs only when generate is called.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import meltavik.best.libfacestickercamera.resource.eyelash2.CameraEyeLashColorsRes;
import meltavik.best.libfacestickercamera.resource.p041f.CameraEyeLineColorsRes;
import meltavik.best.libfacestickercamera.resource.p043h.CameraLipstickColorsRes;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libmakeup.p098d.BlushColorsRes;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import com.belnonex.photo.camera.beauty.pro.R;

public class CameraFilterFactory
{

	/**
	 * Lip filter with two mouth textures, open and closed, decoded from assets through the
	 * application context's resources.
	 */
	public static CameraChangeLipFilter createLipFilter(final Context context)
	{
		CameraChangeLipFilter mGPUImageChangeLipFilter = new CameraChangeLipFilter(
				RawResourceReader.readText(context, R.raw.camera_changelipstick_fragment_shader), context);

		mGPUImageChangeLipFilter.loadOpenMouthTexture(new BitmapGenerator()
		{
			@Override
			public Bitmap generate()
			{
				return BitmapUtil.decodeAsset(context.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_open.png");
			}
		});

		mGPUImageChangeLipFilter.loadClosedMouthTexture(new BitmapGenerator()
		{
			@Override
			public Bitmap generate()
			{
				return BitmapUtil.decodeAsset(context.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_close.png");
			}
		});

		// -1 means no lipstick colour is chosen; the filter is then returned without a colour or
		// ratio set here.
		if (CameraMakeupStatus.ContrastStatus.selected != -1)
		{
			mGPUImageChangeLipFilter.setLipstickColor(
					new CameraLipstickColorsRes().getNormalizedColor(CameraMakeupStatus.ContrastStatus.selected));
			// The ContrastStatus level sets the lipstick blend ratio.
			float lipstickColorRatio = MathUtil.interpolate(CameraMakeupStatus.ContrastStatus.level, 0, 1.0f);
			mGPUImageChangeLipFilter.setRatio(lipstickColorRatio);
		}
		return mGPUImageChangeLipFilter;
	}

	public static CameraChangeBrowFilter createBrowFilter(Context context)
	{
		CameraChangeBrowFilter filter = new CameraChangeBrowFilter(
				RawResourceReader.readText(context, R.raw.camera_changebrow_fragment_shader), context);
		BrowColorsRes res = new BrowColorsRes();
		// The brow colour index is taken from BrowStatus.colorIndex. No mix coefficient is set for
		// brows.
		float[] browRgb = res.getNormalizedColor(CameraMakeupStatus.BrowStatus.colorIndex);
		filter.setMakeupColor(browRgb);

		return filter;
	}

	/**
	 * Only the shader is needed; no colour or strength is set.
	 */
	public static CameraNarrowBrowFilter createNarrowBrowFilter(Context context)
	{
		CameraNarrowBrowFilter filter = new CameraNarrowBrowFilter(
				RawResourceReader.readText(context, R.raw.camera_narrowbrow_fragment_shader), context);

		return filter;
	}

	public static CameraGPUImageEyeLineFilter createEyeLineFilter(Context context)
	{
		CameraGPUImageEyeLineFilter filter = new CameraGPUImageEyeLineFilter(
		RawResourceReader.readText(context, R.raw.eyeline_fragment_shader), context);
		// Eyeliner colour comes from EyeLineStatus.colorIndex and its mix coefficient from
		// EyeLineStatus.level.
		CameraEyeLineColorsRes res = new CameraEyeLineColorsRes();
		float []eyeLineRgb = res.getNormalizedColor(CameraMakeupStatus.EyeLineStatus.colorIndex);
		filter.setColorRgb(eyeLineRgb);
		float coef = MathUtil.interpolate(CameraMakeupStatus.EyeLineStatus.level, 0, 1.0f);
		filter.setMixCoef(coef);
		return filter;
	}

	public static CameraGPUImageEyeShadowFilter createEyeShadowFilter(Context context)
	{
		CameraGPUImageEyeShadowFilter filter = new CameraGPUImageEyeShadowFilter(
				RawResourceReader.readText(context, R.raw.camera_eyeshadow_fragment_shader), context);
		// Eye shadow takes its strength from VignetteStatus.level and gets no colour here.
		float coef = MathUtil.interpolate(CameraMakeupStatus.VignetteStatus.level,0,1.0f);
		filter.setMixCoef(coef);
		return filter;
	}

	public static CameraGPUImageEyeLashFilter createEyeLashFilter(Context context)
	{
		CameraGPUImageEyeLashFilter filter = new CameraGPUImageEyeLashFilter(
				RawResourceReader.readText(context, R.raw.eyelash_fragment_shader), context);

		// Eyelash strength comes from EyelashStatus.intensity rather than a level field.
		CameraEyeLashColorsRes res = new CameraEyeLashColorsRes();
		float []eyeLashRgb = res.getNormalizedColor(CameraMakeupStatus.EyelashStatus.colorIndex);
		filter.setColorRgb(eyeLashRgb);
		float coef = MathUtil.interpolate(CameraMakeupStatus.EyelashStatus.intensity,0,1.0f);
		filter.setMixCoef(coef);
		return filter;
	}

	public static CameraGPUImageEyeContactFilter createEyeContactFilter(final Context context)
	{
		CameraGPUImageEyeContactFilter filter = new CameraGPUImageEyeContactFilter(
				RawResourceReader.readText(context, R.raw.camera_eyecontact_fragment_shader), context);
		// The eye mask is loaded with context.getResources() through BitmapUtil.loadBitmap rather
		// than decodeAsset.
		filter.setEyeMaskGenerator(new BitmapGenerator()
		{
			@Override
			public Bitmap generate()
			{
				return BitmapUtil.loadBitmap(context.getResources(), "mask/eye_mask.png");
			}
		});
		float coef = MathUtil.interpolate(CameraMakeupStatus.EyeContactStatus.progress,0.0f,1.0f);
		filter.setMixCoef(coef);
		// Size uses bounds 0.7 and 1.0, unlike the 0 to 1.0 bounds used for strengths.
		float size = MathUtil.interpolate(CameraMakeupStatus.EyeContactStatus.sizeLevel,0.7f,1.0f);
		filter.setSizeRatio(size);
		return filter;
	}

	public static CameraGPUImageBlushFilter createBlushFilter(Context context)
	{
		// Blush colour comes from BlushColorsRes and its strength from BlushStatus.progress.
		BlushColorsRes res = new BlushColorsRes();

		CameraGPUImageBlushFilter filter = new CameraGPUImageBlushFilter(
				RawResourceReader.readText(context, R.raw.blush_fragment_shader), context);
		float coef = MathUtil.interpolate(CameraMakeupStatus.BlushStatus.progress, 0.0f, 1.0f);
		filter.setMixCoef(coef);
		filter.setBlushColor(res.getNormalizedColor(CameraMakeupStatus.BlushStatus.colorIndex));
		return filter;
	}
}
