package meltavik.best.libfacestickercamera.data;

/**
 * The live camera's current makeup and beauty choices, kept in static fields so every view, presenter
 * and filter of the camera reads the same state. A selection of -1 means nothing is chosen; progress,
 * level and intensity are 0..100.
 */
public final class CameraMakeupStatus {

    /** One adjustable effect of the 002 filter bar: chosen style/colour and strength. */
    public static final class Status {
        private final int defaultValue;
        public int value, intensity, progress;
        public int index = -1, position = -1, stylePos = -1, colorPos;

        Status(int defaultValue) {
            this.defaultValue = defaultValue;
            reset();
        }

        public void reset() {
            value = intensity = progress = defaultValue;
            index = position = stylePos = -1;
            colorPos = 0;
        }
    }

    public static final Status brightness = new Status(50);
    public static final Status filter = new Status(80);
    public static final Status stickerState = new Status(50);
    public static final Status themeStatus = new Status(60);
    public static final Status lipStatus = new Status(50);
    public static final Status eyeLineStatus = new Status(50);
    public static final Status eyeShadowStatus = new Status(50);
    public static final Status eyeLashStatus = new Status(50);
    public static final Status browStatus = new Status(50);
    public static final Status lipstickStatus = new Status(50);
    public static final Status eyelineStatus = new Status(50);
    public static final Status eyeshadowStatus = new Status(50);
    public static final Status eyelashStatus = new Status(50);
    public static final Status blushStatus = new Status(50);
    public static final Status narrowBrowStatus = new Status(50);
    public static final Status browLayerStatus = new Status(50);
    public static final Status eyeContactStatus = new Status(50);
    public static final Status lipstickTintStatus = new Status(50);
    public static final Status browColorStatus = new Status(50);
    public static final Status blushColorStatus = new Status(50);
    public static final Status eyeshadowColorStatus = new Status(50);
    public static final Status browShapeStatus = new Status(50);
    public static final Status eyelashColorStatus = new Status(50);
    public static final Status blushTintStatus = new Status(50);
    public static final Status eyelinerColorStatus = new Status(50);
    public static final Status lipstickShineStatus = new Status(50);
    public static final Status browTintStatus = new Status(50);
    public static final Status eyeContactBrightStatus = new Status(50);

    public static final class BeautyFilterStatus {
        public enum FunType { BEAUTYRESET, SMOOTH, SHORTCHIN, NOSEWING, SLIMFACE, ENLARGEEYE, COLORFILTER }
        public static FunType funType, lastFunType;
        public static int beautyLevel = -1;
        public static int index = -1;
        public static int selectedPos = -1;
    }

    public static final class BlushStatus {
        public static int colorIndex = 0;
        public static int intensity = 50;
        public static int progress = 50;
        public static int selectedIndex = -1;
        public static int styleIndex = -1;

        public static void resetDefaults() {
            colorIndex = 0;
            intensity = 50;
            progress = 50;
            selectedIndex = -1;
            styleIndex = -1;
        }
    }

    public static final class BrightStatus {

        public static void resetDefaults() {
        }
    }

    public static final class BrowStatus {
        public static int colorIndex = 0;
        public static int curBrowIndex = -1;
        public static int progress = 50;
        public static int styleIndex = -1;
    }

    public static final class ChinStatus {
        public static int level = 0;
        public static int progress = 0;
    }

    public static final class ColorFilterStatus {
        public static int progress = 50;
        public static int selectedPos = -1;
    }

    public static final class ContrastStatus {
        public static int level = 50;
        public static int selected = -1;

        public static void resetDefaults() {
            level = 50;
            selected = -1;
        }
    }

    public static final class EnlargeEyeStatus {
        public static int progress = 0;
    }

    public static final class EnlargeEyesStatus {
        public static int progress = 0;
    }

    public static final class EyeBrowStatus {
        public static int level = 50;
        public static int offset = 0;
        public static int progress = 50;
        public static int selected = -1;
        public static int selectedIndex = -1;

        public static void resetDefaults() {
            level = 50;
            offset = 0;
            progress = 50;
            selected = -1;
            selectedIndex = -1;
        }
    }

    public static final class EyeColorStatus {
        public static int progress = 50;
        public static int selectedIndex = -1;
    }

    public static final class EyeContactStatus {
        public static int intensity = 50;
        public static int progress = 50;
        public static int selectedIndex = -1;
        public static int sizeLevel = 50;
        public static int styleIndex = -1;
    }

    public static final class EyeEnlargeStatus {
        public static int value = 0;
    }

    public static final class EyeLashStatus {
        public static int progress = 50;
        public static int selectedIndex = -1;
    }

    public static final class EyeLinerStatus {
        public static int progress = 50;
        public static int selectedIndex = -1;
    }

    public static final class EyeShadowStatus {
        public static int progress = 50;
        public static int selectedIndex = -1;
    }

    public static final class EyeStatus {

        public static void resetDefaults() {
        }
    }

    public static final class EyelashStatus {
        public static int colorIndex = 0;
        public static int intensity = 50;
        public static int selectedIndex = -1;
    }

    public static final class EyelineStatus {
        public static int colorIndex = 0;
        public static int intensity = 50;
        public static int selectedIndex = -1;
    }

    public static final class EyeshadowStatus {
        public static int intensity = 50;
        public static int selectedIndex = -1;
    }

    public static final class FaceSlimStatus {
        public static int value = 0;
    }

    public static final class FaceStatus {
        public static int level = 50;
        public static int offset = 0;
        public static int selected = -1;

        public static void resetDefaults() {
            level = 50;
            offset = 0;
            selected = -1;
        }
    }

    public static final class FilterStatus {
        public static int progress = 50;
        public static int selectedIndex = -1;

        public static void resetDefaults() {
            progress = 50;
            selectedIndex = -1;
        }
    }

    public static final class GenderStatus {

        public static void resetDefaults() {
        }
    }

    public static final class GlassesStatus {
        public static int selected = 0;
    }

    public static final class GrainStatus {
        public static int level = 80;
        public static int type = -1;
    }

    public static final class HairStatus {
        public static int intensity = 50;
        public static int level = 50;
        public static int selected = -1;

        public static void resetDefaults() {
            intensity = 50;
            level = 50;
            selected = -1;
        }
    }

    public static final class HueStatus {

        public static void resetDefaults() {
        }
    }

    public static final class LevelStatus {
        public static int level = 40;
    }

    public static final class LipColorStatus {
        public static int progress = 50;
        public static int selectedIndex = -1;
    }

    public static final class LipGlossStatus {

        public static void resetDefaults() {
        }
    }

    public static final class LipStatus {
        public static int level = 0;
    }

    public static final class LipstickStatus {
        public static int colorIndex = 0;
        public static int intensity = 50;
    }

    public static final class MakeupStatus2 {
        public static int level = 50;
        public static int offsetX = 0;
        public static int offsetY = 0;
        public static int selected = -1;

        public static void resetDefaults() {
            level = 50;
            offsetX = 0;
            offsetY = 0;
            selected = -1;
        }
    }

    public static final class ModeStatus {

        public static void resetDefaults() {
        }
    }

    public static final class NoseStatus {
        public static int level = 0;
    }

    public static final class NoseWingStatus {
        public static int progress = 0;
    }

    public static final class PreviewStatus {
        public static int level = 50;
        public static int offset = 0;
        public static int selected = -1;

        public static void resetDefaults() {
            level = 50;
            offset = 0;
            selected = -1;
        }
    }

    public static final class SaturationStatus {

        public static void resetDefaults() {
        }
    }

    public static final class ShadowStatus {

        public static void resetDefaults() {
        }
    }

    public static final class SharpenStatus {
        public static int selected = -1;
    }

    public static final class ShortChinStatus {
        public static int progress = 0;
    }

    public static final class SkinSmoothStatus {
        public static int value = 40;
    }

    public static final class SkinToneStatus {
        public static int value = 50;
    }

    public static final class SkinWhiteStatus {
        public static int value = 40;
    }

    public static final class SlimFaceStatus {
        public static int progress = 0;
    }

    public static final class SmoothStatus {
        public static int level = 50;
        public static int progress = 50;
        public static int selected = -1;
    }

    public static final class StickerStatus {
        public static int selectedIndex = -1;

        public static void resetDefaults() {
            selectedIndex = -1;
        }
    }

    public static final class ThemeStatus {
        public static int curThemeIndex = -1;
        public static int progress = 50;
        public static int selectedIndex = -1;
        public static int selectedThemeIndex = -1;
        public static int themeIndex = -1;
    }

    public static final class ToneStatus {

        public static void resetDefaults() {
        }
    }

    public static final class VignetteStatus {
        public static int level = 50;
        public static int selected = -1;

        public static void resetDefaults() {
            level = 50;
            selected = -1;
        }
    }

    public static final class WarmthStatus {

        public static void resetDefaults() {
        }
    }
}
