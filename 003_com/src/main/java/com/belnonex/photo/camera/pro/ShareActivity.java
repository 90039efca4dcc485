/*
 * Share screen for a saved picture: it loads the picture, shows it over a blurred copy, offers
 * Facebook, Instagram and generic sharing, and can zoom the picture to fill the screen. onCreate
 * resolves the bitmap first and builds the views only when one is usable. Without a bitmap it
 * shows an error toast and finishes with result 1. Back, home and make-another also set result 1.
 * Home and make-another also finish the open MakeUpActivity and PreviewActivity through their
 * static references. The zoom's scale and pivot are computed once, on first use, and reused in
 * both directions.
 */
package com.belnonex.photo.camera.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvivex.libbeautycommon.util.UriUtil;
import com.obvivex.libbeautycommon.p090j.p092b.ShareToFacebook;
import com.obvivex.libbeautycommon.p090j.p092b.ShareToNoTagApp;
import com.obvivex.libbeautycommon.p090j.p092b.ShareToInstagram;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.pro.ad.ViewShareAdScroller;
import com.belnonex.photo.camera.pro.rate.RateHelper2;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.BitmapIoCache;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private Bitmap shareBitmap;
    private String sharePath;
    private ImageView previewImage;//预览图片
    private View touchMask;
    private ViewShareAdScroller adScroller;
    private ImageView triggerImage;

    // 预览动画相关
    private float scale;
    private float[] pivotPoint;
    private boolean isPreviewEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        MobclickAgent.onEvent(this, "A_Share_Event", "oncreate");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Share", null);
        Intent intent = getIntent();
        if (intent != null) {
            // Bitmap source order: a URI extra is loaded through BitmapLoader with the
            // "shareBmpWidth" limit (960 by default). Without a URI, the bitmap comes from
            // BitmapIoCache under a fixed key. If the URI load yields nothing usable, the file
            // behind the URI is decoded directly as a fallback.
            String shareUri = intent.getStringExtra("keyShareBmp");
            // 传的地址
            sharePath = intent.getStringExtra("keyShareBmpPath");
            if (shareUri != null) {
                int maxLength = intent.getIntExtra("shareBmpWidth", 960);
                shareBitmap = BitmapLoader.loadScaled(ShareActivity.this, Uri.parse(shareUri), maxLength);
            } else {
                shareBitmap = BitmapIoCache.getBitmap("com.baiwang.lisquaresnap.ShareBmp");// 获取分享照片

            }
            if ((shareBitmap == null || shareBitmap.isRecycled()) && shareUri != null) {
                shareBitmap = BitmapFactory.decodeFile(UriUtil.getPath(this, Uri.parse(shareUri)));
            }
        }
        // The rate prompt and setupViews run only with a usable bitmap, since the blur, the
        // preview and every share button read shareBitmap.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            Toast.makeText(this, R.string.tips_share_error, Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
        } else {
            new RateHelper2().showRatePrompt(this,true);// 弹出评分提示

            setupViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "A_Share_Event", "onresume");
    }

    private void setupViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);           //后退
        findViewById(R.id.btn_back_home).setOnClickListener(this);      //回到homepage
        findViewById(R.id.btn_make_another_pic).setOnClickListener(this);//制作另一个照片
        findViewById(R.id.btn_share_instagram).setOnClickListener(this);//share到Instagram
        findViewById(R.id.btn_share_facebook).setOnClickListener(this); //share到Facebook
        findViewById(R.id.btn_share_more).setOnClickListener(this);     //分享图片

        //显示保存的图片路径位置
        ((TextView) findViewById(R.id.txt_save_path)).setText(sharePath);

        //生成背景阴影效果
        applyBlurBackground();

        // 预览动画
        previewImage = (ImageView) findViewById(R.id.iv_share_big_bmp_preview);
        touchMask = findViewById(R.id.touch_event_mask_view);
        touchMask.setOnClickListener(this);

        //Ad Scroller
        adScroller = new ViewShareAdScroller(this,200,300);
        FrameLayout ly_adScroller = (FrameLayout)findViewById(R.id.ly_adscroller_container);
        ly_adScroller.addView(adScroller,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ImageView shareBmpPreview = adScroller.getShareBmpPreview();
        shareBmpPreview.setImageBitmap(shareBitmap);
        shareBmpPreview.setOnClickListener(this);

        final FrameLayout flTrigger = (FrameLayout)findViewById(R.id.bt_trigger);
        triggerImage = (ImageView) findViewById(R.id.img_trigger);
        try{
            // Same trigger as the gallery but under the share rate key and the "Share_Trigger"
            // location. The whole frame is the tap target and is removed when the ad should not
            // show. Errors, including a null galleryAd, are swallowed.
            if(PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_share_rate")){
                PrettyMakeupApplication.galleryAd.addLoadingView(this);
                PrettyMakeupApplication.galleryAd.setInterstitialAdEventLocation("Share_Trigger");
                Glide.with(this).load(R.drawable.gif_rec_slideshow2).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(triggerImage);
                flTrigger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(ShareActivity.this,"A_Share_Event", "trigger");
                        try{
                            PrettyMakeupApplication.galleryAd.showAd();
                        }catch (Throwable e){

                        }
                    }
                });
            }else{
                flTrigger.setVisibility(View.GONE);
            }
        }catch (Throwable e){

        }
    }

    /**
     * 生成背景阴影效果
     */
    private void applyBlurBackground() {

        // The picture is squashed to 300x300 whatever its aspect ratio before blurring, and only
        // the blurred result is shown, as the background.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            Bitmap midBmp = Bitmap.createScaledBitmap(shareBitmap, 300, 300, false);
            Bitmap tempBmp = FastBlurFilter.blur(midBmp, 50, true);
            ((ImageView) findViewById(R.id.iv_blur_bg)).setImageBitmap(tempBmp);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                MobclickAgent.onEvent(this, "A_Share_Event", "back");
                noOp();
                setResult(1);
                finish();
                break;
            case R.id.btn_back_home:
                MobclickAgent.onEvent(this, "A_Share_Event", "backtohome");
                noOp();
                // Closes the editing screens still open through their static instances before
                // finishing. MakeUpActivity also has its resources released, and PreviewActivity's
                // static reference is cleared.
                if (MakeUpActivity.sInstance != null) {
                    MakeUpActivity.sInstance.finish();
                    MakeUpActivity.sInstance.releaseResources();
                }
                if (PreviewActivity.instance != null) {
                    PreviewActivity.instance.finish();
                    PreviewActivity.instance = null;
                }
                setResult(1);
                finish();
                break;
            case R.id.btn_make_another_pic:
                noOp();
                // Starts the gallery first, then tears down the editor and preview screens the
                // same way as going home.
                Intent intent = new Intent(this, SgSinglePhotoSelectorActivity.class);
                startActivity(intent);
                if (MakeUpActivity.sInstance != null) {
                    MakeUpActivity.sInstance.finish();
                    MakeUpActivity.sInstance.releaseResources();
                }
                if (PreviewActivity.instance != null) {
                    PreviewActivity.instance.finish();
                    PreviewActivity.instance = null;
                }
                setResult(1);
                finish();
                break;
            case R.id.btn_share_facebook:
                MobclickAgent.onEvent(this, "A_Share_Event", "facebook");
                ShareToFacebook.share(this, shareBitmap);
                break;
            case R.id.btn_share_instagram:
                MobclickAgent.onEvent(this, "A_Share_Event", "intagram");
                ShareToInstagram.shareToInstagram(this, shareBitmap,
                        false);
                break;
            case R.id.btn_share_more:
                MobclickAgent.onEvent(this, "A_Share_Event", "more");
                ShareToNoTagApp.share(this, shareBitmap);
                break;
            case R.id.iv_share_bmp_preview:
                showPreviewAnimation();
                break;
            case R.id.touch_event_mask_view:
                hidePreviewAnimation();
                break;
        }

    }


    /**
     * Sizes the full-screen preview and finds the scale and pivot that move it from its spot to
     * the screen centre. The view keeps its width and gets a height matching the bitmap's ratio,
     * and the scale is the largest that fits the screen. Example: screen 1080x1920, view 540 wide,
     * bitmap 1000x1500 gives height 810, scale min(2, 2.37) = 2 and target top-left (0, 150). With
     * the view at (270, 600), the offset is (-270, -450). It needs a laid-out previewImage, since
     * it reads its width and screen location.
     */
    private void computeScaleAndPivot() {

        int targetWidth = previewImage.getWidth(); // 获取imageview宽度
        int targetHeight = (int) (shareBitmap.getHeight() * 1.0f / shareBitmap.getWidth() * targetWidth); // 计算图片高

        ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
        lp.height = targetHeight;
        previewImage.setLayoutParams(lp);
        previewImage.setImageBitmap(shareBitmap);

        float screenWidth = ScreenInfoUtil.getScreenWidth(this); // 屏幕的宽度
        float screenHeight = ScreenInfoUtil.getScreenHeight(this); // 屏幕的高度
        float targetScale;
        float targetLeft, targetTop;
        targetScale = Math.min(screenWidth / previewImage.getWidth(), screenHeight / targetHeight);
        targetLeft = Math.round((screenWidth - previewImage.getWidth() * targetScale) * 0.5f);
        targetTop = Math.round((screenHeight - targetHeight * targetScale) * 0.5f);

        int[] image2 = new int[2];
        previewImage.getLocationOnScreen(image2);

        scale = targetScale;

        float offsetX = targetLeft - image2[0];
        float offsetY = targetTop - image2[1];

        // The pivot is in view coordinates, so the view's own top-left (0, 0) is the point that
        // must land on the offset.
        pivotPoint = computePivot(new float[]{0, 0}, new float[]{offsetX, offsetY}, scale);
    }

    private void showPreviewAnimation() {
        touchMask.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        if (pivotPoint == null) {
            computeScaleAndPivot();
        }

        // setFillAfter keeps the zoomed frame after the 300 ms animation. The visible touch mask
        // catches the tap that zooms back out.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale, pivotPoint[0], pivotPoint[1]);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        previewImage.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    private void hidePreviewAnimation() {
        touchMask.setVisibility(View.GONE);
        previewImage.setVisibility(View.INVISIBLE);
        if (pivotPoint == null) {
            computeScaleAndPivot();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1, scale, 1, pivotPoint[0], pivotPoint[1]);
        scaleAnimation.setDuration(300);
        previewImage.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * Finds the fixed point of a scaling that moves p0 to p1. A pivot c maps p to c + scale·(p −
     * c), so c = (p1 − p0·scale) / (1 − scale). With p0 = 0, offset 100 and scale 2, c = 100 / (1
     * − 2) = −100, and 0 maps to −100 + 2·100 = 100. A scale of exactly 1 has no such point and
     * leaves the pivot at (0, 0).
     */
    private float[] computePivot(float[] p0, float[] p1, float scale) {

        float[] ret = new float[2];

        if (scale != 1) {
            ret[0] = (p1[0] - p0[0] * scale) / (1 - scale);
            ret[1] = (p1[1] - p0[1] * scale) / (1 - scale);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is swallowed while the ad loading view shows, and otherwise first closes an open
        // zoom preview. Only with no preview up does it set result 1 and let the base class handle
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PrettyMakeupApplication.galleryAd != null && PrettyMakeupApplication.galleryAd.isLoadingShowing()){
                return true;
            }
            if (previewImage.getVisibility() == View.VISIBLE) {
                hidePreviewAnimation();
            } else {
                setResult(1);
                noOp();
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);


    }

    private void noOp(){

    }
}
