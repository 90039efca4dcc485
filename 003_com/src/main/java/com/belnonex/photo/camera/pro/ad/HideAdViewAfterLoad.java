/*
 * Runnable that AdLoadCallback posts to hide the AdMobInterstitial's loading overlay; it does
 * nothing when the interstitial has no overlay view.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

import android.view.View;

class HideAdViewAfterLoad implements Runnable {
  final AdLoadCallback loadCallback;

  HideAdViewAfterLoad(AdLoadCallback c) {
    this.loadCallback = c;
  }

  @Override public void run() {
    if (AdMobInterstitial.getLyShowAds(this.loadCallback.interstitial) != null) {
      AdMobInterstitial.getLyShowAds(this.loadCallback.interstitial).setVisibility(View.GONE);
    }
  }
}
