/*
 * Runs the app's home screen. After a launcher overlay and an optional launch ad fade away, it
 * sends the user to the sticker camera, the photo selector for makeup, settings, or a no-ad
 * purchase dialog. Each entry point that needs permissions first loads a permission set and a
 * request code into permissionHelper. If the permissions are held, it navigates at once; otherwise
 * it requests them, and the callback set in onCreate replays the same action by its code. The
 * navigating flag, cleared in each onResume, stops a double tap from launching the camera twice.
 * The no-ad button and billing are refreshed on each resume, and onStart and onStop attach and
 * clear the large backgrounds.
 */
package com.belnonex.photo.camera.pro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libmakeup.hint.MakeupAnalytics;
import com.obvivex.permissionsdispatcher.PermissionHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.pro.ad.VideoADUnclockUtil;
import com.belnonex.photo.camera.pro.makeup.PurchaseDialogHelper;
import com.belnonex.photo.camera.pro.config.RemoteConfigUtils;
import com.belnonex.photo.camera.pro.rate.RateHelper2;
import com.belnonex.photo.camera.pro.view.ScrollPager;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.util.PreferencesUtil;

import java.lang.reflect.Method;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always treated as a first tap.
     */
    private long lastBackPressTime;
    private ScrollPager scrollPager;//滑屏控件
    private PermissionHelper permissionHelper;//权限帮助类
    /**
     * Read from the launching intent's boolean extra "shared". When true, initViews skips the
     * delayed launcher sequence and hides the overlay at once.
     */
    private boolean sharedLaunch = false;
    private boolean navigating = false;//是否正在跳转，防止点两次

    private View scrollCameraIcon;
    private ImageView launcherBg;
    private View launcherLayout;
    private View makeupButton;
    private View homeBackground;
    private View preCreamView;
    private View cameraButton;
    private View settingsButton;
    private View buyNoAdButton;
    /**
     * Whether the no-ad button may be shown, recomputed in every onResume from remote config or
     * PrettyMakeupApplication.isReserved. The billing callback also reads it.
     */
    private boolean noAdShown;
    private VideoADUnclockUtil unlockUtil;
    /**
     * Created by initBilling on the first onResume, so it is null before that; onActivityResult
     * and onDestroy check for null for this reason.
     */
    private PurchaseDialogHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_home);
        MobclickAgent.onEvent(this, "A_HomePageEvent", "oncreate");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Homepage", null);

        // Must be read before initViews, which checks it to choose between the delayed launcher
        // fade and hiding the overlay immediately.
        sharedLaunch = getIntent().getBooleanExtra("shared", false);

        //初始化远程配置参数
        RemoteConfigUtils.fetchConfig(this, FirebaseRemoteConfig.getInstance());

        initViews();

        // The callback receives the request code from whichever path last called setPermissions,
        // and finishes that path's action after a grant: 10 is the makeup selector, 12 the camera
        // button, 13 the pull-down camera, and 14 storage only.
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(int code) {
                switch (code) {
                    case 10:
                        // Now that storage is granted, this runs the first-launch resource setup.
                        // It also calls setPermissions again with the storage pair and code 14.
                        checkPermissionsAndInit();
                        //初始化化妆贴纸
                        com.obvivex.libmakeup.data.WBMaterialResStorage.getSingletonInstance().fillStorage(getApplicationContext());
                        MakeupAnalytics.trackHomeItemClick(HomeActivity.this, "makeup");
                        Intent intent = new Intent(HomeActivity.this, SgSinglePhotoSelectorActivity.class);
                        startActivity(intent);
                        break;
                    case 12://贴纸摄像头
                        // Same double-launch guard as the button path; onResume clears it again.
                        if (navigating) return;
                        navigating = true;
                        //初始化贴纸
                        checkPermissionsAndInit();
                        MakeupAnalytics.trackHomeItemClick(HomeActivity.this, "camera");
                        Intent intent12 = new Intent(getApplicationContext(), StickerCameraActivity.class);
                        startActivity(intent12);
                        break;
                    case 13://滑动打开摄像头
                        if (navigating) return;
                        navigating = true;
                        //初始化贴纸
                        checkPermissionsAndInit();
                        MakeupAnalytics.trackHomeItemClick(HomeActivity.this, "camera");
                        Intent intent13 = new Intent(getApplicationContext(), StickerCameraActivity.class);
                        startActivity(intent13);
                        break;
                    case 14://存储权限
                        checkPermissionsAndInit();
                        // Writes the first-launch marker after the storage grant.
                        // checkPermissionsAndInit has just written the same marker if it found the
                        // preference still null.
                        PreferencesUtil.putString(HomeActivity.this, "makeup_launch_times", "first_launch_app", "yes");
                        break;
                }
            }
        });
        // If storage is not yet granted, this requests it under code 14. Once granted, it
        // initialises the photo selector and, on the first launch only, the makeup materials.
        checkPermissionsAndInit();

        unlockUtil = VideoADUnclockUtil.getUnclockUtil(this);
    }

    /**
     * With read and write storage granted, it initialises the photo selector on every call. While
     * the "first_launch_app" preference is still null, it also fills the makeup material storage,
     * clears the online sticker materials and writes the marker, so that setup runs once. Without
     * the permission, it requests it with code 14, whose callback calls back here. Exceptions are
     * swallowed: a failure before the marker is written leaves it unset, so the setup runs again
     * on the next call.
     */
    private void checkPermissionsAndInit() {
        try {// 检查权限
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            permissionHelper.setPermissions(permissions, 14);
            if (permissionHelper.hasPermissions()) {
                com.sg.bribevo.PhotoSelector.init(getApplicationContext());//初始化图片选择器
                //如果是首次启动，初始化资源
                if (PreferencesUtil.getString(HomeActivity.this, "makeup_launch_times", "first_launch_app") == null) {
                    com.obvivex.libmakeup.data.WBMaterialResStorage.getSingletonInstance().fillStorage(this);//美妆贴纸资源
                    //初始化在线贴纸数据资源
                    meltavik.best.libfacestickercamera.resource.onlinestore.resource.MaterialCleaner.clearMaterials();
                    PreferencesUtil.putString(HomeActivity.this, "makeup_launch_times", "first_launch_app", "yes");
                }
            } else {
                permissionHelper.requestPermissions();
            }
        } catch (Exception e) {
        }

    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        int screenHeight = getScreenHeight();
        int displayHeight = ScreenInfoUtil.getDisplayHeight(this);
        // delta is the part of the real height missing from the display height, such as a
        // navigation bar, and half of it is taken off the margin. Example: if dip2px(80) returns
        // 240 and the heights are 1920 and 1794, delta is 126 and bottomMargin is 240 - 63 = 177.
        int delta = screenHeight - displayHeight;
        int bottomMargin = ScreenInfoUtil.dip2px(this, 80) - delta / 2;

        View cameraLayout = findViewById(R.id.ly_home_camera);
        ViewGroup.LayoutParams cameraLp = cameraLayout.getLayoutParams();
        // The margin is set only when the parent supplies margin layout params; otherwise the
        // layout's own value stays.
        if (cameraLp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) cameraLp).bottomMargin = bottomMargin;
        }
        View makeupLayout = findViewById(R.id.ly_home_makeup);
        ViewGroup.LayoutParams makeupLp = makeupLayout.getLayoutParams();
        if (makeupLp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) makeupLp).bottomMargin = bottomMargin;
        }

        // Pulling this pager open launches the camera through the same permission gate as the
        // camera button, but under code 13.
        scrollPager = (ScrollPager) findViewById(R.id.flaing_open_cream);
        scrollPager.setOnPageEventListener(new ScrollPager.OnPageEventListener() {//页面打开事件
            @Override
            public void onPageOpen() {
                MobclickAgent.onEvent(HomeActivity.this, "A_HomePageEvent", "homepage_top_pulldown_enter_camera");
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                permissionHelper.setPermissions(permissions, 13);
                if (permissionHelper.hasPermissions()) {
                    if (navigating) return;
                    navigating = true;
                    Intent intent = new Intent(HomeActivity.this, StickerCameraActivity.class);
                    startActivity(intent);
                    // Turns off the activity switch animation, so the camera replaces the pulled
                    // page without a transition.
                    overridePendingTransition(0, 0);
                    scrollPager.setPullLength(120);
                } else {
                    permissionHelper.requestPermissions();
                }
            }

            @Override
            public void onPageClose() {


            }
        });
        // 初始化按钮的 listener

        makeupButton = findViewById(R.id.btn_makeup);
        makeupButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(this);
        settingsButton = findViewById(R.id.btn_home_settings);
        settingsButton.setOnClickListener(this);
        buyNoAdButton = findViewById(R.id.btn_home_buy_noad);
        buyNoAdButton.setOnClickListener(this);

        homeBackground = findViewById(R.id.view_home_bkg);
        // The bitmap is decoded only to read its size, so the background view can keep the
        // drawable's aspect ratio at whatever width layout gives it.
        final Bitmap bkgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_home_bkg);
        final float bitmapRatio = bkgBmp.getHeight() * 1.0f / bkgBmp.getWidth();
        final ViewGroup.LayoutParams bkgLp = homeBackground.getLayoutParams();
        // Posted so that it runs after layout, when getWidth is no longer 0. Example: a 1080x1440
        // image gives bitmapRatio 1.333, so a 720 px wide view gets a height of 960.
        homeBackground.post(new Runnable() {
            @Override
            public void run() {
                bkgLp.width = homeBackground.getWidth();
                bkgLp.height = (int) (bkgLp.width * bitmapRatio);
                homeBackground.setLayoutParams(bkgLp);
            }
        });
        preCreamView = findViewById(R.id.iv_pre_cream);
        scrollCameraIcon = findViewById(R.id.iv_home_scroll_camera_ic);

        launcherBg = (ImageView) findViewById(R.id.launcher_bg);
        launcherLayout = findViewById(R.id.ly_launcher);

        //启动页背景的高度
        int height = getScreenHeight();
        int displayHeight2 = ScreenInfoUtil.getDisplayHeight(getApplicationContext());
        // When the real height from getScreenHeight differs from the display height, the launcher
        // image is stretched to the full real height.
        if (displayHeight2 != height) {
            ViewGroup.LayoutParams layoutParams = launcherBg.getLayoutParams();
            layoutParams.height = height;
            launcherBg.setLayoutParams(layoutParams);
        }
        launcherBg.setBackgroundResource(R.drawable.img_launcher_bg);
        TextView privacyLinkHint = (TextView) findViewById(R.id.hint_privacy_link_id);
        privacyLinkHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLinkHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("http://policy.example/Andriod/PrettyMakeup/PrivacyPolicy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });

        // A normal launch keeps the launcher overlay for 4000 ms, shows the preloaded launch ad if
        // it is ready, then fades the overlay out over 800 ms. A shared launch hides it straight
        // away.
        if (!sharedLaunch) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PrettyMakeupApplication.launchAd != null && PrettyMakeupApplication.launchAd.isLoaded()) {
                        PrettyMakeupApplication.launchAd.addLoadingView(HomeActivity.this);
                        PrettyMakeupApplication.launchAd.showAd();
                        // Clearing the static reference means each loaded launch ad is shown at
                        // most once.
                        PrettyMakeupApplication.launchAd = null;
                    }
                    AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Once the fade ends, the launcher drawable is dropped and
                            // sharedLaunch is cleared. The rate prompt is shown only after the
                            // overlay is gone.
                            launcherBg.setBackgroundResource(0);
                            launcherLayout.setVisibility(View.GONE);
                            sharedLaunch = false;

                            //弹出好评评分框
                            RateHelper2 rateHelper = new RateHelper2();
                            rateHelper.showRatePrompt(HomeActivity.this,false);


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    anim.setDuration(800);
                    launcherLayout.setAnimation(anim);
                    launcherLayout.setVisibility(View.GONE);
                    anim.start();
                }
            }, 4000);
        } else {
            launcherLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Back needs two presses within 1500 ms to leave. The first press shows the exit toast and is
     * consumed; a later press within the window goes to the default handling. Example: presses at
     * 10000 and 10900 ms leave, while presses at 10000 and 12000 ms just show the toast again.
     * Back is also swallowed while the launch ad's loading view is showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PrettyMakeupApplication.launchAd != null && PrettyMakeupApplication.launchAd.isLoadingShowing()) {
                return true;
            }
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 1500) {
                lastBackPressTime = now;
                Toast.makeText(this, getText(R.string.tips_exit_app), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                MobclickAgent.onEvent(HomeActivity.this, "A_HomePageEvent", "homepage_camera_mainbtn");
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                // The camera needs storage, camera and microphone. Code 12 lets the callback
                // finish this launch after the user grants.
                permissionHelper.setPermissions(permissions, 12);
                if (permissionHelper.hasPermissions()) {
                    if (navigating) return;
                    navigating = true;
                    //初始化化妆贴纸
                    com.obvivex.libmakeup.data.WBMaterialResStorage.getSingletonInstance().fillStorage(getApplicationContext());
                    MakeupAnalytics.trackHomeItemClick(HomeActivity.this, "camera");
                    Intent intent = new Intent(getApplicationContext(), StickerCameraActivity.class);
                    startActivity(intent);
                } else {
                    permissionHelper.requestPermissions();
                }
                break;
            case R.id.btn_home_buy_noad:
                //购买去广告
                MakeupAnalytics.trackNoAdItemClick(HomeActivity.this,"NoADBtClick");
                MobclickAgent.onEvent(HomeActivity.this,"A_HomePageEvent","homepage_top_pro_btn");
                // The purchase dialog opens only if the activity is not finishing and neither the
                // static flag nor the stored check reports no-ad as bought. Otherwise the button
                // is made INVISIBLE, so it keeps its layout space.
                if (!isFinishing()  && !LocalPurchaseManager.noAd && !LocalPurchaseManager.isNoAd(getApplicationContext())) {
                    billingHelper.showNoAdDialog();
                } else {
                    buyNoAdButton.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.btn_home_settings:
                MobclickAgent.onEvent(HomeActivity.this,"A_HomePageEvent","homepage_top_setting_btn");
                Intent intent = new Intent(getApplicationContext(), HomeSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_makeup:
                MobclickAgent.onEvent(HomeActivity.this, "A_HomePageEvent", "homepage_makeup_mainbtn");
                String[] strings = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // Makeup needs storage and camera but not the microphone. Unlike the camera paths,
                // it does not set the navigating guard.
                permissionHelper.setPermissions(strings, 10);
                if (permissionHelper.hasPermissions()) {

                    //初始化化妆贴纸
                    com.obvivex.libmakeup.data.WBMaterialResStorage.getSingletonInstance().fillStorage(getApplicationContext());
                    MakeupAnalytics.trackHomeItemClick(HomeActivity.this, "makeup");
                    openPhotoSelector(0);
                } else {
                    permissionHelper.requestPermissions();
                }
                break;
        }


    }

    /**
     * functionType reaches the selector as the extra "key_func_type"; the makeup button passes 0.
     */
    private void openPhotoSelector(int functionType) {
        Intent intent = new Intent(HomeActivity.this, SgSinglePhotoSelectorActivity.class);//图片选择
        intent.putExtra("key_func_type", functionType);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        // Backgrounds are attached here and cleared in onStop with resource id 0, so the images
        // are held only while the screen is visible. setupPullView is paired with
        // stopPullAnimation in onStop.
        homeBackground.setBackgroundResource(R.drawable.img_home_bkg);
        preCreamView.setBackgroundResource(R.drawable.bg_home_open_prev_pic);
        scrollCameraIcon.setBackgroundResource(R.drawable.img_home_cream_prev);
        makeupButton.setBackgroundResource(R.drawable.btn_home_makeup);
        cameraButton.setBackgroundResource(R.drawable.btn_home_camera);
        settingsButton.setBackgroundResource(R.drawable.settings);

        scrollPager.setupPullView();
        super.onStart();
    }

    @Override
    protected void onStop() {
        homeBackground.setBackgroundResource(0);
        preCreamView.setBackgroundResource(0);
        scrollCameraIcon.setBackgroundResource(0);
        makeupButton.setBackgroundResource(0);
        cameraButton.setBackgroundResource(0);
        settingsButton.setBackgroundResource(0);

        scrollPager.stopPullAnimation();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        unlockUtil.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(HomeActivity.this, "A_HomePageEvent", "onresume");
        // Coming back from any launched screen passes through here, which lets the next navigation
        // happen.
        navigating = false;

        unlockUtil.onResume();
        // The button becomes visible when isADshow(100, value) is true for the remote string, or
        // when isReserved is set, and only if LocalPurchaseManager.noAd is false. Nothing here
        // hides it; only the click handler and the billing callback do.
        String noAdSwitchS = FirebaseRemoteConfig.getInstance().getString("prettymakeup_home_noad_show");
        noAdShown = com.belnonex.photo.camera.pro.ad.SysConfig.isADshow(100, noAdSwitchS);
        if (PrettyMakeupApplication.isReserved) {
            noAdShown = true;
        }

        Log.d("robin", "HOMENOADBTSHOW: " + noAdSwitchS + noAdShown);

        //通过远程参数是否展示购买去广告
        if(noAdShown && buyNoAdButton != null && !LocalPurchaseManager.noAd) {
            buyNoAdButton.setVisibility(View.VISIBLE);
        }

        // Called on every resume, but the helper is built only once.
        initBilling();
    }

    /**
     * Real screen height including the navigation bar, read by reflection on
     * Display.getRealMetrics. If reflection fails, it falls back to the ScreenInfoUtil height.
     */
    private int getScreenHeight() {
        int heightPixels = ScreenInfoUtil.getDisplayHeight(this);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class display11Class;
        // 通过反射获取包含导航栏的真实屏幕高度
        try {
            display11Class = Class.forName("android.view.Display");
            Method getRealMetrddics = display11Class.getMethod("getRealMetrics",
                    DisplayMetrics.class);
            getRealMetrddics.invoke(display, dm);
            heightPixels = dm.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return heightPixels;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the helper receives the user's answer for the request it made.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees the result first. super runs only when a helper exists and it
        // returns false.
        if(billingHelper!=null && !billingHelper.handleActivityResult(requestCode,resultCode,data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing helper before unlockUtil is destroyed.
        if(billingHelper!=null) {
            billingHelper.release();
        }
        unlockUtil.onDestroy();
        super.onDestroy();
    }


    //初始化购买
    private void initBilling(){
        // The null check keeps one helper across repeated onResume calls until onDestroy releases
        // it. Its callback hides the button after a successful purchase, and shows it again on
        // failure only when noAdShown allows it.
        if(billingHelper==null) {
            billingHelper = new PurchaseDialogHelper(this, unlockUtil);
            billingHelper.setNoAdCallback(new PurchaseDialogHelper.NoAdPurchaseCallback() {
                @Override
                public void onNoAdResult(boolean isSuccess) {
                    if(isSuccess && buyNoAdButton!=null) {
                        buyNoAdButton.setVisibility(View.GONE);
                    }

                    //未购买时展示去广告按钮
                    if(!isSuccess && noAdShown && buyNoAdButton != null) {
                        buyNoAdButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            billingHelper.initBilling();
        }
    }
}
