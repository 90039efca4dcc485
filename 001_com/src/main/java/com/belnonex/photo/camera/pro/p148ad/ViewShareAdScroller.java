/*
 * Shows a share image preview that can slide aside to reveal a native ad panel, while the root
 * grows from minHeight to maxHeight dp. The constructor inflates the layout, places the ad panel
 * just off the right edge, works out the slide distances and starts loading the native ad. When
 * the ad manager reports success, adLoaded is set after 1.2 s and the panel slides in by itself;
 * after that, horizontal swipes switch between the two states. adShow, adLoaded and
 * isAnimationRunning are shared by the touch handling, show/hide and the height animation, and
 * each ad stage is logged to two analytics services.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.view.view_native_layout;

public class ViewShareAdScroller extends FrameLayout {
    public Context mContext;
    public FrameLayout ly_root;
    private View vAdmain, vImgmain;
    /**
     * Slide distances in pixels, used as negative translationX values when the ad is shown.
     */
    private int adscrollx, imgscrollx;
    private ImageView shareBmpPreview;
    private Animation rootAnimation;
    private FrameLayout ly_share_ad_native_container;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private boolean isShowALLAd;
    public boolean isShowFbAd;
    public boolean adLoaded = false;
    private boolean adShow = false;
    /**
     * Heights in dp; they are turned into pixels on every animation frame.
     */
    private int minHeight;
    private int maxHeight;
    /**
     * Margin in dp left on each side of the ad panel.
     */
    private float adviewmargin = 32;
    public boolean isAnimationRunning = false;
    /**
     * Ad state passed to the AdMob view and to the load call.
     */
    private NatvieAdManagerInterface.ADState mAdState = NatvieAdManagerInterface.ADState.BACK;

    public ViewShareAdScroller(Context context, int minHeight, int maxHeight) {
        super(context);
        mContext = context;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        // Any exception from inflation or ad setup is swallowed, so the constructor still returns.
        try {
            initView();
        } catch (Exception e) {
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_share_ad_scroller, this, true);
        ly_root = (FrameLayout) this.findViewById(R.id.ly_ad_root);
        vImgmain = this.findViewById(R.id.ly_imgmain);
        vAdmain = this.findViewById(R.id.ly_admain);
        ly_root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(mContext, minHeight)));
        // Panel width is the screen width minus both margins; for example, a 1080 px screen at
        // density 3 gives 1080 - 192 = 888 px.
        int width_ad = ScreenInfoUtil.screenWidth(mContext) - ScreenInfoUtil.dip2px(mContext, adviewmargin * 2);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width_ad, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        // A left margin of one screen width puts the panel just past the right edge until it is
        // translated.
        layoutParams.leftMargin = ScreenInfoUtil.screenWidth(mContext);
        vAdmain.setLayoutParams(layoutParams);
        // In the example, 540 + 444 = 984, so after sliding the panel's left edge sits at 1080 -
        // 984 = 96 px, one margin in, which centers it.
        adscrollx = ScreenInfoUtil.screenWidth(mContext) / 2 + width_ad / 2;
        // The preview moves half a screen plus 56 dp, which is 540 + 168 = 708 px in the example.
        imgscrollx = ScreenInfoUtil.screenWidth(mContext) / 2 + ScreenInfoUtil.dip2px(mContext, 56);
        shareBmpPreview = (ImageView) findViewById(R.id.iv_share_bmp_preview);
        loadNativeAd();
    }

    private float touchDownY, touchDownX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // left is true for a drag toward larger x, which hides the ad; right is a drag
                // toward smaller x, which shows it.
                boolean left = moveX > touchDownX;
                boolean right = moveX < touchDownX;
                // This is checked on every move event, but the adShow guards and
                // isAnimationRunning mean only the first qualifying move changes state.
                if (Math.abs(moveY - touchDownY) < Math.abs(moveX - touchDownX) && Math.abs(moveX - touchDownX) > 50) {
                    // 认为水平滚动，并且滚动距离超过50则判断左滑或者右滑
                    if (!isAnimationRunning) {
                        if (left) {
                            hideAdView();
                        } else if (right) {
                            showAdView();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                // Pressing and lifting inside the left margin strip, beside the shown panel, hides
                // the ad.
                if (x < ScreenInfoUtil.dip2px(mContext, adviewmargin) && touchDownX < ScreenInfoUtil.dip2px(mContext, adviewmargin)) {
                    hideAdView();
                }
                break;
            default:
                break;
        }
        // Consuming every event, including DOWN, makes sure this view also gets the MOVE and UP
        // events of the gesture.
        return true;
    }

    private static final String TAG = "ViewShareAdScroller";

    public void showAdView() {
        // Needs a loaded ad that is not already shown, so repeated calls do nothing.
        if (adLoaded && !adShow) {
            MobclickAgent.onEvent(getContext(), AdMobInterstitial.EVENT_AD_SHOW);
            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
            if (isShowFbAd) {
                MobclickAgent.onEvent(mContext, "A_Share_Native_Show_FB");
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Show_FB", null);
            } else {
                MobclickAgent.onEvent(mContext, "A_Share_Native_Show_Admob");
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Show_Admob", null);
            }
            adShow = true;
            // The preview ignores clicks while the ad covers it and accepts them again in
            // hideAdView.
            shareBmpPreview.setClickable(false);
            scaleRootLayout(minHeight, maxHeight);
            translationAnimate(vAdmain, 0, -adscrollx);
            translationAnimate(vImgmain, 0, -imgscrollx);
        }
    }

    private void hideAdView() {
        if (adShow) {
            adShow = false;
            shareBmpPreview.setClickable(true);
            // Runs the show animation in reverse: the height shrinks and both views go back to
            // translation 0.
            scaleRootLayout(maxHeight, minHeight);
            translationAnimate(vAdmain, -adscrollx, 0);
            translationAnimate(vImgmain, -imgscrollx, 0);
        }
    }

    private void translationAnimate(View view, float startx, float endx) {
        // Animates the translationX property linearly from startx to endx over mAnimationDuration
        // ms.
        ObjectAnimator rotationLEFTAnim = ObjectAnimator.ofFloat(view, "translationX", startx, endx);
        AnimatorSet animation2 = new AnimatorSet();
        animation2.setDuration(mAnimationDuration);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.playTogether(rotationLEFTAnim);
        animation2.start();
    }

    private long mAnimationDuration = 300;

    /**
     * The parameters are the start and end heights in dp, and the second one hides the maxHeight
     * field; for example, from 100 to 300 at interpolatedTime 0.5 gives 200 dp.
     */
    private void scaleRootLayout(final float miniHeight, final float maxHeight) {
        rootAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                //设置背景改变的区域
                if (interpolatedTime == 1) {
                    // The flag is cleared when the last frame is applied, which lets swipes act
                    // again.
                    isAnimationRunning = false;
                }
                // Both branches work out the same value, start + (end - start) * t, written so the
                // difference is positive.
                if (miniHeight < maxHeight) {
                    ly_root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(mContext, miniHeight + (maxHeight - miniHeight) * interpolatedTime)));
                } else {
                    ly_root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(mContext, miniHeight - (miniHeight - maxHeight) * interpolatedTime)));
                }
            }
        };
        rootAnimation.setDuration(mAnimationDuration);
        startAnimation(rootAnimation);
        // The flag is set right after starting, so onTouchEvent ignores swipes until the final
        // frame.
        isAnimationRunning = true;
    }

    public ImageView getShareBmpPreview() {
        return shareBmpPreview;
    }

    //-----------------------------------加载native 广告----------------------------------------
    view_native_layout vnative_layout_share;
    NatvieAdManagerInterface admobManagerInterface;

    public void loadNativeAd() {
        // Ads load unless LocalPurchaseManager.noAd is set, and
        // PrettyMakeupApplication.isSupported overrides that flag.
        if (!LocalPurchaseManager.noAd || PrettyMakeupApplication.isSupported) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String all_adshow = mFirebaseRemoteConfig.getString("new_prettymakeup_share_all_rate");
            // The remote config string and the value 100 go to SysConfig.isADshow, which decides
            // whether any ad is requested.
            isShowALLAd = SysConfig.isADshow(100, all_adshow);
            isShowFbAd = false;
            // When isReserved is set, the remote config result is ignored: ads are forced on and
            // the FB flag comes from isEnabled.
            if (PrettyMakeupApplication.isReserved) {
                isShowFbAd = PrettyMakeupApplication.isEnabled;
                isShowALLAd = true;
            }
            Log.d(TAG, "back loadNativeAd: fb_adshow" + isShowFbAd + "all_adshow:" + all_adshow + isShowALLAd);

            try {
                // Setup runs only above ICE_CREAM_SANDWICH, and any Throwable from it is dropped.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    initBackNativeAd();
                    vnative_layout_share.setIsLoop(false);
                    vnative_layout_share.resume();
                }
            } catch (Throwable e) {

            }
        }
    }

    public void initBackNativeAd() {
        ly_share_ad_native_container = (FrameLayout) this.findViewById(R.id.ly_sharescroller_ad_container);
        // Clears earlier ad views so a new load does not stack a second layout in the container.
        ly_share_ad_native_container.removeAllViews();
        if (isShowALLAd || PrettyMakeupApplication.isSupported) {
            MobclickAgent.onEvent(getContext(), AdMobInterstitial.EVENT_AD_REQUEST);
            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
            // The AdMob manager is created only when the FB path is off or isSupported is set, and
            // only then is it added to the layout.
            if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                MobclickAgent.onEvent(mContext, "A_Share_Native_Request_Admob");
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Request_Admob", null);
                admobManagerInterface = new view_admob_native_view(mContext, "ca-app-pub-0000000000000000/2222222222", mAdState);
            }

            try {
                vnative_layout_share = new view_native_layout(mContext);
                if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                    vnative_layout_share.addAdManager(admobManagerInterface);
                }
                // On success, marking the ad loaded and sliding it in waits 1.2 s.
                vnative_layout_share.setNatvieAdManagerlayoutInterface(new org.obvivex.view.view_native_layout.AdSuccessListener() {
                    @Override
                    public void Success() {
                        //延迟1.2s 显示广告
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adLoaded = true;
                                MobclickAgent.onEvent(getContext(), AdMobInterstitial.EVENT_AD_LOADED);
                                FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);

                                if (isShowFbAd) {
                                    MobclickAgent.onEvent(mContext, "A_Share_Native_Loaded_FB");
                                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Loaded_FB", null);
                                } else {
                                    MobclickAgent.onEvent(mContext, "A_Share_Native_Loaded_Admob");
                                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Loaded_Admob", null);
                                }
                                // Shows the ad without any user action; showAdView's guards stop
                                // it from running twice.
                                showAdView();
                            }
                        }, 1200);
                    }

                    // Click only logs an event; the click itself is handled inside the ad view.
                    public void OnClick(String type) {
                        if (isShowFbAd) {
                            MobclickAgent.onEvent(mContext, "A_Share_Native_Click_FB");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Click_FB", null);
                        } else {
                            MobclickAgent.onEvent(mContext, "A_Share_Native_Click_Admob");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Click_Admob", null);
                        }
                    }
                });
                // Loads with the current ad state and refreshes the manager list before the layout
                // is attached to the container.
                vnative_layout_share.loadAdRate(mAdState);
                vnative_layout_share.refreshAdList();
                ly_share_ad_native_container.addView(vnative_layout_share);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
