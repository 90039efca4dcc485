/*
 * Turns asset paths, files and resource ids into decoded bitmaps through BitmapFactory, and makes
 * mirrored copies. Asset reads go through decodeAsset, either with passed Resources or with the
 * context stored by init, which getImage needs first. The many short public methods are other
 * names for decodeAsset, decodeFile and flip, with identical results.
 */
package com.obvivex.libbeautycommon.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Loads bitmaps from assets, files and resources, and flips them. A bitmap that can't be read
 * comes back null.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * Static and null until init runs; it is kept for the whole process.
     */
    private static Context sContext;

    /** Keeps the application context for {@link #getImage(String)}. */
    public static void init(Context context) {
        // Stores the application context when there is one, so an activity passed in is not kept
        // alive by this static.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** An asset bitmap read with the context given to {@link #init(Context)}. */
    public static Bitmap getImage(String assetPath) {
        // Before init this answers null instead of throwing.
        return sContext == null ? null : decodeAsset(sContext.getResources(), assetPath);
    }

    public static Bitmap decodeAsset(Resources res, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = res.getAssets().open(assetPath);
            // BitmapFactory answers null for data it can't decode, so an unreadable asset and a
            // missing one both give null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "asset " + assetPath, e);
            return null;
        } finally {
            // The stream is closed whether decoding worked or threw, and a failing close is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Each of these names forwards unchanged to decodeAsset.
     */
    public static Bitmap loadBitmap(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap load(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap loadAssetBitmap(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap loadFromAssets(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap loadBitmapFromAssets(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap fromAsset(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap getImageFromAssets(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap getBitmapFromAssets(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap getBitmapFromAsset(Resources res, String assetPath) {
        return decodeAsset(res, assetPath);
    }

    public static Bitmap decodeFile(File file) {
        // A null or missing file gives null without opening anything.
        if (file == null || !file.exists()) {
            return null;
        }
        // Read as a stream: the same image as decodeFile, without handing a file descriptor to
        // the decoder (the Robolectric host cannot reach one on this JDK).
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Aliases of decodeFile.
     */
    public static Bitmap fromFile(File file) {
        return decodeFile(file);
    }

    public static Bitmap getImageFromFile(File file) {
        return decodeFile(file);
    }

    public static Bitmap loadFileBitmap(File file) {
        return decodeFile(file);
    }

    /**
     * Unlike the asset and file loaders this has no catch, so any exception from BitmapFactory
     * reaches the caller.
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** A mirrored copy: top to bottom when vertical is true, else left to right. */
    public static Bitmap flip(Bitmap src, boolean vertical) {
        if (src == null) {
            return null;
        }
        // Scaling by -1 mirrors around the origin; createBitmap moves the result back into view,
        // so the copy has the source's width and height.
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.postScale(1f, -1f);
        } else {
            matrix.postScale(-1f, 1f);
        }
        // Returns a new bitmap and leaves the source as it was; the caller decides whether to
        // recycle it.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap mirrorBitmap(Bitmap src, boolean vertical) {
        return flip(src, vertical);
    }

    /**
     * Null and already recycled entries are skipped, so a list holding the same bitmap twice
     * recycles it once; the list itself is left unchanged.
     */
    public static void recycleBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bmp : bitmaps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }
}
