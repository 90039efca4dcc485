/*
 * Loads one native ad through view_admob_native_view and then binds it into caller-supplied views.
 * loadAd creates that view, and its success callback stores the view's ad in nativeAd and notifies
 * the registered onFbAdManagerLoadLintener. showAd copies the headline, icon and call-to-action
 * into the given views and hands the ad to a UnifiedNativeAdView. The expected order is: set the
 * listener, call loadAd, wait for onAdLoaded, call showAd, and finally dispose. Until a load
 * succeeds nativeAd is null, so showAd and dispose do nothing.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.libnativemanager.NatvieAdLoadSuccessListener;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;

public class ADMobAdManager {
    private static final String TAG = "fbadmanager";
    public Context mContext;
    UnifiedNativeAd nativeAd;
    public onFbAdManagerLoadLintener mLintener;
    private String pid;

    public ADMobAdManager(Context context, String pid) {
        this.mContext = context;
        this.pid = pid;
    }

    public void loadAd() {
        // The view is built on the application context rather than mContext, and is only held by
        // this method and its callback.
        final view_admob_native_view nativeAdView = new view_admob_native_view(mContext.getApplicationContext(), pid, NatvieAdManagerInterface.ADState.HOMETOP);
        nativeAdView.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
                // If getNativeAd or the listener throws, the exception is swallowed and nothing is
                // logged.
                try {
                    nativeAd = nativeAdView.getNativeAd();
                    // With no listener set, the ad is still stored and only the notification is
                    // skipped.
                    if (mLintener != null) {
                        mLintener.onAdLoaded();
                        Log.i(TAG, "fb onSuccess");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail() {
                Log.i(TAG, "fb onFail");
            }

            public void onClick(String s) {
                // Click analytics goes to Umeng under a fixed event name, whatever string s holds.
                MobclickAgent.onEvent(mContext, "A_Gallery_Native_Click_Admob");
            }
        });
        nativeAdView.loadAd();
    }

    public void onClick(String from) {

    }

    public void showAd(Context context, ImageView icon, View leftImage, TextView adTitle, TextView content, View actionView, ViewGroup
            adContainer, UnifiedNativeAdView nativeAdView, TextView actionButton) {
        // Each asset is bound only when both the ad supplies it and the target view is non-null,
        // so an ad without an icon leaves icon untouched. setNativeAd runs after the asset views
        // are registered on nativeAdView.
        if (nativeAd != null) {
            // Set the headline view to indicate that it needs to be displayed
            if (nativeAd.getHeadline() != null && adTitle != null) {
                adTitle.setText(nativeAd.getHeadline());
                nativeAdView.setHeadlineView(adTitle);
            }
            if (nativeAd.getIcon() != null && icon != null) {
                ((ImageView) icon).setImageDrawable(nativeAd.getIcon().getDrawable());
                nativeAdView.setIconView(icon);
            }

            if (actionButton != null && nativeAd.getCallToAction() != null) {
                actionButton.setText(nativeAd.getCallToAction());
                nativeAdView.setCallToActionView(actionButton);
            }

            nativeAdView.setNativeAd(nativeAd);
        }
    }

    public void dispose() {
        if (nativeAd != null) {
            // Releases the stored ad but leaves the nativeAd reference in place.
            nativeAd.destroy();
        }
    }

    public interface onFbAdManagerLoadLintener {
        public void onAdLoaded();

    }

    public void setOnFbAdManagerLoadLintener(onFbAdManagerLoadLintener lintener) {
        mLintener = lintener;
    }

}
