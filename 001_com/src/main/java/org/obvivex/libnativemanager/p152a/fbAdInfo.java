/*
 * Holds one Facebook native ad together with the time it was loaded and a used flag, so a cache
 * reader can judge whether the ad may be reused.
 */
package org.obvivex.libnativemanager.p152a;

import com.facebook.ads.NativeAd;

import java.util.Date;

public class fbAdInfo {
    Date loadTime = null;
    NativeAd nativeAd = null;
    boolean used = false;

    public NativeAd getNativeAd() {
        return this.nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Date getLoadTime() {
        return this.loadTime;
    }

    public void setLoadTime(Date date) {
        this.loadTime = date;
    }

    public boolean isUsed() {
        return this.used;
    }
}
