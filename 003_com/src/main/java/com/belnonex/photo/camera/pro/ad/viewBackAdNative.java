/*
 * Builds a full-screen popup that holds a native ad and two buttons. loadNativeAd decides whether
 * ads may load, creates the ad layout inside the popup's container and starts it; the layout's
 * success callback sets mBackNativeLoaded and notifies the listener. show opens the popup centred
 * over the container view given to the constructor, but only once the ad has loaded. Button clicks
 * close the popup and are forwarded to onBackAdNativeItemListener, and dispose destroys the ad
 * layout.
 */
package com.belnonex.photo.camera.pro.ad;

import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.R;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.view.view_native_layout;

public class viewBackAdNative extends FrameLayout {
    private static final String TAG = "xlb";
    /**
     * Inflated without attaching to this view and used as the PopupWindow content in show, so this
     * FrameLayout itself gets no children from it.
     */
    private View ly_root;

    /**
     * 广告状态
     */
    private NatvieAdManagerInterface.ADState mAdState;

    /**
     * 广告布局
     */
    public FrameLayout ly_back_ad_native_container;
    /**
     * The popup currently open; show replaces it and the delete button clears it.
     */
    private PopupWindow backadWindow;
    private Dialog backadDialog;

    //广告布局管理器
    view_native_layout vnative_layout_back;
    /**
     * Set by the ad layout's success callback; show opens nothing until it is true.
     */
    boolean mBackNativeLoaded = false;
    view_admob_native_view admobNatvieManagerInterface;
    //是否已展示过返回原生广告
    private boolean isHaveShowBackNativeAD = false;
    private onBackAdNativeItemListener onBackAdNativeItemListener;
    private Context mContext;
    private boolean isShowFbAd;
    private boolean  isShowALLAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Anchor view for showAtLocation in show.
     */
    private View ly_maincontainer;
    public void setOnBackAdNativeItemListener(viewBackAdNative.onBackAdNativeItemListener l) {
        onBackAdNativeItemListener = l;
    }
    /**
     * Sets up only the views and button handlers; no ad is requested until loadNativeAd is called.
     */
    public viewBackAdNative(Context context,View ly_container) {
        super(context);
        this.ly_maincontainer = ly_container;
        initView(context);

    }

    private void initView(Context context) {
        this.mContext = context;
        mAdState = NatvieAdManagerInterface.ADState.BACK;
        ly_root = LayoutInflater.from(mContext).inflate(R.layout.view_back_ad_style1, this, false);
        ly_back_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_back_ad_container);
        // The positive button closes the dialog and the popup but keeps the backadWindow
        // reference; the next show dismisses and replaces it.
        ly_root.findViewById(R.id.btn_positive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backadDialog != null) {
                    backadDialog.dismiss();

                }
                if (backadWindow != null) {
                    backadWindow.dismiss();

                }
                if (null != onBackAdNativeItemListener) {
                    onBackAdNativeItemListener.onPositiveClicked();
                }
            }
        });
        // The delete button closes the popup and drops the reference before notifying the
        // listener.
        ly_root.findViewById(R.id.btn_giftad_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backadWindow != null) {
                    backadWindow.dismiss();
                    backadWindow = null;
                }
                if (null != onBackAdNativeItemListener) {
                    onBackAdNativeItemListener.onBackClicked();
                }
            }
        });

    }


    public void loadNativeAd() {
        // No ads load when the local noAd flag is set, unless PrettyMakeupApplication.isSupported
        // is also set.
        if (com.obvivex.libbeautycommon.p088h.LocalPurchaseManager.noAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String all_adshow = mFirebaseRemoteConfig.getString("new_prettymakeup_backsave_all_rate");
        isShowALLAd = SysConfig.isADshow(100, all_adshow);
        isShowFbAd = false;

        // The remote-config result is overwritten with true, so here only the noAd check can stop
        // loading; the config string is still logged.
        isShowALLAd = true;


        Log.d(TAG, "back loadNativeAd: fb_adshow" + isShowFbAd + "all_adshow:" + all_adshow + isShowALLAd);

        try {
            // initBackNativeAd must come before nativeadRunloop, which uses the
            // vnative_layout_back it creates; any Throwable is swallowed.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                initBackNativeAd();

                nativeadRunloop();
            }
        } catch (Throwable e) {
        }

    }

    public void initBackNativeAd() {
        // Emptying the container first keeps a repeat load from adding a second ad layout.
        ly_back_ad_native_container.removeAllViews();
        if ( isShowALLAd || PrettyMakeupApplication.isSupported) {
            // The AdMob manager and its request events come only when isShowFbAd is false or
            // isSupported is true; addAdManager below uses the same condition.
            if (!(!isShowFbAd || PrettyMakeupApplication.isSupported)) {
            } else {
                admobNatvieManagerInterface = new view_admob_native_view(mContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", mAdState);
                MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Request_Admob");
                MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_REQUEST);
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Request_Admob", null);
                FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);

            }
            try {
                vnative_layout_back = new view_native_layout(mContext);
                if (!isShowFbAd || PrettyMakeupApplication.isSupported)
                    vnative_layout_back.addAdManager(admobNatvieManagerInterface);
                // The ad layout is added to the container before it loads, so show detaches and
                // re-adds it rather than creating it.
                ly_back_ad_native_container.addView(vnative_layout_back);
                vnative_layout_back
                        .setNatvieAdManagerlayoutInterface(
                                new org.obvivex.view.view_native_layout.AdSuccessListener() {
                                    @Override
                                    public void Success() {
                                        try {
                                            // The flag is set before the listener call, and an
                                            // exception from onAdLoaded is swallowed, so it does
                                            // not stop the loaded events below.
                                            mBackNativeLoaded = true;
                                            if (null != onBackAdNativeItemListener)
                                                onBackAdNativeItemListener.onAdLoaded();
                                        } catch (Exception e) {

                                        }

                                        MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_LOADED);
                                        FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
                                        if (isShowFbAd) {
                                            MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Loaded_FB");
                                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Loaded_FB", null);
                                        } else {
                                            MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Loaded_Admob");
                                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Loaded_Admob", null);
                                        }
                                    }

                                    public void OnClick(String AD) {
                                        if (isShowFbAd) {
                                            MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Click_FB");
                                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Click_FB", null);
                                        } else {
                                            MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Click_Admob");
                                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Click_Admob", null);
                                        }

                                    }
                                });
                // Loading starts only after the listener is set.
                vnative_layout_back.loadAdRate(mAdState);
                vnative_layout_back.refreshAdList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public void nativeadRunloop() {
        vnative_layout_back.setIsLoop(false);
        vnative_layout_back.resume();

        // The first call finds the flag false, so updateBigImageLight runs from the second call
        // on.
        if (isHaveShowBackNativeAD) {
            vnative_layout_back.updateBigImageLight();
        }
        isHaveShowBackNativeAD = true;
    }

    public void show() {

        try {
            // Any open popup is closed before a new one is built, so each show leaves at most one
            // popup from this view.
            if (backadWindow != null) {
                backadWindow.dismiss();
                backadWindow = null;
            }
            if (backadDialog != null) {
                backadDialog.dismiss();

            }

            // Without a loaded ad, show only closes existing popups.
            if (mBackNativeLoaded) {

                MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_SHOW);
                FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
                if (isShowFbAd) {
                    MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Show_FB");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Show_FB", null);
                } else {
                    MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Show_Admob");
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Show_Admob", null);
                }

                // A View can have only one parent, so the ad layout is removed from its current
                // parent before it is added to the container again.
                FrameLayout fl_parent = (FrameLayout) vnative_layout_back.getParent();
                if (fl_parent != null) {
                    fl_parent.removeView(vnative_layout_back);
                }
                ly_back_ad_native_container.addView(vnative_layout_back);
                // The popup is built with this view as content, which setContentView then replaces
                // with ly_root. It fills the screen over a half-transparent black background,
                // takes focus and ignores touches outside it.
                backadWindow = new PopupWindow(this);
                backadWindow.setWidth(LayoutParams.MATCH_PARENT);
                backadWindow.setHeight(LayoutParams.MATCH_PARENT);
                backadWindow.setContentView(ly_root);
                ColorDrawable dw = new ColorDrawable(0x88000000);
                backadWindow.setBackgroundDrawable(dw);
                backadWindow.setOutsideTouchable(false);
                backadWindow.setFocusable(true);
                // Centred on ly_maincontainer; any exception from showing the popup is swallowed
                // by the catch below.
                backadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);

            }
        } catch (Exception e) {
        }

    }


    /**
     * Destroys the ad layout and clears the reference; a later loadNativeAd creates a new one.
     */
    public void dispose() {
        try {
            if (vnative_layout_back != null) {
                vnative_layout_back.destroy();
                vnative_layout_back = null;
            }

        } catch (Throwable e) {
        }
    }


    public FrameLayout getLy_back_ad_native_container() {
        return ly_back_ad_native_container;
    }

    /**
     * Lets callers check whether the ad has loaded before calling show, which otherwise opens
     * nothing.
     */
    public boolean ismBackNativeLoaded() {
        return mBackNativeLoaded;
    }

    /**
     * Returns null before loadNativeAd has built the layout and after dispose.
     */
    public view_native_layout getVnative_layout_back() {
        return vnative_layout_back;
    }


    /**
     * onPositiveClicked and onBackClicked fire after the matching button has dismissed the popup;
     * onAdLoaded fires when the ad layout reports success.
     */
    public interface onBackAdNativeItemListener {

        void onPositiveClicked();

        void onBackClicked();

        void onAdLoaded();

    }
}
