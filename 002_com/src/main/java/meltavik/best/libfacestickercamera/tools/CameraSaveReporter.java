package meltavik.best.libfacestickercamera.tools;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;

import com.umeng.analytics.MobclickAgent;

public class CameraSaveReporter {

    /**
     * Collects segments across calls until a final segment flushes them as one event. The field is
     * static, so all callers append to the same path.
     */
    private static String eventPath = "";

    /**
     * Each segment is followed by "-", including the last. For example, "A", "B", then final "C"
     * sends "A-B-C-" and clears the path for the next save.
     */
    public static void appendPath(Context context, String pathSegment, boolean isFinal) {
        eventPath += pathSegment + "-";
        if (isFinal) {
            MobclickAgent.onEvent(context, "A_Camera_Save_All_Path", eventPath);
            eventPath = "";
        }
    }

    /**
     * Sends one selection event and one slider event for each makeup item. It also sends one
     * slider event for each beauty item and a sticker event. Changing the label strings changes
     * the reported event ids.
     */
    public static void reportMakeupStatus(Context context) {

        reportMakeupEvent(context, "Theme", CameraMakeupStatus.ThemeStatus.selectedIndex, CameraMakeupStatus.ThemeStatus.progress);

        reportMakeupEvent(context, "Lipcolor", CameraMakeupStatus.LipColorStatus.selectedIndex, CameraMakeupStatus.LipColorStatus.progress);
        reportMakeupEvent(context, "Eyeshadow", CameraMakeupStatus.EyeShadowStatus.selectedIndex, CameraMakeupStatus.EyeShadowStatus.progress);
        reportMakeupEvent(context, "Eyelashes", CameraMakeupStatus.EyeLashStatus.selectedIndex, CameraMakeupStatus.EyeLashStatus.progress);
        reportMakeupEvent(context, "Eyebrows", CameraMakeupStatus.EyeBrowStatus.selectedIndex, CameraMakeupStatus.EyeBrowStatus.progress);
        reportMakeupEvent(context, "Blush", CameraMakeupStatus.BlushStatus.selectedIndex, CameraMakeupStatus.BlushStatus.progress);
        reportMakeupEvent(context, "Eyeliner", CameraMakeupStatus.EyeLinerStatus.selectedIndex, CameraMakeupStatus.EyeLinerStatus.progress);
        reportMakeupEvent(context, "Eyecolor", CameraMakeupStatus.EyeColorStatus.selectedIndex, CameraMakeupStatus.EyeColorStatus.progress);
        reportMakeupEvent(context, "Filter", CameraMakeupStatus.FilterStatus.selectedIndex, CameraMakeupStatus.FilterStatus.progress);

        reportBeautyEvent(context, "Smooth", CameraMakeupStatus.SmoothStatus.progress);
        reportBeautyEvent(context, "SlimFace", CameraMakeupStatus.SlimFaceStatus.progress);
        reportBeautyEvent(context, "EnlargeEyes", CameraMakeupStatus.EnlargeEyesStatus.progress);
        reportBeautyEvent(context, "Chin", CameraMakeupStatus.ChinStatus.progress);
        reportBeautyEvent(context, "NoseWing", CameraMakeupStatus.NoseWingStatus.progress);

        // The sticker index is sent as-is, so -1 is not turned into "none" here.
        MobclickAgent.onEvent(context, "A_CameraMakeup_Save_Sticker", "camera_sticker(" + CameraMakeupStatus.StickerStatus.selectedIndex + ")");
    }

    /**
     * A selected index of -1 is sent as "none". Any other index is sent as its number. The slider
     * value is always sent as a second event.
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
        MobclickAgent.onEvent(context, "A_CameraMakeup_Save_" + event + "_SlideValue", event + "(" + slideValue + ")");

    }

    private static void reportBeautyEvent(Context context, String event, int slideValue) {
        if (slideValue == 0) {
            // a zero slide value is reported as -1
            slideValue = -1;
        }
        MobclickAgent.onEvent(context, "A_CameraBeauty_Save_" + event + "_SlideValue", event + "(" + slideValue + ")");

    }

}
