package com.obvivex.libbeautycommon.prefs;

import android.content.Context;

/**
 * Whether the new-user rights (materials unlocked once for a new user) have been taken: kept in
 * memory for this run and saved for later runs.
 */
public class NewUserRightsPrefs {
    private static final String PREFS = "new_user_rights";
    private static final String KEY_UNLOCKED = "unlocked";

    public static boolean unlocked = false;

    public static void saveUnlocked(Context context, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UNLOCKED, value).apply();
    }

    public static boolean isUnlocked(Context context) {
        return unlocked || context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UNLOCKED, false);
    }
}
