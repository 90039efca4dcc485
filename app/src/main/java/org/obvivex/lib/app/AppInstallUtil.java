package org.obvivex.lib.app;

import android.content.Context;

/** The name under which some parts ask OtherApp whether an app is installed. */
public class AppInstallUtil extends OtherApp {
    private AppInstallUtil() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
