/*
 * Shows a native ad inside a full-screen popup with a timed progress bar while a style item
 * downloads, for the makeup list (type 0) or the hairstyle list. loadNativeAd builds the ad view
 * once, and its success callback sets adLoaded. show() needs adLoaded before it asks a daily
 * counter kept in shared preferences whether to open the popup. While the popup is open, a Timer
 * ticks every 50 ms, reports the tick count to the progress callback and draws the lower of the
 * tick count and the real progress passed to setProgressReal. At 100 the timer stops, the close
 * button appears, and closing dismisses the popup and notifies the listeners.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.view.view_native_layout;

/**
 * Needs an Activity context, because updateProgress casts mContext to Activity to reach the UI
 * thread.
 */
public class viewDownloadAdNative extends FrameLayout {
    private static final String TAG = "xlb";

    /**
     * Created in initDownloadNativeAd only when the FB flag is off or the app is supported;
     * otherwise it stays null.
     */
    NatvieAdManagerInterface admobNatvieManagerInterface;
    public Context mContext;

    /**
     * Holds the native ad layout; it is cleared and refilled by each initDownloadNativeAd call and
     * made visible again in show().
     */
    private FrameLayout ly_save_ad_native_container;


    /**
     * Popup content, inflated in initView without being attached to this FrameLayout; a remote
     * flag picks one of two layouts.
     */
    private View ly_root;


    /**
     * Recreated on every show(); cancelled when progress reaches 100 or when a tick finds the
     * popup gone.
     */
    public Timer timer;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;


    /**
     * Set to true only by the ad success callback; show() returns at once while it is false.
     */
    public boolean adLoaded = false;

    /**
     * Set to BACK in initView and passed to both the AdMob view and loadAdRate.
     */
    private NatvieAdManagerInterface.ADState mAdState;

    view_native_layout vnative_layout_save;
    public View ly_delete;


    private viewBackAdNative viewBackAdNative;

    /**
     * False until the first nativeadRunloop; later calls also refresh the big image.
     */
    boolean isHaveShowBackNativeAD = false;

    public TextView tv_save_title;

    public PopupWindow saveadWindow;
    private boolean isShowAD = false;
    private StyleListAdapter.OnStyleClickListener funviewlistener;

    public onSaveprogressCallBack progressListener;

    /**
     * Together with funviewlistener, identifies the item whose download the popup is showing, so
     * setProgressReal can drop updates from other items.
     */
    private int pos;

    /**
     * Set to true by every loadNativeAd call, even when the load itself is skipped.
     */
    private boolean isToLoad = false;

    private boolean isloaded = false;//只加载一次
    public onSaveAdNativeItemListener onSaveAdNativeItemListener;
    public ProgressBar pb_save;
    public TextView tv_progress;
    /**
     * True when the remote flag picked the second layout; also decides which close-button
     * animation runs.
     */
    boolean isShowSecondDownloadStyle;
    /**
     * Real download progress from setProgressReal, expected 0..100; reset to 0 once the bar
     * completes.
     */
    public int progressReal = 0;
    /**
     * Number of 50 ms ticks since show(); the shown progress never exceeds it, so reaching 100
     * takes at least about 5 seconds.
     */
    public int progressTimer = 0;
    public int type=0;//0是妆容，1是发型
    private FrameLayout ly_maincontainer;

    public viewDownloadAdNative(Context context, FrameLayout ly_maincontainer,int type) {
        super(context);
        this.type=type;
        this.ly_maincontainer = ly_maincontainer;
        // Exceptions from initView are swallowed, so a failed inflate leaves the view with null
        // fields that later calls will dereference.
        try {
            initView(context);
        } catch (Exception e) {

        }
    }

    public void setOnSaveAdNativeItemListener(onSaveAdNativeItemListener onSaveAdNativeItemListener) {
        this.onSaveAdNativeItemListener = onSaveAdNativeItemListener;
    }

    private void initView(Context mContext) {
        this.mContext = mContext;
        isShowSecondDownloadStyle = FirebaseUtil.shouldShowAD("new_prettymakeup_download_nook_rate");
        if (isShowSecondDownloadStyle) {
            ly_root = LayoutInflater.from(this.mContext).inflate(R.layout.view_download_window_second_style, this, false);
        } else {
            ly_root = LayoutInflater.from(this.mContext).inflate(R.layout.view_download_window, this, false);
        }

        this.mAdState = NatvieAdManagerInterface.ADState.BACK;
        ly_save_ad_native_container = ly_root.findViewById(R.id.ly_back_ad_container);
        //进度条
        pb_save = ly_root.findViewById(R.id.pb_save);
        //进度条显示进度
        tv_progress = ly_root.findViewById(R.id.tv_save_progress);
        tv_save_title = ly_root.findViewById(R.id.tv_save_title);
        //删除广告
        ly_delete = ly_root.findViewById(R.id.btn_giftad_delete);
        // Close handler: the popup is nulled here, so the next timer tick sees no window and
        // cancels itself.
        ly_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (null != saveadWindow) {
                        saveadWindow.dismiss();
                        saveadWindow = null;
                    }
                    if (null != onSaveAdNativeItemListener) {
                        onSaveAdNativeItemListener.onBackClicked();
                    }
                    // The progress listener hears about the close only after completion; an early
                    // close notifies just the item listener.
                    if (progressListener != null && pb_save.getProgress() == 100) {
                        progressListener.onBackClicked();
                    }
                } catch (Exception e) {
                }
            }
        });

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With these values the AdMob branches in initDownloadNativeAd and show() run, and the FB
        // logging branches stay off unless isShowFbAd is changed later.
        isShowALLAd = true;
        isShowFbAd = false;

        Log.d(TAG, "download loadNativeAd: " + "fb_adshow" + isShowFbAd + "all_adshow:" + isShowALLAd);

    }

    public boolean isToLoad() {
        return isToLoad;
    }

    public void setToLoad(boolean isToLoad) {
        this.isToLoad = isToLoad;
    }

    public void loadNativeAd() {
        setToLoad(true);
        //广告只加载一次
        if (LocalPurchaseManager.noAd && !PrettyMakeupApplication.isSupported || isloaded) {
            return;
        } else {
            // isloaded is false at this point, so this sets it to true and any later call returns
            // above.
            isloaded = !isloaded;
        }
        try {
            if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                initDownloadNativeAd();
                // nativeadRunloop dereferences vnative_layout_save, so it must run after
                // initDownloadNativeAd; any failure is swallowed by the Throwable catch.
                nativeadRunloop();
            }

        } catch (Throwable localThrowable) {
            //
        }

    }

    public boolean isShowFbAd;
    private boolean isShowALLAd;
    public void show(int pos, StyleListAdapter.OnStyleClickListener funviewlistener, onSaveprogressCallBack progressListener) {
        if (!adLoaded) {
            return;
        }
        try {
            this.pos = pos;
            this.funviewlistener = funviewlistener;
            // Runs only after the ad has loaded, so the daily counter advances only then; every
            // such call counts, even when no popup follows.
            isShowAD = getAndsetIsShowDownloadAd(mContext,type);
            if (!adLoaded || !isShowAD) {
                return;
            }
            MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_SHOW);
            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
            if (isShowFbAd) {
                if (type==0){
                    MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Show_FB");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Show_FB", null);
                }else if (type==1){
                    MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Show_FB");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Show_FB", null);
                }

            } else {
                if (type==0){
                    MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Show_Admob");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Show_Admob", null);
                }else if (type==1){
                    MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Show_Admob");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Show_Admob", null);
                }

            }
            this.progressListener = progressListener;
            // The close button stays hidden until the bar reaches 100.
            ly_delete.setVisibility(INVISIBLE);
            //开始进度条
            pb_save.setProgress(0);
            tv_save_title.setText(mContext.getResources().getString(R.string.ad_title_download));
            //延迟20毫秒开始调用进度条显示
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            progressTimer = 0;
            // Starts after 20 ms and ticks every 50 ms on the timer's own thread; the listener
            // gets the count before it is incremented.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (saveadWindow != null && saveadWindow.isShowing()) {
                        if (progressListener != null) {
                            progressListener.onSaving(progressTimer);
                        }
                        progressTimer++;
                    } else {
                        timer.cancel();
                        return;
                    }
                    // For the first 10 ticks the real progress is raised to at least the timer. After
                    // that, only setProgressReal can move the bar past 9.
                    if (progressTimer <  10 && progressReal < progressTimer) {
                        //根据等待进度，更新真实进度
                        progressReal = progressTimer;
                    }
                    updateProgress();

                }
            }, 20, 50);//50毫秒*100个 为等待时间

            ly_save_ad_native_container.setVisibility(View.VISIBLE);
            if (saveadWindow != null) {
                saveadWindow.dismiss();
                saveadWindow = null;
            }
            // Any earlier popup is dismissed first; the new one fills the screen, takes focus,
            // ignores outside touches and is centred over ly_maincontainer on a half-transparent
            // black backdrop.
            saveadWindow = new PopupWindow(this);
            saveadWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            saveadWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            saveadWindow.setContentView(ly_root);
            saveadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
            saveadWindow.setOutsideTouchable(false);
            saveadWindow.setFocusable(true);
            saveadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * 展示条件
     * 1.日最高展示次数
     * 2.点击间隔
     */
    public static boolean getAndsetIsShowDownloadAd(Context context,int type) {
        // Decides whether this download shows the ad and records the call. Calls are counted per
        // day and the ad shows on every (interval+1)-th call until (interval+1)*max calls. Example
        // with intervaltime "2" and maxtime "3": the step is 3 and the cap is 9. The day's first
        // call resets the count to 1 and returns false, later calls get 2, 3, 4..., and the ad
        // shows at 3, 6 and 9 and then no more that day. The hairstyle keys replace the makeup
        // keys when type is not 0.
        boolean isAdshow = false;
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String ad_maxtime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_ad_maxtime");
        String ad_intervaltime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_ad_intervaltime");
        if (type!=0){
            ad_maxtime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_hairstyle_ad_maxtime");
            ad_intervaltime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_hairstyle_ad_intervaltime");
        }
        //check time
        Calendar cal1 = Calendar.getInstance();
        // Day key made of the year, the zero-based month and the day joined with no separator,
        // then compared as a string.
        String currentDate = cal1.get(Calendar.YEAR) + ""
                + cal1.get(Calendar.MONTH) + ""
                + cal1.get(Calendar.DATE);
        String preferenceDate = PreferencesUtil.get(context, "download_ad_manager", "date");
        String preferenceTime = PreferencesUtil.get(context, "download_ad_manager", "time");

        Log.i(TAG, "currentDate:" + currentDate);
        Log.i(TAG, "preferenceDate:" + preferenceDate);
        Log.i(TAG, "preferenceTime:" + preferenceTime);
        // No stored date, or a different day, leads to the else branch, which restarts the count
        // at 1 without showing.
        if (ad_maxtime != null
                && ad_intervaltime != null
                && preferenceDate != null
                && currentDate.equals(preferenceDate)) {

            // parseInt throws on a non-numeric stored count or remote value; in show() that
            // exception is caught and no popup opens.
            int time = Integer.parseInt(preferenceTime) + 1;

            int ad_intervaltimeInt = Integer.parseInt(ad_intervaltime) + 1;
            if (time <= ad_intervaltimeInt * Integer.parseInt(ad_maxtime) && time % ad_intervaltimeInt == 0) {
                isAdshow = true;
            }
            PreferencesUtil.save(context, "download_ad_manager", "time", time + "");
            Log.i(TAG, "download_ad_manager" + "  ad_maxtime:" + ad_maxtime);
            Log.i(TAG, "download_ad_manager" + "  ad_intervaltimeInt:" + Integer.parseInt(ad_intervaltime));
            Log.i(TAG, "download_ad_manager" + "  time:" + time + "");

        } else {
            PreferencesUtil.save(context, "download_ad_manager", "date", currentDate);
            PreferencesUtil.save(context, "download_ad_manager", "time", "1");
            Log.i(TAG, "download_ad_manager" + "  date:" + currentDate);
            Log.i(TAG, "download_ad_manager" + "  time:1");
        }
        // The isReserved flag shows the ad whatever the counter says, though the counter has still
        // been updated above.
        if (PrettyMakeupApplication.isReserved) {
            isAdshow = true;
        }
        return isAdshow;
    }

    /**
     * 展示条件
     * 1.日最高展示次数
     * 2.点击间隔
     */
    public static boolean getIsShowDownloadAd(Context context,int type) {
        // Read-only version of the same check that saves nothing. It returns false only when
        // today's next count would exceed (interval+1)*max. For example, stored count 9 with
        // intervaltime "2" and maxtime "3" gives 10 > 9, so false. The modulo step is not checked,
        // so true means the cap is not yet reached, not that the next call will show.
        boolean isAdshow = false;
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String ad_maxtime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_ad_maxtime");
        String ad_intervaltime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_ad_intervaltime");
        if (type!=0){
            ad_maxtime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_hairstyle_ad_maxtime");
            ad_intervaltime = mFirebaseRemoteConfig.getString("new_prettymakeup_download_hairstyle_ad_intervaltime");
        }
        //check time
        Calendar cal1 = Calendar.getInstance();
        String currentDate = cal1.get(Calendar.YEAR) + ""
                + cal1.get(Calendar.MONTH) + ""
                + cal1.get(Calendar.DATE);
        String preferenceDate = PreferencesUtil.get(context, "download_ad_manager", "date");
        String preferenceTime = PreferencesUtil.get(context, "download_ad_manager", "time");
        if (ad_maxtime != null
                && ad_intervaltime != null
                && preferenceDate != null
                && currentDate.equals(preferenceDate)
                && Integer.parseInt(preferenceTime) + 1 > (Integer.parseInt(ad_intervaltime) + 1)
                * Integer.parseInt(ad_maxtime)) {
            isAdshow = false;
        } else {
            isAdshow = true;
        }

        if (PrettyMakeupApplication.isReserved) {
            isAdshow = true;
        }
        return isAdshow;
    }

    //更新真实的进度
    public void setProgressReal(int pos, int progressReal, StyleListAdapter.OnStyleClickListener listener) {
        // Updates from a different position or listener are ignored. For example, after show(3, a,
        // ...) a call setProgressReal(5, 80, a) leaves the bar unchanged.
        if (pos==this.pos&& funviewlistener==listener){
            this.progressReal = progressReal;
        }
    }

    //更新进度条进度
    public void updateProgress() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            // A field initializer, so it is evaluated on the timer thread when the Runnable is
            // built and the UI thread draws that snapshot. Example: real progress 70 and 40 ticks
            // give 40.
            final int progress = progressReal > progressTimer ? progressTimer : progressReal;

            @Override
            public void run() {
                pb_save.setProgress(progress);
                tv_progress.setText(progress + "%");
                // Since progress never exceeds progressTimer, completion can only happen after at
                // least 100 ticks.
                if (progress >= 100) {
                    timer.cancel();
                    // Resetting the real progress makes the next show() start from zero.
                    progressReal = 0;
                    tv_progress.setText("100%");
                    tv_save_title.setText(mContext.getResources().getString(R.string.ad_title_downloaded));
                    ly_delete.setVisibility(VISIBLE);
                    if (!isShowSecondDownloadStyle) {
                        // The first layout slides the close button down 60 dp into place while
                        // scaling it up; the second layout fades it in.
                        lyDeleteAnimate(-ScreenInfoUtil.dip2px(mContext, 60.f), 0.f);
                    } else {
                        lyDeleteAnimate();
                    }
                    if (progressListener != null) {
                        // Reports the final value once, on top of the per-tick reports.
                        progressListener.onSaving(progress);
                    }
                }
            }
        });
    }

    public void initDownloadNativeAd() {
        // Drops the previous ad view so repeated calls do not stack layouts.
        ly_save_ad_native_container.removeAllViews();
        if (!isShowALLAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_REQUEST);
        FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
        // The same condition guards creation of admobNatvieManagerInterface and addAdManager
        // below. Keep them in step, or a null manager is added.
        if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
            if (type==0){
                MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Request_Admob");
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Request_Admob", null);
            }else if (type==1){
                MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Request_Admob");
                FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Request_Admob", null);
            }

            admobNatvieManagerInterface
                    = new view_admob_native_view(this.mContext,
                    "YOUR_ADMOB_NATIVE_AD_UNIT_ID", mAdState);

        }
        try {

            // A fresh layout is built on each call; the manager is added before the layout goes
            // into the container and ads are requested.
            vnative_layout_save = new view_native_layout(this.mContext);
            if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                vnative_layout_save.addAdManager(admobNatvieManagerInterface);
            }
            ly_save_ad_native_container.addView(vnative_layout_save);

            vnative_layout_save.loadAdRate(mAdState);
            vnative_layout_save.refreshAdList();
            vnative_layout_save.setNatvieAdManagerlayoutInterface(new org.obvivex.view.view_native_layout.AdSuccessListener() {
                @Override
                public void Success() {
                    // This callback is the only place adLoaded becomes true, so show() depends on
                    // it firing.
                    adLoaded = true;
                    MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_LOADED);
                    FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
                    if (onSaveAdNativeItemListener != null) {
                        onSaveAdNativeItemListener.onAdLoaded();
                    }
                    if (isShowFbAd) {
                        if (type==0){
                            MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Loaded_FB");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Loaded_FB", null);
                        }else if (type==1){
                            MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Loaded_FB");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Loaded_FB", null);
                        }


                    } else {
                        if (type==0){
                            MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Loaded_Admob");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Loaded_Admob", null);
                        }else if (type==1){
                            MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Loaded_Admob");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Loaded_Admob", null);
                        }

                    }
                }

                @Override
                public void OnClick(String admobNatvieManagerInterface) {
                    // In the FB branch any non-zero type logs the hairstyle event, while the AdMob
                    // branch logs only for type 1.
                    if (isShowFbAd) {
                        if (type==0){
                            MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Click_FB");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Click_FB", null);
                        }else {
                            MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Click_FB");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Click_FB", null);
                        }

                    } else {
                        if (type==0){
                            MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Click_Admob");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Click_Admob", null);
                        }else if (type==1){
                            MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Click_Admob");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Click_Admob", null);
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void nativeadRunloop() {
        // Turns off looping and resumes the layout; from the second call on it also refreshes the
        // big image.
        vnative_layout_save.setIsLoop(false);
        vnative_layout_save.resume();
        if (isHaveShowBackNativeAD) {
            vnative_layout_save.updateBigImageLight();
        }
        isHaveShowBackNativeAD = true;
    }

    public void dispose() {
        try {
            // Releases the native ad layout and drops the reference; the timer and popup are left
            // as they are.
            if (vnative_layout_save != null) {
                vnative_layout_save.destroy();
                vnative_layout_save = null;
            }
        } catch (Exception localException) {

        }
    }


    /**
     * Moves the close button on Y from `from` to `to` while scaling it from 0.7 to 1, all together
     * over 200 ms at a linear rate.
     */
    public void lyDeleteAnimate(float from, float to) {
        ObjectAnimator objectAnimatorY
                = ObjectAnimator.ofFloat(ly_delete, "translationY"
                , from
                , to);

        ObjectAnimator objectAnimatorSX = ObjectAnimator.ofFloat(ly_delete, "scaleX",
                0.7f
                , 1f);
        ObjectAnimator objectAnimatorSY = ObjectAnimator.ofFloat(ly_delete, "scaleY",
                0.7f
                , 1f);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(objectAnimatorY, objectAnimatorSX, objectAnimatorSY);//设置动画
        animatorSet.start();
    }

    public void lyDeleteAnimate() {

        // Fades the close button in from fully transparent over 200 ms.
        ObjectAnimator animator
                = ObjectAnimator.ofFloat(ly_delete, "alpha"
                , 0.f
                , 1.f);
        animator.setDuration(200);
        animator.start();
    }


    /**
     * onAdLoaded fires from the ad success callback; onBackClicked fires on every close-button
     * press, whatever the progress.
     */
    public interface onSaveAdNativeItemListener {
        void onAdLoaded();

        void onBackClicked();
    }

    /**
     * onSaving gets the tick count on each tick and the final value once at completion;
     * onBackClicked fires only if the bar was at 100 when the popup closed.
     */
    public interface onSaveprogressCallBack {
        void onSaving(int progress);

        void onBackClicked();
    }
}
