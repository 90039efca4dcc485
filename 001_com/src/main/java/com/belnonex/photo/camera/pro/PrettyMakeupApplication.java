/*
 * Sets up app-wide state when the process starts, before any activity runs. It creates and
 * preloads the interstitial ads that activities reach through static fields and instance fields,
 * and sorts the device's per-app memory class into static low/mid/high flags. It then starts
 * remote config, the GPU image library, the mobile ads SDK and the cached purchase flags. It also
 * reports the active-user analytics events and stores the installed version name, in an order that
 * keeps the new-user check meaningful. getApp and getAppContext give other code access to the
 * instance once onCreate has run.
 */
package com.belnonex.photo.camera.pro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libbeautycommon.p090j.RegionLocation;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;
import com.belnonex.photo.camera.pro.p148ad.FirebaseUtil;
import com.belnonex.photo.camera.pro.config2.FirebaseConfig;
import com.umeng.analytics.MobclickAgent;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.obvivex.lib.util.PreferencesUtil;

public class PrettyMakeupApplication extends Application {

    public static boolean isLowMemory;
    public static boolean isHighMemory;
    public static boolean isMidMemory;
    public static boolean isReserved;
    int memoryClass2;
    int memoryClassLevel;
    public AdMobInterstitial backsaveAd;
    public AdMobInterstitial downloadAd;
    public AdMobInterstitial defaultAd;
    public static AdMobInterstitial launchAd;
    public static AdMobInterstitial galleryAd;

    @Override
    public void onCreate() {
        super.onCreate();

        MApp.faceappNetwork(this);

        // The launch interstitial is created only when this check passes for the launch rate,
        // interval and max-time keys; otherwise launchAd stays null, so readers must null-check
        // it.
        if (FirebaseUtil.shouldShowAD(this, "new_prettymakeup_home_launch_all_rate", "new_prettymakeup_home_launch_ad_intervaltime", "new_prettymakeup_home_launch_ad_maxtime")) {
            launchAd = new AdMobInterstitial(this, "YOUR_ADMOB_LAUNCH_INTERSTITIAL_ID");
            launchAd.setInterstitialAdEventLocation("Launch");
            launchAd.loadAd();
        }

        // galleryAd is always created and preloaded here, so the gallery screen can call it
        // directly.
        galleryAd = new AdMobInterstitial(this, "YOUR_ADMOB_GALLERY_INTERSTITIAL_ID", "trigger");
        galleryAd.setInterstitialAdEventLocation("Gallery");
        galleryAd.setRequestAdWhenClosed(true);
        galleryAd.loadAd();

        // These three ads are only constructed here; nothing in this method loads them.
        downloadAd = new AdMobInterstitial(this, "YOUR_ADMOB_DOWNLOAD_INTERSTITIAL_ID", "download");

        defaultAd = new AdMobInterstitial(this, "YOUR_ADMOB_DOWNLOAD_INTERSTITIAL_ID");

        backsaveAd = new AdMobInterstitial(this, "YOUR_ADMOB_BACKSAVE_INTERSTITIAL_ID", "backsave");

        // getAppContext returns null until this assignment has run.
        appContext = this.getApplicationContext();

        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class (in MB) splits into three bands: at most 32 is low, 33 to 63 is mid, 64 or
        // more is high. For example, 48 gives low false, mid true, high false, and 64 gives only
        // high.
        this.memoryClass2 = am.getMemoryClass();
        this.isLowMemory = am.getMemoryClass() <= 32;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        memoryClassLevel = am.getMemoryClass();

        // isMidMemory is only ever set to true here and never cleared.
        if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
            this.isMidMemory = true;
        }

        this.isHighMemory = am.getMemoryClass() < 64 ? false : true;

        try {
            // A remote-config failure is printed and startup continues.
            FirebaseConfig.setupRemoteConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Loading the class by name forces its static initialization now rather than at first
            // use; any Throwable is swallowed.
            Class.forName(GPUImageNativeLibrary.class.getName());
        } catch (Throwable throwable) {
        }

        try {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Purchase state is read once here into static flags that other code can check without a
        // Context.
        LocalPurchaseManager.noAd = LocalPurchaseManager.isNoAd(this);
        LocalPurchaseManager.unlockAllMaterial = LocalPurchaseManager.isUnlockAllMaterial(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // This must run before saveVersionName. isNewUser treats a missing stored version as a
        // new user, so saving first would report every first launch as an old user.
        reportActiveUser();
        saveVersionName();
        RegionLocation.init(this);
    }

    /**
     * Returns null for any non-Activity context, including the application context itself, or when
     * the activity's application is another class.
     */
    public static PrettyMakeupApplication getApp(Context context) {
        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            if (app instanceof PrettyMakeupApplication) {
                return (PrettyMakeupApplication) app;
            }
        }

        return null;
    }

    /**
     * Each event goes to both Umeng and Firebase; the version name is sent as the Umeng label and
     * as a Firebase bundle parameter.
     */
    private void reportActiveUser() {
        MobclickAgent.onEvent(this, "A_init_app_active");
        FirebaseAnalytics.getInstance(this).logEvent("A_init_app_active", null);
        if (isNewUser()) {
            MobclickAgent.onEvent(this, "A_new_user_active");
            FirebaseAnalytics.getInstance(this).logEvent("A_new_user_active", null);
        } else {
            MobclickAgent.onEvent(this, "A_old_user_active");
            FirebaseAnalytics.getInstance(this).logEvent("A_old_user_active", null);
        }
        String version = AppVersionUtil.getVersionName(this);
        Bundle bundle = new Bundle();
        bundle.putString("A_active_user_version", version);
        MobclickAgent.onEvent(this, "A_active_user_version", version);
        FirebaseAnalytics.getInstance(this).logEvent("A_active_user_version", bundle);
    }

    private boolean isNewUser() {
        // Any stored value counts as an existing user; only a missing entry means new.
        String versionName = PreferencesUtil.readString(this, "makeup_versionname", "versionname");
        return versionName == null;
    }

    /**
     * The version name is written only when none is stored, so it keeps the first installed
     * version; a failed package lookup is silently ignored.
     */
    private void saveVersionName() {
        try {
            String versionName = PreferencesUtil.readString(this, "makeup_versionname", "versionname");
            if (versionName == null) {
                PreferencesUtil.writeString(this, "makeup_versionname", "versionname",
                        getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * isEnabled starts true, while isSupported keeps the default false.
     */
    public static boolean isEnabled = true;
    public static boolean isSupported;
}
