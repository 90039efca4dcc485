/*
 * Records per-material unlock marks in the probation preferences, keyed by each material's key.
 */
package com.obvivex.libbeautycommon.prefs;

import android.content.Context;

import com.obvivex.libbeautycommon.online.model.LayerItem;

public class MaterialProbation {

	public static boolean isOnProbation(Context context,LayerItem materialBean) {
		String str = org.obvivex.lib.util.PreferencesUtil.getValue(context,
				"pretty_makeup_material_probation", materialBean.getKey());
		// Any stored value, such as the mark that markUnlocked writes, gives true; no value gives
		// false.
		if (str != null) {
			return true;
		}
		return false;
	}

	public static void markUnlocked(Context context,LayerItem materialBean) {
		org.obvivex.lib.util.PreferencesUtil.putValue(context,
				"pretty_makeup_material_probation", materialBean.getKey(), "has_unlock");
	}
}
