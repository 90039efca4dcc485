/*
 * Decodes image thumbnails or full bitmaps on a shared four-thread pool and reports each result to
 * a ThumbnailLoadListener on the Handler's thread. init creates the singleton and starts its pool,
 * release shuts the pool down and clears the instance, and load submits one decode task. A null
 * bitmap or any exception during decoding is reported through onError, and a null listener drops
 * the result.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 异步加载图片缩略图
 * 加载成功/失败将返回给回调接口
 */
public class AsyncThumbnailLoader {
    /**
     * Null until init and after release; MediaBucket.loadThumbnail calls init again when it finds
     * this null.
     */
    private static AsyncThumbnailLoader instance;
    private ExecutorService executor;
    public final Handler handler = new Handler();

    public static AsyncThumbnailLoader getInstance() {
        return instance;
    }

    public static void init() {
        if (instance == null) {
            instance = new AsyncThumbnailLoader();
        }
        instance.startExecutor();
    }

    public static void release() {
        if (instance != null) {
            instance.stopExecutor();
        }
        instance = null;
    }

    /**
     * Restarting shuts down the old pool first; tasks already submitted to it still finish and
     * post their results.
     */
    public void startExecutor() {
        if (executor != null) {
            stopExecutor();
        }
        executor = Executors.newFixedThreadPool(4);
    }

    public void stopExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * When original is true the full image is decoded; when false a square thumbnail sized from
     * the screen width is requested. Requires startExecutor to have run, since executor is used
     * directly.
     */
    public void load(final Context context, final ImageMediaItem item, final ThumbnailLoadListener listener, final boolean original) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    if (original) {
                        bitmap = item.getOriginalBitmap(context);
                    } else {
                        // One fifth of the screen width with a floor of 120 px: a 1080 px screen
                        // gives 216, and a 480 px screen gives 96, which is raised to 120.
                        int size = ScreenInfoUtil.getScreenWidth(context) / 5;
                        if (size < 120) size = 120;
                        bitmap = item.getThumbnailBitmap(context, size);
                    }
                    final Bitmap finalBitmap = bitmap;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked inside the posted Runnable so that every listener call
                            // happens on the handler's thread, never on a pool thread.
                            if (listener == null) {
                                return;
                            }
                            if (finalBitmap != null) {
                                listener.onLoaded(item, finalBitmap);
                            } else {
                                listener.onError(item);
                            }
                        }
                    });
                } catch (Exception e) {
                    // This error path calls the listener through the handler, like the load path.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(item);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Both callbacks are invoked on the loader's handler thread.
     */
    public interface ThumbnailLoadListener {
        public void onLoaded(ImageMediaItem imageMediaItem, Bitmap bitmap);

        public void onError(ImageMediaItem imageMediaItem);
    }
}
