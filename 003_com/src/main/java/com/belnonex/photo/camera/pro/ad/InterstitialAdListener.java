/*
 * AdMob AdListener for an AdMobInterstitial that turns ad lifecycle events into analytics events
 * and into calls on the interstitial's load and show listeners. A finished load calls the load
 * listener, such as AdLoadCallback, with true or false, and a successful load also records its
 * time through setLastLoadTime. A close notifies the show listener first and then reloads when
 * auto reload is on and an ad object still exists. An open can launch TransparentActivity.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;
import com.belnonex.photo.camera.pro.p148ad.TransparentActivity;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class InterstitialAdListener extends AdListener {
  final AdMobInterstitial adMobInterstitial;

  InterstitialAdListener(AdMobInterstitial a) {
    this.adMobInterstitial = a;
  }

  @Override public void onAdFailedToLoad(int i) {
    super.onAdFailedToLoad(i);
    // i is the error code passed by AdMob. It is logged with the ad name as a prefix, and a null
    // name prints as "null".
    Log.d("AdMobInterstitial", AdMobInterstitial.getAdName(this.adMobInterstitial) + "onAdFailedToLoad: " + i);

    if (AdMobInterstitial.getLoadListener(this.adMobInterstitial) != null) {
      AdMobInterstitial.getLoadListener(this.adMobInterstitial).onAdLoad(false);
    }
  }

  @Override public void onAdLoaded() {
    super.onAdLoaded();
    Log.d("AdMobInterstitial", AdMobInterstitial.getAdName(this.adMobInterstitial) + "onAdLoaded: ");

    // Named events are sent only when the ad has a name; for example, "Edit" produces
    // "A_Edit_Int_Loaded".
    if (AdMobInterstitial.getAdName(this.adMobInterstitial) != null) {
      MobclickAgent.onEvent(AdMobInterstitial.getContext(this.adMobInterstitial), "A_" + AdMobInterstitial.getAdName(this.adMobInterstitial) + "_Int_Loaded");
      MobclickAgent.onEvent(AdMobInterstitial.getContext(this.adMobInterstitial), AdMobInterstitial.EVENT_AD_LOADED);
      FirebaseAnalytics.getInstance(AdMobInterstitial.getContext(this.adMobInterstitial)).logEvent("A_" + AdMobInterstitial.getAdName(this.adMobInterstitial) + "_Int_Loaded", null);
      FirebaseAnalytics.getInstance(AdMobInterstitial.getContext(this.adMobInterstitial)).logEvent(AdMobInterstitial.EVENT_AD_LOADED + AdMobInterstitial.getAdSuffix(this.adMobInterstitial), null);
      FirebaseAnalytics.getInstance(AdMobInterstitial.getContext(this.adMobInterstitial)).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
    }

    // Stores the time in milliseconds since the epoch before notifying the load listener, so a
    // listener that shows the ad right away already sees the new time.
    AdMobInterstitial.setLastLoadTime(this.adMobInterstitial, new Date().getTime());
    if (AdMobInterstitial.getLoadListener(this.adMobInterstitial) != null) {
      AdMobInterstitial.getLoadListener(this.adMobInterstitial).onAdLoad(true);
    }
  }

  @Override public void onAdClosed() {
    super.onAdClosed();

    // The show listener hears about the close before any reload starts.
    if (AdMobInterstitial.getShowAdListener(this.adMobInterstitial) != null) {
      AdMobInterstitial.getShowAdListener(this.adMobInterstitial).onAdClosed();
    }

    // A reload runs only when auto reload is enabled and the interstitial still holds an ad
    // object.
    if (adMobInterstitial.isAutoReload() && null != AdMobInterstitial.getInterstitialAd(adMobInterstitial)) {
      adMobInterstitial.loadAd();
    }
  }

  @Override public void onAdClicked() {
    super.onAdClicked();

    if (AdMobInterstitial.getAdName(this.adMobInterstitial) != null) {
      MobclickAgent.onEvent(AdMobInterstitial.getContext(this.adMobInterstitial), "A_" + AdMobInterstitial.getAdName(this.adMobInterstitial) + "_Int_Click");
      FirebaseAnalytics.getInstance(AdMobInterstitial.getContext(this.adMobInterstitial)).logEvent("A_" + AdMobInterstitial.getAdName(this.adMobInterstitial) + "_Int_Click", null);
    }
  }

  @Override public void onAdImpression() {
    super.onAdImpression();
  }

  @Override public void onAdOpened() {
    super.onAdOpened();

    Log.d("AdMobInterstitial", AdMobInterstitial.getAdName(this.adMobInterstitial) + ":onAdOpened");
    if (AdMobInterstitial.isShowTransparentOnOpen(this.adMobInterstitial)) {
      Intent intent = new Intent(AdMobInterstitial.getContext(this.adMobInterstitial), TransparentActivity.class);
      // The stored context may not be an Activity, and Android needs FLAG_ACTIVITY_NEW_TASK to
      // start an activity from a non-Activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AdMobInterstitial.getContext(this.adMobInterstitial).startActivity(intent);
    }
  }
}
