/*
 * Camera screen built on the library CameraActivity, adding analytics, the optional interstitial
 * trigger icon and the app screens the base camera should open. The class-returning hooks tell the
 * base class where to go after saving or recording, for sharing photos or videos, and for
 * settings. The album button swaps this screen for the photo selector with "from_camera" set. The
 * selector returns here by starting this activity again in its goToCamera.
 */
package com.belnonex.photo.camera.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.preview.VideoPreviewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

/*
 * to : 相机页
 * trigger Ad
 * */
public class StickerCameraActivity extends CameraActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ImageView triggerImage = (ImageView) findViewById(R.id.btn_home_trigger);
        try{
            // Reuses the gallery's rate key, so the camera and the gallery show the trigger under
            // the same setting; only the "Camera" event location differs. Errors, including a null
            // galleryAd, are swallowed.
            if(PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_gallery_rate")){
                triggerImage.setVisibility(View.VISIBLE);
                PrettyMakeupApplication.galleryAd.addLoadingView(this);
                PrettyMakeupApplication.galleryAd.setInterstitialAdEventLocation("Camera");
                Glide.with(this).load(R.drawable.gif_rec_slideshow).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(triggerImage);
                triggerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(StickerCameraActivity.this, "A_CameraEvent", "trigger");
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
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getOriginalImageName() {
        return super.getOriginalImageName();
    }

    /**
     * These hooks tell the base camera which screens to open after saving, after video capture,
     * for sharing photos, for sharing videos and for settings.
     */
    public Class getSaveTargetClass() {
        return PreviewActivity.class;
    }

    public Class getVideoTargetClass() {
        return VideoPreviewActivity.class;
    }

    public Class getShareTargetClass() {
        return ShareActivity.class;
    }

    public Class getVideoShareTargetClass() {
        return VideoShareActivity.class;
    }

    public Class getSettingClass() {
        return HomeSettingsActivity.class;
    }

    /**
     * Every camera event reported here is logged as "record_video"; the event argument is not
     * passed on.
     */
    protected void onCameraEvent(String event) {
        MobclickAgent.onEvent(this, "A_CameraEvent", "record_video");
    }


    /**
     * Finishes the camera after launching the selector, which comes back by starting a fresh
     * camera screen.
     */
    public void onAlbumButtonClick() {
        Intent intent = new Intent(this,
                SgSinglePhotoSelectorActivity.class);
        intent.putExtra("from_camera", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the ad loading view is showing. Every other key, and back at any
        // other time, goes to the base camera.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (PrettyMakeupApplication.galleryAd != null && PrettyMakeupApplication.galleryAd.isLoadingShowing()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
