/*
 * Show callbacks for an interstitial: one for a failed show and one for a closed ad.
 */
package com.belnonex.photo.camera.pro.ad;

public interface InterstitialAdShowListener {
  void onShowAdError();

  void onAdClosed();
}
