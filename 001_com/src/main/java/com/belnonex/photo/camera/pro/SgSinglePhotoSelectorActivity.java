/*
 * Gallery screen that wraps the shared single-photo picker with ads, analytics and navigation. On
 * creation it starts a native ad that fills its card views once loaded, and shows a
 * gallery-interstitial trigger button when the rate check passes. Back, from the on-screen button
 * or the key, first closes the folder list, then returns to the camera or finishes, depending on
 * the base class's fromCamera2. A chosen photo is decoded into BmpData.sCameraBmp and opened in
 * PreviewActivity or MakeUpActivity. releaseAds runs on each of these exits.
 */
package com.belnonex.photo.camera.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.p090j.ResizeImageUtil;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.p148ad.CustomNativeAdLoader;
import com.sg.bribevo.activity.SinglePhotoSelectorActivity;
import com.umeng.analytics.MobclickAgent;

public class SgSinglePhotoSelectorActivity extends SinglePhotoSelectorActivity {

    private int functionType;
    CustomNativeAdLoader nativeAdLoader;

    public FrameLayout bigAdContainer;
    public ImageView cardIcon2;
    public TextView cardName2;
    public FrameLayout fullClickLayout;
    public TextView fbActionText;
    public FrameLayout adChoicesLayout;
    public FrameLayout fbAdContainer;
    public TextView installText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "A_GalleryEvent", "oncreate");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Gallery", null);

        // A failure finding ad views or starting the loader is printed and does not stop the
        // screen from opening.
        try {
            initAdViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // functionType stays 0 when the extra is missing.
            functionType = intent.getIntExtra("key_func_type", 0);
        }

        ImageView triggerView = (ImageView) this.findViewById(R.id.btn_home_trigger);
        // Any Throwable in this block, including a missing trigger view, is swallowed and leaves
        // the view as the layout defines it.
        try {
            if (PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_gallery_rate")) {
                PrettyMakeupApplication.galleryAd.setInterstitialAdEventLocation("Gallery");
                PrettyMakeupApplication.galleryAd.addLoadingView(this);
                PrettyMakeupApplication.galleryAd.setShowTransparentCoverView();
                triggerView.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.gif_rec_slideshow).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(triggerView);
                triggerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(SgSinglePhotoSelectorActivity.this, "A_GalleryEvent", "trigger");
                        try {
                            PrettyMakeupApplication.galleryAd.showAd();
                        } catch (Throwable throwable){}
                    }
                });
            } else {
                triggerView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }

        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SgSinglePhotoSelectorActivity.this, "A_GalleryEvent", "back");

                // The on-screen back button follows the same order as the Back key: close the
                // folder list first, otherwise leave.
                if (isDirListShown()) {
                    hideDirList();
                } else {
                    if (fromCamera2) {
                        goToCamera();
                    } else {
                        exitActivity();
                    }
                }
            }
        });
    }

    private void initAdViews() {
        bigAdContainer = (FrameLayout) findViewById(R.id.big_ad);
        cardIcon2 = (ImageView) findViewById(R.id.card_icon);
        cardName2 = (TextView) findViewById(R.id.card_name);
        fullClickLayout = (FrameLayout) findViewById(R.id.ly_fullview_click);
        fbAdContainer = (FrameLayout) findViewById(R.id.ly_fbad_container);
        adChoicesLayout = (FrameLayout) findViewById(R.id.adchoicesLayout);
        fbActionText = (TextView) findViewById(R.id.txt_fbad_action);
        installText = (TextView) findViewById(R.id.card_install);

        final UnifiedNativeAdView admobAdContainer = (UnifiedNativeAdView) findViewById(R.id.ly_ad_admob_content);
        final View adView = findViewById(R.id.big_ad);
        // The ad card views are filled and the big container is made visible only after the loader
        // reports a successful load.
        nativeAdLoader = new CustomNativeAdLoader(this, 2);
        nativeAdLoader.setOnAdLoadListener(new CustomNativeAdLoader.onAdLoadListener() {
            @Override
            public void loaded() {
                nativeAdLoader.showAd(SgSinglePhotoSelectorActivity.this, adView, cardIcon2, fullClickLayout, cardName2, fbAdContainer,
                        fbActionText, adChoicesLayout, admobAdContainer, installText);
                if (bigAdContainer != null) {
                    bigAdContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        nativeAdLoader.loadAd();
    }

    private void releaseAds() {
        // Clears Glide's memory cache and disposes the native ad loader; called before every way
        // out of this screen.
        Glide.get(this).clearMemory();

        if (nativeAdLoader != null) {
            nativeAdLoader.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back go to the base handler unchanged.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // While the interstitial's loading view is showing, Back is consumed and does nothing.
        if (PrettyMakeupApplication.galleryAd != null && PrettyMakeupApplication.galleryAd.isLoadingShowing()) {
            return true;
        }

        // With the folder list open, the base handler deals with Back instead of leaving the
        // screen.
        if (isDirListShown()) {
            return super.onKeyDown(keyCode, event);
        }

        if (fromCamera2) {
            goToCamera();
        } else {
            exitActivity();
        }
        return true;
    }

    public void exitActivity() {
        releaseAds();
        finish();
    }

    public void goToCamera() {
        releaseAds();
        Intent intent = new Intent(this, StickerCameraActivity.class);
        // CLEAR_TOP brings an existing camera activity forward and removes activities above it
        // rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPhotoChosen(Uri imageUri) {
        releaseAds();
        // From the camera, the screen finishes even if decoding fails; otherwise a failed decode
        // keeps the picker open so another photo can be chosen.
        if (fromCamera2) {
            Bitmap bmp = ResizeImageUtil.decodeBitmap(this, imageUri);
            if (bmp != null && !bmp.isRecycled()) {
                BmpData.sCameraBmp = bmp;
                Intent intent = new Intent(this, PreviewActivity.class);
                // Height over width as a float; a 1080x1920 photo gives 1920/1080.0 ≈ 1.78,
                // whereas integer division would give 1.
                intent.putExtra("pic_ratio", bmp.getHeight() / (bmp.getWidth() * 1.0f));
                // The extra key is spelled "isFromAblum" and must match the reader exactly.
                intent.putExtra("isFromAblum", true);
                startActivity(intent);
            }
            finish();
            return;
        }

        Bitmap bmp = ResizeImageUtil.decodeBitmap(this, imageUri);
        if (bmp != null && !bmp.isRecycled()) {
            BmpData.sCameraBmp = bmp;
            startActivity(new Intent(this, MakeUpActivity.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "A_GalleryEvent", "onresume");
    }
}
