/*
 * Builds the camera makeup filters: each static method reads a fragment shader from raw resources,
 * constructs the filter and seeds it from the static CameraMakeupStatus values. Status values are
 * read once, at creation, so later changes reach a filter only through its own setters. Bitmap
 * sources work the other way: they load their images only when the filter asks for them. Shaders
 * come from this module's resources or from com.obvivex.libmakeup's.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import meltavik.best.libfacestickercamera.resource.eyeline.EyelineColors;
import meltavik.best.libfacestickercamera.resource.eyelash.EyelashColors;
import meltavik.best.libfacestickercamera.resource.lipstick.LipstickResourceLoader;

import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libmakeup.adapter2.ColorArrayPalette;
import com.obvivex.libmakeup.p098d.BrowColorsRes;

public class MakeupFilterFactory {

    public static CameraLipstickFilter createLipstickFilter(final Context context) {
        final String fragmentShader = RawResourceReader.readRaw(
                context, R.raw.camera_changelipstick_fragment_shader);
        CameraLipstickFilter result = new CameraLipstickFilter(fragmentShader, context);
        // Both mouth masks are loaded on demand, through the application context's resources,
        // rather than when the filter is created.
        result.setOpenMouthMask(new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.loadBitmap(context.getApplicationContext().getResources(),
                        "cameramakeup/lip/realtime_mouth_open.png");
            }
        });
        result.setCloseMouthMask(new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.loadBitmap(context.getApplicationContext().getResources(),
                        "cameramakeup/lip/realtime_mouth_close.png");
            }
        });
        int theme = CameraMakeupStatus.ContrastStatus.selected;
        // With no contrast theme selected (-1), no colour or ratio is set and the filter keeps its
        // own defaults.
        if (theme != -1) {
            LipstickResourceLoader loader = new LipstickResourceLoader();
            result.setLipstickColor(loader.getRgba(theme));
            result.setRatio(FaceGeometry.interpolate(CameraMakeupStatus.ContrastStatus.level,
                    0.0F, 1.0F));
        }
        return result;
    }

    public static BrowFilter createBrowFilter(Context context) {
        final String fragmentShader = RawResourceReader.readRaw(context, R.raw.camera_changebrow_fragment_shader);
        BrowFilter result = new BrowFilter(fragmentShader, context);
        result.setOverlayColor(new BrowColorsRes().getRgba(CameraMakeupStatus.BrowStatus.colorIndex));
        return result;
    }

    public static BrowStickerFilter createNarrowBrowFilter(final Context context) {
        String fragmentShader = RawResourceReader.readRaw(context, R.raw.camera_narrowbrow_fragment_shader);
        // No status values are applied to this filter here.
        return new BrowStickerFilter(fragmentShader, context);
    }

    public static EyelineFilter createEyelinerFilter(final Context context) {
        final String fragmentShader = RawResourceReader.readRaw(context, com.obvivex.libmakeup.R.raw.eyeline_fragment_shader);
        EyelineFilter result = new EyelineFilter(fragmentShader, context);
        EyelineColors colorPalette = new EyelineColors();
        result.setColor(colorPalette.getRgba(CameraMakeupStatus.EyeLineStatus.colorIndex));
        result.setMixCoef(FaceGeometry.interpolate(
                CameraMakeupStatus.EyeLineStatus.level, 0.0F, 1.0F));
        return result;
    }

    public static EyeshadowFilter createEyeshadowFilter(final Context context) {
        final String fragmentShader = RawResourceReader.readRaw(
                context, R.raw.camera_eyeshadow_fragment_shader);
        EyeshadowFilter result = new EyeshadowFilter(fragmentShader, context);
        // Eyeshadow strength is read from VignetteStatus.level.
        result.setMixCoef(FaceGeometry.interpolate(
                CameraMakeupStatus.VignetteStatus.level, 0.0F, 1.0F));
        return result;
    }

    public static EyelashFilter createEyelashFilter(final Context context) {
        final String fragmentShader = RawResourceReader.readRaw(context, com.obvivex.libmakeup.R.raw.eyelash_fragment_shader);
        EyelashFilter result = new EyelashFilter(fragmentShader, context);
        EyelashColors colorPalette = new EyelashColors();
        result.setColor(colorPalette.getRgba(CameraMakeupStatus.EyelashStatus.colorIndex));
        result.setMixCoef(FaceGeometry.interpolate(
                CameraMakeupStatus.EyelashStatus.intensity, 0.0F, 1.0F));
        return result;
    }

    public static EyeMakeupFilter createEyeContactFilter(final Context context) {
        final String fragmentShader = RawResourceReader.readRaw(
                context, R.raw.camera_eyecontact_fragment_shader);
        EyeMakeupFilter result = new EyeMakeupFilter(fragmentShader, context);
        // The eye mask is read from assets on demand, using the given context's resources rather
        // than the application context's.
        result.setMaskTexture(new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.loadAssetBitmap(context.getResources(), "mask/eye_mask.png");
            }
        });
        result.setMixCoef(FaceGeometry.interpolate(
                CameraMakeupStatus.EyeContactStatus.progress, 0.0F, 1.0F));
        // Size ratio uses the range 0.7 to 1.0, while every other interpolate call in this factory
        // uses 0 to 1.
        result.setSizeRatio(FaceGeometry.interpolate(
                CameraMakeupStatus.EyeContactStatus.sizeLevel, 0.7F, 1.0F));
        return result;
    }

    /**
     * Only strength and colour are seeded here. The blush texture is picked by the filter itself
     * during onInit, and cheek placement arrives later from face updates.
     */
    public static BlushFilter createBlushFilter(Context context) {
        ColorArrayPalette colorPalette = new ColorArrayPalette();
        String fragmentShader = RawResourceReader.readRaw(context, com.obvivex.libmakeup.R.raw.blush_fragment_shader);
        BlushFilter blushFilter = new BlushFilter(fragmentShader, context);
        blushFilter.setMixturePercent(FaceGeometry.interpolate(CameraMakeupStatus.BlushStatus.progress, 0.0F, 1.0F));
        blushFilter.setBlushColor(colorPalette.getRgba(CameraMakeupStatus.BlushStatus.colorIndex));
        return blushFilter;
    }

}
