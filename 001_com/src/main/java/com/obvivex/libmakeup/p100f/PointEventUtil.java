/*
 * Reports makeup-editor usage to the Umeng analytics SDK through static MobclickAgent calls. The
 * click helpers each send one counted event under a fixed event id. sendSelectedResources reads
 * the current per-category positions and slider progress from the static MakeupStatus fields. It
 * emits one combined event, then a selection event and a slide-value event for each category.
 * collectSavePath keeps the only mutable state: a static path string that grows with each call and
 * is sent and cleared when a call passes save as true.
 */
package com.obvivex.libmakeup.p100f;

import android.content.Context;

import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class PointEventUtil {
    /**
     * Accumulated click trail for collectSavePath, with each name followed by a dash; it is shared
     * by every caller in the process and is emptied only after a saving call.
     */
    private static String pathBuffer = "";

    /**
     * The event id doubles as the single map key, so the click name travels as that attribute's
     * value, and each call adds 1 to the event's counted value; the two methods below follow the
     * same pattern with their own ids.
     */
    public static void logNoAdItemClick(Context context, String click_name) {
        final HashMap<String, String> map = new HashMap<>();
        final String click_id = "noad_item_click";
        map.put(click_id, click_name);
        MobclickAgent.onEventValue(context, click_id, map, 1);
    }

    public static void logHomeItemClick(Context context, String click_name) {
        final HashMap<String, String> map = new HashMap<>();
        final String click_id = "home_item_click";
        map.put(click_id, click_name);
        MobclickAgent.onEventValue(context, click_id, map, 1);
    }

    public static void logExitShareItemClick(Context context, String click_name) {
        final HashMap<String, String> map = new HashMap<>();
        final String click_id = "makeup_exit_share_item_click";
        map.put(click_id, click_name);
        MobclickAgent.onEventValue(context, click_id, map, 1);
    }

    /**
     * Only reads the MakeupStatus fields, so it must run after they hold the final state; a
     * position of -1 appears as-is in the combined string but as (none) in the per-category
     * selection events.
     */
    public static void sendSelectedResources(Context context) {
        // Each category adds name(value)- and the literal share ends the string, e.g.
        // theme(2)-foundation(-1)-...-eyewear(0)-share; wig_store_gender is 1 when the gender is
        // Girl and 0 for any other value.
        final String selectedResources = formatResource("theme", MakeupStatus.ThemeStatus.sCurSelectThemePos) + formatResource("foundation", MakeupStatus.FoundationStatus.sCurSelectFoundationPos) + formatResource("lipstick", MakeupStatus.LipStickStatus.sCurSelectLipColorPos) + formatResource("eyeshadow", MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos) + formatResource("eyeline", MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos) + formatResource("eyelash", MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos) + formatResource("blush", MakeupStatus.BlushStatus.sCurSelectBlushPos) + formatResource("eyelid", MakeupStatus.EyeLidStatus.sCurSelectEyelidPos) + formatResource("wig", MakeupStatus.WigStatus.sCurSelectWigPos) + formatResource("wig_store_gender", MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl ? 1 : 0) + formatResource("wig_store", MakeupStatus.WigStatus.sCurSelectWigStorePos) + formatResource("haircolor", MakeupStatus.HairColorStatus.sCurSelectHairColorPos) + formatResource("brow", MakeupStatus.BrowStatus.sCurSelectBrowPos) + formatResource("stereoface", MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos) + formatResource("eyecontact", MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos) + formatResource("hat", MakeupStatus.HatStatus.sCurSelectHatPos) + formatResource("necklace", MakeupStatus.NecklaceStatus.sCurSelectNecklacePos) + formatResource("earring", MakeupStatus.EarringStatus.sCurSelectEarringPos) + formatResource("eyewear", MakeupStatus.EyewearStatus.sCurSelectEyewearPos) + "share";
        final HashMap<String, String> map = new HashMap<>();
        map.put("share_selected_resource", selectedResources);
        MobclickAgent.onEventValue(context, "share_selected_resource", map, 1);
        logSaveSelection(context, "Theme", MakeupStatus.ThemeStatus.sCurSelectThemePos, MakeupStatus.ThemeStatus.sCurThemeProgress);
        logSaveSelection(context, "Lipcolor", MakeupStatus.LipStickStatus.sCurSelectLipColorPos, MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
        logSaveSelection(context, "Eyebrows", MakeupStatus.BrowStatus.sCurSelectBrowPos, MakeupStatus.BrowStatus.sCurBrowColorProgress);
        logSaveSelection(context, "Eyeliner", MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos, MakeupStatus.EyeLineStatus.sCurEyelineProgress);
        logSaveSelection(context, "Eyeshadow", MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos, MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
        logSaveSelection(context, "Eyelashes", MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos, MakeupStatus.EyeLashStatus.sCurEyelashProgress);
        logSaveSelection(context, "Foundation", MakeupStatus.FoundationStatus.sCurSelectFoundationPos, MakeupStatus.FoundationStatus.sCurFoundationProgress);
        logSaveSelection(context, "Eyecolor", MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos, MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        logSaveSelection(context, "Blush", MakeupStatus.BlushStatus.sCurSelectBlushPos, MakeupStatus.BlushStatus.sCurBlushProgress);
        logSaveSelection(context, "HairColor", MakeupStatus.HairColorStatus.sCurSelectHairColorPos, MakeupStatus.HairColorStatus.sCurHairColorProgress);
        logSaveSelection(context, "Contour", MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos, MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
        logSaveSelection(context, "DoubleEyelid", MakeupStatus.EyeLidStatus.sCurSelectEyelidPos, MakeupStatus.EyeLidStatus.sCurEyelidProgress);
        logSaveSelection(context, "Eyewear", MakeupStatus.EyewearStatus.sCurSelectEyewearPos, MakeupStatus.EyewearStatus.sCurEyewearProgress);
        logSaveSelection(context, "Hat", MakeupStatus.HatStatus.sCurSelectHatPos, MakeupStatus.HatStatus.sCurHatProgress);
        logSaveSelection(context, "Necklace", MakeupStatus.NecklaceStatus.sCurSelectNecklacePos, MakeupStatus.NecklaceStatus.sCurNecklaceProgress);
        logSaveSelection(context, "Earrings", MakeupStatus.EarringStatus.sCurSelectEarringPos, MakeupStatus.EarringStatus.sCurEarringProgress);
        // The hairstyle save event draws on two positions: it reports none when both are -1,
        // otherwise the list position wins over the store position, so with list 4 and store 7 the
        // value is hairstyle_list(4).
        if (MakeupStatus.WigStatus.sCurSelectWigPos == -1 && MakeupStatus.WigStatus.sCurSelectWigStorePos == -1) {
            MobclickAgent.onEvent(context, "A_MakeupMain_HairStyle_Save", "hairstyle(none)");
        } else if (MakeupStatus.WigStatus.sCurSelectWigPos != -1) {
            MobclickAgent.onEvent(context, "A_MakeupMain_HairStyle_Save", "hairstyle_list(" + MakeupStatus.WigStatus.sCurSelectWigPos + ")");
        } else if (MakeupStatus.WigStatus.sCurSelectWigStorePos != -1) {
            MobclickAgent.onEvent(context, "A_MakeupMain_HairStyle_Save", "hairstyle_store(" + MakeupStatus.WigStatus.sCurSelectWigStorePos + ")");
        }
        // These categories report only slider progress, with no selection event.
        logSaveSlideValue(context, "HairStyle", MakeupStatus.WigStatus.sCurWigProgress);
        logSaveSlideValue(context, "NoseEnhance", MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress);
        logSaveSlideValue(context, "Teeth", MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress);
        logSaveSlideValue(context, "OilFree", MakeupStatus.DeGlossStatus.sCurDeGlossProgress);
        logSaveSlideValue(context, "EyeBag", MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress);
    }

    /**
     * Sends two events per category: first A_MakeupMain_<name>_Save with, for name Lipcolor and
     * position 3, the value Lipcolor(3), or Lipcolor(none) for -1; then
     * A_MakeupMain_<name>_Save_SlideValue with the progress in parentheses.
     */
    private static void logSaveSelection(Context context, String name, int selectedPos, int progress) {
        String event_id = "A_MakeupMain_" + name + "_Save";
        StringBuilder item_sb = new StringBuilder();
        item_sb.append(name);
        final String value;
        int slideValue = -1;
        if (selectedPos == -1) {
            value = "(none)";
        } else {
            value = "(" + selectedPos + ")";
        }
        item_sb.append(value);
        MobclickAgent.onEvent(context, event_id, item_sb.toString());
        String event_id2 = "A_MakeupMain_" + name + "_Save_SlideValue";
        StringBuilder item_sb2 = new StringBuilder();
        item_sb2.append(name);
        // A progress of 0 is reported as -1
        if (progress != 0) {
            slideValue = progress;
        }
        // Progress 40 for Lipcolor yields Lipcolor(40).
        item_sb2.append("(" + slideValue + ")");
        MobclickAgent.onEvent(context, event_id2, item_sb2.toString());
    }

    /**
     * Slide-only counterpart of logSaveSelection that shares its slide-value rule; for NoseEnhance
     * at progress 25 it sends NoseEnhance(25) under A_MakeupMain_NoseEnhance_Save_SlideValue.
     */
    private static void logSaveSlideValue(Context context, String name, int progress) {
        String event_id = "A_MakeupMain_" + name + "_Save_SlideValue";
        StringBuilder item_sb = new StringBuilder();
        item_sb.append(name);
        int slideValue = -1;
        if (progress != 0) {
            slideValue = progress;
        }
        item_sb.append("(" + slideValue + ")");
        MobclickAgent.onEvent(context, event_id, item_sb.toString());
    }

    /**
     * Produces one dash-terminated segment, e.g. formatResource("hat", -1) gives hat(-1)-, so
     * concatenated segments need no extra separator.
     */
    private static String formatResource(String name, int value) {
        return name + "(" + value + ")-";
    }

    /**
     * Appends click_name and a dash to the shared trail; a saving call sends the whole trail with
     * its own name included, so calls lip, eyeshadow and then save send lip-eyeshadow-save-.
     */
    public static void collectSavePath(Context context, String click_name, boolean save) {
        String path = pathBuffer + click_name + "-";
        pathBuffer = path;
        if (save) {
            MobclickAgent.onEvent(context, "A_MakeupMain_Save_Path", path);
            // Clearing after the send starts a fresh trail for the next save; non-saving calls
            // never send anything.
            pathBuffer = "";
        }
    }
}
