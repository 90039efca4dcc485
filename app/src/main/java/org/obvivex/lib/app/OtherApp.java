/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package org.obvivex.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about other apps on the device. */
public class OtherApp {
    protected OtherApp() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra detail; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
