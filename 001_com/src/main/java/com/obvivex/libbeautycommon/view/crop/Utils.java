package com.obvivex.libbeautycommon.view.crop;

import android.os.Build;

/**
 * Utility methods for the crop views
 */
public class Utils {

    /**
     * Check if we are running on Android 3.0 (Honeycomb) or higher
     *
     * @return true if running on device with Android 3.0 (API 11) or higher,
     * false otherwise
     */
    public static boolean isAtLeastHoneycomb() {
        // Compares the running platform level, not the app's minimum or target SDK.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

}
