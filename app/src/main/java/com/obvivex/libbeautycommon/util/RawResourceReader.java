/*
 * Reads a whole raw resource, asset or file into memory through readAll, and decodes text as
 * UTF-8. Each public reader catches any exception, logs it with the source's id or path and
 * answers null. The methods not named readBytes, readText, readAsset or readFile are plain aliases
 * of them.
 */
package com.obvivex.libbeautycommon.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text (shaders, parameter JSON) and bytes from raw resources, assets and files. Answers
 * null when the source can't be read.
 */
public class RawResourceReader {
    private static final String TAG = "RawResourceReader";

    public static byte[] readBytes(Context context, int resId) {
        try {
            // An unknown id throws from openRawResource; the catch turns that into null.
            return readAll(context.getResources().openRawResource(resId));
        } catch (Exception e) {
            Log.e(TAG, "raw resource " + resId, e);
            return null;
        }
    }

    public static String readText(Context context, int resId) {
        byte[] bytes = readBytes(context, resId);
        // Null bytes stay null rather than becoming an empty string.
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * These four names all forward to readText.
     */
    public static String readRawText(Context context, int resId) {
        return readText(context, resId);
    }

    public static String readRaw(Context context, int resId) {
        return readText(context, resId);
    }

    public static String readRawResource(Context context, int resId) {
        return readText(context, resId);
    }

    public static String read(Context context, int resId) {
        return readText(context, resId);
    }

    public static String readAsset(Context context, String path) {
        try {
            return new String(readAll(context.getAssets().open(path)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "asset " + path, e);
            return null;
        }
    }

    public static String readAssetText(Context context, String path) {
        return readAsset(context, path);
    }

    public static String readFile(File file) {
        try {
            // A null file throws inside the try, so it also ends as null.
            return new String(readAll(new FileInputStream(file)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "file " + file, e);
            return null;
        }
    }

    public static String readFileText(File file) {
        return readFile(file);
    }

    /**
     * Closes the stream it is given in every case, so callers pass a freshly opened stream and
     * never close it themselves.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies 8 KiB at a time until read returns -1; an empty source gives an empty array,
            // not null.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
