/*
 * Decides when to show RateDialog2, using a string counter stored in preferences under the keys
 * RateDialog2 defines, and opens the app's store page. showRatePrompt advances the counter:
 * missing or "0" becomes "1"; at "1" it schedules the dialog after one second and sets "0"; "100",
 * written by the dialog after rate or feedback, stops all prompts. So the dialog shows on every
 * second call until the user rates or sends feedback.
 */
package com.belnonex.photo.camera.pro.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import org.obvivex.lib.util.PreferencesUtil;

import java.util.HashMap;

public class RateHelper2 {

    /**
     * Opens the store page through a market URI built from this app's package name. If no activity
     * handles it, a toast appears instead of an exception.
     */
    public static void openStore(Context context) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    public void showRatePrompt(final FragmentActivity activity, final boolean force) {
        final String pageKey = RateDialog2.statPageKey;
        final String shareCountKey = RateDialog2.statShareCountKey;
        String rateStringNum = PreferencesUtil.getValue(activity, pageKey, shareCountKey);
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric; values
        // other than 0, 1 and 100 leave the counter as it is.
        if (rateStringNum == null || Integer.parseInt(rateStringNum) == 0) {// 首次分享
            HashMap<String, String> ratePromptMap = new HashMap<String, String>();
            ratePromptMap.put(shareCountKey, String.valueOf(1));
            PreferencesUtil.putValues(activity, pageKey, ratePromptMap);
        } else {
            if (Integer.parseInt(rateStringNum) == 100) {// 已点过评价

            } else if (Integer.parseInt(rateStringNum) == 1) {// 未弹出过评价
                // The Handler posts to the calling thread's looper. The dialog is skipped if the
                // activity began finishing during the one-second delay, but the counter is still
                // reset to 0.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!activity.isFinishing()) {
                            showRateDialog(activity, force);
                        }
                    }
                }, 1000);
                // 分享次数归零
                HashMap<String, String> ratePromptMap = new HashMap<String, String>();
                ratePromptMap.put(shareCountKey, String.valueOf(0));
                PreferencesUtil.putValues(activity, pageKey, ratePromptMap);
            }

        }
    }

    /**
     * force from showRatePrompt arrives here as the dialog's share mode. Showing is skipped after
     * the activity has saved its state, since committing the fragment then would throw
     * IllegalStateException.
     */
    private void showRateDialog(FragmentActivity activity, boolean isShare) {
        RateDialog2 dlg = new RateDialog2();
        dlg.setShareMode(isShare);
        if (activity != null && !activity.getSupportFragmentManager().isStateSaved()) {
            dlg.show(activity.getSupportFragmentManager(), RateDialog2.class.getName());
        }
    }

}
