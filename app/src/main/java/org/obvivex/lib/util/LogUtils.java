/*
 * Static logging helpers, with a protected constructor so LogUtil can extend them, each passing a
 * tag and message to android.util.Log at one level; a null message is logged as the text "null".
 */
package org.obvivex.lib.util;

import android.util.Log;

/** Logging under a tag. */
public class LogUtils {
    protected LogUtils() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
