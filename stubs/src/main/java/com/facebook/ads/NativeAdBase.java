// Stand-in for Facebook Audience Network's NativeAdBase: a native ad that never loads here
// (no fill), so it has no assets and nothing is shown.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase {
    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    /** The request finds no ad: the ad stays unloaded. */
    public void loadAd(MediaCacheFlag flag) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public void unregisterView() {
    }

    public void destroy() {
    }
}
