/*
 * Camera preview screen that plugs this app's editor, share and camera activities into the shared
 * sticker preview base class. While alive it publishes itself in a static field. It may load and
 * immediately show an interstitial. It also ignores Back while that ad's loading view is up.
 */
package com.belnonex.photo.camera.pro;

import android.os.Bundle;
import android.view.KeyEvent;

import meltavik.best.libfacestickercamera.p018a.TemplateStickerPreviewActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;
import com.belnonex.photo.camera.pro.p148ad.FirebaseUtil;
import com.umeng.analytics.MobclickAgent;

public class PreviewActivity extends TemplateStickerPreviewActivity {
    /**
     * Set before super.onCreate so code run by the base class during creation already sees it;
     * cleared in onDestroy.
     */
    public static PreviewActivity instance2;

    @Override
    public Class getEditorClass2() {
        return MakeUpActivity.class;
    }

    @Override
    public Class getShareClass2() {
        return ShareActivity.class;
    }

    @Override
    public Class getHomeClass2() {
        return StickerCameraActivity.class;
    }

    private AdMobInterstitial previewAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance2 = this;
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Camera_Preview", null);
        // previewAd stays null when the check fails, which is why onDestroy and onKeyDown test it.
        if (FirebaseUtil.shouldShowAD(this, "new_prettymakeup_camera_preview_all_rate", "new_prettymakeup_camera_preview_ad_intervaltime", "new_prettymakeup_camera_preview_ad_maxtime")) {
            previewAd = new AdMobInterstitial(this, "YOUR_ADMOB_PREVIEW_INTERSTITIAL_ID");
            previewAd.setInterstitialAdEventLocation("Preview");
            previewAd.loadAndShowAd();
        }
    }

    @Override
    public void onDestroy() {
        instance2 = null;
        super.onDestroy();
        if (previewAd != null) {
            previewAd.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back so the ad's loading view cannot be dismissed.
            if (previewAd != null && previewAd.isLoadingShowing()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
