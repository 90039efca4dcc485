/*
 * Offers a new user a free unlock of all materials in exchange for watching a video ad. Building
 * the dialog only lays it out and logs a show event; the caller still has to call show(). Watching
 * dismisses it and starts the ad through VideoADUnclockUtil. The success callback sets and saves
 * LocalPurchaseManager's unlock flag and opens a success dialog. The failure callback opens a
 * failed dialog whose retry runs the ad flow again. The success dialog's store button is passed on
 * to the RightsListener the caller set.
 */
package com.belnonex.photo.camera.pro.rights;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.belnonex.photo.camera.pro.R;
import com.belnonex.photo.camera.pro.ad.VideoADUnclockUtil;
import com.umeng.analytics.MobclickAgent;

public class NewUserRightsDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Kept apart because showUnlockAd casts it to Activity to reach the window; getContext() of a
     * themed Dialog returns a wrapper rather than the Activity, so the constructor must be given
     * an Activity.
     */
    private Context hostContext;

    public NewUserRightsDialog2(Context context) {
        super(context, R.style.CustomHintDialog);
        hostContext = context;
        initView();
        MobclickAgent.onEvent(context, "A_Makeup_NewUser_Privilege", "show_time");
    }

    private void initView() {
        // The user can leave only through one of the two buttons.
        setCancelable(false);
        setContentView(R.layout.dialog_new_user_rights);
        findViewById(R.id.btn_watch_ad).setOnClickListener(this);
        findViewById(R.id.btn_abandon_rights).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_abandon_rights) {
            MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "give_up");
            dismiss();
        } else if (viewId == R.id.btn_watch_ad) {
            MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "watch_ad_click");
            dismiss();
            showUnlockAd();
        }
    }

    private void showUnlockAd() {
        // Throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        View rootView = ((Activity) hostContext).getWindow().getDecorView();
        ViewGroup rootLayout = null;
        View adNativeView = null;
        if (rootView instanceof ViewGroup) {
            rootLayout = (ViewGroup) rootView;
            // Inflating against the decor view with attachToRoot false gives the view that
            // parent's layout params. It is added hidden and taken out again in either callback,
            // so each retry adds and removes its own view.
            adNativeView = getLayoutInflater().inflate(R.layout.view_admobinterstital_dialog, rootLayout, false);
            adNativeView.setVisibility(View.GONE);
            rootLayout.addView(adNativeView);
        }
        VideoADUnclockUtil unclockUtil = VideoADUnclockUtil.getUnclockUtil(getContext());
        // Final copies let the anonymous callback capture them; both stay null if the decor view
        // is not a ViewGroup, and the removal is then skipped.
        final ViewGroup parent = rootLayout;
        final View addedView = adNativeView;
        unclockUtil.setVideoADUnclockInterface(new VideoADUnclockUtil.VideoADUnclockInterface() {
            @Override
            public void unclockResSuccess() {
                if (parent != null && addedView != null) {
                    parent.removeView(addedView);
                }
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "watch_ad_complete");
                // Sets the static flag used in this process and also saves it through the context.
                LocalPurchaseManager.unlockAllMaterial = true;
                LocalPurchaseManager.saveUnlockAllMaterial(getContext(), true);
                showUnlockSuccessDialog();
            }

            @Override
            public void unclockResFaild() {
                if (parent != null && addedView != null) {
                    parent.removeView(addedView);
                }
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege", "watch_ad_uncomplete");
                showUnlockFailedDialog();
            }
        });
        unclockUtil.startUnclockRes();
    }

    private void showUnlockSuccessDialog() {
        MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Success", "show_time");
        final Dialog unlockSuccessDialog = new Dialog(getContext(), R.style.CustomHintDialog);
        unlockSuccessDialog.setContentView(R.layout.dialog_unlock_success);
        unlockSuccessDialog.setCancelable(false);

        unlockSuccessDialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Success", "close");
                unlockSuccessDialog.dismiss();
            }
        });
        unlockSuccessDialog.findViewById(R.id.btn_go_to_hairstyle_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Success", "go_to_hairstyle_store");
                unlockSuccessDialog.dismiss();
                // The listener is read at click time, so setListener only has to run before the
                // user taps; with none set, the tap just closes the dialog.
                if (listener != null) {
                    listener.onGoToStore();
                }
            }
        });
        unlockSuccessDialog.show();
    }

    private void showUnlockFailedDialog() {
        MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Fail", "show_time");
        final Dialog unlockFailedDialog = new Dialog(getContext(), R.style.CustomHintDialog);
        unlockFailedDialog.setContentView(R.layout.dialog_unlock_failed);
        unlockFailedDialog.setCancelable(false);

        unlockFailedDialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Fail", "close");
                unlockFailedDialog.dismiss();
            }
        });
        unlockFailedDialog.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_Makeup_NewUser_Privilege_Fail", "retry");
                unlockFailedDialog.dismiss();
                // Retry goes back through showUnlockAd, which registers the callback again and
                // restarts the ad.
                showUnlockAd();
            }
        });
        unlockFailedDialog.show();
    }

    private RightsListener listener;

    public void setListener(RightsListener listener) {
        this.listener = listener;
    }

    public interface RightsListener {
        void onGoToStore();
    }
}
