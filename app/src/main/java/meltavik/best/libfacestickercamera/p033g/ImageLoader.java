package meltavik.best.libfacestickercamera.p033g;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the frames of the running camera sticker in memory by path and decodes frames ahead of
 * display on a worker thread. clear drops the cache; the next getInstance starts a new one.
 */
public class ImageLoader {

    /**
     * Told when a frame asked for with loadBitmap is in the cache.
     */
    public interface OnLoadListener {
        void onLoaded(String path, Bitmap bitmap);
    }

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile boolean released = false;

    private ImageLoader() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null || instance.released) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public boolean isReleased() {
        return released;
    }

    public void putBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null || released) {
            return;
        }
        cache.put(path, bitmap);
    }

    public Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        return cache.get(path);
    }

    /**
     * Decodes path (an asset path when fromAssets, else a file) unless it is cached already.
     */
    public void loadBitmap(final Context context, final String path, final boolean fromAssets, final OnLoadListener listener) {
        if (path == null || released || cache.get(path) != null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (fromAssets) {
                        InputStream in = context.getAssets().open(path);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    putBitmap(path, bitmap);
                    if (listener != null) {
                        listener.onLoaded(path, bitmap);
                    }
                }
            }
        });
    }

    public void clear() {
        released = true;
        cache.evictAll();
        worker.shutdown();
    }
}
