/*
 * Runs one interstitial ad slot for a screen and tracks each stage in Umeng and Firebase
 * analytics. The constructors inflate a hidden loading overlay into the Activity's decor view.
 * loadAd(String) uses shouldShowAd to check remote config. It then calls loadAd() when no ad is
 * loaded or loading, or when the last successful load is 30 minutes old. loadAd() builds a fresh
 * level ad through AdMobLevelAdCreator and attaches InterstitialAdListener. That listener stamps
 * loadDate, forwards results to the load and show listeners, can reload on close, and can open
 * TransparentActivity. showAd and loadAndShowAd show the overlay around the ad and hide it 700 ms
 * after the outcome.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory.AdMobLevelAdCreator;
import com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory.IInterstitialLevelAd;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONObject;

public class AdMobInterstitial extends FrameLayout {
    private static final String TAG = "AdMobInterstitial";
    public static final String ADMOBLOACTION_TRIGGER = "trigger";
    public static final String ADMOBLOACTION_DOWNLOAD = "download";
    public static final String ADMOBLOACTION_BACKSAVE = "backsave";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms; loadAd(String) keeps a loaded ad younger than this.
     */
    private static final int EXPERIENCE_TIME = 30 * 60 * 1000;//三十分钟
    public Context mContext;
    /**
     * Inflated with this as layout parent but attached to the decor view instead; it stays null
     * when the context is not an Activity.
     */
    public View lyShowAds;
    private String aid;
    private String partname;
    private AdRequest request;
    public InterstitialAdLoadListener mAdLoadListener;
    public InterstitialAdShowListener mAdShowListener;
    /**
     * Null until loadAd() runs; showAd checks for null, while loadAndShowAd relies on the catch
     * block.
     */
    public IInterstitialLevelAd mInterstitialAd;
    public boolean mRequestAdWhenClosed;
    /**
     * Builds event names as "A_" + location + "_Int_" + stage, so "Gallery" logs
     * "A_Gallery_Int_Request". When it is null, every analytics call is skipped.
     */
    public String mAdEventLocation;
    public boolean isShowLoadingTipsView = true;
    public boolean isShowTransparentCoverView = false;
    static public String EVENT_AD_REQUEST = "A_ad_request";
    static public String EVENT_AD_LOADED = "A_ad_loaded";
    static public String EVENT_AD_SHOW = "A_ad_show";

    /**
     * partName is later passed to AdMobLevelAdCreator. aid is assigned after inflation, so an
     * exception while inflating leaves aid null.
     */
    public AdMobInterstitial(Context context, String aid, String partName) {
        super(context);

        try {
            this.mContext = context;
            this.partname = partName;
            if (this.mContext instanceof Activity) {
                View contentView = ((Activity) this.mContext).getWindow().getDecorView();
                if (contentView instanceof ViewGroup) {
                    LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    lyShowAds = inflater.inflate(R.layout.view_admobinterstital_dialog, this, false);
                    lyShowAds.setVisibility(View.GONE);
                    ((ViewGroup) contentView).addView(lyShowAds);
                }
            }
            this.aid = aid;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the other constructor but leaves partname null.
     */
    public AdMobInterstitial(Context context, String aid) {
        super(context);
        try {
            this.mContext = context;
            if (this.mContext instanceof Activity) {
                View contentView = ((Activity) this.mContext).getWindow().getDecorView();
                if (contentView instanceof ViewGroup) {
                    LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    lyShowAds = inflater.inflate(R.layout.view_admobinterstital_dialog, this, false);
                    lyShowAds.setVisibility(View.GONE);
                    ((ViewGroup) contentView).addView(lyShowAds);
                }
            }
            this.aid = aid;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the lyShowAds reference with a new overlay, so dispose removes only the most
     * recently added one.
     */
    public void addLoadingView(Activity activity) {
        View contentView = activity.getWindow().getDecorView();
        if (contentView instanceof ViewGroup) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lyShowAds = inflater.inflate(R.layout.view_admobinterstital_dialog, this, false);
            lyShowAds.setVisibility(View.GONE);
            ((ViewGroup) contentView).addView(lyShowAds);
        }
    }

    public boolean isLoadingShowing() {
        return lyShowAds != null && lyShowAds.getVisibility() == VISIBLE;
    }

    public void setShowLoadingTipsView(boolean isShowLoadingTipsView) {
        this.isShowLoadingTipsView = isShowLoadingTipsView;
    }

    /**
     * mAdEventLocation must be set first, because it is dereferenced here. "Main_BackSave" selects
     * key "backsave"; "Gallery", "Share_Trigger" and "Camera" select "trigger"; any other location
     * leaves the flag false. With config {"trigger":"40"} and location "Camera", the result is
     * SysConfig.isADshow(100, "40").
     */
    public void setShowTransparentCoverView(){
        //新人脸-保存后广告插页是否显示透明覆盖页面
        String showCoverViewName = "new_prettymakeup_backsave_intadcoverview_show";
        String showCoverViewValues = FirebaseRemoteConfig.getInstance().getString(showCoverViewName);
        boolean isShowCoverView = false;
        String configKey = "";
        if(mAdEventLocation.equals("Main_BackSave")){
            configKey = ADMOBLOACTION_BACKSAVE;
        }else if(mAdEventLocation.equals("Gallery") || mAdEventLocation.equals("Share_Trigger") || mAdEventLocation.equals("Camera")){
            configKey = ADMOBLOACTION_TRIGGER;
        }
        if(configKey.length() > 0){
            try {
                JSONObject jsonObject = new JSONObject(showCoverViewValues);
                String strResult = jsonObject.optString(configKey);
                // A missing key makes optString return "", which fails the digits-only check and
                // leaves the flag false; malformed JSON is caught the same way.
                if(strResult.matches("^\\d+$")){
                    isShowCoverView = SysConfig.isADshow(100,strResult);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Overwrites the earlier value on every call; onAdOpened reads it.
        this.isShowTransparentCoverView = isShowCoverView;
    }

    public void setRequestAdWhenClosed(boolean mRequestAdWhenClosed) {
        this.mRequestAdWhenClosed = mRequestAdWhenClosed;
    }

    public void setInterstitialAdEventLocation(String location) {
        this.mAdEventLocation = location;
    }

    public void setInterstitialAdLoadListener(InterstitialAdLoadListener listener) {
        this.mAdLoadListener = listener;
    }

    public void setInterstitialAdShowListener(InterstitialAdShowListener listener) {
        this.mAdShowListener = listener;
    }

    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded() ? true : false;
    }

    /**
     * A no-ad purchase always wins with false. Otherwise PrettyMakeupApplication.isReserved forces
     * true, and the remote-config result only counts when it is false.
     */
    public boolean shouldShowAd(String configKey) {
        if (LocalPurchaseManager.noAd) {
            return false;
        } else {
            FirebaseRemoteConfig mFirebaseInstance = FirebaseRemoteConfig.getInstance();
            String val = mFirebaseInstance.getString(configKey);
            boolean enableRequest = SysConfig.isADshow(100, val);
            return PrettyMakeupApplication.isReserved ? true: enableRequest;
        }
    }

    public void loadAd() {
        // Returning here leaves mInterstitialAd as it was, possibly null.
        if (LocalPurchaseManager.noAd) {
            return;
        }

        try {
            // Every call makes a new ad object and a new listener and drops the reference to the
            // previous ad.
            this.mInterstitialAd = AdMobLevelAdCreator.creatNewIInterstitalLevelAd(mContext.getApplicationContext(), partname);
            this.mInterstitialAd.setAdUnitId(aid);

            // Stored in a field so loadAndShowAd can reuse the same request.
            this.request = new AdRequest.Builder().build();
            this.mInterstitialAd.setAdListener(new InterstitialAdListener());

            this.mInterstitialAd.loadAd(request);

            if (mAdEventLocation != null) {
                MobclickAgent.onEvent(mContext, "A_" + mAdEventLocation + "_Int_Request");
                MobclickAgent.onEvent(mContext, EVENT_AD_REQUEST);

                FirebaseAnalytics.getInstance(mContext).logEvent("A_" + mAdEventLocation + "_Int_Request", null);
                // getLevelEventName appends "levelad" or "regularad", giving names like
                // "A_ad_requestlevelad".
                FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_REQUEST + getLevelEventName(), null);
                FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_REQUEST, null);
            }
        }catch (Exception e){
            // A failure here only logs, and the load listener is not called back.
            Log.d(TAG,mAdEventLocation + "loadAd: ignored");
        }
    }

    public String getLevelEventName() {

        return mInterstitialAd != null && mInterstitialAd.isLeveleAd() ? "levelad" : "regularad";
    }

    public void loadAd(String configKey) {
        if (shouldShowAd(configKey)) {
            // Counts an ad that is still loading as present, so a request in flight is not
            // duplicated once a load time exists.
            boolean isLoaded = mInterstitialAd == null ? false : mInterstitialAd.isLoaded() || mInterstitialAd.isLoading();
            // Never loaded counts as outdated
            boolean isOutDate = true;


            // loadDate stays -1 until the first success, so before then isOutDate stays true and
            // every call requests again. After a success 10 minutes ago, dt = 600,000 < 1,800,000
            // and nothing reloads. After 40 minutes, dt = 2,400,000 and it reloads even though an
            // ad is loaded.
            if (loadDate > 0) {
                Date date = new Date();
                long dt = date.getTime() - loadDate;

                if (dt < EXPERIENCE_TIME){
                    isOutDate = false;
                }else{
                    isOutDate = true;
                }
            }

            if (!isLoaded || isOutDate)
                loadAd();
        } else {
            // When config or purchase state rules the ad out, the load listener hears false at
            // once and no request is made.
            if (mAdLoadListener != null)
                mAdLoadListener.onAdLoad(false);
        }
    }

    /**
     * Shows the overlay, waits 1000 ms (0 ms with tips off), then shows the ad or reports
     * onShowAdError. The no-argument Handler uses the calling thread's Looper, so this must run on
     * a Looper thread; otherwise the exception is caught and logged.
     */
    public void showAd() {
        try{
        if (lyShowAds != null && isShowLoadingTipsView)
            lyShowAds.setVisibility(VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                    if (mAdEventLocation != null) {
                        MobclickAgent.onEvent(mContext, "A_" + mAdEventLocation + "_Int_Show");
                        MobclickAgent.onEvent(mContext, EVENT_AD_SHOW);

                        FirebaseAnalytics.getInstance(mContext).logEvent("A_" + mAdEventLocation + "_Int_Show", null);
                        FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_SHOW + getLevelEventName(), null);
                        FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_SHOW, null);
                    }
                    mInterstitialAd.show();
                } else {
                    if (mAdShowListener != null)
                        mAdShowListener.onShowAdError();
                }

                // The overlay is hidden only under the same condition that showed it.
                if (isShowLoadingTipsView)
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lyShowAds != null)
                                lyShowAds.setVisibility(View.GONE);
                        }
                    }, 700);
            }
        }, isShowLoadingTipsView ? 1000 : 0);
        }catch (Exception e){
            Log.d(TAG,mAdEventLocation + "showAd: ignored");
        }


    }

    /**
     * Expects loadAd() to have run, because it reuses mInterstitialAd and request. The overlay is
     * shown here even when isShowLoadingTipsView is false, unlike in showAd.
     */
    public void loadAndShowAd() {
        if (lyShowAds != null)
            lyShowAds.setVisibility(VISIBLE);
        try{
        // Replaces any load listener the caller set, so later load results go to this show-on-load
        // logic instead.
        setInterstitialAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoad(boolean loaded) {
                if (loaded) {
                    if (mAdEventLocation != null) {
                        MobclickAgent.onEvent(mContext, "A_" + mAdEventLocation + "_Int_Show");
                        MobclickAgent.onEvent(mContext, EVENT_AD_SHOW);

                        FirebaseAnalytics.getInstance(mContext).logEvent("A_" + mAdEventLocation + "_Int_Show", null);
                        FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_SHOW + getLevelEventName(), null);
                        FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_SHOW, null);
                    }
                    mInterstitialAd.show();
                } else {
                    if (mAdShowListener != null)
                        mAdShowListener.onShowAdError();
                }

                // The overlay is hidden 700 ms after either outcome.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lyShowAds != null)
                            lyShowAds.setVisibility(View.GONE);
                    }
                }, 700);
            }
        });

        if (mAdEventLocation != null) {
            MobclickAgent.onEvent(mContext, "A_" + mAdEventLocation + "_Int_Request");
            MobclickAgent.onEvent(mContext, EVENT_AD_REQUEST);

            FirebaseAnalytics.getInstance(mContext).logEvent("A_" + mAdEventLocation + "_Int_Request", null);
            FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_REQUEST + getLevelEventName(), null);
            FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_REQUEST, null);
        }
            mInterstitialAd.loadAd(request);
        }catch (Exception e){

        }
    }

    /**
     * Only detaches the overlay and leaves the ad object in place.
     */
    public void dispose() {
        try{
            if (lyShowAds != null) {
                ViewGroup parent = (ViewGroup) lyShowAds.getParent();
                if (parent != null)
                    parent.removeView(lyShowAds);
            }
    } catch (Exception e) {

    }
    }

    public interface InterstitialAdLoadListener {
        /**
         * Called with true from onAdLoaded, and with false on a load failure or when shouldShowAd
         * refuses.
         */
        public void onAdLoad(boolean loaded);
    }

    public interface InterstitialAdShowListener {
        public void onAdClosed();

        public void onShowAdError();
    }

    // Accessors for the listener and runnable classes of package ad that work on this class.
    public static Context getContext(AdMobInterstitial a) { return a.mContext; }
    public static String getAdName(AdMobInterstitial a) { return a.mAdEventLocation; }
    public static String getAdSuffix(AdMobInterstitial a) { return a.getLevelEventName(); }
    public static IInterstitialLevelAd getInterstitialAd(AdMobInterstitial a) { return a.mInterstitialAd; }
    public static InterstitialAdLoadListener getLoadListener(AdMobInterstitial a) { return a.mAdLoadListener; }
    public static InterstitialAdShowListener getShowAdListener(AdMobInterstitial a) { return a.mAdShowListener; }
    public static View getLyShowAds(AdMobInterstitial a) { return a.lyShowAds; }
    public static boolean isShowTransparentOnOpen(AdMobInterstitial a) { return a.isShowTransparentCoverView; }
    /**
     * Lets outside code set the time that loadAd(String) measures against EXPERIENCE_TIME.
     */
    public static void setLastLoadTime(AdMobInterstitial a, long time) { a.loadDate = time; }
    public boolean isAutoReload() { return mRequestAdWhenClosed; }
    public boolean isShowLoadingView() { return isShowLoadingTipsView; }

    /**
     * Epoch milliseconds of the last successful load; -1 means none yet.
     */
    public long loadDate = -1;//广告加载成功日期

    /**
     * Receives SDK callbacks and reads this instance's fields at the moment each callback runs.
     */
    private class InterstitialAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // Logs the SDK error code and passes false to the load listener.
            Log.d(TAG,mAdEventLocation + "onAdFailedToLoad: " + i);
            if (mAdLoadListener != null)
                mAdLoadListener.onAdLoad(false);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d(TAG,mAdEventLocation + "onAdLoaded: ");

            if (mAdEventLocation != null) {
                MobclickAgent.onEvent(mContext, "A_" + mAdEventLocation + "_Int_Loaded");
                MobclickAgent.onEvent(mContext, EVENT_AD_LOADED);

                FirebaseAnalytics.getInstance(mContext).logEvent("A_" + mAdEventLocation + "_Int_Loaded", null);
                FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_LOADED + getLevelEventName(), null);
                FirebaseAnalytics.getInstance(mContext).logEvent(EVENT_AD_LOADED, null);
            }
            // Stamped before the listener runs, so a listener calling loadAd(String) sees a fresh
            // load and does not request again.
            loadDate = new Date().getTime();
            if (mAdLoadListener != null)
                mAdLoadListener.onAdLoad(true);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            if (mAdShowListener != null)
                mAdShowListener.onAdClosed();

            // Auto-reload is set through setRequestAdWhenClosed and calls loadAd(), which builds a
            // new ad object.
            if (mRequestAdWhenClosed && mInterstitialAd != null)
                loadAd();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (mAdEventLocation != null) {
                MobclickAgent.onEvent(mContext, "A_" + mAdEventLocation + "_Int_Click");

                FirebaseAnalytics.getInstance(mContext).logEvent("A_" + mAdEventLocation + "_Int_Click", null);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.d(TAG,mAdEventLocation + ":onAdOpened");
            // The flag comes from setShowTransparentCoverView; FLAG_ACTIVITY_NEW_TASK lets
            // startActivity work even when mContext is not an Activity.
            if(isShowTransparentCoverView){
                Intent intent = new Intent(mContext, TransparentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        }
    }
}
