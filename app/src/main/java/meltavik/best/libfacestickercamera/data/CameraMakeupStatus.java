/*
 * Holds the live camera's makeup and beauty state as static fields, grouped in one nested class
 * per function, so all code in the process reads and writes the same values. The Status objects
 * are settings that go back to a fixed default on reset. Nested classes with resetDefaults restore
 * the same values as their field initialisers. Nothing here is synchronised, so writes from
 * different threads are not coordinated.
 */
package meltavik.best.libfacestickercamera.data;

/**
 * The live camera's current makeup and beauty choices, kept in static fields so every view, presenter
 * and filter of the camera reads the same state. A selection of -1 means nothing is chosen; progress,
 * level and intensity are 0..100.
 */
public final class CameraMakeupStatus {

    /** One adjustable setting of the 002 filter bar, reset to its default value. */
    public static final class Status {
        /**
         * The value reset restores, fixed at construction.
         */
        private final int defaultValue;
        /**
         * Public and mutable, so callers read and write it directly.
         */
        public int value;

        Status(int defaultValue) {
            this.defaultValue = defaultValue;
            // Calling reset from the constructor makes value start at the default, so new
            // Status(50) starts at 50.
            reset();
        }

        public void reset() {
            value = defaultValue;
        }
    }

    /**
     * Each Status below starts at 50 and reset brings it back to 50.
     */
    public static final Status brightness = new Status(50);
    public static final Status narrowBrowStatus = new Status(50);
    public static final Status browLayerStatus = new Status(50);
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
        /**
         * Current and previous tool, both null until assigned.
         */
        public static FunType funType, lastFunType;
        /**
         * These three start at -1, the no-choice marker.
         */
        public static int beautyLevel = -1;
        public static int index = -1;
        public static int selectedPos = -1;
    }

    public static final class BlushStatus {
        public static int colorIndex = 0;
        public static int progress = 50;
        public static int styleIndex = -1;

        /**
         * Restores exactly the field initialisers, leaving blush with no style, colour 0 and
         * strength 50.
         */
        public static void resetDefaults() {
            colorIndex = 0;
            progress = 50;
            styleIndex = -1;
        }
    }

    /**
     * Like the other classes with an empty resetDefaults and no fields, calling its reset has no
     * effect.
     */
    public static final class BrightStatus {

        public static void resetDefaults() {
        }
    }

    public static final class BrowStatus {
        public static int colorIndex = 0;
        public static int progress = 50;
        public static int styleIndex = -1;

        public static void resetDefaults() {
            colorIndex = 0;
            progress = 50;
            styleIndex = -1;
        }
    }

    /**
     * Slim-nose level of FaceSlimController. It starts at 0, meaning no reshaping, and has no
     * resetDefaults, so only FaceSlimController.reset zeroes it.
     */
    public static final class ChinStatus {
        public static int level = 0;
    }

    public static final class ContrastStatus {
        public static int level = 50;
        public static int selected = -1;

        public static void resetDefaults() {
            level = 50;
            selected = -1;
        }
    }

    public static final class EyeLineStatus {
        public static int level = 50;
        public static int colorIndex = 0;
        public static int selected = -1;

        public static void resetDefaults() {
            level = 50;
            colorIndex = 0;
            selected = -1;
        }
    }

    /**
     * sizeLevel resets to 50 as well, though EyeContactEffect writes only progress and styleIndex.
     */
    public static final class EyeContactStatus {
        public static int progress = 50;
        public static int sizeLevel = 50;
        public static int styleIndex = -1;

        public static void resetDefaults() {
            progress = 50;
            sizeLevel = 50;
            styleIndex = -1;
        }
    }

    public static final class EyeStatus {

        public static void resetDefaults() {
        }
    }

    /**
     * Named selectedIndex and intensity where BlushStatus uses styleIndex and progress, but with
     * the same defaults of -1 and 50.
     */
    public static final class EyelashStatus {
        public static int colorIndex = 0;
        public static int intensity = 50;
        public static int selectedIndex = -1;

        public static void resetDefaults() {
            colorIndex = 0;
            intensity = 50;
            selectedIndex = -1;
        }
    }

    public static final class FilterStatus {

        public static void resetDefaults() {
        }
    }

    public static final class GenderStatus {

        public static void resetDefaults() {
        }
    }

    /**
     * Big-eyes level of FaceSlimController, starting at 0 and zeroed by its reset.
     */
    public static final class GlassesStatus {
        public static int level = 0;
    }

    /**
     * Defaults of 80 and 0, with no reset method, so the values persist until written.
     */
    public static final class GrainStatus {
        public static int level = 80;
        public static int type = 0;
    }

    public static final class HueStatus {

        public static void resetDefaults() {
        }
    }

    /**
     * Starts at 40, not the 50 used by most levels here, and has no reset method.
     */
    public static final class LevelStatus {
        public static int level = 40;
    }

    public static final class LipGlossStatus {

        public static void resetDefaults() {
        }
    }

    /**
     * Short-chin level of FaceSlimController, starting at 0 and zeroed by its reset.
     */
    public static final class LipStatus {
        public static int level = 0;
    }

    public static final class ModeStatus {

        public static void resetDefaults() {
        }
    }

    /**
     * Slim-face level of FaceSlimController, starting at 0 and zeroed by its reset.
     */
    public static final class NoseStatus {
        public static int level = 0;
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

    public static final class SkinToneStatus {
        public static int value = 50;
    }

    /**
     * Starts at 40, unlike the 50 of SkinToneStatus, and has no reset method.
     */
    public static final class SkinWhiteStatus {
        public static int value = 40;
    }

    public static final class SmoothStatus {
        public static int level = 50;
        public static int selected = -1;
    }

    public static final class StickerStatus {

        public static void resetDefaults() {
        }
    }

    public static final class ToneStatus {

        public static void resetDefaults() {
        }
    }

    /**
     * EyeshadowEffect stores its style in selected and its strength in level here.
     */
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
