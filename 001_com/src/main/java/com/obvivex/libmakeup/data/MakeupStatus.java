/*
 * Holds the current makeup editing state as static fields, one nested class per category: skin
 * whitening, theme, foundation, blush, eye, brow, lip, hair, wig and accessories. Every nested
 * class keeps its values in static fields and copies them in from its `DEFAULT_*` constants
 * through `resetStatus`. Its instance methods only read and write those static fields, so every
 * instance of one class sees the same state. `SkinColorLevel` is shared by four `initBySkinLevel`
 * methods, which fill unset (-1) values with presets for that level. `resetMakeUpStatus` returns
 * every category and the skin level to its starting values.
 */
package com.obvivex.libmakeup.data;

public class MakeupStatus {
    /**
     * 记录肤色类型
     */
    public static int SkinColorLevel = -1;

    /**
     * Whitening state. It has only a progress value and no selected item, so it implements
     * `ProgressStatus` alone.
     */
    public static class FairStatus implements ProgressStatus {

        public static final boolean DEFAULT_AUTO_FAIR = true; // 默认自动美白
        /**
         * Values used for `sCurBeautyType`; the default type is 1, the same as `BEAUTY_WHITE`.
         */
        public static final int BEAUTY_BLACK = 0;
        public static final int BEAUTY_WHITE = 1;  // 1代表美白
        public static final int DEFAULT_BEAUTY_TYPE = 1; // 默认美白
        public static final int DEFAULT_FAIR_PROGRESS = 50; // 默认美白强度
        /**
         * Neither `resetStatus` nor the setters touch this field, so it keeps whatever value was
         * last assigned directly until the process restarts.
         */
        public static int sCurBeautyType = DEFAULT_BEAUTY_TYPE; // 默认美白
        /**
         * The 0 here never survives class initialization. Field initializers run in textual order
         * before the static block, and the block then sets 50 through `resetStatus`.
         */
        public static int sCurFairProgress = 0;  // 当前美白强度
        public static boolean sCurAutoFair = DEFAULT_AUTO_FAIR;

        static {
            // Runs once, when the class is first initialized. That happens on the first use of a
            // non-constant static member or the first instance, not on reading the compile-time
            // `DEFAULT_*` constants.
            resetStatus();
        }

        /**
         * Restores strength and the auto flag only; `sCurBeautyType` is left as it is.
         */
        public static void resetStatus() {
            sCurFairProgress = DEFAULT_FAIR_PROGRESS;
            sCurAutoFair = DEFAULT_AUTO_FAIR;
        }

        @Override
        public void setProgress(int... value) {
            // Only the first element is stored and extra elements are ignored. An empty call
            // throws `ArrayIndexOutOfBoundsException`, and no range is checked, so any int is kept
            // as given.
            sCurFairProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            // Returns a new one-element array on each call, so writing into the result does not
            // change the stored strength.
            return new int[]{sCurFairProgress};
        }
    }

    /**
     * 美容分类-主题妆
     */
    public static class ThemeStatus implements ProgressStatus, SelectedPosStatus {

        /**
         * A selected position of -1 can never be a valid list index. It is the value every `*Pos`
         * field in this class family returns to on reset, except the color positions of blush,
         * stereo face, eyelash and eyeline, which reset to 0.
         */
        public static final int DEFAULT_SELECTED_THEME_POS = -1;
        /**
         * Theme strength after a reset is 60; the constant name is spelled `DEFALUT` and is
         * referenced by that spelling.
         */
        public static final int DEFALUT_THEME_PROGRESS = 60;
        public static int sCurSelectThemePos = DEFAULT_SELECTED_THEME_POS;
        public static int sCurThemeProgress = DEFALUT_THEME_PROGRESS;

        static {
            // The field initializers already hold these same values, so this call only repeats
            // them. It keeps the class correct if someone edits an initializer but not
            // `resetStatus`.
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectThemePos = DEFAULT_SELECTED_THEME_POS;
            sCurThemeProgress = DEFALUT_THEME_PROGRESS;
        }

        @Override
        public void setProgress(int... value) {
            // Same single-value contract as `FairStatus.setProgress`: reads index 0, throws on an
            // empty call, ignores the rest.
            sCurThemeProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurThemeProgress};
        }

        @Override
        public void setSelectedPos(int... value) {
            // Stores only index 0; theme has no second selection value.
            sCurSelectThemePos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectThemePos};
        }
    }

    /**
     * 美容分类-亲肤
     */
    public static class FoundationStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECTED_FOUNDATION_POS = -1;
        public static final int DEFAULT_FOUNDATION_PROGRESS = 50;
        public static int sCurSelectFoundationPos = DEFAULT_SELECTED_FOUNDATION_POS;
        public static int sCurFoundationProgress = DEFAULT_FOUNDATION_PROGRESS;

        static {
            resetStatus();
        }

        /**
         * The two assignments do not depend on each other, so their order does not matter.
         */
        public static void resetStatus() {
            sCurFoundationProgress = DEFAULT_FOUNDATION_PROGRESS;
            sCurSelectFoundationPos = DEFAULT_SELECTED_FOUNDATION_POS;
        }

        @Override
        public void setProgress(int... value) {
            sCurFoundationProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurFoundationProgress};
        }

        @Override
        public void setSelectedPos(int... pos) {
            // Index 0 becomes the foundation position; extra elements are ignored and an empty
            // call throws.
            sCurSelectFoundationPos = pos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectFoundationPos};
        }
    }


    /**
     * 美容分类-腮红
     */
    public static class BlushStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_BLUSH_POS = -1;
        /**
         * Color position resets to 0, not -1, so after a reset `getSelectedPos` returns {-1, 0}.
         */
        public static final int DEFAULT_SELECT_COLOR_POS = 0;
        public static final int DEFAULT_PROGRESS = 35;
        public static int sCurSelectBlushPos = DEFAULT_SELECT_BLUSH_POS;
        public static int sCurSelectBlushColorPos = DEFAULT_SELECT_COLOR_POS;
        public static int sCurBlushProgress = DEFAULT_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurBlushProgress = DEFAULT_PROGRESS;
            sCurSelectBlushColorPos = DEFAULT_SELECT_COLOR_POS;
            sCurSelectBlushPos = DEFAULT_SELECT_BLUSH_POS;
        }

        @Override
        public void setProgress(int... value) {
            sCurBlushProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurBlushProgress};
        }

        /**
         * With one element only the blush shape changes and the last color stays. For example,
         * after `setSelectedPos(1, 4)` a call to `setSelectedPos(3)` leaves the state {3, 4}. With
         * two or more elements, index 1 replaces the color.
         */
        @Override
        public void setSelectedPos(int... value) {
            sCurSelectBlushPos = value[0];
            if (value.length > 1) {
                sCurSelectBlushColorPos = value[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            // Order is {shape, color}, matching the setter's argument order, so the result can be
            // passed straight back to `setSelectedPos`.
            return new int[]{sCurSelectBlushPos, sCurSelectBlushColorPos};
        }
    }

    /**
     * 美容分类-鼻影
     */
    public static class NoseShadowStatus implements ProgressStatus {

        /**
         * Nose shadow strength starts at -1, unlike the 0 to 100 defaults of categories such as
         * `FairStatus` or `BlushStatus`. Readers of this value must accept -1.
         */
        public static final int DEFAULT_NOSE_SHADOW_PROGRESS = -1;
        public static int sCurNoseShadowProgress = DEFAULT_NOSE_SHADOW_PROGRESS;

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
            return new int[]{sCurNoseShadowProgress};
        }
    }

    /**
     * Holds one progress value with no selection, in the same shape as `NoseShadowStatus`; it also
     * starts and resets to -1.
     */
    public static class DeGlossStatus implements ProgressStatus {

        public static final int DEFAULT_DEGLOSS_PROGRESS = -1;
        public static int sCurDeGlossProgress = DEFAULT_DEGLOSS_PROGRESS;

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
            return new int[]{sCurDeGlossProgress};
        }
    }

    /**
     * 美容分类-立体妆
     */
    public static class StereoFaceStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_STEREOFACE_POS = -1;
        public static final int DEFAULT_SELECT_STEREOFACE_COLOR_POS = 0;
        /**
         * Stereo face strength resets to 25, and its color position to 0 as for blush.
         */
        public static final int DEFAULT_STEREOFACE_PROGRESS = 25;
        public static int sCurStereoFaceProgress = DEFAULT_STEREOFACE_PROGRESS;
        public static int sCurSelectStereoFaceColorPos = DEFAULT_SELECT_STEREOFACE_COLOR_POS;
        public static int sCurSelectStereoFacePos = DEFAULT_SELECT_STEREOFACE_POS;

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
            return new int[]{sCurStereoFaceProgress};
        }

        /**
         * Same two-slot rule as `BlushStatus.setSelectedPos`: index 1, when present, replaces the
         * color position. Otherwise the previous color is kept.
         */
        @Override
        public void setSelectedPos(int... pos) {
            sCurSelectStereoFacePos = pos[0];
            if (pos.length > 1) {
                sCurSelectStereoFaceColorPos = pos[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            // Returns {shape, color}, so a caller reading index 1 gets the color even when the
            // last set call passed one element.
            return new int[]{sCurSelectStereoFacePos, sCurSelectStereoFaceColorPos};
        }
    }


    /**
     * 美容分类-美瞳
     */
    public static class EyeContactStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECTED_EYE_CONTACT_POS = -1;
        public static final int DEFAULT_EYE_CONTACT_SIZE_PROGRESS = 50;
        /**
         * Both contact lens progress values start at 50, so a reset makes `getProgress` return
         * {50, 50}.
         */
        public static final int DEFAULT_EYE_CONTACT_COLOR_PROGRESS = 50;
        public static int sCurSelectEyeContactPos = DEFAULT_SELECTED_EYE_CONTACT_POS;
        public static int sCurEyeContactSizeProgress = DEFAULT_EYE_CONTACT_SIZE_PROGRESS;
        public static int sCurEyeContactColorProgress = DEFAULT_EYE_CONTACT_COLOR_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectEyeContactPos = DEFAULT_SELECTED_EYE_CONTACT_POS;
            sCurEyeContactColorProgress = DEFAULT_EYE_CONTACT_COLOR_PROGRESS;
            sCurEyeContactSizeProgress = DEFAULT_EYE_CONTACT_SIZE_PROGRESS;
        }

        /**
         * Index 0 is color strength and index 1 is size, the reverse of the field declaration
         * order. For example, `setProgress(30, 80)` stores color 30 and size 80, and
         * `setProgress(40)` then changes only color.
         */
        @Override
        public void setProgress(int... value) {
            sCurEyeContactColorProgress = value[0];
            if (value.length > 1) {
                sCurEyeContactSizeProgress = value[1];
            }
        }

        @Override
        public int[] getProgress() {
            // Order {color, size} mirrors the setter, so the array round-trips through
            // `setProgress`.
            return new int[]{sCurEyeContactColorProgress, sCurEyeContactSizeProgress};
        }

        @Override
        public void setSelectedPos(int... value) {
            // Only the lens style position is stored; extra elements are ignored.
            sCurSelectEyeContactPos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyeContactPos};
        }
    }


    /**
     * 美容分类-口红
     */
    public static class LipStickStatus implements ProgressStatus, SelectedPosStatus {

        /**
         * Lip color position resets to -1 and lipstick strength to 60.
         */
        public static final int DEFAULT_SELECTED_LIP_COLOR_POS = -1;
        public static final int DEFAULT_LIPSTICK_COLOR_PROGRESS = 60;
        public static int sCurSelectLipColorPos = DEFAULT_SELECTED_LIP_COLOR_POS;
        public static int sCurLipstickColorProgress = DEFAULT_LIPSTICK_COLOR_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectLipColorPos = DEFAULT_SELECTED_LIP_COLOR_POS;
            sCurLipstickColorProgress = DEFAULT_LIPSTICK_COLOR_PROGRESS;
        }

        @Override
        public void setProgress(int... value) {
            sCurLipstickColorProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurLipstickColorProgress};
        }

        @Override
        public void setSelectedPos(int... value) {
            sCurSelectLipColorPos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectLipColorPos};
        }
    }

    /**
     * 美容分类-美牙
     */
    public static class WhiteToothStatus implements ProgressStatus {

        /**
         * Tooth whitening strength starts and resets to -1 and has no selected item.
         */
        public static final int DEFAULT_WHITE_TOOTH_PROGRESS = -1;
        public static int sCurWhiteToothProgress = DEFAULT_WHITE_TOOTH_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurWhiteToothProgress = DEFAULT_WHITE_TOOTH_PROGRESS;
        }

        @Override
        public void setProgress(int... value) {
            sCurWhiteToothProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurWhiteToothProgress};
        }
    }

    /**
     * 美容分类-消眼袋
     */
    public static class RemovePouchStatus implements ProgressStatus {

        /**
         * Eye pouch removal strength starts and resets to -1, in the same shape as
         * `WhiteToothStatus`.
         */
        public static final int DEFAULT_REMOVE_POUCH_PROGRESS = -1;

        public static int sCurRemovePouchProgress = DEFAULT_REMOVE_POUCH_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurRemovePouchProgress = DEFAULT_REMOVE_POUCH_PROGRESS;
        }

        @Override
        public void setProgress(int... value) {
            sCurRemovePouchProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurRemovePouchProgress};
        }
    }

    /**
     * 美容分类-修眉
     */
    public static class BrowStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_BROW_POS = -1;
        public static final int DEFAULT_SELECT_BROW_COLOR_POS = -1;
        public static final int DEFAULT_BROW_COLOR_PROGRESS = 70;
        public static final int DEFAULT_BROW_BLUR_PROGRESS = 0;
        /**
         * Initialized with a literal -1 rather than `DEFAULT_SELECT_BROW_POS`. The values match,
         * and `resetStatus` uses the constant.
         */
        public static int sCurSelectBrowPos = -1; // 选择的眉形
        /**
         * No initializer, so this starts at 0. Nothing in this class resets, sets or returns it,
         * so only direct field access changes it.
         */
        public static int sCurSelectBrowHeight;
        /**
         * A value of -1 here is what `initBySkinLevel` treats as "no color chosen yet". The field
         * starts at -1 and returns to it on reset.
         */
        public static int sCurSelectBrowColorPos = DEFAULT_SELECT_BROW_COLOR_POS; // 选择的眉毛色号
        public static int sCurBrowColorProgress = DEFAULT_BROW_COLOR_PROGRESS; // 眉毛颜色的明度值
        public static int sCurBrowBlurProgress = DEFAULT_BROW_BLUR_PROGRESS; // 眉毛模糊度

        static {
            resetStatus();
        }

        public static void resetStatus() {
            // Resets blur to 0 and color brightness to 70; `sCurSelectBrowHeight` is not included.
            sCurBrowColorProgress = DEFAULT_BROW_COLOR_PROGRESS;
            sCurBrowBlurProgress = DEFAULT_BROW_BLUR_PROGRESS;
            sCurSelectBrowColorPos = DEFAULT_SELECT_BROW_COLOR_POS;
            sCurSelectBrowPos = DEFAULT_SELECT_BROW_POS;
        }

        /**
         * Index 0 is color brightness and the optional index 1 is blur. For example,
         * `setProgress(55)` keeps the previous blur, while `setProgress(55, 10)` sets both.
         */
        @Override
        public void setProgress(int... value) {
            sCurBrowColorProgress = value[0];
            if (value.length > 1) {
                sCurBrowBlurProgress = value[1];
            }
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurBrowColorProgress, sCurBrowBlurProgress};
        }

        /**
         * Index 0 is brow shape and the optional index 1 is color. Passing -1 as index 1 puts the
         * color back into the state `initBySkinLevel` will overwrite.
         */
        @Override
        public void setSelectedPos(int... value) {
            sCurSelectBrowPos = value[0];
            if (value.length > 1) {
                sCurSelectBrowColorPos = value[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            // Returns {shape, color}; height and blur are not part of either getter.
            return new int[]{sCurSelectBrowPos, sCurSelectBrowColorPos};
        }

        /**
         * Picks a brow color from `SkinColorLevel`, but only while no color is chosen. Call it
         * after `SkinColorLevel` is set; before that the level is -1 and the default branch picks
         * 0. For example, level 2 gives color position 9, and level 3 or any unknown level gives
         * 0. Once a color is set, later calls change nothing, even if the skin level changes.
         */
        public static void initBySkinLevel() {
            if (MakeupStatus.BrowStatus.sCurSelectBrowColorPos == -1) {
                switch (SkinColorLevel) {
                    case 1:
                        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = 2;
                        break;
                    case 2:
                        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = 9;
                        break;
                    case 3:
                        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = 0;
                        break;
                    default:
                        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = 0;
                        break;
                }
            }
        }
    }

    /**
     * 美容分类-眼影
     */
    public static class EyeShadowStatus implements ProgressStatus, SelectedPosStatus {

        /**
         * Selected shadow position and strength both start at -1. The strength of -1 is the unset
         * marker checked by `initBySkinLevel`.
         */
        public static final int DEFAULT_SELECTED_EYE_SHADOW_POS = -1;
        public static final int DEFAULT_EYE_SHADOW_PROGRESS = -1;

        public static int sCurSelectEyeShadowPos = DEFAULT_SELECTED_EYE_SHADOW_POS;
        public static int sCurEyeshadowProgress = DEFAULT_EYE_SHADOW_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectEyeShadowPos = DEFAULT_SELECTED_EYE_SHADOW_POS;
            sCurEyeshadowProgress = DEFAULT_EYE_SHADOW_PROGRESS;
        }

        @Override
        public void setProgress(int... value) {
            // Storing -1 here makes the next `initBySkinLevel` call replace it with a skin-level
            // preset.
            sCurEyeshadowProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyeshadowProgress};
        }

        @Override
        public void setSelectedPos(int... pos) {
            sCurSelectEyeShadowPos = pos[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyeShadowPos};
        }

        /**
         * Fills eye shadow strength from the skin level only while it is still -1; the selected
         * position is untouched. Level 3 gives 100, and levels 1, 2 and every other value give 50.
         * For example, after a reset with level 3, strength becomes 100.
         */
        public static void initBySkinLevel() {
            if (EyeShadowStatus.sCurEyeshadowProgress == -1) {
                switch (SkinColorLevel) {
                    case 1:
                        EyeShadowStatus.sCurEyeshadowProgress = 50;
                        break;
                    case 2:
                        EyeShadowStatus.sCurEyeshadowProgress = 50;
                        break;
                    case 3:
                        EyeShadowStatus.sCurEyeshadowProgress = 100;
                        break;
                    default:
                        EyeShadowStatus.sCurEyeshadowProgress = 50;
                        break;
                }
            }
        }
    }

    /**
     * 美容分类-眼睫毛
     */
    public static class EyeLashStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_EYELASH_POS = -1;
        /**
         * Eyelash color position resets to 0 while strength resets to the -1 unset marker.
         */
        public static final int DEFAULT_SELECT_EYELASH_COLOR_POS = 0;
        public static final int DEFAULT_EYELASH_PROGRESS = -1;
        public static int sCurSelectEyeLashPos = DEFAULT_SELECT_EYELASH_POS;
        public static int sCurSelectEyelashColorPos = DEFAULT_SELECT_EYELASH_COLOR_POS;
        public static int sCurEyelashProgress = DEFAULT_EYELASH_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurEyelashProgress = DEFAULT_EYELASH_PROGRESS;
            sCurSelectEyelashColorPos = DEFAULT_SELECT_EYELASH_COLOR_POS;
            sCurSelectEyeLashPos = DEFAULT_SELECT_EYELASH_POS;
        }

        @Override
        public void setProgress(int... value) {
            sCurEyelashProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyelashProgress};
        }

        @Override
        public void setSelectedPos(int... value) {
            // Index 0 is lash style and the optional index 1 is color; with one element the color
            // is kept.
            sCurSelectEyeLashPos = value[0];
            if (value.length > 1) {
                sCurSelectEyelashColorPos = value[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyeLashPos, sCurSelectEyelashColorPos};
        }

        /**
         * Sets eyelash strength from the skin level only while it is -1. Level 1 gives 60, level 2
         * gives 70 and level 3 gives 100; any other value, -1 included, gives 60. Style and color
         * positions are not changed.
         */
        public static void initBySkinLevel() {
            if (EyeLashStatus.sCurEyelashProgress == -1) {
                switch (SkinColorLevel) {
                    case 1:
                        EyeLashStatus.sCurEyelashProgress = 60;
                        break;
                    case 2:
                        EyeLashStatus.sCurEyelashProgress = 70;
                        break;
                    case 3:
                        EyeLashStatus.sCurEyelashProgress = 100;
                        break;
                    default:
                        EyeLashStatus.sCurEyelashProgress = 60;
                        break;
                }
            }
        }
    }

    /**
     * 美容分类-眼睛眼线
     */
    public static class EyeLineStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_EYELINE_POS = -1;
        public static final int DEFAULT_SELECT_EYELINE_COLOR_POS = 0;
        /**
         * Eyeline strength uses -1 as the unset marker for `initBySkinLevel`, like eye shadow and
         * eyelash.
         */
        public static final int DEFAULT_EYELINE_PROGRESS = -1;
        public static int sCurSelectEyeLinePos = DEFAULT_SELECT_EYELINE_POS;
        public static int sCurSelectEyelineColorPos = DEFAULT_SELECT_EYELINE_COLOR_POS;
        public static int sCurEyelineProgress = DEFAULT_EYELINE_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurEyelineProgress = DEFAULT_EYELINE_PROGRESS;
            sCurSelectEyelineColorPos = DEFAULT_SELECT_EYELINE_COLOR_POS;
            sCurSelectEyeLinePos = DEFAULT_SELECT_EYELINE_POS;
        }

        @Override
        public void setProgress(int... value) {
            sCurEyelineProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyelineProgress};
        }

        @Override
        public void setSelectedPos(int... value) {
            // Index 0 is eyeline style and the optional index 1 is color, with the same
            // keep-if-absent rule as blush.
            sCurSelectEyeLinePos = value[0];
            if (value.length > 1) {
                sCurSelectEyelineColorPos = value[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyeLinePos, sCurSelectEyelineColorPos};
        }

        /**
         * Sets eyeline strength only while it is -1: level 3 gives 100, and levels 1, 2 and all
         * others give 50. A value set earlier, even 0, is left alone because only -1 counts as
         * unset.
         */
        public static void initBySkinLevel() {
            if (EyeLineStatus.sCurEyelineProgress == -1) {
                switch (SkinColorLevel) {
                    case 1:
                        EyeLineStatus.sCurEyelineProgress = 50;
                        break;
                    case 2:
                        EyeLineStatus.sCurEyelineProgress = 50;
                        break;
                    case 3:
                        EyeLineStatus.sCurEyelineProgress = 100;
                        break;
                    default:
                        EyeLineStatus.sCurEyelineProgress = 50;
                        break;
                }
            }
        }
    }

    /**
     * 美容分类-眼皮
     * 单双眼皮
     */
    public static class EyeLidStatus implements ProgressStatus, SelectedPosStatus {

        /**
         * Eyelid strength starts at 50; unlike the eye shadow family it has no skin-level preset.
         */
        public static final int DEFAULT_SELECT_EYELID_POS = -1;
        public static final int DEFAULT_EYELID_PROGRESS = 50;
        public static int sCurSelectEyelidPos = DEFAULT_SELECT_EYELID_POS;
        public static int sCurEyelidProgress = DEFAULT_EYELID_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurEyelidProgress = DEFAULT_EYELID_PROGRESS;
            sCurSelectEyelidPos = DEFAULT_SELECT_EYELID_POS;
        }

        @Override
        public void setProgress(int... value) {
            sCurEyelidProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyelidProgress};
        }

        @Override
        public void setSelectedPos(int... value) {
            sCurSelectEyelidPos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyelidPos};
        }
    }

    /**
     * 美容分类-发色
     */
    public static class HairColorStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_HAIR_COLOR_PROGRESS = 50;
        public static final int DEFAULT_HAIR_BRIGHTNESS_PROGRESS = 50;
        public static final int DEFAULT_SELECT_POS = -1;
        public static int sCurSelectHairColorPos = DEFAULT_SELECT_POS;
        public static int sCurHairColorProgress = DEFAULT_HAIR_COLOR_PROGRESS;
        public static int sCurHairBrightnessProgress = DEFAULT_HAIR_BRIGHTNESS_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurHairColorProgress = DEFAULT_HAIR_COLOR_PROGRESS;
            sCurHairBrightnessProgress = DEFAULT_HAIR_BRIGHTNESS_PROGRESS;
            sCurSelectHairColorPos = DEFAULT_SELECT_POS;
        }

        /**
         * Index 0 is hair color strength and the optional index 1 is brightness. `setProgress(70)`
         * leaves brightness at its last value.
         */
        @Override
        public void setProgress(int... value) {
            sCurHairColorProgress = value[0];
            if (value.length > 1) {
                sCurHairBrightnessProgress = value[1];
            }
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurHairColorProgress, sCurHairBrightnessProgress};
        }

        @Override
        public void setSelectedPos(int... value) {
            sCurSelectHairColorPos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectHairColorPos};
        }
    }

    /**
     * 美容分类-假发
     */
    public static class WigStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECTED_WIG_POS = -1;
        public static final int DEFAULT_SELECTED_WIG_COLOR_POS = -1;
        /**
         * The store position shares the -1 default of the wig position. Neither setter nor getter
         * touches it, so only `resetStatus` or direct assignment change it.
         */
        public static final int DEFAULT_SELECTED_WIG_STORE_POS = DEFAULT_SELECTED_WIG_POS;
        public static final int DEFUALT_WIG_PROGRESS = 50;
        public static final int DEFAULT_WIG_COLOR_PROGRESS = 100;
        /**
         * Reset gender comes from `WBMaterialResStorage.Gender`. Because an enum field is not a
         * compile-time constant, reading `DEFAULT_GENDER` initializes `WigStatus`.
         */
        public static final WBMaterialResStorage.Gender DEFAULT_GENDER = WBMaterialResStorage.Gender.Girl;
        public static int sCurSelectWigStorePos = DEFAULT_SELECTED_WIG_STORE_POS;
        public static int sCurSelectWigPos = DEFAULT_SELECTED_WIG_POS;
        public static int sCurSelectWigColorPos = DEFAULT_SELECTED_WIG_COLOR_POS;
        public static int sCurWigColorProgress = DEFAULT_WIG_COLOR_PROGRESS;
        public static int sCurWigProgress = DEFUALT_WIG_PROGRESS;
        /**
         * Like the store position, gender is only written by `resetStatus` and by direct
         * assignment.
         */
        public static WBMaterialResStorage.Gender sCurGender = DEFAULT_GENDER;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectWigPos = DEFAULT_SELECTED_WIG_POS;
            sCurSelectWigColorPos = DEFAULT_SELECTED_WIG_COLOR_POS;
            sCurSelectWigStorePos = DEFAULT_SELECTED_WIG_STORE_POS;
            sCurWigColorProgress = DEFAULT_WIG_COLOR_PROGRESS;
            sCurWigProgress = DEFUALT_WIG_PROGRESS;
            sCurGender = DEFAULT_GENDER;
        }

        /**
         * Index 0 is the wig color strength (default 100) and the optional index 1 is the wig
         * strength (default 50). For example, `setProgress(80, 40)` yields `getProgress` {80, 40}.
         */
        @Override
        public void setProgress(int... value) {
            sCurWigColorProgress = value[0];
            if (value.length > 1) {
                sCurWigProgress = value[1];
            }
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurWigColorProgress, sCurWigProgress};
        }

        /**
         * Index 0 is the wig position and the optional index 1 is its color position, which resets
         * to -1 rather than 0.
         */
        @Override
        public void setSelectedPos(int... value) {
            sCurSelectWigPos = value[0];
            if (value.length > 1) {
                sCurSelectWigColorPos = value[1];
            }
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectWigPos, sCurSelectWigColorPos};
        }
    }

    /**
     * 美型分类-眼镜
     */
    public static class EyewearStatus implements ProgressStatus, SelectedPosStatus {

        /**
         * Eyewear, hat, necklace and earring all reset their position to -1 and their strength to
         * 100.
         */
        public static final int DEFAULT_SELECT_EYEWEAR_POS = -1;
        public static final int DEFUALT_EYEWEAR_PROGRESS = 100;
        public static int sCurSelectEyewearPos = DEFAULT_SELECT_EYEWEAR_POS;
        public static int sCurEyewearProgress = DEFUALT_EYEWEAR_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectEyewearPos = DEFAULT_SELECT_EYEWEAR_POS;
            sCurEyewearProgress = DEFUALT_EYEWEAR_PROGRESS;
        }

        @Override
        public void setSelectedPos(int... value) {
            // Only index 0 is read; accessories have no color slot.
            sCurSelectEyewearPos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyewearPos};
        }

        @Override
        public void setProgress(int... value) {
            sCurEyewearProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyewearProgress};
        }
    }

    /**
     * 美型分类-头饰
     * 帽子
     */
    public static class HatStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_HAT_POS = -1;
        public static final int DEFALUT_HAT_PROGRESS = 100;
        public static int sCurSelectHatPos = DEFAULT_SELECT_HAT_POS;
        public static int sCurHatProgress = DEFALUT_HAT_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectHatPos = DEFAULT_SELECT_HAT_POS;
            sCurHatProgress = DEFALUT_HAT_PROGRESS;
        }

        @Override
        public void setSelectedPos(int... value) {
            // Hat position comes from index 0; an empty call throws
            // `ArrayIndexOutOfBoundsException`.
            sCurSelectHatPos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectHatPos};
        }

        @Override
        public void setProgress(int... value) {
            sCurHatProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurHatProgress};
        }
    }

    /**
     * 美型分类-颈饰
     * 项链
     */
    public static class NecklaceStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_NECKLACE_POS = -1;
        public static final int DEFAULT_NECKLACE_PROGRESS = 100;
        public static int sCurSelectNecklacePos = DEFAULT_SELECT_NECKLACE_POS;
        public static int sCurNecklaceProgress = DEFAULT_NECKLACE_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectNecklacePos = DEFAULT_SELECT_NECKLACE_POS;
            sCurNecklaceProgress = DEFAULT_NECKLACE_PROGRESS;
        }

        @Override
        public void setSelectedPos(int... value) {
            // Stores the necklace position from index 0 and ignores the rest.
            sCurSelectNecklacePos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectNecklacePos};
        }

        @Override
        public void setProgress(int... value) {
            sCurNecklaceProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurNecklaceProgress};
        }
    }

    /**
     * 美型分类-耳饰
     * 耳环
     */
    public static class EarringStatus implements ProgressStatus, SelectedPosStatus {

        public static final int DEFAULT_SELECT_EARRING_POS = -1;
        public static final int DEFUALT_EARRING_PROGRESS = 100;
        public static int sCurSelectEarringPos = DEFAULT_SELECT_EARRING_POS;
        public static int sCurEarringProgress = DEFUALT_EARRING_PROGRESS;

        static {
            resetStatus();
        }

        public static void resetStatus() {
            sCurSelectEarringPos = DEFAULT_SELECT_EARRING_POS;
            sCurEarringProgress = DEFUALT_EARRING_PROGRESS;
        }

        @Override
        public void setSelectedPos(int... value) {
            // Stores the earring position from index 0; any other elements are dropped.
            sCurSelectEarringPos = value[0];
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEarringPos};
        }

        @Override
        public void setProgress(int... value) {
            sCurEarringProgress = value[0];
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEarringProgress};
        }
    }


    /**
     * 记录状态条的变化
     */
    public interface ProgressStatus extends Status {
        /**
         * Implementations read index 0 as the main value and, in two-value classes, an optional
         * index 1. An empty argument list throws. `getProgress` returns a new array of one or two
         * elements in the same order the setter takes.
         */
        void setProgress(int... value);

        int[] getProgress();
    }

    /**
     * 记录选中状态item的变化
     */
    public interface SelectedPosStatus extends Status {
        /**
         * Index 0 is the selected item and an optional index 1 is a color position in classes that
         * track one. `getSelectedPos` returns a new array in that same order.
         */
        void setSelectedPos(int... value);

        int[] getSelectedPos();
    }

    /**
     * 记录各种状态的变化
     */
    public interface Status {
    }

    /**
     * Calls `resetStatus` on each of the 22 nested status classes, then sets the skin level back
     * to -1. A nested class not yet initialized runs its static block first, so its reset happens
     * twice with the same result. `FairStatus.sCurBeautyType` and
     * `BrowStatus.sCurSelectBrowHeight` are not reset.
     */
    public static void resetMakeUpStatus() {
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
        // After this, the four `initBySkinLevel` methods will take their default branch unless
        // `SkinColorLevel` is assigned before they are called.
        SkinColorLevel = -1;
    }
}
