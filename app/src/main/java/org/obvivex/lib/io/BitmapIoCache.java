package org.obvivex.lib.io;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Bitmaps handed from one screen to the next under a key, kept in memory. */
public class BitmapIoCache {
    private static final Map<String, Bitmap> CACHE = new HashMap<String, Bitmap>();

    private BitmapIoCache() {
    }

    public static synchronized void put(String key, Bitmap bitmap) {
        CACHE.put(key, bitmap);
    }

    /** The bitmap stored under the key, or null when there is none or it was recycled. */
    public static synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = CACHE.get(key);
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }
}
