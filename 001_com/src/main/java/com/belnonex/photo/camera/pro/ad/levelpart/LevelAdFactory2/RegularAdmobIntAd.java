/*
 * Forwards the unit id, listener, load, status and show calls one-to-one to a single
 * InterstitialAd built from the context, and reports itself as not a level ad.
 */
package com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory2;

import android.content.Context;

import com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory.IInterstitialLevelAd;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RegularAdmobIntAd implements IInterstitialLevelAd{
    private InterstitialAd mInterstitialAd;
    /**
     * No unit id is set here; setAdUnitId must be called before loadAd, because the creator builds
     * this wrapper without an id.
     */
    public RegularAdmobIntAd(Context context){
        mInterstitialAd = new InterstitialAd(context);
    }
    @Override
    public void setAdUnitId(String adUnitId) {
        mInterstitialAd.setAdUnitId(adUnitId);
    }

    @Override
    public void setAdListener(AdListener adListener) {
        mInterstitialAd.setAdListener(adListener);
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        mInterstitialAd.loadAd(adRequest);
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
        mInterstitialAd.show();
    }

    @Override
    public boolean isLeveleAd() {
        return false;
    }
}
