/*
 * Wraps an AdMob interstitial so a caller can request it on a remote-config chance and show it
 * behind a short overlay. The constructor hides the trigger view, attaches an overlay inflated
 * from view_admobinterstital_dialog to the activity's decor view, and puts the ad, request and
 * trigger view into an AdMobHolder that the ad listener shares. loadAd must run before showAd: it
 * draws against a Firebase Remote Config percentage and only then requests an ad. When the ad
 * loads, the listener reveals the trigger view; showAd shows the overlay, waits, then shows the
 * ad; on close the listener requests the next ad and notifies the caller.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.umeng.analytics.MobclickAgent;

public class AdMobInterstitialTrigger extends FrameLayout {

    /**
     * Shared with AdMobListener so its callbacks reach the trigger view, ad and request; after
     * dispose clears it, load callbacks no longer touch the trigger and a close no longer reloads.
     */
    public AdMobHolder adMobHolder = new AdMobHolder();
    public InterstitialAd mInterstitialAd;
    /**
     * Replaced on each showAd call with a non-null listener, and read by AdMobListener.onAdClosed.
     */
    public InterstitalAdShowListener interstitalAdShowListener;
    private final static String TAG = "AdMobInterstitial";
    public Context mContext;
    /**
     * Result of the last loadAd draw; no ad is requested when it is false.
     */
    private boolean isShowAd;
    /**
     * Overlay that covers the window from just before the ad is shown until 700 ms after the show
     * call.
     */
    public View lyShowAds;
    private AdRequest request;
    private FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    public String event;

    /**
     * 构造
     *
     * @param context
     * @param adMobInterstitialKey
     * @param showAdViewWhenLoadSuccess
     */
    public AdMobInterstitialTrigger(final Context context, String adMobInterstitialKey, View showAdViewWhenLoadSuccess) {
        super(context);
        // An exception anywhere in setup is caught and dropped, so fields set after the failing
        // step, such as mInterstitialAd, stay null.
        try {
            mContext = context;
            // The trigger stays hidden until onAdLoaded makes it visible, so it appears only once
            // an ad is ready.
            showAdViewWhenLoadSuccess.setVisibility(GONE);

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false, so it is not added to this FrameLayout; it goes
            // onto the decor view below, covering the whole window. If the context is not an
            // Activity, the overlay is created but never attached.
            lyShowAds = inflater.inflate(R.layout.view_admobinterstital_dialog, this, false);
            lyShowAds.setVisibility(GONE);
            if (mContext instanceof Activity) {
                View root = ((Activity) mContext).getWindow().getDecorView();
                if (root instanceof ViewGroup) {
                    ((ViewGroup) root).addView(lyShowAds);
                }
            }

            mInterstitialAd = new InterstitialAd(mContext.getApplicationContext());
            mInterstitialAd.setAdUnitId(adMobInterstitialKey);

            // One request is built here and reused for every load, including the reload after each
            // close.
            request = new AdRequest.Builder()
                    .build();


            adMobHolder.setTriggerBtn(showAdViewWhenLoadSuccess);
            adMobHolder.setInterstitialAd(mInterstitialAd);
            adMobHolder.setAdRequest(request);

            mInterstitialAd.setAdListener(new AdMobListener(adMobHolder));
        } catch (Exception e) {
        }
    }

    /**
     * 加载广告
     *
     * @param percentKey 广告展示几率关联的firebaseKey
     */
    public void loadAd(String percentKey, String event) {
        // Kept so the show event and the listener's load event carry the same event id.
        this.event = event;
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String adRate = mFirebaseRemoteConfig.getString(percentKey);
            // The remote value is a whole-number percent: a draw from 1 to 100 passes when it is
            // at most that value, so "30" passes about 30 of every 100 calls; a non-numeric value
            // gives false.
            isShowAd = SysConfig.isADshow(100, adRate);
            // isReserved overrides the draw, so the ad is requested regardless of the remote rate.
            if (PrettyMakeupApplication.isReserved) {
                isShowAd = true;
            }

            Log.d(TAG, "interstital_trigger_admob_loadAd: " + adRate + isShowAd);

            if (isShowAd) {
                MobclickAgent.onEvent(mContext, event, "interstital_admob_loadAd");
                // 加载广告
                mInterstitialAd.loadAd(request);
            }
        } catch (Exception e) {
        }
    }

    /**
     * False when construction failed before the ad was created or no ad has finished loading.
     */
    public boolean isLoaded() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs a loaded ad. A null listener only logs; an unloaded ad calls onAdError at once.
     * Otherwise the overlay shows now, the ad about 1000 ms later, and the overlay hides 700 ms
     * after that, about 1.7 s in total.
     */
    public void showAd(InterstitalAdShowListener adListener) {
        if (adListener == null) {
            try {
                Log.e(TAG, "showAd: error,interstitalAdShowListener cannot be null");
            } catch (Exception e) {
            }
        } else {
            this.interstitalAdShowListener = adListener;
            if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
                if (interstitalAdShowListener != null) {
                    interstitalAdShowListener.onAdError();
                }
            } else {
                lyShowAds.setVisibility(VISIBLE);
                // new Handler() uses the calling thread's looper, so this must be called from a
                // looper thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posting to the main looper keeps the view and ad calls on the UI thread
                        // even when the delay ran on another looper thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The trigger hides as the current ad is used; it returns only
                                // when onAdLoaded fires for the next ad.
                                if (adMobHolder.getTriggerBtn() != null)
                                    adMobHolder.getTriggerBtn().setVisibility(GONE);
                                mInterstitialAd.show();

                                MobclickAgent.onEvent(mContext, event, "interstital_admob_show");

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyShowAds.setVisibility(GONE);
                                    }
                                }, 700);
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    /**
     * Callback passed to showAd: onAdError when no ad is ready, onAdClosed after the shown ad is
     * dismissed.
     */
    public interface InterstitalAdShowListener {
        void onAdError();

        void onAdClosed();
    }

    private class AdMobListener extends AdListener {

        private AdMobHolder mAdMobHolder;

        private AdMobListener(AdMobHolder adMobHolder) {
            mAdMobHolder = adMobHolder;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            try {
                if (mAdMobHolder.getInterstitialAd() != null && mAdMobHolder.getAdRequest() != null) {
                    // Requests the next ad at once with the stored request, without a new
                    // percentage draw, so a later showAd can find it loaded.
                    mAdMobHolder.getInterstitialAd().loadAd(mAdMobHolder.getAdRequest());
                }

                // Uses the listener from the most recent showAd call.
                if (interstitalAdShowListener != null) {
                    interstitalAdShowListener.onAdClosed();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                MobclickAgent.onEvent(mContext, event, "interstital_admob_loaded_success");
                if (mAdMobHolder.getTriggerBtn() != null)
                    mAdMobHolder.getTriggerBtn().setVisibility(VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears only the holder; mInterstitialAd and the overlay on the decor view stay as they are.
     */
    public void dispose() {
        adMobHolder.setTriggerBtn(null);
        adMobHolder.setInterstitialAd(null);
        adMobHolder.setAdRequest(null);
    }

    /**
     * Plain mutable holder; any of its three values may be null after dispose.
     */
    public static class AdMobHolder {
        private View mTriggerBtn;
        private InterstitialAd mInterstitialAd;
        private AdRequest mAdRequest;

        public void setTriggerBtn(View triggerBtn) {
            mTriggerBtn = triggerBtn;
        }

        public View getTriggerBtn() {
            return mTriggerBtn;
        }

        public void setInterstitialAd(InterstitialAd interstitialAd) {
            mInterstitialAd = interstitialAd;
        }

        public InterstitialAd getInterstitialAd() {
            return mInterstitialAd;
        }

        public void setAdRequest(AdRequest adRequest) {
            mAdRequest = adRequest;
        }

        public AdRequest getAdRequest() {
            return mAdRequest;
        }
    }
}
