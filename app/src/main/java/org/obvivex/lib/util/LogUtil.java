package org.obvivex.lib.util;

/** The name under which some parts log errors through LogUtils. */
public class LogUtil extends LogUtils {
    private LogUtil() {
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }
}
