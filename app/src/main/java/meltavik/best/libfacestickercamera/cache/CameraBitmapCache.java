package meltavik.best.libfacestickercamera.cache;

import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.util.BitmapIoCache;

/**
 * The camera's picture hand-over (BitmapIoCache) under the name the editor reads it with.
 */
public class CameraBitmapCache {

    public static Bitmap loadBitmap(String key) {
        return BitmapIoCache.get(key);
    }
}
