/*
 * A singleton that decodes item bitmaps on a four-thread pool, off the caller's thread, and posts
 * each result to the handler's thread. Each callback gets onLoaded for a non-null bitmap,
 * otherwise onFailed, including when decoding throws an Exception. init must run before
 * loadThumbnail, and release shuts the pool down.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ThumbnailLoader {
	private static ThumbnailLoader instance;
	private ExecutorService executor;
	/**
	 * Created with the instance, so callbacks arrive on the looper of the thread that first called
	 * init.
	 */
	private final Handler handler = new Handler();

	public static ThumbnailLoader getInstance() {
		return instance;
	}

	public static void init() {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		instance.startPool();
	}

	public static void release() {
		if (instance != null) {
			instance.stopPool();
		}
		instance = null;
	}



	public void startPool() {
		// Tasks already submitted to the old pool still run after shutdown; only new submissions
		// go to the new pool.
		if (executor != null) {
			stopPool();
		}
		// Up to four decodes run at once, so callbacks can arrive in a different order from the
		// requests.
		executor = Executors.newFixedThreadPool(4);
	}

	public void stopPool() {
		if (executor != null) {
			executor.shutdown();
		}
	}

	public interface LoadCallback {
		void onLoaded(ImageMediaItem item, Bitmap thumb);
		void onFailed(ImageMediaItem item);
	}

	/**
	 * fullSize true decodes the whole image; false decodes a thumbnail sized from the screen
	 * width.
	 */
	public void loadThumbnail(final Context context, final ImageMediaItem item, final LoadCallback callback, final boolean fullSize) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
                    Bitmap bm;
                    if(fullSize)
                    {
                        bm = item.decodeFull(context);
                    }
                    else
                    {
                        // One fifth of the screen width with a floor of 120 px: 1080 gives 216,
                        // while 480 gives 96 and is raised to 120.
                        int thumbSize = ScreenInfoUtil.getScreenWidth(context) / 5;
                        if (thumbSize < 120) {
                            thumbSize = 120;
                        }
                        bm = item.decodeThumbnail(context, thumbSize);
                    }

                    final Bitmap bitmap = bm;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A null callback is allowed; the decoded result is then dropped.
							if (callback != null) {
								if (bitmap != null) {
									callback.onLoaded(item, bitmap);
								} else {
									callback.onFailed(item);
								}
							}
						}
					});
				} catch (Exception e) {
					// Goes through the handler like the other results.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onFailed(item);
							}
						}
					});
				}
			}
		});
	}
}
