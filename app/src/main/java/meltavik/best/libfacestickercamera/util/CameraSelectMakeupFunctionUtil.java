package meltavik.best.libfacestickercamera.util;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;

/**
 * Which camera makeup the user has picked one by one.
 */
public class CameraSelectMakeupFunctionUtil {

    /**
     * True when any single makeup (lip colour, eye shadow, lashes, brows, blush, liner, contact
     * lenses) is applied. A theme then replaces them, so the theme panel asks first.
     */
    public static boolean shouldShowThemeHint() {
        return CameraMakeupStatus.ContrastStatus.selected != -1
                || CameraMakeupStatus.VignetteStatus.selected != -1
                || CameraMakeupStatus.EyelashStatus.selectedIndex != -1
                || CameraMakeupStatus.BrowStatus.styleIndex != -1
                || CameraMakeupStatus.BlushStatus.styleIndex != -1
                || CameraMakeupStatus.EyeLineStatus.selected != -1
                || CameraMakeupStatus.EyeContactStatus.styleIndex != -1;
    }
}
