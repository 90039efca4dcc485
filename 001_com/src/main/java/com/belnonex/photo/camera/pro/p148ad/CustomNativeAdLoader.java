/*
 * Decides whether to request an AdMob native ad for the gallery and, once it loads, fills
 * caller-supplied views with it. The constructor creates an ADMobAdManager and draws the
 * remote-config rate only for GALLERYAD, then applies the isReserved override. loadAd checks
 * purchase state and these flags, registers a load callback and sends the request. showAd draws
 * only after that callback has set admobloaded. Request, load and show are each logged to both
 * Umeng and Firebase Analytics.
 */
package com.belnonex.photo.camera.pro.p148ad;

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
    private boolean isShowALLAd;
    private boolean isFbLoadFromCache = true;
    public static final int GALLERYAD = 2;
    public Context mContext;
    /**
     * Set only by the load callback and never reset; showAd draws nothing while it is false.
     */
    public boolean admobloaded = false;
    private boolean facebookloaded = false;
    /**
     * False for gallery use, so loadAd's inner branch runs unless isReserved sets this from
     * isEnabled.
     */
    private boolean isShowFbAd;

    private ADMobAdManager admobAdManagerInterface;

    public CustomNativeAdLoader(Context context, int usefor) {
        mContext = context;
        // Only GALLERYAD creates the manager and draws the remote-config rate.
        if (usefor == GALLERYAD) {
            try {
                admobAdManagerInterface = new ADMobAdManager(mContext, SysConfig.gallery_ad_admob);
                isFbLoadFromCache = false;
                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                String allRate = mFirebaseRemoteConfig.getString("new_prettymakeup_gallery_all_rate");
                // The rate is a whole-number percent, so "40" passes about 40 of every 100 draws;
                // a non-numeric value fails.
                isShowALLAd = SysConfig.isADshow(100, allRate);

                isShowFbAd = false;

                Log.d(TAG, "galleryad loadNativeAd: fb_adshow" + isShowFbAd + "all_adshow:" + allRate + isShowALLAd);
            } catch (Exception e) {
                // A failure here returns before the isReserved override, so the flags keep their
                // defaults.
                return;
            }
        }
        if (PrettyMakeupApplication.isReserved) {
            isShowFbAd = PrettyMakeupApplication.isEnabled;
            isShowALLAd = true;
        }
    }

    public void loadAd() {
        // Requests only when a purchase has not set noAd and the gallery draw passed; isSupported
        // bypasses both. For example, noAd true with isSupported false skips the request.
        if ((!LocalPurchaseManager.noAd || PrettyMakeupApplication.isSupported) && (isShowALLAd || PrettyMakeupApplication.isSupported)) {
            try {
                if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                    // The listener is registered before loadAd so a fast load still reaches it.
                    admobAdManagerInterface.setOnFbAdManagerLoadLintener(new ADMobAdManager.onFbAdManagerLoadLintener() {
                        @Override
                        public void onAdLoaded() {
                            admobloaded = true;
                            try {
                                // The caller's listener runs before the analytics events and is
                                // read at callback time, so it only has to be set before the ad
                                // finishes loading.
                                if (mListener != null) {
                                    mListener.loaded();
                                }
                            } catch (Exception e) {
                            }

                            MobclickAgent.onEvent(mContext, "A_Gallery_Native_Loaded_Admob");
                            MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_LOADED);
                            FirebaseAnalytics.getInstance(mContext)
                                    .logEvent("A_Gallery_Na_Loaded_Admob", null);
                            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
                        }
                    });
                    admobAdManagerInterface.loadAd();
                    // Request events are logged right after the load call returns, before any load
                    // result is known.
                    MobclickAgent.onEvent(mContext, "A_Gallery_Native_Request_Admob");
                    MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_REQUEST);
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Gallery_Na_Request_Admob", null);
                    FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * author_row is hidden on every call, even when no ad is loaded; if hiding it throws, nothing
     * is drawn.
     */
    public void showAd(Context context, View contenview, ImageView imgCover, View mediaView, TextView txtTitle,
                       View author_row, TextView txtContent, ViewGroup adContainer, UnifiedNativeAdView adView,
                       TextView btnAction) {
        try {
            if (author_row != null)
                author_row.setVisibility(View.GONE);
        } catch (Exception e) {
            return;
        }
        if (admobloaded) {
            MobclickAgent.onEvent(mContext, "A_Gallery_Native_Show_Admob");
            MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_SHOW);
            FirebaseAnalytics.getInstance(mContext).logEvent("A_Gallery_Na_Show_Admob", null);
            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
            admobAdManagerInterface.showAd(context, imgCover, mediaView, txtTitle, txtContent
                    , author_row, adContainer, adView, btnAction);
        }

    }

    public interface onAdLoadListener {
        void loaded();
    }

    public onAdLoadListener mListener;

    public void setOnAdLoadListener(onAdLoadListener listener) {
        this.mListener = listener;
    }

    public void dispose() {
        try {
            if (admobAdManagerInterface != null)
                admobAdManagerInterface.dispose();
        } catch (Exception e) {
        }
    }

}
