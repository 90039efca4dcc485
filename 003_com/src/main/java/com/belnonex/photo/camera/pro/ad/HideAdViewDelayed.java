/*
 * Runnable that ShowAdRunnable posts to hide the AdMobInterstitial's loading overlay; it does
 * nothing when the interstitial has no overlay view.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

import android.view.View;

class HideAdViewDelayed implements Runnable {
  final ShowAdRunnable showAdRunnable;

  HideAdViewDelayed(ShowAdRunnable o) {
    this.showAdRunnable = o;
  }

  @Override public void run() {
    if (AdMobInterstitial.getLyShowAds(this.showAdRunnable.interstitial) != null) {
      AdMobInterstitial.getLyShowAds(this.showAdRunnable.interstitial).setVisibility(View.GONE);
    }
  }
}
