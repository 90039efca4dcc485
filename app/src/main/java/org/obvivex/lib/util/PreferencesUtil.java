/*
 * Reads and writes string values in named SharedPreferences files opened in private mode. Every
 * alias ends in get or put, and those two open the file through prefs on each call. Writes use
 * commit, so they finish on the calling thread and the boolean tells whether the file was written.
 */
package org.obvivex.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values kept in the app's named SharedPreferences files. A key never written reads as
 * null. The parts call the same two jobs by several names (get / getString / getValue /
 * readString, and put / save / putString / putValue / writeString).
 */
public class PreferencesUtil {
    protected PreferencesUtil() {
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String name, String key) {
        // The null default is what makes a never-written key read as null; a key that holds
        // another type makes getString throw ClassCastException.
        return prefs(context, name).getString(key, null);
    }

    public static String getString(Context context, String name, String key) {
        return get(context, name, key);
    }

    public static String getValue(Context context, String name, String key) {
        return get(context, name, key);
    }

    public static String readString(Context context, String name, String key) {
        return get(context, name, key);
    }

    public static boolean put(Context context, String name, String key, String value) {
        // commit blocks until the file is written, unlike apply; a null value removes the key, as
        // SharedPreferences documents for putString.
        return prefs(context, name).edit().putString(key, value).commit();
    }

    public static boolean save(Context context, String name, String key, String value) {
        return put(context, name, key, value);
    }

    public static boolean putString(Context context, String name, String key, String value) {
        return put(context, name, key, value);
    }

    public static boolean putValue(Context context, String name, String key, String value) {
        return put(context, name, key, value);
    }

    public static boolean writeString(Context context, String name, String key, String value) {
        return put(context, name, key, value);
    }

    public static boolean putValues(Context context, String name, Map<String, String> values) {
        // All entries go through one editor and one commit, so the whole map is written to the
        // file at once rather than once per key.
        SharedPreferences.Editor editor = prefs(context, name).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        return editor.commit();
    }
}
