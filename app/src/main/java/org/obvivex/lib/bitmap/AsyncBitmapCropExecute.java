/*
 * Reads and sizes an image from a Uri on one shared background thread and delivers the bitmap, or
 * null when it can't be read, to the listener on the main thread. Requests run one at a time, in
 * the order they were submitted.
 */
package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs BitmapCrop.cropFromUri on a worker thread and posts the result to the main thread. */
public class AsyncBitmapCropExecute {
    /**
     * A single worker for the whole process, so concurrent requests queue rather than decoding
     * several large images at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AsyncBitmapCropExecute() {
    }

    public static void asyncBitmapCrop(final Context context, final Uri uri, final int maxLength,
                                       final OnBitmapCropListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The task captures only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapCrop.cropFromUri(appContext, uri, maxLength);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the decoded bitmap is then dropped.
                        if (listener != null) {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        });
    }
}
