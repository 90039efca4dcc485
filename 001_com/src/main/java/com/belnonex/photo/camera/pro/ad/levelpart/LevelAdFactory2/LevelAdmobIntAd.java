/*
 * Adapts the queue loader to the interstitial interface so callers can drive it like a regular ad,
 * and reports itself as a level ad.
 */
package com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory2;

import android.content.Context;

import com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory.IInterstitialLevelAd;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.belnonex.photo.camera.pro.ad.levelpart2.InterstitalAdQueueload;

public class LevelAdmobIntAd  implements IInterstitialLevelAd{
    private InterstitalAdQueueload mInterstitialAd;

    /**
     * The unit id is fixed here and cannot be changed later, because setAdUnitId does nothing.
     */
    public LevelAdmobIntAd(Context context, String adUnitIdn) {
        mInterstitialAd = new InterstitalAdQueueload(adUnitIdn,context);
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        // 广告位id已在构造时传入
    }

    @Override
    public void setAdListener(AdListener adListener) {
        mInterstitialAd.setAdListener(adListener);
    }

    /**
     * The AdRequest argument is not forwarded, since loadAd on the loader takes no arguments.
     */
    @Override
    public void loadAd(AdRequest adRequest) {
        mInterstitialAd.loadAd();
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return mInterstitialAd.isLoading();
    }

    @Override
    public void show() {

        mInterstitialAd.showAd();
    }

    @Override
    public boolean isLeveleAd() {
        return true;
    }
}
