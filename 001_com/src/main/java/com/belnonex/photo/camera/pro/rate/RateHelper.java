/*
 * Opens the app's store page and decides when to show the rating dialog, using a counter string
 * kept in preferences under the dialog's pref name and key. checkAndShowRateDialog cycles that
 * value: a missing value or 0 becomes 1, and a 1 schedules the dialog one second later and resets
 * the value to 0. A value of 100, written by the dialog after a rate or feedback action, stops the
 * prompts. Until then the dialog is scheduled on every second call, and any other value does
 * nothing.
 */
package com.belnonex.photo.camera.pro.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.HashMap;

import org.obvivex.lib.util.PreferencesUtil;

public class RateHelper {

	public static void openPlayStore(Context ctx ){
		try {
		String appPackageName = ctx.getPackageName();
		ctx.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(ctx, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
		}
	}
	

	public void checkAndShowRateDialog(final FragmentActivity fragmentActivity, final boolean shareMode) {

		// 统计判断
		String countString = PreferencesUtil
				.getValue(fragmentActivity, RateDialogFragment.prefName,
						RateDialogFragment.shareCountKey);
		// Both Integer.parseInt calls need a numeric string.
		if (countString == null || Integer.parseInt(countString) == 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(RateDialogFragment.shareCountKey, String.valueOf(1));
			PreferencesUtil.putValues(fragmentActivity,
					RateDialogFragment.prefName, map);
		} else if (Integer.parseInt(countString) == 100) {
			// 不再进行统计
		} else if (Integer.parseInt(countString) == 1) {
			// 到达次数,弹出评分提示对话框
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked when the delay ends, because the activity may have started finishing
					// during that second.
					if (!fragmentActivity.isFinishing()) {
						showRateDialog(fragmentActivity, shareMode);
					}
				}
			}, 1000);
			// Reset to 0 as soon as the dialog is scheduled, whether or not it is later shown.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(RateDialogFragment.shareCountKey, String.valueOf(0));
			PreferencesUtil.putValues(fragmentActivity,
					RateDialogFragment.prefName, map);
		}
	}

	public void showRateDialog(FragmentActivity fragmentActivity, boolean shareMode) {
		RateDialogFragment rateDialogFragment = new RateDialogFragment();
		rateDialogFragment.setShareMode(shareMode);
		// Showing the dialog commits a fragment transaction, which throws once state is saved, so
		// in that case the dialog is dropped.
		if (fragmentActivity != null && !fragmentActivity.getSupportFragmentManager().isStateSaved()) {
			rateDialogFragment.show(fragmentActivity.getSupportFragmentManager(), RateDialogFragment.class.getName());
		}
	}

}
