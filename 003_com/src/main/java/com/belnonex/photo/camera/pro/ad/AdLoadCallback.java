/*
 * Handles the end of an interstitial load for an AdMobInterstitial. On success it logs show events
 * to Umeng and Firebase when the ad has a name, then shows the ad; on failure it calls
 * onShowAdError on the show listener, if there is one. In both cases it posts HideAdViewAfterLoad
 * to the main looper 700 ms later to hide the loading overlay.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

class AdLoadCallback implements AdMobInterstitial.InterstitialAdLoadListener {
  final AdMobInterstitial interstitial;

  AdLoadCallback(AdMobInterstitial i) {
    this.interstitial = i;
  }

  @Override public void onAdLoad(boolean success) {
    if (success) {
      // Per-ad event names are built from the ad name; for example, the name "Home" gives
      // "A_Home_Int_Show". The Firebase variant adds getAdSuffix to EVENT_AD_SHOW.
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

    // Posted whichever branch ran, so the overlay is hidden even after a failed load.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new HideAdViewAfterLoad(this), 700);
  }
}
