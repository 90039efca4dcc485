/*
 * Sends makeup usage events to Umeng through MobclickAgent. The three click trackers send one
 * event with the event id also used as the map key. trackShareSelectedResources reads the static
 * MakeupStatus selections and slider progress values at the moment it is called. It sends one
 * combined summary string, then one save event per category. recordSavePath keeps a static trail
 * of names across calls and only sends it when a save is flagged.
 */
package com.obvivex.libmakeup.hint;

import android.content.Context;

import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MakeupAnalytics {

    /**
     * Sends event "noad_item_click" with the clicked value under the same key and an event value
     * of 1.
     */
    public static void trackNoAdItemClick(Context mContext, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("noad_item_click", value);
        MobclickAgent.onEventValue(mContext, "noad_item_click", map, 1);
    }

    public static void trackHomeItemClick(Context mContext, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("home_item_click", value);
        MobclickAgent.onEventValue(mContext, "home_item_click", map, 1);
    }

    public static void trackExitShareItemClick(Context mContext, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("makeup_exit_share_item_click", value);
        MobclickAgent.onEventValue(mContext, "makeup_exit_share_item_click", map, 1);
    }

    /**
     * Each formatItemValue call appends "name(pos)-". With theme 2 and foundation -1, the string
     * starts "theme(2)-foundation(-1)-" and ends with the literal "share".
     */
    public static void trackShareSelectedResources(Context mContext) {
        String value = "";

        value += formatItemValue("theme", MakeupStatus.ThemeStatus.sCurSelectThemePos);
        value += formatItemValue("foundation", MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        value += formatItemValue("lipstick", MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        value += formatItemValue("eyeshadow", MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        value += formatItemValue("eyeline", MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
        value += formatItemValue("eyelash", MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
        value += formatItemValue("blush", MakeupStatus.BlushStatus.sCurSelectBlushPos);
        value += formatItemValue("eyelid", MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
        value += formatItemValue("wig", MakeupStatus.WigStatus.sCurSelectWigPos);
        // Gender is reported as 1 for Girl and 0 for any other value.
        value += formatItemValue("wig_store_gender", MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl ? 1 : 0);
        value += formatItemValue("wig_store", MakeupStatus.WigStatus.sCurSelectWigStorePos);
        value += formatItemValue("haircolor", MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
        value += formatItemValue("brow", MakeupStatus.BrowStatus.sCurSelectBrowPos);
        value += formatItemValue("stereoface", MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
        value += formatItemValue("eyecontact", MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        value += formatItemValue("hat", MakeupStatus.HatStatus.sCurSelectHatPos);
        value += formatItemValue("necklace", MakeupStatus.NecklaceStatus.sCurSelectNecklacePos);
        value += formatItemValue("earring", MakeupStatus.EarringStatus.sCurSelectEarringPos);
        value += formatItemValue("eyewear", MakeupStatus.EyewearStatus.sCurSelectEyewearPos);

        value += "share";

        {
            Map<String, String> map = new HashMap<>();
            map.put("share_selected_resource", value);
            MobclickAgent.onEventValue(mContext, "share_selected_resource", map, 1);
        }

        {
            // Every call below sends a position event, where -1 becomes "(none)", and a slider
            // event for the same category.
            trackItemSave(mContext, "Theme", MakeupStatus.ThemeStatus.sCurSelectThemePos, MakeupStatus.ThemeStatus.sCurThemeProgress);
            trackItemSave(mContext, "Lipcolor", MakeupStatus.LipStickStatus.sCurSelectLipColorPos, MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
            trackItemSave(mContext, "Eyebrows", MakeupStatus.BrowStatus.sCurSelectBrowPos, MakeupStatus.BrowStatus.sCurBrowColorProgress);
            trackItemSave(mContext, "Eyeliner", MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos, MakeupStatus.EyeLineStatus.sCurEyelineProgress);
            trackItemSave(mContext, "Eyeshadow", MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos, MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
            trackItemSave(mContext, "Eyelashes", MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos, MakeupStatus.EyeLashStatus.sCurEyelashProgress);
            trackItemSave(mContext, "Foundation", MakeupStatus.FoundationStatus.sCurSelectFoundationPos, MakeupStatus.FoundationStatus.sCurFoundationProgress);
            trackItemSave(mContext, "Eyecolor", MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos, MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
            trackItemSave(mContext, "Blush", MakeupStatus.BlushStatus.sCurSelectBlushPos, MakeupStatus.BlushStatus.sCurBlushProgress);
            trackItemSave(mContext, "HairColor", MakeupStatus.HairColorStatus.sCurSelectHairColorPos, MakeupStatus.HairColorStatus.sCurHairColorProgress);
            trackItemSave(mContext, "Contour", MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos, MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
            trackItemSave(mContext, "DoubleEyelid", MakeupStatus.EyeLidStatus.sCurSelectEyelidPos, MakeupStatus.EyeLidStatus.sCurEyelidProgress);
            trackItemSave(mContext, "Eyewear", MakeupStatus.EyewearStatus.sCurSelectEyewearPos, MakeupStatus.EyewearStatus.sCurEyewearProgress);
            trackItemSave(mContext, "Hat", MakeupStatus.HatStatus.sCurSelectHatPos, MakeupStatus.HatStatus.sCurHatProgress);
            trackItemSave(mContext, "Necklace", MakeupStatus.NecklaceStatus.sCurSelectNecklacePos, MakeupStatus.NecklaceStatus.sCurNecklaceProgress);
            trackItemSave(mContext, "Earrings", MakeupStatus.EarringStatus.sCurSelectEarringPos, MakeupStatus.EarringStatus.sCurEarringProgress);
            // Hairstyle has two sources. The list position wins when both are set, the store
            // position is used only when the list position is -1, and "(none)" is sent when both
            // are -1.
            if (MakeupStatus.WigStatus.sCurSelectWigPos == -1 && MakeupStatus.WigStatus.sCurSelectWigStorePos == -1) {
                MobclickAgent.onEvent(mContext, "A_MakeupMain_HairStyle_Save", "hairstyle(none)");
            } else if (MakeupStatus.WigStatus.sCurSelectWigPos != -1) {
                MobclickAgent.onEvent(mContext, "A_MakeupMain_HairStyle_Save", "hairstyle_list(" + MakeupStatus.WigStatus.sCurSelectWigPos + ")");
            } else if (MakeupStatus.WigStatus.sCurSelectWigStorePos != -1) {
                MobclickAgent.onEvent(mContext, "A_MakeupMain_HairStyle_Save", "hairstyle_store(" + MakeupStatus.WigStatus.sCurSelectWigStorePos + ")");
            }
            // These categories only report a slider value, with no position event.
            trackItemSlideValue(mContext, "HairStyle", MakeupStatus.WigStatus.sCurWigProgress);
            trackItemSlideValue(mContext, "NoseEnhance", MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress);
            trackItemSlideValue(mContext, "Teeth", MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress);
            trackItemSlideValue(mContext, "OilFree", MakeupStatus.DeGlossStatus.sCurDeGlossProgress);
            trackItemSlideValue(mContext, "EyeBag", MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress);
        }
    }

    /**
     * Builds the event id from the item name. For example, "Blush" at position 3 with slider 0
     * sends "A_MakeupMain_Blush_Save" with "Blush(3)" and "A_MakeupMain_Blush_Save_SlideValue"
     * with "Blush(-1)".
     */
    private static void trackItemSave(Context mContext, String item, int position, int slideValue) {
        if (position == -1) {
            MobclickAgent.onEvent(mContext, "A_MakeupMain_" + item + "_Save", item + "(none)");
        } else {
            MobclickAgent.onEvent(mContext, "A_MakeupMain_" + item + "_Save", item + "(" + position + ")");
        }

        // A slider value of 0 is reported as -1, so 0 and -1 produce the same label.
        if (slideValue == 0) slideValue = -1;
        MobclickAgent.onEvent(mContext, "A_MakeupMain_" + item + "_Save_SlideValue", item + "(" + slideValue + ")");
    }

    private static void trackItemSlideValue(Context mContext, String item, int slideValue) {
        if (slideValue == 0) slideValue = -1;
        MobclickAgent.onEvent(mContext, "A_MakeupMain_" + item + "_Save_SlideValue", item + "(" + slideValue + ")");
    }

    private static String formatItemValue(String item, int pos) {
        return item + "(" + pos + ")-";
    }

    /**
     * Shared across all callers and calls. Each name is appended with a trailing "-" until a call
     * with isSave true sends it and clears it.
     */
    private static String savePath = "";

    public static void recordSavePath(Context mContext, String name, boolean isSave) {
        // Calling with "lip" and false, then "save" and true, sends "lip-save-".
        savePath = savePath + name + "-";
        if (isSave) {
            MobclickAgent.onEvent(mContext, "A_MakeupMain_Save_Path", savePath);
            savePath = "";
        }
    }
}
