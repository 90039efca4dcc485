/*
 * Holds the current makeup settings in static fields, with one nested class per feature. Fields
 * start at their defaults when a class loads and go back to them through that class's resetStatus
 * or through resetMakeUpStatus. Every nested class exposes its values through ProgressStatus, and
 * most also through SelectedPosStatus. Their instance methods read and write the same statics, so
 * all instances of a class share one state and see each other's writes. Several defaults of -1
 * mark a value as not yet chosen. initBySkinLevel in three eye classes and in the brow class fills
 * such a value from SkinColorLevel, so SkinColorLevel has to be set before those calls.
 */
package com.obvivex.libmakeup.data;

public class MakeupStatus {

    /**
     * Skin level read by each initBySkinLevel. -1 is the reset value, and like any level other
     * than 1, 2 or 3 it falls to the default branch of those switches. It is a plain static with
     * no range check, and resetMakeUpStatus sets it back to -1 as its last step.
     */
    public static int SkinColorLevel = -1;

    /**
     * Marker with no methods that gives every feature status one common type. The two
     * sub-interfaces below carry the actual accessors.
     */
    public interface Status {

    }

    /**
     * The setter takes varargs: single-value features read only progress[0], while two-value
     * features also read progress[1] when it is given. The implementations here return a new array
     * from getProgress in the same order, so changing a returned array does not change the stored
     * values.
     */
    public interface ProgressStatus extends Status {
        public void setProgress(int... progress);

        public int[] getProgress();

    }

    /**
     * Uses the same varargs layout as ProgressStatus. Index 0 is the main item position, and
     * classes with a colour choice take the colour position at index 1. -1 is the usual reset
     * value for positions.
     */
    public interface SelectedPosStatus extends Status {
        public void setSelectedPos(int... selectedPos);

        public int[] getSelectedPos();
    }

    /**
     * Whitening state. Only sCurFairProgress goes through the ProgressStatus methods; sCurAutoFair
     * and sCurBeautyType are read and written directly as statics.
     */
    public static class FairStatus implements ProgressStatus {
        public static final boolean DEFAULT_AUTO_FAIR = true;
        public static final int DEFAULT_FAIR_PROGRESS = 50;
        public static boolean sCurAutoFair; // 是否自動美白
        public static int sCurFairProgress; // 美白力度

        public static final int DEFAULT_BEAUTY_TYPE = 1;
        public static final int BEAUTY_BLACK = 0;
        public static final int BEAUTY_WHITE = 1;
        /**
         * Starts at DEFAULT_BEAUTY_TYPE, which equals BEAUTY_WHITE. resetStatus does not touch it,
         * so it keeps its current value through resetMakeUpStatus.
         */
        public static int sCurBeautyType = DEFAULT_BEAUTY_TYPE;

        static {
            // Runs once when the class is first loaded, so progress and the auto flag hold their
            // defaults before any read. sCurBeautyType gets its value from its own initialiser
            // instead.
            resetStatus();
        }

        /**
         * Restores progress to 50 and auto whitening to true. It can be called any number of
         * times, and resetMakeUpStatus calls it along with every other feature's reset.
         */
        public static void resetStatus() {
            sCurFairProgress = DEFAULT_FAIR_PROGRESS;
            sCurAutoFair = DEFAULT_AUTO_FAIR;
        }

        @Override
        public void setProgress(int... progress) {
            // An empty call throws ArrayIndexOutOfBoundsException, and values after the first are
            // ignored. The value is stored without clamping, so setProgress(120) leaves
            // sCurFairProgress at 120.
            sCurFairProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            // Wraps the single value in a fresh one-element array, giving {50} after a reset.
            return new int[] {
                sCurFairProgress
            };
        }
    }

    /**
     * Style preset state: one strength value and one selected preset position, both static and
     * shared by every instance.
     */
    public static class ThemeStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFALUT_THEME_PROGRESS = 60;
        public static final int DEFAULT_SELECTED_THEME_POS = -1;

        public static int sCurThemeProgress; // 风格妆效果进度
        public static  int sCurSelectThemePos;

        static {
            // Class loading runs the same reset, so the first use sees progress 60 and position
            // -1.
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectThemePos = DEFAULT_SELECTED_THEME_POS;
            sCurThemeProgress = DEFALUT_THEME_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurThemeProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurThemeProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            // Only selectedPos[0] is read, so a second value passed here is ignored, unlike the
            // two-value setters in classes such as BlushStatus.
            sCurSelectThemePos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectThemePos
            };
        }
    }

    /**
     * Foundation state with the same shape as ThemeStatus: strength 50 and position -1 after a
     * reset.
     */
    public static class FoundationStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_FOUNDATION_PROGRESS = 50;
        public static final int DEFAULT_SELECTED_FOUNDATION_POS = -1;

        public static int sCurFoundationProgress; // 粉底程度
        public static int sCurSelectFoundationPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurFoundationProgress = DEFAULT_FOUNDATION_PROGRESS;
            sCurSelectFoundationPos = DEFAULT_SELECTED_FOUNDATION_POS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurFoundationProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurFoundationProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectFoundationPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectFoundationPos
            };
        }
    }

    /**
     * Lip colour strength and selected colour. After a reset getProgress gives {60} and
     * getSelectedPos gives {-1}.
     */
    public static class LipStickStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_LIPSTICK_COLOR_PROGRESS = 60;
        public static final int DEFAULT_SELECTED_LIP_COLOR_POS = -1;

        public static int sCurLipstickColorProgress; // 唇彩程度
        public static int sCurSelectLipColorPos; // 记录的唇彩选项

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurLipstickColorProgress = DEFAULT_LIPSTICK_COLOR_PROGRESS;
            sCurSelectLipColorPos = DEFAULT_SELECTED_LIP_COLOR_POS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurLipstickColorProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurLipstickColorProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectLipColorPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectLipColorPos
            };
        }
    }

    /**
     * Eye shadow state whose progress default of -1 is a not-yet-set sentinel rather than a
     * strength. initBySkinLevel replaces it with a real strength based on SkinColorLevel.
     */
    public static class EyeShadowStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_EYE_SHADOW_PROGRESS = -1;
        public static final int DEFAULT_SELECTED_EYE_SHADOW_POS = -1;

        public static int sCurEyeshadowProgress; // 眼影程度
        public static int sCurSelectEyeShadowPos;

        static {
            resetStatus();
        }

        /**
         * Putting progress back to -1 here is what lets initBySkinLevel take effect again after a
         * reset.
         */
        public static void resetStatus() {
            sCurSelectEyeShadowPos = DEFAULT_SELECTED_EYE_SHADOW_POS;
            sCurEyeshadowProgress = DEFAULT_EYE_SHADOW_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            // Storing -1 through this setter also marks the progress as unset, so a later
            // initBySkinLevel overwrites it.
            sCurEyeshadowProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            // Returns {-1} until the value is set or filled by initBySkinLevel, so a caller
            // reading it before then sees the sentinel, not a strength.
            return new int[] {
                sCurEyeshadowProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectEyeShadowPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectEyeShadowPos
            };
        }

        /**
         * Fills progress from the skin level only while it is still -1, so a chosen value survives
         * repeated calls. For example, SkinColorLevel 3 gives 100, and levels 1, 2, -1 or any
         * other give 50. If SkinColorLevel has not been set yet, the default branch applies and
         * that value stays until the next reset.
         */
        public static void initBySkinLevel() {
            if (sCurEyeshadowProgress == -1) {// 还没设置过
                switch (SkinColorLevel) {
                    case 1:
                        sCurEyeshadowProgress = 50;
                        break;
                    case 2:
                        sCurEyeshadowProgress = 50;
                        break;
                    case 3:
                        sCurEyeshadowProgress = 100;// 全幅
                        break;
                    // case -1 falls through into default, so it behaves exactly like any unlisted
                    // level.
                    case -1: // 默认
                    default:
                        sCurEyeshadowProgress = 50;
                        break;
                }
            }
        }
    }

    /**
     * Contact lens state with two progress values: index 0 is colour strength and index 1 is size,
     * both 50 after a reset.
     */
    public static class EyeContactStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_EYE_CONTACT_SIZE_PROGRESS = 50;
        public static final int DEFAULT_EYE_CONTACT_COLOR_PROGRESS = 50;
        public static final int DEFAULT_SELECTED_EYE_CONTACT_POS = -1;

        public static int sCurEyeContactColorProgress;
        public static int sCurEyeContactSizeProgress;
        public static int sCurSelectEyeContactPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectEyeContactPos = DEFAULT_SELECTED_EYE_CONTACT_POS;
            sCurEyeContactColorProgress = DEFAULT_EYE_CONTACT_COLOR_PROGRESS;
            sCurEyeContactSizeProgress = DEFAULT_EYE_CONTACT_SIZE_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            // Colour is always written, but size only when a second value is passed. So
            // setProgress(30) changes colour to 30 and leaves size as it was.
            sCurEyeContactColorProgress = progress[0];
            if (progress.length > 1) {
                sCurEyeContactSizeProgress = progress[1];
            }
        }

        @Override
        public int[] getProgress() {
            // Uses the same order as setProgress, {colour, size}, giving {50, 50} after a reset.
            return new int[] {
                    sCurEyeContactColorProgress, sCurEyeContactSizeProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectEyeContactPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectEyeContactPos
            };
        }
    }

    /**
     * Teeth whitening strength only, with no position, reset to -1. Unlike the eye classes there
     * is no initBySkinLevel to replace it, so it stays -1 until setProgress is called.
     */
    public static class WhiteToothStatus implements ProgressStatus {
        public static final int DEFAULT_WHITE_TOOTH_PROGRESS = -1;

        public static int sCurWhiteToothProgress;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurWhiteToothProgress = DEFAULT_WHITE_TOOTH_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurWhiteToothProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurWhiteToothProgress
            };
        }
    }

    /**
     * Pouch removal strength, a single value reset to -1 and changed only through setProgress.
     */
    public static class RemovePouchStatus implements ProgressStatus {
        public static final int DEFAULT_REMOVE_POUCH_PROGRESS = -1;

        public static int sCurRemovePouchProgress;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurRemovePouchProgress = DEFAULT_REMOVE_POUCH_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurRemovePouchProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurRemovePouchProgress
            };
        }
    }

    /**
     * Eyebrow state with paired values: progress is {colour strength, blur} and selection is {brow
     * shape position, colour position}. sCurSelectBrowHeight is outside both arrays and outside
     * resetStatus.
     */
    public static class BrowStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_BROW_COLOR_PROGRESS = 70;
        public static final int DEFAULT_BROW_BLUR_PROGRESS = 0;
        public static final int DEFAULT_SELECT_BROW_COLOR_POS = -1;
        public static final int DEFAULT_SELECT_BROW_POS = -1;

        public static int sCurBrowColorProgress;
        public static int sCurBrowBlurProgress;
        public static int sCurSelectBrowColorPos;
        public static int sCurSelectBrowPos;
        /**
         * No method here assigns it, so it keeps the int default of 0 until assigned elsewhere,
         * and resetMakeUpStatus does not restore it.
         */
        public static int sCurSelectBrowHeight;

        static {
            resetStatus();
        }

        /**
         * Colour position goes back to -1 here, which is the sentinel initBySkinLevel checks
         * before choosing a colour.
         */
        public static void resetStatus() {
            sCurBrowColorProgress = DEFAULT_BROW_COLOR_PROGRESS;
            sCurBrowBlurProgress = DEFAULT_BROW_BLUR_PROGRESS;
            sCurSelectBrowColorPos = DEFAULT_SELECT_BROW_COLOR_POS;
            sCurSelectBrowPos = DEFAULT_SELECT_BROW_POS;
        }

        @Override
        public void setProgress(int... progress) {
            // Colour strength is always written, but blur only when a second value is given. After
            // a reset, setProgress(80) leaves blur at 0.
            sCurBrowColorProgress = progress[0];
            if (progress.length > 1) {
                sCurBrowBlurProgress = progress[1];
            }
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                    sCurBrowColorProgress, sCurBrowBlurProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            // Index 0 is the shape and index 1 the colour, the reverse of the field declaration
            // order. getSelectedPos returns them in this same order, so a value read back can be
            // passed straight in again.
            sCurSelectBrowPos = selectedPos[0];
            if (selectedPos.length > 1) {
                sCurSelectBrowColorPos = selectedPos[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                    sCurSelectBrowPos, sCurSelectBrowColorPos
            };
        }

        /**
         * Unlike the eye classes, this picks a default colour position rather than a strength, and
         * only while sCurSelectBrowColorPos is -1. For example, SkinColorLevel 2 gives position 9,
         * level 1 gives 2, and level 3, -1 or any other gives 0. If setSelectedPos was already
         * called with a second value other than -1, this call does nothing.
         */
        public static void initBySkinLevel() {
            if (sCurSelectBrowColorPos == -1) {// 还没设置过
                switch (SkinColorLevel) {
                    case 1:
                        sCurSelectBrowColorPos = 2;
                        break;
                    case 2:
                        sCurSelectBrowColorPos = 9;
                        break;
                    case 3:
                        sCurSelectBrowColorPos = 0;
                        break;
                    case -1: // 默认
                    default:
                        sCurSelectBrowColorPos = 0;
                        break;
                }
            }
        }
    }

    /**
     * Eyeliner state: one strength value plus a selection of {style position, colour position}.
     * The colour position resets to 0 rather than -1, while the strength resets to the -1 sentinel
     * that initBySkinLevel checks.
     */
    public static class EyeLineStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_SELECT_EYELINE_COLOR_POS = 0;
        public static final int DEFAULT_SELECT_EYELINE_POS = -1;
        public static final int DEFAULT_EYELINE_PROGRESS = -1;

        public static int sCurEyelineProgress; // 眼线程度
        public static int sCurSelectEyelineColorPos;
        public static int sCurSelectEyeLinePos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurEyelineProgress = DEFAULT_EYELINE_PROGRESS;
            sCurSelectEyelineColorPos = DEFAULT_SELECT_EYELINE_COLOR_POS;
            sCurSelectEyeLinePos = DEFAULT_SELECT_EYELINE_POS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurEyelineProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurEyelineProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            // With one value only the style changes, and the colour keeps its current position,
            // which is 0 after a reset.
            sCurSelectEyeLinePos = selectedPos[0];
            if (selectedPos.length > 1) {
                sCurSelectEyelineColorPos = selectedPos[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                    sCurSelectEyeLinePos, sCurSelectEyelineColorPos
            };
        }

        /**
         * Follows the same rule as the eye shadow version and acts only while progress is -1.
         * Level 3 gives 100 and every other level gives 50, so cases 1 and 2 give the same result
         * as the default.
         */
        public static void initBySkinLevel() {
            if (sCurEyelineProgress == -1) {// 没设置过
                switch (SkinColorLevel) {
                    case 1:
                        sCurEyelineProgress = 50;
                        break;
                    case 2:
                        sCurEyelineProgress = 50;
                        break;
                    case 3:
                        sCurEyelineProgress = 100;// 全幅
                        break;
                    case -1: // 默认
                    default:
                        sCurEyelineProgress = 50;
                        break;
                }
            }
        }
    }

    /**
     * Eyelash state laid out like EyeLineStatus: a strength with a -1 sentinel, and a selection of
     * {style, colour} with colour reset to 0.
     */
    public static class EyeLashStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_SELECT_EYELASH_COLOR_POS = 0;
        public static final int DEFAULT_SELECT_EYELASH_POS = -1;
        public static final int DEFAULT_EYELASH_PROGRESS = -1;

        public static int sCurEyelashProgress; // 睫毛程度
        public static int sCurSelectEyelashColorPos;
        public static int sCurSelectEyeLashPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurEyelashProgress = DEFAULT_EYELASH_PROGRESS;
            sCurSelectEyelashColorPos = DEFAULT_SELECT_EYELASH_COLOR_POS;
            sCurSelectEyeLashPos = DEFAULT_SELECT_EYELASH_POS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurEyelashProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurEyelashProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectEyeLashPos = selectedPos[0];
            if (selectedPos.length > 1) {
                sCurSelectEyelashColorPos = selectedPos[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                    sCurSelectEyeLashPos, sCurSelectEyelashColorPos
            };
        }

        /**
         * Acts only while progress is -1. Level 1 gives 60, level 2 gives 70, level 3 gives 100,
         * and -1 or any other level gives 60. For example, after resetMakeUpStatus, setting
         * SkinColorLevel to 2 and calling this stores 70, and a second call leaves it at 70.
         */
        public static void initBySkinLevel() {
            if (sCurEyelashProgress == -1) {// 没设置过
                switch (SkinColorLevel) {
                    case 1:
                        sCurEyelashProgress = 60;
                        break;
                    case 2:
                        sCurEyelashProgress = 70;
                        break;
                    case 3:
                        sCurEyelashProgress = 100;// 全幅
                        break;
                    case -1: // 默认
                    default:
                        sCurEyelashProgress = 60;
                        break;
                }
            }
        }
    }

    /**
     * Double eyelid state: strength 50 and position -1 after a reset. The progress default is a
     * real strength rather than a sentinel, and there is no skin-level init.
     */
    public static class EyeLidStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_SELECT_EYELID_POS = -1;
        public static final int DEFAULT_EYELID_PROGRESS = 50;

        public static int sCurEyelidProgress; // 双眼皮程度
        public static int sCurSelectEyelidPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurEyelidProgress = DEFAULT_EYELID_PROGRESS;
            sCurSelectEyelidPos = DEFAULT_SELECT_EYELID_POS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurEyelidProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurEyelidProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectEyelidPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectEyelidPos
            };
        }
    }

    /**
     * Blush state: strength resets to 35, and the selection is {shape position, colour position},
     * with colour reset to 0 and shape to -1.
     */
    public static class BlushStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_PROGRESS = 35; // 默认35
        public static final int DEFAULT_SELECT_COLOR_POS = 0;
        public static final int DEFAULT_SELECT_BLUSH_POS = -1;

        public static int sCurBlushProgress; // 腮红程度
        public static int sCurSelectBlushColorPos;
        public static int sCurSelectBlushPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurBlushProgress = DEFAULT_PROGRESS;
            sCurSelectBlushColorPos = DEFAULT_SELECT_COLOR_POS;
            sCurSelectBlushPos = DEFAULT_SELECT_BLUSH_POS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurBlushProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurBlushProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            // Passing one value changes only the shape and keeps the colour, so a reset followed
            // by setSelectedPos(4) makes getSelectedPos return {4, 0}.
            sCurSelectBlushPos = selectedPos[0];
            if (selectedPos.length > 1) {
                sCurSelectBlushColorPos = selectedPos[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                    sCurSelectBlushPos, sCurSelectBlushColorPos
            };
        }
    }

    /**
     * Nose shadow strength: a single value reset to -1, with no selection.
     */
    public static class NoseShadowStatus implements ProgressStatus {
        public static final int DEFAULT_NOSE_SHADOW_PROGRESS = -1;

        public static int sCurNoseShadowProgress;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurNoseShadowProgress = DEFAULT_NOSE_SHADOW_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurNoseShadowProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurNoseShadowProgress
            };
        }
    }

    /**
     * Single strength value, -1 after a reset, changed only through setProgress.
     */
    public static class DeGlossStatus implements ProgressStatus {
        public static final int DEFAULT_DEGLOSS_PROGRESS = -1;

        public static int sCurDeGlossProgress;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurDeGlossProgress = DEFAULT_DEGLOSS_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurDeGlossProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurDeGlossProgress
            };
        }
    }

    /**
     * Hair colour state: progress is {colour strength, brightness}, both 50 after a reset, plus a
     * single selected colour position.
     */
    public static class HairColorStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_HAIR_COLOR_PROGRESS = 50;
        public static final int DEFAULT_HAIR_BRIGHTNESS_PROGRESS = 50;
        public static final int DEFAULT_SELECT_POS = -1;

        public static int sCurHairColorProgress;
        public static int sCurHairBrightnessProgress;
        public static int sCurSelectHairColorPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurHairColorProgress = DEFAULT_HAIR_COLOR_PROGRESS;
            sCurHairBrightnessProgress = DEFAULT_HAIR_BRIGHTNESS_PROGRESS;
            sCurSelectHairColorPos = DEFAULT_SELECT_POS;
        }

        @Override
        public void setProgress(int... progress) {
            // Brightness changes only when a second value is passed, so setProgress(20) leaves it
            // as it was.
            sCurHairColorProgress = progress[0];
            if (progress.length > 1) {
                sCurHairBrightnessProgress = progress[1];
            }
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                    sCurHairColorProgress, sCurHairBrightnessProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectHairColorPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectHairColorPos
            };
        }
    }

    /**
     * Wig state. Progress is {colour strength, wig strength} and selection is {wig position,
     * colour position}. sCurGender and sCurSelectWigStorePos are reachable only as statics, though
     * resetStatus restores them as well.
     */
    public static class WigStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFUALT_WIG_PROGRESS = 50;
        public static final int DEFAULT_WIG_COLOR_PROGRESS = 100;
        /**
         * Reset value for sCurGender, taken from WBMaterialResStorage.Gender.
         */
        public static final WBMaterialResStorage.Gender DEFAULT_GENDER = WBMaterialResStorage.Gender.Girl;
        public static final int DEFAULT_SELECTED_WIG_POS = -1;
        public static final int DEFAULT_SELECTED_WIG_COLOR_POS = -1;
        public static final int DEFAULT_SELECTED_WIG_STORE_POS = -1; // 不选中

        public static int sCurWigProgress;
        public static int sCurWigColorProgress;
        public static WBMaterialResStorage.Gender sCurGender;

        public static int sCurSelectWigColorPos;
        public static int sCurSelectWigPos;
        public static int sCurSelectWigStorePos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurWigColorProgress = DEFAULT_WIG_COLOR_PROGRESS;
            sCurWigProgress = DEFUALT_WIG_PROGRESS;
            sCurSelectWigColorPos = DEFAULT_SELECTED_WIG_COLOR_POS;
            sCurSelectWigPos = DEFAULT_SELECTED_WIG_POS;
            sCurSelectWigStorePos = DEFAULT_SELECTED_WIG_STORE_POS;
            sCurGender = DEFAULT_GENDER;
        }

        @Override
        public void setProgress(int... progress) {
            // Index 0 is the colour strength, not the wig strength. After a reset, setProgress(80)
            // sets colour to 80 and keeps wig strength at 50.
            sCurWigColorProgress = progress[0];
            if (progress.length > 1) {
                sCurWigProgress = progress[1];
            }
        }

        @Override
        public int[] getProgress() {
            // Returned in setter order {colour, wig}, which gives {100, 50} after a reset.
            return new int[] {
                    sCurWigColorProgress, sCurWigProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            // Takes the wig position from index 0, and the colour position from index 1 only when
            // it is given.
            sCurSelectWigPos = selectedPos[0];
            if (selectedPos.length > 1) {
                sCurSelectWigColorPos = selectedPos[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                    sCurSelectWigPos, sCurSelectWigColorPos
            };
        }
    }

    /**
     * Glasses state: one strength, 100 after a reset, and one position, -1.
     */
    public static class EyewearStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFUALT_EYEWEAR_PROGRESS = 100;
        public static final int DEFAULT_SELECT_EYEWEAR_POS = -1;

        public static int sCurEyewearProgress;
        public static int sCurSelectEyewearPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectEyewearPos = DEFAULT_SELECT_EYEWEAR_POS;
            sCurEyewearProgress = DEFUALT_EYEWEAR_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurEyewearProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurEyewearProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectEyewearPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectEyewearPos
            };
        }
    }

    /**
     * Hat state with the same layout and defaults as EyewearStatus: strength 100 and position -1.
     */
    public static class HatStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFALUT_HAT_PROGRESS = 100;
        public static final int DEFAULT_SELECT_HAT_POS = -1;

        public static int sCurHatProgress;
        public static int sCurSelectHatPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectHatPos = DEFAULT_SELECT_HAT_POS;
            sCurHatProgress = DEFALUT_HAT_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurHatProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurHatProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectHatPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectHatPos
            };
        }
    }

    /**
     * Necklace state: one strength, 100 after a reset, and one position, -1.
     */
    public static class NecklaceStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_NECKLACE_PROGRESS = 100;
        public static final int DEFAULT_SELECT_NECKLACE_POS = -1;

        public static int sCurNecklaceProgress;
        public static int sCurSelectNecklacePos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectNecklacePos = DEFAULT_SELECT_NECKLACE_POS;
            sCurNecklaceProgress = DEFAULT_NECKLACE_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurNecklaceProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurNecklaceProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectNecklacePos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectNecklacePos
            };
        }
    }

    /**
     * Earring state: one strength, 100 after a reset, and one position, -1.
     */
    public static class EarringStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFUALT_EARRING_PROGRESS = 100;
        public static final int DEFAULT_SELECT_EARRING_POS = -1;

        public static int sCurEarringProgress;
        public static int sCurSelectEarringPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectEarringPos = DEFAULT_SELECT_EARRING_POS;
            sCurEarringProgress = DEFUALT_EARRING_PROGRESS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurEarringProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurEarringProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            sCurSelectEarringPos = selectedPos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectEarringPos
            };
        }
    }

    /**
     * Face contour state: strength 25 after a reset, and a selection of {shape position, colour
     * position} with colour reset to 0 and shape to -1.
     */
    public static class StereoFaceStatus implements ProgressStatus, SelectedPosStatus {
        public static final int DEFAULT_STEREOFACE_PROGRESS = 25;
        public static final int DEFAULT_SELECT_STEREOFACE_POS = -1;
        public static final int DEFAULT_SELECT_STEREOFACE_COLOR_POS = 0;

        public static int sCurStereoFaceProgress;
        public static int sCurSelectStereoFacePos;
        public static int sCurSelectStereoFaceColorPos;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurStereoFaceProgress = DEFAULT_STEREOFACE_PROGRESS;
            sCurSelectStereoFaceColorPos = DEFAULT_SELECT_STEREOFACE_COLOR_POS;
            sCurSelectStereoFacePos = DEFAULT_SELECT_STEREOFACE_POS;
        }

        @Override
        public void setProgress(int... progress) {
            sCurStereoFaceProgress = progress[0];
        }

        @Override
        public int[] getProgress() {
            return new int[] {
                sCurStereoFaceProgress
            };
        }

        @Override
        public void setSelectedPos(int... selectedPos) {
            // One value changes only the shape; the colour position is written only when a second
            // value is given.
            sCurSelectStereoFacePos = selectedPos[0];
            if (selectedPos.length > 1) {
                sCurSelectStereoFaceColorPos = selectedPos[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[] {
                sCurSelectStereoFacePos, sCurSelectStereoFaceColorPos
            };
        }
    }

    /**
     * Resets all 22 feature classes, then sets SkinColorLevel to -1. Fields that a class's
     * resetStatus does not cover, such as FairStatus.sCurBeautyType and
     * BrowStatus.sCurSelectBrowHeight, keep their values. Afterwards the -1 sentinels in the eye
     * shadow, eyeliner and eyelash progress and the brow colour position are back. So the next
     * initBySkinLevel calls fill them again from the new skin level.
     */
    public static void resetMakeUpStatus() {
        // If a class is not loaded yet, the call first runs its static block, so that class is
        // reset twice with the same result.
        FairStatus.resetStatus();
        ThemeStatus.resetStatus();
        FoundationStatus.resetStatus();
        LipStickStatus.resetStatus();
        EyeShadowStatus.resetStatus();
        EyeLineStatus.resetStatus();
        EyeLashStatus.resetStatus();
        EyeLidStatus.resetStatus();
        BlushStatus.resetStatus();
        WigStatus.resetStatus();
        HairColorStatus.resetStatus();
        NoseShadowStatus.resetStatus();
        DeGlossStatus.resetStatus();
        StereoFaceStatus.resetStatus();

        EyeContactStatus.resetStatus();
        BrowStatus.resetStatus();
        WhiteToothStatus.resetStatus();
        RemovePouchStatus.resetStatus();
        EyewearStatus.resetStatus();
        HatStatus.resetStatus();
        NecklaceStatus.resetStatus();
        EarringStatus.resetStatus();
        // Set last, but no class reset reads it, so its position among them changes no stored
        // value.
        SkinColorLevel = -1;
    }
}
