/*
 * Downloads images over HTTP on a shared pool of five worker threads and keeps a disk cache whose
 * index lives in preferences. loadBitmap looks up a stored file path under a key built from the
 * URL and decodes it at once on a hit; on a miss it downloads to a randomly named file, records
 * the path and reports through a callback. downloadToFile does the blocking transfer for both
 * async entry points. Every callback is posted through handler, so it runs on the thread whose
 * Looper that handler was bound to when the loader was built.
 */
package org.obvivex.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.util.PreferencesUtil;

public class AsyncImageLoader {

    /**
     * Names the preferences file that holds the URL-to-path index. Each key is cachePrefix plus
     * the full URL string, so URL "u" is stored under "cache_u".
     */
    static String prefsName = "AsyncImageLoader";
    static String cachePrefix = "cache_";

    /**
     * Creates only the last folder level with mkdir, so the external storage root must already
     * exist. The returned absolute path has no trailing separator.
     */
    public static String getTempDirectory() {
        String root = Environment.getExternalStorageDirectory().getPath();
        File file = new File(root + "/.tmp/");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs downloadToFile on the pool, then posts either onSuccess with the same path or onError
     * with the wrapped exception. A null callback means the outcome is dropped.
     */
    public void downloadToFileAsync(Context context, final String url, final String path, final DownloadCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadToFile(url, path);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(path);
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
    }

    /**
     * A cache hit returns the decoded bitmap synchronously and never invokes the callback. A miss
     * returns null and the bitmap arrives later through onSuccess, so callers must handle both
     * routes.
     */
    public Bitmap loadBitmap(final Context context, final String url, final BitmapCallback callback) {
        String prefs = cachePrefix + url;

        // A non-null result is taken as a path written by an earlier download.
        // BitmapFactory.decodeFile returns null if that file can no longer be decoded.
        final String path = PreferencesUtil.get(context, prefsName, prefs);
        if (path != null) {
            return BitmapFactory.decodeFile(path);
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A random UUID gives each download its own file name, so concurrent loads of
                // different URLs don't overwrite each other's files.
                String uuid = UUID.randomUUID().toString();
                final String path = getTempDirectory() + uuid;
                try {
                    downloadToFile(url, path);
                    // The path is recorded only after the download returns without throwing, so a
                    // failed transfer leaves no index entry.
                    PreferencesUtil.put(context, prefsName, prefs, path);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // Decoding happens here on the handler's thread, after the file
                                // has been fully written and closed.
                                callback.onSuccess(BitmapFactory.decodeFile(path));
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
     * Blocks, so it is called from pool threads. Any error is rethrown as a RuntimeException
     * wrapping the cause: a 404 throws RuntimeException("404") below, the catch wraps it, and the
     * caller's onError receives that wrapper.
     */
    public void downloadToFile(String url, String path) {

        URL url1;
        try {
            url1 = new URL(url);
            HttpURLConnection con = (HttpURLConnection) url1.openConnection();
            // Waits at most 5000 ms for the connection to open.
            con.setConnectTimeout(5000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            if (con.getResponseCode() == 200) {
                con.getContentLength();
                InputStream is = con.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(path);
                byte[] bs = new byte[4096];
                int len;
                // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(bs)) != -1) {
                    fileOutputStream.write(bs, 0, len);
                }
                is.close();
                fileOutputStream.close();
            } else {
                throw new RuntimeException(con.getResponseCode() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception e);
    }

    public interface DownloadCallback {
        void onSuccess(String path);

        void onError(Exception e);
    }

    /**
     * Static, so every loader instance, including each view's own, shares these five threads.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5); // 线程池

    /**
     * new Handler() binds to the Looper of the constructing thread. Constructing a loader on a
     * thread without a Looper throws.
     */
    public final Handler handler = new Handler();
}
