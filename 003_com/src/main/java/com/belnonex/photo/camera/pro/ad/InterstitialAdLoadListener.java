/*
 * Single callback that receives the outcome of an interstitial load as a boolean.
 */
package com.belnonex.photo.camera.pro.ad;

public interface InterstitialAdLoadListener {
  void onAdLoad(boolean result);
}
