/*
 * Shows a share-image preview that can slide aside to reveal a native ad panel, driven by
 * horizontal swipes. Construction inflates the layout, sizes the root to minHeight, parks the ad
 * panel just past the right screen edge and starts an ad load. When the ad layout reports success,
 * a delayed task marks the ad loaded and calls showAdView. showAdView grows the root from
 * minHeight to maxHeight while moving the ad panel and the preview left, and hideAdView reverses
 * both. The flags adLoaded, adShow and isAnimationRunning are shared by the touch handler, the
 * load callback and the animations, and they decide which transitions may start.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.R;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.view.view_native_layout;

public class ViewShareAdScroller extends FrameLayout {
    private static final String TAG = "ViewShareAdScroller";

    private Context mContext;
    /**
     * minHeight and maxHeight are the collapsed and expanded root heights in dp; they pass through
     * ScreenInfoUtil.dip2px wherever they are applied, and scaleRootLayout interpolates between
     * them.
     */
    private int minHeight;

    /**
     * 根布局容器
     */
    private FrameLayout ly_root;
    private View vImgmain;
    private View vAdmain;
    private ImageView shareBmpPreview;

    /**
     * 自定义的动画
     */
    private Animation rootAnimation;

    /**
     * 动画执行时间
     */
    private long mAnimationDuration = 300;

    /**
     * 自定义布局xml中FreameLayout的高度（dp）
     */
    private int maxHeight;
    /**
     * 是否显示广告
     */
    private boolean adShow = false;
    /**
     * 是否正在执行动画
     */
    private boolean isAnimationRunning = false;
    /**
     * 是否广告载入
     */
    private boolean adLoaded = false;

    /**
     * 广告的外边距值（dp）
     */
    private float adviewmargin = 32;
    /**
     * 上次触摸分别在 x y 轴上的坐标值
     */

    private float px, py;

    /*画出下方广告界面需要移动的距离*/
    private int adscrollx;
    /**
     * Pixel distances the ad panel and the preview slide left when the ad is shown; both are set
     * once in initView and reused unchanged by hideAdView.
     */
    private int imgscrollx;

    //admob 广告管理器
    NatvieAdManagerInterface admobManagerInterface;
    /**
     * State passed both to the AdMob manager and to loadAdRate; nothing in this class changes it
     * from BACK.
     */
    private NatvieAdManagerInterface.ADState mAdState = NatvieAdManagerInterface.ADState.BACK;
    view_native_layout vnative_layout_share;
    private FrameLayout ly_share_ad_native_container;
    //firebase
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * isShowALLAd gates whether any ad layout is built; isShowFbAd chooses the FB or Admob event
     * names and, unless isSupported is set, whether an AdMob manager is added.
     */
    private boolean isShowALLAd;
    private boolean isShowFbAd;


    /**
     * minh and maxh are stored before initView because initView sizes the root from minHeight; an
     * exception during inflation or ad setup is swallowed, leaving a partly built view.
     */
    public ViewShareAdScroller(Context context, int minh, int maxh) {
        super(context);
        mContext = context;
        minHeight = minh;
        maxHeight = maxh;
        try {
            initView();
        } catch (Exception e) {

        }
    }

    private void initView() {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout children of this view, so the
        // findViewById calls below search this view.
        li.inflate(R.layout.view_share_ad_scroller, this, true);

        //获取xml中的FrameLayout
        ly_root = (FrameLayout) findViewById(R.id.ly_ad_root);
        vImgmain = findViewById(R.id.ly_imgmain);
        vAdmain = findViewById(R.id.ly_admain);

        /*Setup RootLayout*/
        int w = FrameLayout.LayoutParams.MATCH_PARENT;
        // The root starts collapsed at minHeight; showAdView expands it.
        int h = ScreenInfoUtil.dip2px(mContext, minHeight);
        FrameLayout.LayoutParams lp_root = new FrameLayout.LayoutParams(w, h);
        ly_root.setLayoutParams(lp_root);

        //设置AddLayoutParams
        w = ScreenInfoUtil.getScreenWidth(mContext) - ScreenInfoUtil.dip2px(mContext, adviewmargin * 2);
        h = FrameLayout.LayoutParams.MATCH_PARENT;
        int gravity = Gravity.LEFT;
        FrameLayout.LayoutParams lp_ad = new FrameLayout.LayoutParams(w, h, gravity);
        // The ad width is the screen width less 32 dp on each side, and a left margin equal to the
        // full screen width puts the panel just past the right edge, hidden until translated.
        // Example: a 1080 px screen at density 3 gives a 96 px margin and a width of 1080 − 192 =
        // 888.
        lp_ad.leftMargin = ScreenInfoUtil.getScreenWidth(mContext);
        vAdmain.setLayoutParams(lp_ad);

        // Half the screen plus half the ad width centres the panel: with the example numbers 540 +
        // 444 = 984, so its left edge moves from 1080 to 96, one margin in from the left.
        adscrollx = ScreenInfoUtil.getScreenWidth(mContext) / 2 + (w / 2);
        imgscrollx = ScreenInfoUtil.getScreenWidth(mContext) / 2 + ScreenInfoUtil.dip2px(mContext, 56);
        shareBmpPreview = (ImageView) findViewById(R.id.iv_share_bmp_preview);

        // Runs last because loadNativeAd looks up the ad container inside the inflated layout.
        loadNativeAd();
    }

    /**
     * Returns true for every event so this view keeps receiving MOVE and UP after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //记录触摸点坐标
                px = event.getX();
                py = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts as a swipe when horizontal travel exceeds vertical travel and is
                // over 50 px. Example: DOWN at (100,200) and MOVE at (40,220) give |dx| = 60 >
                // |dy| = 20 and 60 > 50, and x < px, so showAdView runs.
                float x = event.getX();
                float y = event.getY();
                //沿X轴滑动大于Y轴滑动，且大于50个像素，可以判定为左右滑动
                if (Math.abs(y - py) < Math.abs(x - px) && Math.abs(x - px) > 50) {

                    //动画没有执行时才执行动画,动画执行时无法响应
                    if (false == isAnimationRunning) {
                        //右滑
                        if (x > px) {
                            // Repeated MOVE events in the same gesture do no harm, because
                            // showAdView and hideAdView both check adShow.
                            hideAdView();
                        }
                        //左滑
                        else if (x < px) {
                            showAdView();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Hides the ad when both the DOWN x and the UP x lie within 32 dp of the left
                // edge; unlike swipes, this path does not check isAnimationRunning.
                if (event.getX() < ScreenInfoUtil.dip2px(mContext, adviewmargin) && px < ScreenInfoUtil.dip2px(mContext, adviewmargin)) {
                    hideAdView();
                }
                break;
        }
        return true;
    }

    /**
     * 显示广告
     */
    private void showAdView() {
        // Opens only after the load callback has set adLoaded and only when the ad is not already
        // shown; the show events are logged on each opening.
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
            // Preview clicks stay disabled while the ad is shown and are re-enabled in hideAdView.
            shareBmpPreview.setClickable(false);
            // The height animation and both translations use mAnimationDuration, so they finish
            // together; the translations end at -adscrollx and -imgscrollx, which hideAdView
            // starts from.
            scaleRootLayout(minHeight, maxHeight);
            translationAnimate(vAdmain, 0, -adscrollx);
            translationAnimate(vImgmain, 0, -imgscrollx);
        }

    }

    /**
     * 隐藏广告
     */

    private void hideAdView() {
        if (adShow) {
            adShow = false;
            shareBmpPreview.setClickable(true);
            // Exactly reverses showAdView: the height returns to minHeight and both views return
            // to translationX 0.
            scaleRootLayout(maxHeight, minHeight);
            translationAnimate(vAdmain, -adscrollx, 0);
            translationAnimate(vImgmain, -imgscrollx, 0);
        }
    }

    /**
     * 平移动画
     */
    private void translationAnimate(View v, float startX, float endX) {
        // Animates translationX, an offset applied on top of the layout position, so the ad
        // panel's left margin set in initView is never changed.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "translationX", startX, endX);// 浮点属性（float值）
        AnimatorSet set = new AnimatorSet();
        set.setDuration(mAnimationDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animator1);
        set.start();
    }


    /**
     * 动画向上或者向下扩展
     */
    private void scaleRootLayout(final float startWidth, final float endWidth) {
        // On each frame, replaces ly_root's layout params with a height interpolated linearly in
        // dp; both branches compute start + t·(end − start). Example: 100 → 300 dp at t = 0.5
        // gives 200 dp.
        rootAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Clearing the flag on the final frame lets swipes start new animations again.
                if (interpolatedTime == 1) {
                    isAnimationRunning = false;
                }
                //变大
                if (startWidth < endWidth) {
                    FrameLayout.LayoutParams lp_root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(mContext, startWidth + interpolatedTime * (endWidth - startWidth)));
                    ly_root.setLayoutParams(lp_root);
                }//变小
                else {
                    FrameLayout.LayoutParams lp_root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(mContext, startWidth - interpolatedTime * (startWidth - endWidth)));
                    ly_root.setLayoutParams(lp_root);
                }
            }
        };
        //设置动画执行时间
        rootAnimation.setDuration(mAnimationDuration);
        // The Animation runs on this view, but its only effect is the resizing of ly_root in
        // applyTransformation; no transformation is written to t.
        startAnimation(rootAnimation);
        isAnimationRunning = true;
    }

    /**
     * The returned preview is clickable only while the ad panel is hidden.
     */
    public ImageView getShareBmpPreview() {
        return shareBmpPreview;
    }

    /**
     * ----------------------------中间分割线，以下为广告部分-----------------------------------
     */

    public void loadNativeAd() {
        // No ads load when the local noAd flag is set, unless PrettyMakeupApplication.isSupported
        // is also set.
        if (com.obvivex.libbeautycommon.p088h.LocalPurchaseManager.noAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String all_adshow = mFirebaseRemoteConfig.getString("new_prettymakeup_share_all_rate");
        // The remote-config string goes through SysConfig.isADshow; when isReserved is set, the
        // branch below forces isShowALLAd to true and takes isShowFbAd from isEnabled.
        isShowALLAd = SysConfig.isADshow(100, all_adshow);

        isShowFbAd = false;
        if (PrettyMakeupApplication.isReserved) {
            isShowFbAd = PrettyMakeupApplication.isEnabled;
            isShowALLAd = true;
        }
        Log.d(TAG, "back loadNativeAd: fb_adshow" + isShowFbAd + "all_adshow:" + all_adshow + isShowALLAd);

        try {
            // Ad setup runs only above API 14, and any Throwable from it is swallowed so it does
            // not reach the constructor.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                initBackNativeAd();
                // Runs after initBackNativeAd, which creates vnative_layout_share.
                vnative_layout_share.setIsLoop(false);
                vnative_layout_share.resume();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Empties the container so a repeat call does not stack ad layouts, then builds a fresh ad
     * layout only when isShowALLAd or isSupported is true.
     */
    public void initBackNativeAd() {

        ly_share_ad_native_container = (FrameLayout) findViewById(R.id.ly_sharescroller_ad_container);
        ly_share_ad_native_container.removeAllViews();
        if (isShowALLAd || PrettyMakeupApplication.isSupported) {
            MobclickAgent.onEvent(getContext(), AdMobInterstitial.EVENT_AD_REQUEST);
            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
            // The AdMob manager is created and added under the same condition, so when isShowFbAd
            // is true and isSupported is false the layout gets no manager from this class.
            if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                MobclickAgent.onEvent(mContext, "A_Share_Native_Request_Admob");
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Request_Admob", null);
                admobManagerInterface = new view_admob_native_view(mContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", mAdState);
            }
            try {
                vnative_layout_share = new view_native_layout(mContext);
                if (!isShowFbAd || PrettyMakeupApplication.isSupported)
                    vnative_layout_share.addAdManager(admobManagerInterface);
                vnative_layout_share.setNatvieAdManagerlayoutInterface(new org.obvivex.view.view_native_layout.AdSuccessListener() {
                    @Override
                    public void Success() {
                        // Handler() binds to the calling thread's Looper; the ad panel slides in
                        // 1200 ms after the load succeeds, with no swipe needed.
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


                                showAdView();
                            }
                        }, 1200);
                    }

                    public void OnClick(String AD) {
                        if (isShowFbAd) {
                            MobclickAgent.onEvent(mContext, "A_Share_Native_Click_FB");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Click_FB", null);
                        } else {
                            MobclickAgent.onEvent(mContext, "A_Share_Native_Click_Admob");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Share_Na_Click_Admob", null);
                        }
                    }
                });
                // The listener is installed before loading starts.
                vnative_layout_share.loadAdRate(mAdState);
                vnative_layout_share.refreshAdList();
                ly_share_ad_native_container.addView(vnative_layout_share);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
