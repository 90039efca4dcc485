/*
 * Fetches and decodes an image straight from the network without writing anything to disk, on a
 * two-thread pool. It then hands the bitmap or the failure to a callback posted through handler.
 * fetchBitmap does the blocking request, and loadBitmap only schedules it.
 */
package org.obvivex.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoaderNoCache {

    static String cachePrefix = "cache_";
    static String logTag = "AsyncImageLoader";

    /**
     * The result comes only through the callback on handler's thread; the returned value is null.
     */
    public Bitmap loadBitmap(Context context, final String url, final BitmapCallback callback) {
        Log.w(logTag, "loadImageBitmap");

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a pool thread. Any exception, including the status-code one, is
                    // routed to onError.
                    final Bitmap bitmap = fetchBitmap(url);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(bitmap);
                            }
                        }
                    });

                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        });
        return null;
    }

    /**
     * Returns null rather than throwing when the body isn't a decodable image, because
     * BitmapFactory.decodeStream yields null then. As a result, onSuccess can receive null.
     */
    public Bitmap fetchBitmap(String urlString) throws MalformedURLException,
            IOException, ProtocolException {

        Bitmap bitmap = null;

        URL url = new URL(urlString);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
        httpUrlConnection.setConnectTimeout(5000);
        httpUrlConnection.setRequestMethod("GET");

        if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            Log.w(logTag, "success " + urlString);
            InputStream is = httpUrlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } else {
            Log.w(logTag, "failed");
            // A non-200 status becomes a RuntimeException whose message is just the code, e.g.
            // "500".
            throw new RuntimeException(httpUrlConnection.getResponseCode() + "");
        }
        return bitmap;
    }

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception e);
    }

    /**
     * Per instance, unlike the cached loader's static pool, so each view holding this loader gets
     * its own two threads.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2); // 线程池

    public final Handler handler = new Handler();
}
