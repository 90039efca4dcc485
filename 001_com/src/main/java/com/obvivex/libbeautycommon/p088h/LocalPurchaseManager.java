/*
 * Stores and reads two purchase flags, no-ad and unlock-all-material, through PreferencesUtil in
 * the pretty_makeup store, as the strings "1" and "0". Each save writes a map holding one entry.
 * Each read returns false for a missing value and true for any nonzero integer.
 */
package com.obvivex.libbeautycommon.p088h;

import android.content.Context;

import java.util.HashMap;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * 美妆模块购买记录
 */
public class LocalPurchaseManager {
    private static final String PRETTYMAKEUP = "pretty_makeup";
    /**
     * These static flags live in memory only, and the methods below neither read nor write them.
     */
    public static boolean noAd;
    public static boolean unlockAllMaterial;

    public static void saveNoAd(Context context, boolean noAd) {
        HashMap<String, String> map = new HashMap<>();
        // The boolean is stored as a number string, so true is written as "1" and false as "0".
        if (noAd) {
            map.put("pretty_makeup_no_ad", String.valueOf(1));
        } else {
            map.put("pretty_makeup_no_ad", String.valueOf(0));
        }
        PreferencesUtil.putValues(context, PRETTYMAKEUP, map);
    }

    public static boolean isNoAd(Context context) {
        String noAdValue = PreferencesUtil.getValue(context, PRETTYMAKEUP, "pretty_makeup_no_ad");
        if (noAdValue != null) {
            // Integer.parseInt throws NumberFormatException if the stored text is not numeric. Any
            // stored value other than 0, such as "2", also reads as true.
            if (Integer.parseInt(noAdValue) == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isUnlockAllMaterial(Context context) {
        String unlock = PreferencesUtil.getValue(context, PRETTYMAKEUP, "pretty_makeup_unlock_all_material");
        if (unlock != null) {
            if (Integer.parseInt(unlock) == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static void saveUnlockAllMaterial(Context context, boolean unlock) {
        HashMap<String, String> map = new HashMap<>();
        if (unlock) {
            map.put("pretty_makeup_unlock_all_material", String.valueOf(1));
        } else {
            map.put("pretty_makeup_unlock_all_material", String.valueOf(0));
        }
        PreferencesUtil.putValues(context, PRETTYMAKEUP, map);
    }
}
