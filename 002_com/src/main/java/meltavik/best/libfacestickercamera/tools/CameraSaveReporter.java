/*
 * Sends Umeng analytics events about what was in effect when a camera photo is saved. appendPath
 * builds a dash-separated trail of steps in a shared static string, sends it as one event when the
 * final step arrives, then clears it. reportMakeupStatus reads the static fields of
 * CameraMakeupStatus and, through two helpers, sends one event per makeup choice, one per slider
 * value and one for the sticker, with labels of the form Name(value).
 */
package meltavik.best.libfacestickercamera.tools;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;

import com.umeng.analytics.MobclickAgent;

public class CameraSaveReporter {

    /**
     * Static and not synchronized, so it gathers steps from every caller until a final step
     * flushes it.
     */
    private static String eventPath = "";

    public static void appendPath(Context context, String pathSegment, boolean isFinal) {
        // Each segment gets a trailing dash: Edit, then Share as the final step, sends
        // Edit-Share-.
        eventPath += pathSegment + "-";
        if (isFinal) {
            MobclickAgent.onEvent(context, "A_Camera_Save_All_Path", eventPath);
            // Cleared after sending so the next save starts a fresh trail.
            eventPath = "";
        }
    }

    public static void reportMakeupStatus(Context context) {

        // Each makeup item sends two events, its selection and its slider value.
        reportMakeupEvent(context, "Theme", CameraMakeupStatus.SmoothStatus.selected, CameraMakeupStatus.SmoothStatus.level);

        reportMakeupEvent(context, "Lipcolor", CameraMakeupStatus.ContrastStatus.selected, CameraMakeupStatus.ContrastStatus.level);
        reportMakeupEvent(context, "Eyeshadow", CameraMakeupStatus.VignetteStatus.selected, CameraMakeupStatus.VignetteStatus.level);
        reportMakeupEvent(context, "Eyelashes", CameraMakeupStatus.EyelashStatus.selectedIndex, CameraMakeupStatus.EyelashStatus.intensity);
        reportMakeupEvent(context, "Eyebrows", CameraMakeupStatus.BrowStatus.styleIndex, CameraMakeupStatus.BrowStatus.progress);
        reportMakeupEvent(context, "Blush", CameraMakeupStatus.BlushStatus.styleIndex, CameraMakeupStatus.BlushStatus.progress);
        reportMakeupEvent(context, "Eyeliner", CameraMakeupStatus.EyeLineStatus.selected, CameraMakeupStatus.EyeLineStatus.level);
        reportMakeupEvent(context, "Eyecolor", CameraMakeupStatus.EyeContactStatus.styleIndex, CameraMakeupStatus.EyeContactStatus.progress);
        reportMakeupEvent(context, "Filter", CameraMakeupStatus.GrainStatus.type, CameraMakeupStatus.GrainStatus.level);

        reportBeautyEvent(context, "Smooth", CameraMakeupStatus.LevelStatus.level);
        reportBeautyEvent(context, "SlimFace", CameraMakeupStatus.NoseStatus.level);
        reportBeautyEvent(context, "EnlargeEyes", CameraMakeupStatus.GlassesStatus.level);
        reportBeautyEvent(context, "Chin", CameraMakeupStatus.LipStatus.level);
        reportBeautyEvent(context, "NoseWing", CameraMakeupStatus.ChinStatus.level);

        MobclickAgent.onEvent(context, "A_CameraMakeup_Save_Sticker", "camera_sticker(" + CameraMakeupStatus.SharpenStatus.selected + ")");
    }

    /**
     * A paramValue of -1 means nothing chosen and is sent as Name(none), e.g. Blush(none); any
     * other value is sent as is.
     */
    private static void reportMakeupEvent(Context context, String event, int paramValue, int slideValue) {
        if (paramValue == -1) {
            MobclickAgent.onEvent(context, "A_CameraMakeup_Save_" + event, event + "(none)");
        } else {
            MobclickAgent.onEvent(context, "A_CameraMakeup_Save_" + event, event + "(" + paramValue + ")");
        }
        if (slideValue == 0) {
            // a zero slide value is reported as -1
            slideValue = -1;
        }
        // Same event name plus _SlideValue, e.g. A_CameraMakeup_Save_Blush_SlideValue with label
        // Blush(40).
        MobclickAgent.onEvent(context, "A_CameraMakeup_Save_" + event + "_SlideValue", event + "(" + slideValue + ")");

    }

    /**
     * Beauty items send only the slider event, under the A_CameraBeauty_Save_ prefix.
     */
    private static void reportBeautyEvent(Context context, String event, int slideValue) {
        if (slideValue == 0) {
            // a zero slide value is reported as -1
            slideValue = -1;
        }
        MobclickAgent.onEvent(context, "A_CameraBeauty_Save_" + event + "_SlideValue", event + "(" + slideValue + ")");

    }

}
