package com.obvivex.libbeautycommon.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed app's version name (e.g. "1.2"), compared with a material's minimum version. */
public class AppVersionUtil {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }
}
