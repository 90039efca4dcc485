/*
 * Contract for a native ad that reports whether it loaded and binds itself into views supplied by
 * the caller, including the UnifiedNativeAdView and its container.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public interface ListNativeAdInterface {
	void showAd(Context context, ImageView imgCover, View mediaView, TextView txtTitle,
			View contentview, TextView txtContent,ViewGroup adContainer,UnifiedNativeAdView UnifiedNativeAdView
			, TextView btnAction);



	boolean getIsSuccess();

}
