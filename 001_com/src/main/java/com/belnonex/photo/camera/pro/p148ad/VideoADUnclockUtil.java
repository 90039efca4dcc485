/*
 * Keeps one shared instance that loads a rewarded video ad, shows it when asked, and tells a
 * registered listener whether the user earned the reward. startUnclockRes shows an ad that is
 * already loaded, or sets shouldShowAD and waits for the load callback, with a 10-second timer
 * that reports failure if no ad has been shown by then. The flags isLoading, shouldShowAD and
 * onRewarded are shared between the request methods and the ad SDK callbacks. When an ad closes,
 * the listener gets success or failure and the next ad starts loading.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

public class VideoADUnclockUtil implements RewardedVideoAdListener {

    /**
     * Created on first use; the context from the first call is kept and used for every later
     * request.
     */
    private static VideoADUnclockUtil unclockUtil;
    public VideoADUnclockInterface videoADUnclockInterface;
    private Context context;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";

    public interface VideoADUnclockInterface {
        void unclockResSuccess();

        void unclockResFaild();
    }

    private boolean isLoading = false;

    /**
     * Not synchronized, so it expects calls on one thread; creating the instance starts an ad load
     * at once.
     */
    public static VideoADUnclockUtil getUnclockUtil(Context context) {
        if (unclockUtil == null) {
            unclockUtil = new VideoADUnclockUtil(context);
        }
        return unclockUtil;
    }

    private RewardedVideoAd mRewardedVideoAd;

    private VideoADUnclockUtil(Context context) {
        this.context = context;
        loadRewardedVideoAd();
    }

    public boolean isAdLoaded() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
    }

    public boolean shouldShowAD = false;

    /**
     * Three cases: a load is in progress, so wait for it; an ad is loaded, so show it now; nothing
     * is loaded, so start a load and wait. In both waiting cases the timer fires after 10000 ms
     * and reports failure only if shouldShowAD is still true, meaning no show happened and no
     * failed-load callback already reported.
     */
    public void startUnclockRes() {
        if (isLoading) {
            shouldShowAD = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldShowAD) {
                        shouldShowAD = false;
                        if (videoADUnclockInterface != null) {
                            videoADUnclockInterface.unclockResFaild();
                        }
                    }
                }
            }, 10 * 1000);
        } else if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            showRewardedVideoAd();
        } else {
            loadRewardedVideoAd();
            shouldShowAD = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldShowAD) {
                        shouldShowAD = false;
                        if (videoADUnclockInterface != null) {
                            videoADUnclockInterface.unclockResFaild();
                        }
                    }
                }
            }, 10 * 1000);
        }
    }

    public void setVideoADUnclockInterface(VideoADUnclockInterface videoADUnclockInterface) {
        this.videoADUnclockInterface = videoADUnclockInterface;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        MobclickAgent.onEvent(context, AdMobInterstitial.EVENT_AD_LOADED);
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
        // The ad is shown only if a caller is waiting; a background load just leaves it ready for
        // the next request.
        if (shouldShowAD) {
            showRewardedVideoAd();
        }
        isLoading = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // onRewarded is set by the reward callback, which comes before the close, so closing
        // without a reward reports failure.
        if (onRewarded) {
            if (videoADUnclockInterface != null) {
                videoADUnclockInterface.unclockResSuccess();
            }
        } else {
            if (videoADUnclockInterface != null) {
                videoADUnclockInterface.unclockResFaild();
            }
        }
        // The reload also clears onRewarded, so the next ad starts out unrewarded.
        loadRewardedVideoAd();
    }

    private Boolean onRewarded = false;

    @Override
    public void onRewarded(RewardItem reward) {
        onRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Failure is reported only when a caller is waiting, so a failed background load stays
        // silent apart from the log.
        if (shouldShowAD) {
            shouldShowAD = false;
            if (videoADUnclockInterface != null) {
                videoADUnclockInterface.unclockResFaild();
            }
        }
        isLoading = false;
        Log.e("VideoAD", "onRewardedVideoAdFailedToLoad: " + "ErrorCode = " + errorCode);
    }

    private void loadRewardedVideoAd() {
        MobclickAgent.onEvent(context, AdMobInterstitial.EVENT_AD_REQUEST);
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
        onRewarded = false;
        isLoading = true;
        try {
            // The listener is set again on each load, so callbacks for the new request reach this
            // instance.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            mRewardedVideoAd.loadAd(AD_UNIT_ID,
                    new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }

    private void showRewardedVideoAd() {
        MobclickAgent.onEvent(context, AdMobInterstitial.EVENT_AD_SHOW);
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
        // Clearing the flag before showing keeps a pending 10-second timer from also reporting
        // failure.
        shouldShowAD = false;
        try {
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(context);
        }
    }

    public void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(context);
        }
    }

    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(context);
        }
    }
}
