/*
 * Non-cancelable dialog offering a new user an unlock of all material in exchange for watching an
 * ad. Choosing to watch dismisses the dialog and calls showRewardAd, which adds a hidden view to
 * the activity's decor view, registers callbacks on VideoADUnclockUtil and starts it; either
 * callback removes that view again. On success the unlock flag is set and saved and a success
 * dialog opens, whose store button calls the optional GoToStoreListener. On failure a failed
 * dialog opens, whose retry button runs showRewardAd again.
 */
package com.belnonex.photo.camera.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.p148ad.VideoADUnclockUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 新用户权益
 *
 */
public class NewUserRightsDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept because showRewardAd casts it to Activity to reach the window, so it must be an
     * Activity or the cast throws ClassCastException.
     */
    private Context context;

    public NewUserRightsDialog(Context context) {
        super(context, R.style.CustomHintDialog);
        this.context = context;
        initViews();

        MobclickAgent.onEvent(context, "A_Makeup_NewUser_Privilege", "show_time");
    }

    /**
     * Optional; when it is left null, the store button on the success dialog only closes that
     * dialog.
     */
    public GoToStoreListener storeListener;

    public void setStoreListener(GoToStoreListener listener) {
        this.storeListener = listener;
    }

    private void initViews() {
        this.setCancelable(false);
        setContentView(R.layout.dialog_new_user_rights);

        findViewById(R.id.btn_watch_ad).setOnClickListener(this);
        findViewById(R.id.btn_abandon_rights).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_abandon_rights) {
            MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "give_up");
            dismiss();
        } else if (id == R.id.btn_watch_ad) {
            MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "watch_ad_click");
            dismiss();

            showRewardAd();
        }
    }

    public void showRewardAd() {
        ViewGroup rootView = null;
        View adView = null;
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        // If the decor view is not a ViewGroup, no view is added and both locals stay null, which
        // the callbacks check before removing anything.
        if (decorView instanceof ViewGroup) {
            rootView = (ViewGroup) decorView;
            adView = getLayoutInflater().inflate(R.layout.view_admobinterstital_dialog, rootView, false);
            // Added as GONE, the view takes no space and is not drawn until the callbacks remove
            // it.
            adView.setVisibility(View.GONE);
            rootView.addView(adView);
        }

        final ViewGroup finalRootView = rootView;
        final View finalAdView = adView;
        VideoADUnclockUtil unclockUtil = VideoADUnclockUtil.getUnclockUtil(getContext());
        // The callbacks are registered before startUnclockRes so that they are in place when the
        // unlock starts.
        unclockUtil.setVideoADUnclockInterface(new VideoADUnclockUtil.VideoADUnclockInterface() {
            @Override
            public void unclockResSuccess() {
                if (finalRootView != null && finalAdView != null) {
                    finalRootView.removeView(finalAdView);
                }
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "watch_ad_complete");
                //发放权益
                LocalPurchaseManager.unlockAllMaterial = true;
                LocalPurchaseManager.saveUnlockAllMaterial(getContext(), true);

                showUnlockSuccessDialog();
            }

            @Override
            public void unclockResFaild() {
                if (finalRootView != null && finalAdView != null) {
                    finalRootView.removeView(finalAdView);
                }
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "watch_ad_uncomplete");

                showUnlockFailedDialog();
            }
        });
        unclockUtil.startUnclockRes();
    }

    /**
     * 解锁成功
     */
    public void showUnlockSuccessDialog() {
        MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Success", "show_time");
        // A fresh dialog is built on each call with the offer's style; because it is not
        // cancelable, back and outside touches do not close it, so only its buttons can.
        Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_unlock_success);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Success", "close");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_go_to_hairstyle_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Success", "go_to_hairstyle_store");
                dialog.dismiss();
                if (storeListener != null) {
                    storeListener.onGoToStore();
                }
            }
        });

        dialog.show();
    }

    /**
     * 解锁失败
     */
    public void showUnlockFailedDialog() {
        MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Fail", "show_time");
        Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_unlock_failed);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Fail", "close");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Fail", "retry");
                dialog.dismiss();
                // Retry starts a full new attempt: another hidden view is added and a new callback
                // is set before the unlock starts again.
                showRewardAd();
            }
        });

        dialog.show();
    }

    /**
     * Implemented by the host to open the store when the user taps the store button after a
     * successful unlock.
     */
    public interface GoToStoreListener {
        void onGoToStore();
    }
}
