/*
 * Shows a finished photo for sharing. It loads the image from a passed URI or from a shared bitmap
 * cache, then fills a blurred backdrop and a thumbnail inside an ad scroller, and hands the bitmap
 * to Instagram, Facebook or a generic share target. Tapping the thumbnail zooms a second image
 * view to fit the screen with a scale animation about a computed pivot, and tapping the mask or
 * pressing back shrinks it again. The navigation buttons close this screen, and two of them also
 * close the editor and preview screens through their static instance fields; each of these exits
 * sets result 1.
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
import com.obvivex.libbeautycommon.p090j.UriParseUtil;
import com.obvivex.libbeautycommon.p090j.p092b.ShareToFacebook;
import com.obvivex.libbeautycommon.p090j.p092b.ShareToInstagram;
import com.obvivex.libbeautycommon.p090j.p092b.ShareToNoTagApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.p148ad.ViewShareAdScroller;
import com.belnonex.photo.camera.pro.rate.RateHelper;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.bitmap.BitmapCrop;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.io.BitmapCache;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The image shown and shared; onCreate finishes the activity before any view setup if this
     * stays null or recycled.
     */
    private Bitmap shareBitmap2;
    private String savePath;

    private ImageView sharePreview;
    /**
     * Scale at which the enlarged preview fits the whole screen; computeScaleAndPivot2 sets it
     * together with pivotPoint.
     */
    private float fitScale;
    /**
     * Pivot for the zoom animation, in the preview's own pixel coordinates; null until the first
     * show or hide computes it, then reused.
     */
    private float[] pivotPoint;
    private View touchMask2;
    private ViewShareAdScroller adScroller;
    private ImageView triggerImage2;
    private boolean isActive = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        MobclickAgent.onEvent(ShareActivity.this,"A_Share_Event","oncreate");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ShareActivity.this);
        firebaseAnalytics.logEvent("Enter_Share", null);

        Intent intent = getIntent();
        if (intent != null) {
            String rsImageUri = intent.getStringExtra("keyShareBmp");
            savePath = intent.getStringExtra("keyShareBmpPath");
            // A URI string takes priority, and the image is cropped from it, passing the int extra
            // under the same key or 960 when that extra is absent.
            if (rsImageUri != null) {
                shareBitmap2 = BitmapCrop.cropFromUri(this, Uri.parse(rsImageUri), intent.getIntExtra("keyShareBmp", 960));
            } else {
                // Without a URI the bitmap is taken from the shared in-memory cache under this
                // key.
                shareBitmap2 = BitmapCache.getBitmap("com.baiwang.lisquaresnap.ShareBmp");
            }
            // If cropping gave nothing usable, the file is decoded directly from the path the URI
            // resolves to; this fallback runs only when a URI was given.
            if ((shareBitmap2 == null || shareBitmap2.isRecycled()) && rsImageUri != null) {
                shareBitmap2 = BitmapFactory.decodeFile(UriParseUtil.getPath(this, Uri.parse(rsImageUri)));
            }
        }
        // No source gave a usable bitmap, so the user is warned, result 1 is reported and onCreate
        // returns before the rate dialog and views are set up.
        if (shareBitmap2 == null || shareBitmap2.isRecycled()) {
            Toast.makeText(this, R.string.tips_share_error,
                    Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
            return;
        }

        RateHelper rateHelper = new RateHelper();
        rateHelper.checkAndShowRateDialog(this,true);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(ShareActivity.this,"A_Share_Event","onresume");
    }

    private void initViews(){
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        findViewById(R.id.btn_make_another_pic).setOnClickListener(this);
        findViewById(R.id.btn_share_instagram).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_more).setOnClickListener(this);

        ((TextView)findViewById(R.id.txt_save_path)).setText(savePath);

        // Must run after the bitmap is loaded, because it reads shareBitmap2.
        loadBlurBackground();

        sharePreview = (ImageView) findViewById(R.id.iv_share_big_bmp_preview);
        touchMask2 = findViewById(R.id.touch_event_mask_view);
        touchMask2.setOnClickListener(this);

        adScroller = new ViewShareAdScroller(this, 200, 300);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ly_adscroller_container);
        adContainer.addView(adScroller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The clickable thumbnail lives inside the ad scroller; its clicks are routed to this
        // activity's onClick.
        ImageView shareBmpPreview = adScroller.getShareBmpPreview();
        shareBmpPreview.setImageBitmap(shareBitmap2);
        shareBmpPreview.setOnClickListener(this);

        FrameLayout triggerLayout2 = (FrameLayout) findViewById(R.id.bt_trigger);
        triggerImage2 = (ImageView) findViewById(R.id.img_trigger);
        // Any Throwable from the ad checks or Glide loading is swallowed, so a failure there
        // leaves the trigger as laid out and does not stop the screen.
        try {
            if (PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_share_rate")) {
                PrettyMakeupApplication.galleryAd.addLoadingView(this);
                PrettyMakeupApplication.galleryAd.setInterstitialAdEventLocation("Share_Trigger");
                Glide.with(this).load(R.drawable.gif_rec_slideshow2)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(triggerImage2);
                triggerLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(ShareActivity.this, "A_Share_Event", "trigger");
                        try {
                            PrettyMakeupApplication.galleryAd.showAd();
                        } catch (Throwable e) {
                        }
                    }
                });
            } else {
                // The ad key says not to show, so the trigger takes no space.
                triggerLayout2.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    private void loadBlurBackground() {
        if (shareBitmap2 != null && !shareBitmap2.isRecycled()) {
            ImageView imageView = (ImageView)findViewById(R.id.iv_blur_bg);
            // Blurs a 300x300 copy, squashed to a square whatever the photo's aspect ratio, and
            // not the full-size bitmap.
            Bitmap img = Bitmap.createScaledBitmap(shareBitmap2,300,300,false);
            Bitmap blurImg = FastBlurFilter.blur(img,50,true);
            imageView.setImageBitmap(blurImg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                MobclickAgent.onEvent(this,"A_Share_Event","back");
                cleanup();
                setResult(1);
                finish();
                return;
            case R.id.btn_back_home:
                MobclickAgent.onEvent(this,"A_Share_Event","backtohome");
                cleanup();
                // Also finishes the editor if it has a live static instance and releases its ads,
                // then finishes the preview screen and clears its static reference.
                if(MakeUpActivity.instance!=null){
                    MakeUpActivity.instance.finish();
                    MakeUpActivity.instance.releaseAds();
                }
                if(PreviewActivity.instance2!=null ){
                    PreviewActivity.instance2.finish();
                    PreviewActivity.instance2 = null;
                }
                setResult(1);
                finish();
                break;
            case R.id.btn_make_another_pic:
                cleanup();
                // Opens the photo picker first, then closes the editor, the preview screen and
                // this screen.
                Intent intent = new Intent(ShareActivity.this,SgSinglePhotoSelectorActivity.class);
                startActivity(intent);
                if(MakeUpActivity.instance!=null){
                    MakeUpActivity.instance.finish();
                    MakeUpActivity.instance.releaseAds();
                }
                if(PreviewActivity.instance2!=null ){
                    PreviewActivity.instance2.finish();
                    PreviewActivity.instance2 = null;
                }
                setResult(1);
                finish();
                break;
            case R.id.btn_share_instagram://分享到instagram
                MobclickAgent.onEvent(this, "A_Share_Event", "intagram");
                ShareToInstagram.shareToInstagram(ShareActivity.this, shareBitmap2, false);

                break;
            case R.id.btn_share_facebook:
                MobclickAgent.onEvent(this, "A_Share_Event", "facebook");
                ShareToFacebook.share(ShareActivity.this, shareBitmap2);

                break;
            case R.id.btn_share_more: //分享到其他地方
                MobclickAgent.onEvent(this, "A_Share_Event", "more");
                ShareToNoTagApp.share(ShareActivity.this, shareBitmap2);

                break;

            // The thumbnail from the ad scroller enlarges the preview; the mask shown with it
            // catches the next tap, which shrinks it.
            case R.id.iv_share_bmp_preview:
                showBigPreview();
                break;
            case R.id.touch_event_mask_view:
                hideBigPreview();
                break;
            default:
                break;
        }
    }

    private void computeScaleAndPivot2() {
        // Height that keeps the bitmap's aspect ratio at the preview's current width; for example
        // a 1000x1500 bitmap in a 400 px wide view gives 600.
        int previewHeight = (int) (shareBitmap2.getHeight() * 1.0f / shareBitmap2.getWidth() * sharePreview.getWidth());
        ViewGroup.LayoutParams params = sharePreview.getLayoutParams();
        params.height = previewHeight;
        sharePreview.setLayoutParams(params);
        sharePreview.setImageBitmap(shareBitmap2);


        float screenWidth = ScreenInfoUtil.getScreenWidth(this);
        float screenHeight = ScreenInfoUtil.getScreenHeight(this);

        float orginalWidth = sharePreview.getWidth();
        float orginalHeight = previewHeight;

        // The smaller screen-to-view ratio keeps the whole image on screen: a 1080x1920 screen and
        // a 400x600 view give sx 2.7 and sy 3.2, so fitScale is 2.7.
        float sx = screenWidth / orginalWidth;
        float sy = screenHeight / orginalHeight;

        fitScale = Math.min(sx, sy);

        float fitPreviewWidth = orginalWidth * fitScale;
        float fitPreviewHeight = orginalHeight * fitScale;

        // Top-left of the fitted image when centred; a 1080x1620 fitted image on that screen gives
        // (0, 150).
        float finalX = Math.round((screenWidth - fitPreviewWidth) * 0.5f);
        float finalY = Math.round((screenHeight - fitPreviewHeight) * 0.5f);


        int[] location = new int[2];
        sharePreview.getLocationOnScreen(location);
        float originalX = location[0];
        float originalY = location[1];


        // Screen distance the view's top-left must travel to reach the centred position.
        float deltaX = finalX - originalX;
        float deltaY = finalY - originalY;

        // The view's top-left is its own origin (0, 0), so the pivot comes out in view-local
        // pixels, the form ScaleAnimation takes for absolute pivots.
        pivotPoint = computePivot2(new float[]{0, 0}, new float[]{deltaX, deltaY}, fitScale);
    }

    private void showBigPreview() {
        // The mask becomes visible first so that the next tap reaches it and not the buttons
        // beneath.
        touchMask2.setVisibility(View.VISIBLE);

        sharePreview.setVisibility(View.VISIBLE);
        // The pivot is computed once, on the first show or hide, and reused after that.
        if (pivotPoint == null) {
            computeScaleAndPivot2();
        }

        float fromX = 1;
        float fromY = 1;
        float toX = fitScale;
        float toY = fitScale;


        float pivotX = pivotPoint[0];
        float pivotY = pivotPoint[1];

        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
        animation.setDuration(300);
        // Fill-after keeps the view at fitScale once the 300 ms zoom ends, instead of snapping
        // back.
        animation.setFillAfter(true);
        sharePreview.setAnimation(animation);
        animation.start();
    }



    private void hideBigPreview() {
        touchMask2.setVisibility(View.GONE);

        sharePreview.setVisibility(View.INVISIBLE);
        if (pivotPoint == null) {
            computeScaleAndPivot2();
        }

        float fromX = fitScale;
        float fromY = fitScale;
        float toX = 1;
        float toY = 1;

        float pivotX = pivotPoint[0];
        float pivotY = pivotPoint[1];

        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
        animation.setDuration(300);
        // No fill-after here, so once the shrink ends the view is drawn at its normal size.
        sharePreview.setAnimation(animation);
        animation.start();
    }


    // Pivot about which scaling by k moves point p1 by the offset p2
    private float[] computePivot2(float[] p1, float[] p2, float k) {
        float[] p = new float[2];
        // Scaling about P sends x to P + k(x - P); requiring p1 to land on p2 and solving gives P
        // = (p2 - k*p1) / (1 - k). With p1 (0,0), p2 (100,400) and k 2 the pivot is (-100,-400).
        // When k is 1 nothing scales and the pivot stays (0,0).
        if (k != 1.0f) {
            p[0] = (p2[0] - k * p1[0]) / (1.0f - k);
            p[1] = (p2[1] - k * p1[1]) / (1.0f - k);
        }
        return p;
    }


    private void cleanup() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume to track the Umeng session.
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and ignored while the ad loading view is on screen.
                if (PrettyMakeupApplication.galleryAd != null && PrettyMakeupApplication.galleryAd.isLoadingShowing()) {
                    return true;
                }

                // If the enlarged preview is open, back only shrinks it and the screen stays.
                if (sharePreview.getVisibility() == View.VISIBLE) {
                    hideBigPreview();
                    return true;
                }
                setResult(1);
                cleanup();

                // Otherwise the default back handling runs and leaves the screen with result 1.
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
