package org.obvivex.lib.naming;

import org.obvivex.lib.app.AppPackages;

/** The name under which some parts derive the app's folder name (AppPackages.getAppName). */
public class PackageNameUtil extends AppPackages {
    private PackageNameUtil() {
    }

    public static String toDirName(String packageName) {
        return getAppName(packageName);
    }
}
