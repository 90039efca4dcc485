package org.obvivex.lib.packages;

/** The app's names (see org.obvivex.lib.app.AppPackages) plus the name of its shared images. */
public class AppPackages extends org.obvivex.lib.app.AppPackages {
    public AppPackages() {
    }

    /** File name (no extension) of the image written for sharing. */
    public static String getImageName(String packageName) {
        return getAppName(packageName) + "_share";
    }
}
