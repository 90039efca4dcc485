/*
 * Sends camera analytics events through Umeng's MobclickAgent. One method builds a dash-joined
 * trail of steps in a static buffer and sends it as a single event when told to flush. The other
 * reports the current makeup and beauty choices read from CameraMakeupStatus, one selection event
 * per makeup item plus a slider-value event, and ends with the sticker choice.
 */
package meltavik.best.libfacestickercamera.tools;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;

import com.umeng.analytics.MobclickAgent;

public class CameraPointEventUtil {

    /**
     * Shared by every caller in the process; it keeps growing across calls until a flush sends and
     * clears it.
     */
    private static String pathBuffer = "";

    public static void recordPathSegment(Context context,
                                         String component, boolean flush) {
        // Each segment is followed by a dash, so "Theme" then "Save" with flush set sends
        // "Theme-Save-" and empties the buffer.
        pathBuffer += component + "-";
        if (flush) {
            MobclickAgent.onEvent(context, "A_Camera_Save_All_Path", pathBuffer);
            pathBuffer = "";
        }
    }

    public static void reportSaveAll(Context context) {
        reportMakeupSave(context, "Theme",      CameraMakeupStatus.SmoothStatus.selected,     CameraMakeupStatus.SmoothStatus.level);
        reportMakeupSave(context, "Lipcolor",   CameraMakeupStatus.ContrastStatus.selected,   CameraMakeupStatus.ContrastStatus.level);
        reportMakeupSave(context, "Eyeshadow",  CameraMakeupStatus.VignetteStatus.selected,   CameraMakeupStatus.VignetteStatus.level);
        reportMakeupSave(context, "Eyelashes",  CameraMakeupStatus.EyelashStatus.selectedIndex,       CameraMakeupStatus.EyelashStatus.intensity);
        reportMakeupSave(context, "Eyebrows",   CameraMakeupStatus.BrowStatus.styleIndex,    CameraMakeupStatus.BrowStatus.progress);
        reportMakeupSave(context, "Blush",      CameraMakeupStatus.BlushStatus.styleIndex,    CameraMakeupStatus.BlushStatus.progress);
        reportMakeupSave(context, "Eyeliner",   CameraMakeupStatus.EyeLineStatus.selected,    CameraMakeupStatus.EyeLineStatus.level);
        reportMakeupSave(context, "Eyecolor",   CameraMakeupStatus.EyeContactStatus.styleIndex,       CameraMakeupStatus.EyeContactStatus.progress);
        reportMakeupSave(context, "Filter",     CameraMakeupStatus.GrainStatus.type,          CameraMakeupStatus.GrainStatus.level);

        reportBeautySave(context, "Smooth",     CameraMakeupStatus.LevelStatus.level);
        reportBeautySave(context, "SlimFace",   CameraMakeupStatus.NoseStatus.level);
        reportBeautySave(context, "EnlargeEyes", CameraMakeupStatus.GlassesStatus.level);
        reportBeautySave(context, "Chin",       CameraMakeupStatus.LipStatus.level);
        reportBeautySave(context, "NoseWing",   CameraMakeupStatus.ChinStatus.level);

        MobclickAgent.onEvent(context, "A_CameraMakeup_Save_Sticker",
                "camera_sticker(" + CameraMakeupStatus.SharpenStatus.selected + ")");
    }

    private static void reportMakeupSave(Context context,
                                        String name, int intensityItemId,
                                        int intensityConfigValue) {
        // -1 means nothing is selected and is reported as "(none)"; otherwise the id goes in
        // parentheses, so Blush with style 2 gives "Blush(2)".
        if (intensityItemId == -1) {
            MobclickAgent.onEvent(context,
                    "A_CameraMakeup_Save_" + name,
                    name + "" + "(none)");
        } else {
            MobclickAgent.onEvent(context,
                    "A_CameraMakeup_Save_" + name,
                    name + "" + "(" + intensityItemId + ")");
        }
        int makeupLevel = intensityConfigValue;
        // A zero slider value is sent as -1, so Blush at progress 0 reports "Blush(-1)" in the
        // SlideValue event.
        if (makeupLevel == 0) {
            makeupLevel = -1;
        }
        MobclickAgent.onEvent(context,
                "A_CameraMakeup_Save_" + name + "_SlideValue",
                name + "" + "(" + makeupLevel + ")");
    }

    private static void reportBeautySave(Context context,
                                         String name, int intensity) {
        // Same zero-to-minus-one rule as the makeup slider, under the A_CameraBeauty_Save_ prefix.
        if (intensity == 0) {
            intensity = -1;
        }
        MobclickAgent.onEvent(context,
                "A_CameraBeauty_Save_" + name + "_SlideValue",
                name + "" + "(" + intensity + ")");
    }
}
