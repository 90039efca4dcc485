/*
 * Contract for a list native ad: callers can ask whether loading succeeded, and hand over the
 * views into which an implementation shows the ad.
 */
package com.belnonex.photo.camera.pro.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public interface ListNativeAdInterface {
    public boolean getIsSuccess();

    public void showAd(Context context, ImageView imageView, View mediaView, TextView headline, View downline, TextView body, ViewGroup drawer, UnifiedNativeAdView nativeAdView, TextView calltoaction);
}
