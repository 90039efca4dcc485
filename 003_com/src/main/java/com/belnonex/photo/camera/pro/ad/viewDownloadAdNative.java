/*
 * Shows a full-screen popup with a save-progress bar above a native ad, and decides how often that
 * popup appears. The constructor inflates one of two layouts, chosen by a remote flag.
 * loadNativeAd then builds the ad layout once, and its Success callback sets adLoaded. show() is
 * ignored until then; after that it applies a daily count stored in preferences, starts a 50 ms
 * timer and opens the PopupWindow. setProgressReal feeds in real progress, and updateProgress
 * displays the lower of the real and timer values. At 100 the close button is revealed, and
 * pressing it dismisses the popup and notifies the listeners.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;
import com.belnonex.photo.camera.pro.p148ad.FirebaseUtil;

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
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.R;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.view.view_native_layout;

public class viewDownloadAdNative extends FrameLayout
{
    private static final String TAG = "DownloadAd";

    /**
     * Item position and listener passed to the current show(); setProgressReal compares against
     * both so that updates meant for another item are dropped.
     */
    private int pos;
    private StyleListAdapter.OnStyleClickListener funviewlistener;

    private Context mContext;
    private View ly_root;
    private View ly_delete;
    private boolean isShowAD = false;
    private TextView tv_save_title;
    private TextView tv_progress;

    /**
     * Always BACK here; the same state is handed to the AdMob manager and to loadAdRate, so both
     * use one ad slot configuration.
     */
    private NatvieAdManagerInterface.ADState mAdState;
    private ProgressBar pb_save;
    private PopupWindow saveadWindow;
    private FrameLayout ly_maincontainer;
    private FrameLayout ly_save_ad_native_container;
    /**
     * 0 selects the main download remote-config keys and the MakeupMain event names; any other
     * value selects the hairstyle keys, and 1 the HairStyle events.
     */
    private int type = 0;
    view_native_layout vnative_layout_save;
    NatvieAdManagerInterface admobNatvieManagerInterface;
    private viewBackAdNative viewBackAdNative;
    private onSaveAdNativeItemListener onSaveAdNativeItemListener;
    /**
     * Becomes true after the first nativeadRunloop call, so only later calls refresh the big
     * image.
     */
    boolean isHaveShowBackNativeAD = false;
    /**
     * Callbacks for the ad container: onAdLoaded fires from the ad layout's Success, and
     * onBackClicked fires on every close-button press.
     */
    public interface onSaveAdNativeItemListener
    {
        public void onAdLoaded();

        public void onBackClicked();
    }

    public void setOnSaveAdNativeItemListener(onSaveAdNativeItemListener listener)
    {
        this.onSaveAdNativeItemListener = listener;
    }

    /**
     * Per-show() callbacks: onSaving fires once the bar reaches 100, and onBackClicked fires on
     * close only if the bar is at 100.
     */
    public interface onSaveprogressCallBack
    {
        public void onBackClicked();

        public void onSaving(int progress);
    }

    private onSaveprogressCallBack progressListener;
    /**
     * The host container is kept only as the anchor for showAtLocation. Any failure while
     * inflating is swallowed, which leaves the views null, so later calls then fail inside their
     * own try blocks.
     */
    public viewDownloadAdNative(Context context, FrameLayout ly_back_ad_container, int type)
    {
        super(context);
        this.type = type;
        this.ly_maincontainer = ly_back_ad_container;
        try
        {
            initView(context);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Everything later touches these views, so this must run before loadNativeAd or show. The
     * delete button starts the popup's close path.
     */
    private void initView(Context context)
    {
        mContext = context;
        // The flag picks the layout here and, later, which reveal animation the close button gets
        // in updateProgress.
        isShowSecondDownloadStyle = FirebaseUtil.shouldShowAD("new_prettymakeup_download_nook_rate");
        if (isShowSecondDownloadStyle)
        {
            ly_root = LayoutInflater.from(mContext).inflate(R.layout.view_download_window_second_style, this, false);
        }
        else
        {
            ly_root = LayoutInflater.from(mContext).inflate(R.layout.view_download_window, this, false);
        }
        mAdState = NatvieAdManagerInterface.ADState.BACK;
        ly_save_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_back_ad_container);
        pb_save = (ProgressBar) ly_root.findViewById(R.id.pb_save);
        tv_progress = (TextView) ly_root.findViewById(R.id.tv_save_progress);
        tv_save_title = (TextView) ly_root.findViewById(R.id.tv_save_title);
        // The close button is hidden while progress runs (show) and made visible at 100
        // (updateProgress).
        ly_delete = ly_root.findViewById(R.id.btn_giftad_delete);
        ly_delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {

                    // The popup is dismissed and nulled first, which also makes the progress
                    // TimerTask cancel itself on its next tick.
                    if (saveadWindow != null)
                    {
                        saveadWindow.dismiss();
                        saveadWindow = null;
                    }
                    if (onSaveAdNativeItemListener != null)
                        onSaveAdNativeItemListener.onBackClicked();

                    if (progressListener != null)
                    {
                        // A close before completion reaches only the container listener; the
                        // progress listener hears about it only after a finished save.
                        if (pb_save.getProgress() == 100)
                            progressListener.onBackClicked();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // These two flags decide which branches initDownloadNativeAd and the analytics code take;
        // they are assigned only here.
        isShowALLAd = true;
        isShowFbAd = false;
        Log.d(TAG, "download loadNativeAd: fb_adshow" + isShowFbAd + "all_adshow:" + isShowALLAd);
    }

    /**
     * Flips once in loadNativeAd, so the ad layout is built at most once per instance, even after
     * dispose.
     */
    private boolean isloaded = false;

    public boolean isToLoad()
    {
        return isToLoad;
    }

    public void setToLoad(boolean toLoad)
    {
        isToLoad = toLoad;
    }

    private boolean isToLoad=false;
    /**
     * isToLoad is set before the early return, so callers can see that a load was asked for even
     * when ads are switched off.
     */
    public void loadNativeAd()
    {
        setToLoad(true);
        if(LocalPurchaseManager.noAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        if (!isloaded)
        {
            isloaded = !isloaded;
            // Ad setup runs only above API 14. Any Throwable from building the ad is swallowed,
            // which leaves adLoaded false so show() stays a no-op.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                try
                {
                    initDownloadNativeAd();
                    nativeadRunloop();
                }
                catch (Throwable e)
                {
                }
            }
        }
    }
    /**
     * Set only by the ad layout's Success callback; until then show() returns without counting
     * toward the daily cap.
     */
    private boolean adLoaded = false;

    /**
     * The cap check runs only after the ad has loaded, so each call past that point advances the
     * stored counter even when the popup is not shown.
     */
    public void show(int pos, StyleListAdapter.OnStyleClickListener viewlistener, onSaveprogressCallBack listener)
    {
        if (!adLoaded)
            return;
        try
        {
            this.pos = pos;
            this.funviewlistener = viewlistener;
            isShowAD = getAndsetIsShowDownloadAd(mContext,type);

            if (adLoaded && isShowAD)
            {
                MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_SHOW);
                FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);

                if (isShowFbAd)
                {
                    if (type == 0)
                    {
                        MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Show_FB");
                        FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Show_FB", null);
                    }
                    else if (type == 1)
                    {
                        MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Show_FB");
                        FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Show_FB", null);
                    }
                }
                else
                {
                    if (type == 0)
                    {
                        MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Show_Admob");
                        FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Show_Admob", null);
                    }
                    else if (type == 1)
                    {
                        MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Show_Admob");
                        FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Show_Admob", null);
                    }
                }

                this.progressListener = listener;

                ly_delete.setVisibility(View.INVISIBLE);//未下载
                pb_save.setProgress(0);
                tv_save_title.setText(mContext.getResources().getString(R.string.ad_title_download));
                // An older timer is cancelled before a new one starts, so two tasks never
                // increment progressTimer together; without this the bar would move at double
                // speed.
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                progressTimer = 0;
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Runs on the Timer thread. It ticks only while the popup is visible, and
                        // dismissing the popup stops the timer within one 50 ms period.
                        if (saveadWindow != null && saveadWindow.isShowing())
                        {
                            progressTimer++;
                            updateProgress();
                        }
                        else
                        {
                            timer.cancel();
                        }
                    }
                }, 20, 50);
                ly_save_ad_native_container.setVisibility(View.VISIBLE);
                if (saveadWindow != null)
                {
                    saveadWindow.dismiss();
                    saveadWindow = null;
                }
                // A previous popup is dismissed first so that only one is on screen. ly_root then
                // replaces the content given to the constructor.
                saveadWindow = new PopupWindow(this);
                saveadWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                saveadWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                saveadWindow.setContentView(ly_root);
                // 0x88 alpha gives a half-transparent black backdrop. Outside touches are not
                // passed through, and the window is focusable, so it takes input ahead of the
                // screen below it.
                saveadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
                saveadWindow.setOutsideTouchable(false);

                saveadWindow.setFocusable(true);
                saveadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * progressReal comes from setProgressReal; progressTimer counts timer ticks since the last
     * show(). updateProgress shows the smaller of the two.
     */
    private int progressReal = 0;
    private int progressTimer = 0;

    /**
     * Advances the daily counter and returns whether this call may show the ad. The counter is
     * persisted under download_ad_manager as a date and a time string. Example with maxtime 3 and
     * intervaltime 2 (period 3): the first call of the day stores 1 and returns false; later calls
     * give time 2, 3, 4, and so on, and only times 3, 6 and 9 return true, while 12 is above 3 × 3
     * = 9.
     */
    public static boolean getAndsetIsShowDownloadAd(Context context,int type)
    {
        boolean isShowAd = true;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String ad_maxtime = remoteConfig.getString("new_prettymakeup_download_ad_maxtime");
        String ad_intervaltime = remoteConfig.getString("new_prettymakeup_download_ad_intervaltime");

        if(type !=0)
        {
            ad_maxtime = remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_maxtime");
            ad_intervaltime = remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_intervaltime");
        }

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        // Year, zero-based month and day are joined unpadded; the string is only ever compared for
        // equality with the stored one.
        String currentDate = "" + ca.get(Calendar.YEAR) + ca.get(Calendar.MONTH) + ca.get(Calendar.DATE);


        String preferenceDate = PreferencesUtil.get(context, "download_ad_manager", "date");
        String preferenceTime = PreferencesUtil.get(context, "download_ad_manager", "time");
        Log.i(TAG, "currentDate:" + currentDate);
        Log.i(TAG, "preferenceDate:" + preferenceDate);
        Log.i(TAG, "preferenceTime:" + preferenceTime);

        // A non-numeric stored or remote value makes parseInt throw. When called from show(), that
        // exception is caught and no popup appears.
        if (ad_maxtime != null && ad_intervaltime != null && preferenceDate != null && currentDate.equals(preferenceDate))
        {
            int preferenceTimeInt = Integer.parseInt(preferenceTime);
            int ad_intervaltimeInt = Integer.parseInt(ad_intervaltime);
            int time = preferenceTimeInt + 1;
            // Shows only on every (interval+1)-th call of the day, and only while the count stays
            // within maxtime periods.
            isShowAd = time <= Integer.parseInt(ad_maxtime) * (ad_intervaltimeInt + 1) && (time % (ad_intervaltimeInt + 1) == 0);

            // The incremented count is saved whether or not this call shows.
            PreferencesUtil.save(context, "download_ad_manager", "time", "" + time);
            Log.i(TAG, "download_ad_manager  ad_maxtime:" + ad_maxtime);
            Log.i(TAG, "download_ad_manager  ad_intervaltimeInt:" + ad_intervaltimeInt);
            Log.i(TAG, "download_ad_manager  time:" + time);
        }
        else
        {
            // a new day restarts the count without showing an ad
            isShowAd = false;
            PreferencesUtil.save(context, "download_ad_manager", "date", currentDate);
            PreferencesUtil.save(context, "download_ad_manager", "time", "1");
            Log.i(TAG, "download_ad_manager  date:" + currentDate);
            Log.i(TAG, "download_ad_manager  time:" + 1);
        }

        // isReserved forces a true result after the counter has already been updated.
        if (PrettyMakeupApplication.isReserved)
        {
            isShowAd = true;
        }

        return isShowAd;
    }

    /**
     * Read-only variant of getAndsetIsShowDownloadAd: it stores nothing and checks only the upper
     * bound, not the interval. With maxtime 3 and intervaltime 2 it is true while the next count
     * would be 9 or less.
     */
    public static boolean getIsShowDownloadAd(Context context,int type)
    {
        boolean isShowAd = true;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String ad_maxtime = remoteConfig.getString("new_prettymakeup_download_ad_maxtime");
        String ad_intervaltime = remoteConfig.getString("new_prettymakeup_download_ad_intervaltime");

        if(type !=0)
        {
            ad_maxtime = remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_maxtime");
            ad_intervaltime = remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_intervaltime");
        }

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        String currentDate = "" + ca.get(Calendar.YEAR) + ca.get(Calendar.MONTH) + ca.get(Calendar.DATE);

        String preferenceDate = PreferencesUtil.get(context, "download_ad_manager", "date");
        String preferenceTime = PreferencesUtil.get(context, "download_ad_manager", "time");

        if (ad_maxtime != null && ad_intervaltime != null && preferenceDate != null && currentDate.equals(preferenceDate))
        {
            int preferenceTimeInt = Integer.parseInt(preferenceTime);
            int ad_intervaltimeInt = Integer.parseInt(ad_intervaltime);
            int time = preferenceTimeInt + 1;
            isShowAd = time <= Integer.parseInt(ad_maxtime) * (ad_intervaltimeInt + 1);

        }
        else
        {
            // Unlike the writing variant, a new day or a missing date returns true here.
            isShowAd = true;
        }

        if (PrettyMakeupApplication.isReserved)
        {
            isShowAd = true;
        }
        return isShowAd;
    }

    /**
     * Listener matching is by reference, so only the exact listener given to show() for the same
     * pos updates the bar.
     */
    public void setProgressReal(int pos, int progress, StyleListAdapter.OnStyleClickListener viewlistener)
    {
        if (pos == this.pos && viewlistener == funviewlistener)
            this.progressReal = progress;
    }

    /**
     * Called from the Timer thread. It computes the value there, then touches views on the UI
     * thread, which requires mContext to be an Activity. Example: real 100 with timer 40 shows
     * 40%, and real 30 with timer 80 shows 30%.
     */
    public void updateProgress()
    {
        final int progress = progressReal > progressTimer ? progressTimer : progressReal;
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            public void run()
            {
                pb_save.setProgress(progress);
                tv_progress.setText(progress + "%");
                // 100 is reached only when both the real and the timer progress are at least 100.
                // progressReal is then reset so that the next show() starts from 0.
                if (progress >= 100)
                {
                    timer.cancel();
                    progressReal = 0;
                    tv_progress.setText("100%");
                    tv_save_title.setText(mContext.getResources().getString(R.string.ad_title_downloaded));
                    ly_delete.setVisibility(View.VISIBLE);//下载完成
                    // The first layout slides the button down 60 dp while scaling it up; the
                    // second style fades it in.
                    if (!isShowSecondDownloadStyle)
                    {
                        float x = ScreenInfoUtil.dip2px(mContext, 60.0F);
                        lyDeleteAnimate(-x, 0);
                    }
                    else
                    {
                        lyDeleteAnimate();
                    }
                    if (progressListener != null)
                        progressListener.onSaving(progress);
                }
            }
        });
    }


    private Timer timer;

    private boolean isShowALLAd;
    private boolean isShowFbAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    boolean isShowSecondDownloadStyle;

    /**
     * Clears the container and, when ads are allowed, builds a view_native_layout around an
     * AdMob-backed manager. It then loads, refreshes and registers the success and click callbacks
     * that set adLoaded and log events.
     */
    public void initDownloadNativeAd()
    {
        ly_save_ad_native_container.removeAllViews();
        if (isShowALLAd || PrettyMakeupApplication.isSupported)
        {
            MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_REQUEST);//EVENT_AD_REQUEST
            FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
            if (isShowFbAd && !PrettyMakeupApplication.isSupported)
            {

            }
            else
            {
                if (type == 0)
                {
                    MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Request_Admob");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Request_Admob", null);
                }
                else if (type == 1)
                {
                    MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Request_Admob");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Request_Admob", null);
                }

                // Built with mAdState so the manager and the layout's loadAdRate use the same slot
                // state.
                admobNatvieManagerInterface = new view_admob_native_view(mContext,
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", mAdState);

            }
            try
            {
                vnative_layout_save = new view_native_layout(mContext);
                if (isShowFbAd && !PrettyMakeupApplication.isSupported)
                {
                }
                else
                {
                    vnative_layout_save.addAdManager(admobNatvieManagerInterface);
                }
                ly_save_ad_native_container.addView(vnative_layout_save);
                // The layout is added to the container before loading, so a loaded ad is already
                // in place when show() makes the container visible.
                vnative_layout_save.loadAdRate(mAdState);
                vnative_layout_save.refreshAdList();
                vnative_layout_save.setNatvieAdManagerlayoutInterface(new org.obvivex.view.view_native_layout.AdSuccessListener()
                {
                    @Override
                    public void Success()
                    {
                        // This is the only place adLoaded becomes true, and the container listener
                        // hears about it right after.
                        adLoaded = true;
                        MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_LOADED);
                        FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
                        if(onSaveAdNativeItemListener !=null){
                            onSaveAdNativeItemListener.onAdLoaded();
                        }
                        if (isShowFbAd)
                        {
                            if (type == 0)
                            {
                                MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Loaded_FB");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Loaded_FB", null);
                            }
                            else if (type == 1)
                            {
                                MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Loaded_FB");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Loaded_FB", null);
                            }
                        }
                        else
                        {
                            if (type == 0)
                            {
                                MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Loaded_Admob");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Loaded_Admob", null);
                            }
                            else if (type == 1)
                            {
                                MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Loaded_Admob");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Loaded_Admob", null);
                            }
                        }

                    }

                    // Logs ad clicks; for FB events, any type other than 0 is logged as HairStyle.
                    @Override
                    public void OnClick(String value)
                    {
                        if (isShowFbAd)
                        {
                            if (type == 0)
                            {
                                MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Click_FB");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Click_FB", null);
                            }
                            else
                            {
                                MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Click_FB");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Click_FB", null);
                            }
                        }
                        else
                        {
                            if (type == 0)
                            {
                                MobclickAgent.onEvent(mContext, "A_MakeupMain_Download_Native_Click_Admob");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_Download_Na_Click_Admob", null);
                            }
                            else if (type == 1)
                            {
                                MobclickAgent.onEvent(mContext, "A_HairStyle_Pro_Native_Click_Admob");
                                FirebaseAnalytics.getInstance(mContext).logEvent("A_HairStyle_Pro_Na_Click_Admob", null);
                            }
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must follow initDownloadNativeAd, since vnative_layout_save is used without a null check.
     * Looping is turned off before resume.
     */
    public void nativeadRunloop()
    {
        vnative_layout_save.setIsLoop(false);
        vnative_layout_save.resume();
        if(isHaveShowBackNativeAD){
            vnative_layout_save.updateBigImageLight();
        }
        isHaveShowBackNativeAD =true;
    }

    /**
     * Destroys the ad layout and drops the reference; exceptions are swallowed. Because isloaded
     * stays true, a later loadNativeAd will not rebuild it.
     */
    public void dispose()
    {
        try
        {
            if (vnative_layout_save != null)
            {
                vnative_layout_save.destroy();
                vnative_layout_save = null;
            }

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Used for the first layout: over 200 ms at a linear rate, the close button moves from offset
     * f to f1 on Y and scales from 0.7 to 1 on both axes.
     */
    private void lyDeleteAnimate(float f, float f1)
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ly_delete, "translationY", f, f1);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ly_delete, "scaleX", 0.7f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ly_delete, "scaleY", 0.7f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animator, animator1, animator2);
        set.start();
    }

    /**
     * Used for the second download style: the close button fades from invisible to opaque over 200
     * ms.
     */
    private void lyDeleteAnimate()
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ly_delete, "alpha", 0.0f, 1.0f);
        animator.setDuration(200);
        animator.start();
    }

}
