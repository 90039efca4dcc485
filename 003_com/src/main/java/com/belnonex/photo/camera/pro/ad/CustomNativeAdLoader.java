/*
 * Decides once per instance whether a gallery native ad may be requested, then drives an
 * ADMobAdManager through request, load callback and display. Each stage is logged to Umeng and
 * Firebase Analytics. The constructor reads a percentage from Firebase Remote Config and rolls it
 * through SysConfig.isADshow. loadAd registers the load callback before starting the request.
 * showAd draws nothing until that callback has set admobloaded, so the order that works is loadAd,
 * then showAd after onAdLoadListener.loaded, then dispose.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.umeng.analytics.MobclickAgent;

public class CustomNativeAdLoader {
    private static final String TAG = "xlb";
    public static final int GALLERYAD = 2;

    /**
     * Created only for GALLERYAD in the constructor; for any other adtype it stays null, and
     * dispose then skips it.
     */
    private ADMobAdManager admobAdManagerInterface;

    private Context mContext;
    private onAdLoadListener mListener;

    /**
     * Set by the manager's load callback and never cleared, so once it is true every later showAd
     * call renders the ad.
     */
    private boolean admobloaded = false;
    private boolean facebookloaded = false;
    private boolean isShowFbAd;
    private boolean isFbLoadFromCache = true;
    /**
     * Result of the remote-config roll; it stays false for types other than GALLERYAD unless
     * PrettyMakeupApplication.isReserved forces it to true.
     */
    private boolean isShowALLAd;

    public CustomNativeAdLoader(Context context, int adtype) {
        this.mContext = context;
        try {
            if (adtype == GALLERYAD) {
                admobAdManagerInterface = new ADMobAdManager(mContext, SysConfig.gallery_ad_admob);
                isFbLoadFromCache = false;

                String admobAdShow = "new_prettymakeup_gallery_all_rate";
                // The remote value must be a plain digit string: "30" gives a roll of 1..100 that
                // passes for 30 of the 100 values, while an empty or non-numeric value makes
                // isADshow return false.
                String adRate = FirebaseRemoteConfig.getInstance().getString(admobAdShow);
                isShowALLAd = SysConfig.isADshow(100, adRate);
                isShowFbAd = false;

                Log.d(TAG, "galleryad loadNativeAd: fb_adshow" + isShowFbAd + "all_adshow:" + adRate + isShowALLAd);
            }
            // Runs after the gallery branch, so it overrides both flags: the roll result becomes
            // true and the Facebook flag takes the application's isEnabled value.
            if (PrettyMakeupApplication.isReserved) {
                isShowFbAd = PrettyMakeupApplication.isEnabled;
                isShowALLAd = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests a native ad only when the gates below allow it. PrettyMakeupApplication.isSupported
     * bypasses both the disabled flag and the random rate.
     */
    public void loadAd() {
        if (LocalPurchaseManager.noAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        if (isShowALLAd || PrettyMakeupApplication.isSupported) {
            try {
                // When isShowFbAd is true, nothing is requested at all unless
                // PrettyMakeupApplication.isSupported is set.
                if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                    // The listener is registered before loadAd so the callback is in place before
                    // the request starts.
                    admobAdManagerInterface.setOnFbAdManagerLoadLintener(new ADMobAdManager.onFbAdManagerLoadLintener() {
                        @Override
                        public void onAdLoaded() {
                            admobloaded = true;
                            // The outer listener is called inside its own try, so an exception it
                            // throws does not skip the analytics events below.
                            try {
                                if (mListener != null) {
                                    mListener.loaded();
                                }
                            } catch (Exception e) {
                            }
                            MobclickAgent.onEvent(mContext, "A_Gallery_Native_Loaded_Admob");
                            MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_LOADED);
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Gallery_Na_Loaded_Admob", null);
                            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
                        }
                    });
                    admobAdManagerInterface.loadAd();
                    MobclickAgent.onEvent(mContext, "A_Gallery_Native_Request_Admob");
                    MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_REQUEST);
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Gallery_Na_Request_Admob", null);
                    FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
                }
            } catch (Exception e) {

            }
        }
    }

    public void showAd(Context context, View cloase, ImageView iconView, View mediaView, TextView headline, View downline, TextView body, ViewGroup drawer, UnifiedNativeAdView unifiedNativeAdView, TextView calltoaction) {
        try {
            // The downline view is hidden on every call, even when no ad has loaded yet.
            if (downline != null) {
                downline.setVisibility(View.GONE);
            }

            // Nothing is drawn or logged until the load callback has fired; the manager takes the
            // views in its own order, with downline after body.
            if (admobloaded) {
                MobclickAgent.onEvent(mContext, "A_Gallery_Native_Show_Admob");
                MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_SHOW);
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Gallery_Na_Show_Admob", null);
                FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
                admobAdManagerInterface.showAd(context, iconView, mediaView, headline, body, downline, drawer, unifiedNativeAdView, calltoaction);
            }
        } catch (Exception e) {
        }
    }

    public void setOnAdLoadListener(onAdLoadListener listener) {
        this.mListener = listener;
    }

    /**
     * Does nothing for instances whose manager was never created.
     */
    public void dispose() {
        try {
            if (admobAdManagerInterface != null) {
                admobAdManagerInterface.dispose();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fired from the manager's load callback just after admobloaded is set.
     */
    public interface onAdLoadListener {
        void loaded();
    }
}
