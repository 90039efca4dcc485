/*
 * Customises a library template camera screen. It adds an ad trigger button and tells the template
 * which activities to open for photo and video preview, sharing and settings. Back is swallowed
 * while the ad loading view is up, and the album button replaces the camera with the photo picker.
 */
package com.belnonex.photo.camera.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.p018a.TemplateMakeupCameraActivityBest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class StickerCameraActivity extends TemplateMakeupCameraActivityBest {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView triggerLayout = (ImageView) findViewById(R.id.btn_home_trigger);


        // The trigger shows only when the ad key allows it; any Throwable from ad setup or Glide
        // is swallowed, so the camera screen still opens.
        try {
            if(PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_gallery_rate")){
                triggerLayout.setVisibility(View.VISIBLE);

                PrettyMakeupApplication.galleryAd.addLoadingView(this);
                PrettyMakeupApplication.galleryAd.setInterstitialAdEventLocation("Camera");
                Glide.with(this).load(R.drawable.gif_rec_slideshow)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(triggerLayout);
                triggerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(StickerCameraActivity.this,"A_CameraEvent","trigger");
                        try {
                            PrettyMakeupApplication.galleryAd.showAd();
                        }catch (Throwable e){}
                    }
                });
            }else{
                triggerLayout.setVisibility(View.GONE);
            }
        }catch (Throwable e){}

    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with MobclickAgent.onPause in onPause to track the Umeng session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

    }

    @Override
    public String getOriginalImageKey() {
        // Returns the template's own key unchanged.
        return super.getOriginalImageKey();
    }



    /**
     * The template calls these getters to pick the screens it launches; a taken photo goes to
     * PreviewActivity and photo sharing to ShareActivity.
     */
    @Override
    public Class getPhotoActivityClass() {
        return PreviewActivity.class;
    }

    @Override
    public Class getVideoActivityClass() {
        return VideoPreviewActivity.class;
    }

    @Override
    public Class getSharePhotoClass() {
        return ShareActivity.class;
    }

    @Override
    public Class getShareVideoClass() {
        return VideoShareActivity.class;
    }

    @Override
    public Class getSettingClass2() {
        return SettingActivity.class;
    }

    @Override
    public void logEvent(String event) {
        // Each call records the same fixed label, whatever event is passed in.
        MobclickAgent.onEvent(this,"A_CameraEvent","record_video");
    }

    @Override
    public void onAlbumClick() {
        Intent intent = new Intent(StickerCameraActivity.this,SgSinglePhotoSelectorActivity.class);
        // Marks the picker intent as opened from the camera; the camera then finishes, leaving the
        // picker in its place.
        intent.putExtra("from_camera",true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and ignored while the ad loading view is on screen; otherwise
                // the template handles it.
                if (PrettyMakeupApplication.galleryAd != null && PrettyMakeupApplication.galleryAd.isLoadingShowing()) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
