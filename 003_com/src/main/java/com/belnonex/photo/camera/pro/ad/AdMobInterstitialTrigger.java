/*
 * A FrameLayout that owns an AdMob InterstitialAd together with a trigger view from the caller.
 * The trigger is hidden at construction, shown by AdMobListener once an ad loads, and hidden again
 * when the ad is displayed. loadAd requests an ad only when SysConfig.isADshow accepts the
 * Firebase Remote Config value or the application is reserved. showAd reveals an overlay already
 * attached to the Activity's decor view, shows the interstitial one second later, and hides the
 * overlay 700 ms after that. AdMobHolder carries the trigger, ad and request so that the listener
 * can reach them and dispose can drop them.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 一个用于触发广告的控件
 * 广告加载完成后,显示按钮,调用showAd可以显示广告
 */

public class AdMobInterstitialTrigger extends FrameLayout {
    private static final String TAG = "AdMobInterstitial";

    /**
     * Shared with AdMobListener. Once dispose nulls its entries, the listener no longer changes
     * the trigger's visibility or reloads after a close.
     */
    private AdMobHolder adMobHolder = new AdMobHolder();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private InterstitalAdShowListener interstitalAdShowListener;
    private InterstitialAd mInterstitialAd;
    private AdRequest request;
    private Context mContext;
    /**
     * Holds the outcome of the most recent loadAd decision and is read only inside loadAd.
     */
    private boolean isShowAd;
    private View lyShowAds;
    /**
     * Event id passed to loadAd and reused as the Umeng event name for load, loaded and show
     * reports.
     */
    private String event;


    public AdMobInterstitialTrigger(Context context, String gAd,View hideView) {
        super(context);
        // The whole setup sits in a try with an empty catch. If it fails partway, for example
        // because hideView is null, mInterstitialAd stays null: isLoaded then returns false and
        // showAd reports onAdError.
        try {
            this.mContext = context;
            hideView.setVisibility(View.GONE);

            /**
             * 提前将加载提示加入布局,先设置为隐藏
             */
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false so it is not a child of this layout. It is added to
            // the window's decor view instead, but only when the context is an Activity; otherwise
            // it is never attached.
            lyShowAds = inflater.inflate(R.layout.view_admobinterstital_dialog, this, false);
            lyShowAds.setVisibility(GONE);
            if (mContext instanceof Activity) {
                Window window = ((Activity) mContext).getWindow();
                View mDecorView = window.getDecorView();
                if (mDecorView instanceof ViewGroup) {
                    ((ViewGroup) mDecorView).addView(lyShowAds);
                }
            }


            //初始化
            mInterstitialAd = new InterstitialAd(mContext.getApplicationContext());
            // gAd is the ad unit id this interstitial loads from.
            mInterstitialAd.setAdUnitId(gAd);
            // Built once and reused for every load, including the automatic reload after the ad is
            // closed.
            request = new AdRequest.Builder().build();
            adMobHolder.setTriggerBtn(hideView);
            adMobHolder.setInterstitialAd(mInterstitialAd);
            adMobHolder.setAdRequest(request);
            mInterstitialAd.setAdListener(new AdMobListener(adMobHolder));
        } catch (Exception e) {
        }
    }

    /**
     * 加载广告,加载完毕后,显示按钮
     */
    public void loadAd(String adConfigName, String inEvent) {
        this.event = inEvent;

        try {

            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The Remote Config string stored under adConfigName is passed to SysConfig.isADshow
            // with 100, and the result decides whether this load happens.
            String chance = mFirebaseRemoteConfig.getString(adConfigName);
            isShowAd = SysConfig.isADshow(100, chance);

            // The reserved flag overrides the remote decision and forces a load.
            if (PrettyMakeupApplication.isReserved) {
                isShowAd = true;
            }

            Log.d(TAG, "interstital_trigger_admob_loadAd: " + chance + isShowAd);
            // No request is made when the decision is false, so the trigger stays hidden and a
            // later showAd gets onAdError.
            if (!isShowAd) {
                return;
            }

            MobclickAgent.onEvent(mContext, inEvent, "interstital_admob_loadAd");
            mInterstitialAd.loadAd(request);
        } catch (Exception e) {
        }
    }


    /**
     * Returns false when the constructor failed before the ad object was created.
     */
    public boolean isLoaded() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isLoaded();
        } else {
            return false;
        }
    }

    /**
     * 将广告显示在界面上
     */
    public void showAd(InterstitalAdShowListener interstitalAdShowListener) {

        try {
            // Both outcomes below call this listener, so a null listener stops the method before
            // anything is shown.
            if (interstitalAdShowListener == null) {
                Log.e(TAG, "showAd: error,interstitalAdShowListener cannot be null");
                return;
            }
            this.interstitalAdShowListener = interstitalAdShowListener;
            // When the ad is not loaded, onAdError fires at once and no overlay appears.
            if ((mInterstitialAd != null) && mInterstitialAd.isLoaded()) {
                lyShowAds.setVisibility(VISIBLE);

                // new Handler() binds to the calling thread's Looper, so showAd must be called on
                // a thread that has one. The inner post then moves the work to the main thread.
                // Timing: the overlay appears at 0 ms, the ad shows at about 1000 ms, and the
                // overlay hides at about 1700 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                final Handler handler = new Handler(Looper.getMainLooper());

                                // Hides the trigger so it cannot be tapped again while the ad is
                                // on screen; it becomes visible again only when the next ad loads.
                                if (adMobHolder.getTriggerBtn() != null) {
                                    adMobHolder.getTriggerBtn().setVisibility(GONE);
                                }

                                mInterstitialAd.show();
                                MobclickAgent.onEvent(mContext, event, "interstital_admob_show");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyShowAds.setVisibility(GONE);

                                    }
                                }, 700);
                            }
                        });
                    }
                }, 1000);
            } else {
                interstitalAdShowListener.onAdError();
            }
        } catch (Exception e) {
        }

    }

    /**
     * 释放广告相关的引用
     */
    public void dispose() {
        this.adMobHolder.setTriggerBtn(null);
        this.adMobHolder.setInterstitialAd(null);
        this.adMobHolder.setAdRequest(null);
    }


    /**
     * Connects the ad's lifecycle events to the holder's trigger view and to the show listener
     * that showAd stored.
     */
    private class AdMobListener extends AdListener {
        private AdMobHolder mAdMobHolder;

        private AdMobListener(AdMobHolder adMobHolder) {
            this.mAdMobHolder = adMobHolder;
        }

        @Override
        public void onAdFailedToLoad(int i) {
            // Load failures go only to super, so the trigger stays hidden and nothing is reported.
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                MobclickAgent.onEvent(mContext, event, "interstital_admob_loaded_success");

                // The trigger appears only after a successful load. After dispose the holder
                // returns null, so nothing is shown.
                if (mAdMobHolder.getTriggerBtn() != null) {
                    mAdMobHolder.getTriggerBtn().setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            try {
                // Starts loading the next ad with the same request so the trigger can reappear.
                // The reload is skipped after dispose because the holder's ad or request is null,
                // and the show listener is notified afterwards.
                if (mAdMobHolder.getInterstitialAd() != null) {
                    if (mAdMobHolder.getAdRequest() != null) {
                        mAdMobHolder.getInterstitialAd().loadAd(mAdMobHolder.getAdRequest());
                    }
                }
                if (interstitalAdShowListener != null) {
                    interstitalAdShowListener.onAdClosed();
                }
            } catch (Exception e) {
            }
        }


    }


    /**
     * Plain container for the trigger view, the ad and the request. Its entries can be cleared
     * independently of the listener that reads them.
     */
    public static class AdMobHolder {
        private View mTriggerBtn;
        private InterstitialAd mInterstitialAd;
        private AdRequest mAdRequest;

        public void setTriggerBtn(View triggerBtn) {
            this.mTriggerBtn = triggerBtn;
        }

        public View getTriggerBtn() {
            return mTriggerBtn;
        }

        public void setInterstitialAd(InterstitialAd InterstitialAd) {
            this.mInterstitialAd = InterstitialAd;
        }

        public InterstitialAd getInterstitialAd() {
            return mInterstitialAd;
        }

        public void setAdRequest(AdRequest AdRequest) {
            this.mAdRequest = AdRequest;
        }

        public AdRequest getAdRequest() {
            return mAdRequest;
        }

    }

    /**
     * Callbacks for showAd: onAdError when no ad is loaded at call time, and onAdClosed after the
     * user dismisses the shown ad.
     */
    public interface InterstitalAdShowListener {

        void onAdError();

        void onAdClosed();
    }
}
