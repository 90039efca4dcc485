/*
 * Keeps one process-wide AdMob rewarded-video instance, listens to its callbacks itself, and turns
 * a watched video into a success or failure callback on VideoADUnclockInterface. Three flags
 * coordinate the flow: isLoading marks a request in flight, shouldShowAD marks a caller waiting
 * for the video, and onRewarded records whether the reward fired before the close. startUnclockRes
 * either shows a ready video or waits for the load, with a 10-second timeout that reports failure.
 * Every close starts a fresh load for the next request.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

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

/**
 * 用于广告解锁资源，单例
 */
public class VideoADUnclockUtil implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;
    private static VideoADUnclockUtil unclockUtil;
    /**
     * Reset by every loadRewardedVideoAd, including the one started after each close, so a reward
     * counts only for the video that earned it.
     */
    private Boolean onRewarded = false;
    private boolean isLoading = false;
    private boolean shouldShowAD = false;
    private Context context;
    private VideoADUnclockInterface videoADUnclockInterface;

    private VideoADUnclockUtil(Context context) {
        this.context = context;
        loadRewardedVideoAd();
    }

    /**
     * Only the first context passed is kept, and that first call already starts a load; later
     * calls return the same instance with its original context.
     */
    public static VideoADUnclockUtil getUnclockUtil(Context context) {
        if (unclockUtil == null) {
            unclockUtil = new VideoADUnclockUtil(context);
        }
        return unclockUtil;
    }

    /**
     * 广告是否已加载完成
     */
    public boolean isAdLoaded() {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * 开始解锁资源
     */

    public void startUnclockRes() {
        // A load is already running, so the request is marked pending for onRewardedVideoAdLoaded
        // to show. If that has not happened within 10000 ms, the timer reports failure and clears
        // the flag.
        if (isLoading) {
            shouldShowAD = true;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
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
            }, 10000);
        } else {
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                showRewardedVideoAd();
            } else {
                // Nothing is loaded or loading: start a new load and wait with the same 10-second
                // timeout.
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
                }, 10000);
            }
        }
    }

    /**
     * 设置广告解锁监听
     */
    public void setVideoADUnclockInterface(VideoADUnclockInterface videoADUnclockInterface) {
        this.videoADUnclockInterface = videoADUnclockInterface;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        MobclickAgent.onEvent(context, AdMobInterstitial.EVENT_AD_LOADED);
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
        // If the timeout already fired, shouldShowAD is false, so the loaded video is kept for the
        // next startUnclockRes instead of being shown.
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
        // Success depends only on whether onRewarded fired before the close; closing the video
        // early reports failure.
        if (onRewarded) {
            if (videoADUnclockInterface != null) {
                videoADUnclockInterface.unclockResSuccess();
            }
        } else {
            if (videoADUnclockInterface != null) {
                videoADUnclockInterface.unclockResFaild();
            }
        }
        // Reloading here also resets onRewarded and sets isLoading, preparing for the next unlock.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        onRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Reports failure to the listener only while an unlock is pending. Clearing isLoading
        // lets the next startUnclockRes start a new load; clearing the flag turns the pending 10 s
        // timeout into a no-op, so the failure is reported once.
        if (shouldShowAD && videoADUnclockInterface != null) {
            videoADUnclockInterface.unclockResFaild();
        }
        isLoading = false;
        shouldShowAD = false;
        Log.e("VideoAD", "onRewardedVideoAdFailedToLoad: ErrorCode = " + i);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    private void loadRewardedVideoAd() {
        MobclickAgent.onEvent(context, AdMobInterstitial.EVENT_AD_REQUEST);
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
        onRewarded = false;
        isLoading = true;
        try {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            // The listener is set before loadAd so that the load result reaches this object's
            // callbacks.
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            mRewardedVideoAd.loadAd(SysConfig.admob_ad_video_store, new AdRequest.Builder().build());
        } catch (Exception e) {

        }
    }

    private void showRewardedVideoAd() {
        MobclickAgent.onEvent(context, AdMobInterstitial.EVENT_AD_SHOW);
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
        // Clearing the pending flag first turns any running 10-second timeout into a no-op.
        shouldShowAD = false;
        try {
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The lifecycle methods forward the host screen's state to the shared video instance; each
     * does nothing when no instance was obtained.
     */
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

    /**
     * Receives the outcome: success after a rewarded close; failure after an unrewarded close,
     * after a failed load while a request is pending, or when the timeout fires.
     */
    public interface VideoADUnclockInterface {
        public void unclockResSuccess();

        public void unclockResFaild();
    }
}
