/*
 * Mutable record that pairs a UnifiedNativeAd with a Date, a click flag and an int type;
 * AdmobCacheUtils stores these records by path.
 */
package com.belnonex.photo.camera.pro.ad;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Date;

public class AdmobAdInfo
{

    private UnifiedNativeAd mUnifiedNativeAd;
    /**
     * Stays null until setmDate is called; isClick starts false and type starts at 0.
     */
    Date mDate = null;
    boolean isClick = false;

    int type;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public UnifiedNativeAd getUnifiedNativeAd(){
        return mUnifiedNativeAd;
    }
    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.mUnifiedNativeAd= unifiedNativeAd;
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
    public void setIsclick(boolean isClick) {
        this.isClick = isClick;
    }
}
