package meltavik.best.libfacestickercamera.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of sticker frames, keyed by path, with frames decoded ahead of playback on a
 * background thread. One instance at a time; after release a new one is handed out.
 */
public final class BitmapCache {

    private static final String TAG = "BitmapCache";

    /** Told when a frame asked for with loadBitmap has been decoded (null when it could not be). */
    public interface OnBitmapLoadListener {
        void onBitmapLoaded(String path, Bitmap bitmap);
    }

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private volatile boolean released;

    private BitmapCache() {
        // an eighth of the heap, counted in kilobytes
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null || instance.released) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public boolean isReleased() {
        return released;
    }

    public void putBitmap(String path, Bitmap bitmap) {
        if (!released && path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    /** The cached frame, or null when it is not (yet) loaded. */
    public Bitmap getBitmap(String path) {
        if (released || path == null) {
            return null;
        }
        Bitmap bitmap = cache.get(path);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * Decodes the frame at path (an asset path when fromAssets, else a file path) in the
     * background and caches it; nothing is done when it is already cached.
     */
    public void loadBitmap(Context context, final String path, final boolean fromAssets,
                           final OnBitmapLoadListener listener) {
        if (released || getBitmap(path) != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (fromAssets) {
                    try (InputStream in = appContext.getAssets().open(path)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        Log.e(TAG, "load " + path, e);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(path);
                }
                putBitmap(path, bitmap);
                if (listener != null) {
                    listener.onBitmapLoaded(path, bitmap);
                }
            }
        });
    }

    /** Stops loading and empties the cache. */
    public void release() {
        released = true;
        loader.shutdownNow();
        cache.evictAll();
    }
}
