/*
 * Stores two flags, no-ad and unlock-all-material, as "1" or "0" strings in the shared
 * pretty_makeup preferences and reads them back. Each setter builds a one-entry map and writes it.
 * Each getter treats a missing value as false.
 */
package com.obvivex.libbeautycommon.prefs;

import android.content.Context;

import java.util.HashMap;

public class PrettyMakeupPrefs {

	public static boolean noAd = false;
	public static boolean unlockAllMaterial = false;

	public static void setNoAd(Context context,boolean isNoAd) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (isNoAd) {
			hashMap.put("pretty_makeup_no_ad", String.valueOf(1));
		} else {
			hashMap.put("pretty_makeup_no_ad", String.valueOf(0));
		}
		org.obvivex.lib.util.PreferencesUtil.putValues(context, "pretty_makeup",hashMap);
	}

	public static boolean isNoAd(Context context) {
		String str = org.obvivex.lib.util.PreferencesUtil.getValue(context,
				"pretty_makeup", "pretty_makeup_no_ad");
		if (str != null) {
			// Any nonzero integer reads as true. A stored string that is not an integer makes
			// parseInt throw NumberFormatException.
			if (Integer.parseInt(str) != 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean isUnlockAllMaterial(Context context) {
		String str = org.obvivex.lib.util.PreferencesUtil.getValue(context,
				"pretty_makeup", "pretty_makeup_unlock_all_material");
		if (str != null) {
			if (Integer.parseInt(str) != 0) {
				return true;
			}
		}
		return false;
	}

	public static void setUnlockAllMaterial(Context context,boolean isUnlockAllMaterial) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (isUnlockAllMaterial) {
			hashMap.put("pretty_makeup_unlock_all_material", String.valueOf(1));
		} else {
			hashMap.put("pretty_makeup_unlock_all_material", String.valueOf(0));
		}
		org.obvivex.lib.util.PreferencesUtil.putValues(context, "pretty_makeup",hashMap);
	}
}
