/*
 * Shows a full-screen native ad when the user backs out of a save screen. The constructor inflates
 * the layout and wires the positive and close buttons. loadNativeAd reads a remote-config rate,
 * builds an ad layout with an AdMob manager in initBackNativeAd, and starts it with
 * nativeadRunloop. The layout's success callback sets mBackNativeLoaded and notifies the listener.
 * After that, show() re-attaches the ad layout and displays the inflated root in a focusable
 * PopupWindow centred on the main container. Request, load, click and show events are logged to
 * both Umeng and Firebase Analytics.
 */
package com.belnonex.photo.camera.pro.p148ad;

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

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.view.view_native_layout;

/**
 * This FrameLayout only serves as the PopupWindow's owner. The popup content is ly_root, which is
 * never added to this view.
 */
public class viewBackAdNative extends FrameLayout {
    private static final String TAG = "xlb";
    private View ly_root;

    /**
     * This field is public so callers can set it. The positive button and show() dismiss it when
     * it is set.
     */
    public Dialog backadDialog;
    public PopupWindow backadWindow;

    private View ly_maincontainer;
    private NatvieAdManagerInterface.ADState mAdState;
    public Context mContext;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public boolean isShowFbAd;
    private boolean isShowALLAd;

    /**
     * This stays false until the first nativeadRunloop call. On every later call the layout's big
     * image is refreshed before the flag is set again.
     */
    private boolean isHaveShowBackNativeAD = false;

    /**
     * 返回 Native 广告是否已加载
     */
    boolean mBackNativeLoaded = false;

    public onBackAdNativeItemListener onBackAdNativeItemListener;

    public interface onBackAdNativeItemListener {
        /**
         * 点击确定按钮
         */
        public void onPositiveClicked();

        /**
         * back按钮
         */
        public void onBackClicked();

        /**
         * 广告加载完成
         */
        public void onAdLoaded();
    }

    public void setOnBackAdNativeItemListener(onBackAdNativeItemListener onBackAdNativeItem) {
        this.onBackAdNativeItemListener = onBackAdNativeItem;
    }

    /**
     * The view passed in becomes the anchor for showAtLocation, so it must be attached to a window
     * by the time show() runs.
     */
    public viewBackAdNative(Context context, View view) {
        super(context);
        this.ly_maincontainer = view;
        initView(context);
    }

    private void initView(Context paramContext) {
        this.mContext = paramContext;
        mAdState = NatvieAdManagerInterface.ADState.BACK;
        // The layout is inflated with attachToRoot false, so ly_root has no parent and can later
        // be handed to the PopupWindow as content.
        ly_root = LayoutInflater.from(this.mContext).inflate(R.layout.view_back_ad_style1, this, false);

        ly_back_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_back_ad_container);

        // Dismisses whichever container is showing before calling back, so the listener runs with
        // the ad already hidden.
        ly_root.findViewById(R.id.btn_positive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backadDialog != null) {
                    backadDialog.dismiss();
                }

                if (backadWindow != null) {
                    backadWindow.dismiss();
                }

                if (onBackAdNativeItemListener != null) {
                    onBackAdNativeItemListener.onPositiveClicked();
                }
            }
        });

        // Unlike the positive button, this clears backadWindow after dismissing it, so show() will
        // build a fresh popup next time.
        ly_root.findViewById(R.id.btn_giftad_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backadWindow != null) {
                    backadWindow.dismiss();
                    backadWindow = null;
                }

                if (onBackAdNativeItemListener != null) {
                    onBackAdNativeItemListener.onBackClicked();
                }
            }
        });
    }


    /**
     * 加载返回保存 Native 广告
     */
    public void loadNativeAd() {
        // Loading is skipped for users flagged as ad-free, unless
        // PrettyMakeupApplication.isSupported forces ads on.
        if (LocalPurchaseManager.noAd && !PrettyMakeupApplication.isSupported)
            return;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String prettymakeup_backsave_all_rate = mFirebaseRemoteConfig.getString("new_prettymakeup_backsave_all_rate");
        isShowALLAd = SysConfig.isADshow(100, prettymakeup_backsave_all_rate);
        isShowALLAd=true;
        isShowFbAd = false;
        Log.d(TAG, "back loadNativeAd: fb_adshow"+isShowFbAd+"all_adshow:"+prettymakeup_backsave_all_rate+isShowALLAd);
        // Any failure during setup is swallowed. In that case mBackNativeLoaded stays false and
        // show() opens no popup.
        try {
            // The ad layout is built only above API 14 (ICE_CREAM_SANDWICH).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                initBackNativeAd();
                nativeadRunloop();
            }
        } catch (Throwable e) {
        }
    }

    view_admob_native_view admobNatvieManagerInterface;
    view_native_layout vnative_layout_back;
    public FrameLayout ly_back_ad_native_container;

    public void initBackNativeAd() {
        // Clears the container first, so calling loadNativeAd more than once does not stack
        // several ad layouts.
        ly_back_ad_native_container.removeAllViews();
        if (isShowALLAd || PrettyMakeupApplication.isSupported) {
            // The AdMob manager and its request events are created only when Facebook ads are off,
            // or when isSupported overrides that choice.
            if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                admobNatvieManagerInterface = new view_admob_native_view(this.mContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", mAdState);

                MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Request_Admob");
                MobclickAgent.onEvent(mContext, AdMobInterstitial.EVENT_AD_REQUEST);
                FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Request_Admob", null);
                FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
            }
            try {
                this.vnative_layout_back = new view_native_layout(this.mContext);

                // add the admob ad manager to the native layout
                if (!isShowFbAd || PrettyMakeupApplication.isSupported) {
                    vnative_layout_back.addAdManager(this.admobNatvieManagerInterface);
                }

                // The layout is attached to the container here. show() later detaches it and
                // attaches it again before displaying.
                ly_back_ad_native_container.addView(this.vnative_layout_back);

                // The success callback records the loaded state before logging. An exception
                // thrown by the listener is caught, so the loaded events are still sent.
                vnative_layout_back.setNatvieAdManagerlayoutInterface(new org.obvivex.view.view_native_layout.AdSuccessListener() {
                    @Override
                    public void Success() {
                        try {
                            mBackNativeLoaded = true;

                            if (onBackAdNativeItemListener != null) {
                                onBackAdNativeItemListener.onAdLoaded();
                            }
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

                    // Clicks are logged under the FB or AdMob event name, chosen by isShowFbAd in
                    // the same way as the load events.
                    public void OnClick(String paramString) {
                        if (isShowFbAd) {
                            MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Click_FB");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Click_FB", null);
                        } else {
                            MobclickAgent.onEvent(mContext, "A_MakeupMain_BackSave_Native_Click_Admob");
                            FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Click_Admob", null);
                        }
                    }
                });

                // The rate for the BACK state is loaded before refreshAdList, so the refresh uses
                // that state's settings.
                vnative_layout_back.loadAdRate(mAdState);

                vnative_layout_back.refreshAdList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void nativeadRunloop() {
        // Looping is turned off, so the layout shows one ad instead of rotating through several.
        vnative_layout_back.setIsLoop(false);
        vnative_layout_back.resume();
        if (isHaveShowBackNativeAD)
            vnative_layout_back.updateBigImageLight();
        isHaveShowBackNativeAD = true;
    }

    /**
     * Dismisses any earlier popup or dialog first, so repeated calls never leave two overlays on
     * screen.
     */
    public void show() {
        try {
            if (backadWindow != null) {
                backadWindow.dismiss();
                backadWindow = null;
            }
            if (backadDialog != null)
                backadDialog.dismiss();

            // Until the ad has loaded this call does nothing, and no show events are sent.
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
                // The layout may still be attached to the container. Android throws
                // IllegalStateException when addView is given a child that already has a parent,
                // so it is detached first.
                FrameLayout parent = (FrameLayout) vnative_layout_back.getParent();
                if (parent != null) {
                    parent.removeView(vnative_layout_back);
                }

                ly_back_ad_native_container.addView(vnative_layout_back);

                backadWindow = new PopupWindow(this);
                backadWindow.setWidth(LayoutParams.MATCH_PARENT);
                backadWindow.setHeight(LayoutParams.MATCH_PARENT);
                backadWindow.setContentView(ly_root);
                // The background is ARGB with alpha 0x88, which gives a semi-transparent black
                // dimming behind the ad.
                backadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
                backadWindow.setOutsideTouchable(false);
                // A focusable popup receives key events, so the back key closes it instead of
                // reaching the activity. Outside touches are ignored.
                backadWindow.setFocusable(true);

                backadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Destroys the ad layout and clears the reference. Later calls to show() or nativeadRunloop
     * then have no layout to use until initBackNativeAd builds a new one.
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

    public boolean ismBackNativeLoaded() {
        return mBackNativeLoaded;
    }

    /**
     * This returns null before initBackNativeAd has run and after dispose().
     */
    public view_native_layout getVnative_layout_back() {
        return vnative_layout_back;
    }
}
