/*
 * Runnable that shows an AdMobInterstitial's ad when one is loaded, first logging show events to
 * Umeng and Firebase if the ad has a name. If no ad object exists or none is loaded, it calls
 * onShowAdError on the show listener instead. When the interstitial uses a loading view, it then
 * posts HideAdViewDelayed to the main looper 700 ms later so that the overlay disappears.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

class ShowAdRunnable implements Runnable {
  final AdMobInterstitial interstitial;

  ShowAdRunnable(AdMobInterstitial i) {
    this.interstitial = i;
  }

  @Override public void run() {

    // Checks both that the ad object exists and that it is loaded, so show is never called on an
    // empty ad; either failure takes the error branch.
    if (null != AdMobInterstitial.getInterstitialAd(this.interstitial) && AdMobInterstitial.getInterstitialAd(this.interstitial).isLoaded()) {
      if (AdMobInterstitial.getAdName(this.interstitial) != null) {
        MobclickAgent.onEvent(AdMobInterstitial.getContext(this.interstitial), "A_" + AdMobInterstitial.getAdName(this.interstitial) + "_Int_Show");
        MobclickAgent.onEvent(AdMobInterstitial.getContext(this.interstitial), AdMobInterstitial.EVENT_AD_SHOW);
        FirebaseAnalytics.getInstance(AdMobInterstitial.getContext(this.interstitial)).logEvent("A_" + AdMobInterstitial.getAdName(this.interstitial) + "_Int_Show", null);
        FirebaseAnalytics.getInstance(AdMobInterstitial.getContext(this.interstitial)).logEvent(AdMobInterstitial.EVENT_AD_SHOW + AdMobInterstitial.getAdSuffix(this.interstitial), null);
        FirebaseAnalytics.getInstance(AdMobInterstitial.getContext(this.interstitial)).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
      }
      AdMobInterstitial.getInterstitialAd(this.interstitial).show();
    } else {
      if (AdMobInterstitial.getShowAdListener(this.interstitial) != null) {
        AdMobInterstitial.getShowAdListener(this.interstitial).onShowAdError();
      }
    }

    // Applies after both branches, so the overlay is hidden after an error too, but only when the
    // loading view is enabled.
    if (this.interstitial.isShowLoadingView()) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new HideAdViewDelayed(this), 700);
    }
  }
}
