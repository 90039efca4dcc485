/*
 * Holds one native ad together with a type code, a timestamp and a clicked flag; AdmobCacheUtils
 * stores these by string key.
 */
package com.belnonex.photo.camera.pro.p148ad;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Date;

public class AdmobAdInfo {
	/**
	 * type, isClick and mDate have package access, so classes in this package can use them without
	 * the accessors.
	 */
	int type;
    private UnifiedNativeAd mUnifiedNativeAd;
    boolean isClick = false;
    Date mDate = null;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return mUnifiedNativeAd;
    }


    public void setUnifiedNativeAd(UnifiedNativeAd nativeAppInstallAd) {
        mUnifiedNativeAd = nativeAppInstallAd;
    }

    public Date getmDate() {
        return mDate;
    }

    public void setmDate(Date mDate) {
        this.mDate = mDate;
    }

    public boolean getIsclick() {
        return isClick;
    }

    public void setIsclick(boolean isclick) {
        this.isClick = isclick;
    }
}
