package org.obvivex.lib.packages;

/** Packages of the apps the app shares to. */
public class OtherAppPackages {
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    protected OtherAppPackages() {
    }
}
