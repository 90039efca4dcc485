/*
 * Gallery screen built on the shared single-photo selector, adding analytics, an optional
 * interstitial trigger icon and a native ad card. onCreate logs entry, builds the ad card through
 * initViews, then wires the trigger and the back button. Every way out (back, picking a photo,
 * returning to the camera) calls releaseAds first. A picked photo is passed on through the static
 * BmpData.sCameraBmp field, and the inherited fromCamera flag decides both where it goes and where
 * back leads.
 */
package com.belnonex.photo.camera.pro;

import android.content.Context;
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
import com.obvivex.libbeautycommon.util.BitmapScaler;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.pro.ad.CustomNativeAdLoader;
import com.sg.bribevo.activity.SinglePhotoSelectorActivity;
import com.umeng.analytics.MobclickAgent;

public class SgSinglePhotoSelectorActivity extends SinglePhotoSelectorActivity {
    /**
     * Read from the "key_func_type" extra in onCreate, 0 when the extra is absent.
     */
    private int funcType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "A_GalleryEvent", "oncreate");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Gallery", null);
        // Ad card setup is wrapped so a failure there cannot stop onCreate from wiring the trigger
        // and the back button.
        try{
            initViews();
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent intent = getIntent();
        if (intent != null) {
            funcType = intent.getIntExtra("key_func_type", 0);
        }
        final ImageView triggerImage = (ImageView) findViewById(R.id.btn_home_trigger);
        try{
            // The trigger icon is shown only when the shared gallery ad allows it under the
            // "new_prettymakeup_trigger_gallery_rate" key, and is hidden otherwise. Any Throwable
            // from the ad object, including a null galleryAd, is swallowed so the gallery still
            // opens.
            if(PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_gallery_rate")){
                PrettyMakeupApplication.galleryAd.setInterstitialAdEventLocation("Gallery");
                PrettyMakeupApplication.galleryAd.addLoadingView(this);
                PrettyMakeupApplication.galleryAd.setShowTransparentCoverView();
                triggerImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.gif_rec_slideshow).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(triggerImage);
                triggerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(SgSinglePhotoSelectorActivity.this,"A_GalleryEvent", "trigger");
                        try{
                            PrettyMakeupApplication.galleryAd.showAd();
                        }catch (Throwable e){

                        }
                    }
                });
            }else{
                triggerImage.setVisibility(View.GONE);
            }
        }catch (Throwable e){

        }

        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SgSinglePhotoSelectorActivity.this,"A_GalleryEvent", "back");
                // Mirrors the hardware back key: close an open folder list first, otherwise return
                // to the camera or just finish.
                if (isDirListVisible()) {
                    hideDirs();
                } else {
                    if (fromCamera){
                        goToCamera();
                    }else{
                        exitActivity();
                    }
                }
            }
        });
    }

    private FrameLayout adContainer;
    private ImageView cardIcon;
    private TextView cardName;
    private FrameLayout fullViewClick;
    private FrameLayout fbAdContainer;
    private FrameLayout adChoicesLayout;
    private TextView fbAdAction;
    private TextView cardInstall;
    CustomNativeAdLoader adLoader;
    /**
     * Looks up the card views, then when the loader reports a loaded ad, binds it into those views
     * and makes the container visible. adContainer and bigAdView both come from R.id.big_ad. Until
     * loading succeeds, the card keeps whatever visibility the layout gives it.
     */
    private void initViews() {
        //Ad
        adContainer = (FrameLayout)findViewById(R.id.big_ad);
        cardIcon = (ImageView) findViewById(R.id.card_icon);
        cardName = (TextView) findViewById(R.id.card_name);
        fullViewClick = (FrameLayout) findViewById(R.id.ly_fullview_click);

        fbAdContainer = (FrameLayout) findViewById(R.id.ly_fbad_container);
        adChoicesLayout = (FrameLayout) findViewById(R.id.adchoicesLayout);
        fbAdAction = (TextView) findViewById(R.id.txt_fbad_action);
        cardInstall = (TextView) findViewById(R.id.card_install);

        final UnifiedNativeAdView adContentView = (UnifiedNativeAdView)findViewById(R.id.ly_ad_admob_content);
        final View bigAdView = findViewById(R.id.big_ad);
        adLoader = new CustomNativeAdLoader(this, 2);
        adLoader.setOnAdLoadListener(new CustomNativeAdLoader.onAdLoadListener() {
            @Override
            public void loaded() {
                adLoader.showAd(SgSinglePhotoSelectorActivity.this, bigAdView,
                        cardIcon, fullViewClick, cardName, fbAdContainer, fbAdAction, adChoicesLayout, adContentView, cardInstall);
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        adLoader.loadAd();
    }

    /**
     * Runs before every exit so the Glide memory cache is cleared and the ad loader disposed.
     */
    private void releaseAds() {
        Glide.get(this).clearMemory();
        if (adLoader != null)
            adLoader.dispose();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the ad loading view is up, back is consumed so the screen cannot be left mid-ad.
        // With the folder list open, the base class handles the key. Otherwise the same
        // camera-or-finish choice as the on-screen back button is made and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PrettyMakeupApplication.galleryAd != null && PrettyMakeupApplication.galleryAd.isLoadingShowing()){
                return true;
            }
            if (isDirListVisible()) {
                return super.onKeyDown(keyCode, event);
            } else {
                if(fromCamera){
                    goToCamera();
                }else{
                    exitActivity();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitActivity() {
        releaseAds();
        finish();
    }

    private void goToCamera(){
        releaseAds();
        Intent intent = new Intent(this, StickerCameraActivity.class);
        // 清除之前实例
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The bitmap goes to the next screen through the static BmpData.sCameraBmp. From the camera,
     * it opens PreviewActivity with the height/width ratio; a 3000-wide, 4000-high photo gives
     * 4000 / 3000.0 ≈ 1.33. That path finishes even if loading failed. From the gallery, it opens
     * MakeUpActivity and finishes only when the load succeeded.
     */
    public void onPhotoClick(Uri uri) {
        releaseAds();
        if (fromCamera){ //选择的相片
            Bitmap bitmap =  BitmapScaler.loadBitmap(this, uri);
            if (bitmap != null && !bitmap.isRecycled()) {
                BmpData.sCameraBmp = bitmap;
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("pic_ratio",bitmap.getHeight()/(bitmap.getWidth()*1.0f));
                intent.putExtra("isFromAblum",true);
                startActivity(intent);
            }
            finish();
        }else{ //从相册选择的相片
            Bitmap bitmap = BitmapScaler.loadBitmap(this, uri);
            if (bitmap != null && !bitmap.isRecycled()) {
                BmpData.sCameraBmp = bitmap;
                startActivity(new Intent(this, MakeUpActivity.class));
                finish();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "A_GalleryEvent", "onresume");
    }

}
