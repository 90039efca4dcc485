/*
 * Camera preview screen built on StickerPreviewActivity. It gives the base class the activity
 * classes to use for the editor, home and share steps, and logs analytics events. When remote
 * limits on rate, interval and maximum count allow, it shows an interstitial ad on creation. A
 * static instance points at the live screen between onCreate and onDestroy, and back is swallowed
 * while the ad's loading view is up.
 */
package com.belnonex.photo.camera.pro;

import android.os.Bundle;
import android.view.KeyEvent;

import meltavik.best.libfacestickercamera.preview.StickerPreviewActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;
import com.belnonex.photo.camera.pro.p148ad.FirebaseUtil;
import com.umeng.analytics.MobclickAgent;

public class PreviewActivity extends StickerPreviewActivity {
    public static PreviewActivity instance;
    private AdMobInterstitial interstitialAd;

    @Override
    public Class getEditorClass() {
        return MakeUpActivity.class;
    }

    @Override
    public Class getHomeClass() {
        return StickerCameraActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code run during the base setup can already reach this
        // instance.
        instance = this;
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Camera_Preview", null);

        //显示插页广告
        boolean interstitialADShow = FirebaseUtil.shouldShowAD(this, "new_prettymakeup_camera_preview_all_rate", "new_prettymakeup_camera_preview_ad_intervaltime", "new_prettymakeup_camera_preview_ad_maxtime");
        // The ad is created only when shouldShowAD approves for the three remote keys. loadAd is
        // followed straight away by loadAndShowAd, and the ad is kept so onDestroy can dispose of
        // it and onKeyDown can check its loading view.
        if (interstitialADShow) {
            //初始化广告
            interstitialAd = new AdMobInterstitial(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            interstitialAd.setInterstitialAdEventLocation("Preview");
            interstitialAd.loadAd();
            interstitialAd.loadAndShowAd();

        }

    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field does not keep pointing at a destroyed screen.
        instance = null;
        super.onDestroy();
        if(interstitialAd != null){
            interstitialAd.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public Class getShareClass() {
        return ShareActivity.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while the interstitial's loading view is showing; otherwise the
            // base class handles the key.
            if(interstitialAd != null && interstitialAd.isLoadingShowing()){
                 return true;
            }
        }
        return super.onKeyDown(keyCode,event);
   }
}
