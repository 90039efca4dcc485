package meltavik.best.libfacestickercamera.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device facts the camera set-up chooses sizes by.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
