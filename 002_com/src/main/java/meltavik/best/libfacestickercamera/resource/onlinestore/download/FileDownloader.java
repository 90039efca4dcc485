/*
 * Downloads a URL to a local file on a new thread and reports back through a Handler. execute
 * stores the URL and target path, then run calls download, which streams the body in 4096-byte
 * chunks and posts a progress callback after each chunk. If download catches an exception it posts
 * onError and sets failed, so run posts no finish callback; otherwise run posts onSuccess with a
 * Boolean. The Handler is bound to the thread that constructs the object, so that thread needs a
 * Looper and receives the listener calls.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.download;

import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 实现跨线程检测下载文件状态的方法
 */
public class FileDownloader implements Runnable {

    public interface DownloadListener {
        public void onError();

        public void onSuccess(Object result);

        public void onProgress(Integer... values);
    }

    private DownloadListener listener;
    /**
     * Created with the constructing thread's Looper; the no-argument Handler constructor throws if
     * that thread has none.
     */
    private Handler handler = new Handler();
    /**
     * params[0] is the URL and params[1] the target file path, as passed to execute.
     */
    private String[] params;
    private int bytesRead = 0;
    /**
     * Written on the download thread and read by posted runnables on the handler thread, so a
     * progress runnable sees the total at the moment it runs, not when it was posted.
     */
    private long totalRead = 0;
    private int contentLength = 0;
    private boolean failed = false;

    /**
     * download file.
     */
    protected boolean download() {

        try {
            URL url = new URL(params[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");

            conn.setDoInput(true);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength gives -1 when the header is absent, and progress is then never
                // reported.
                contentLength = conn.getContentLength();

                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(params[1]);

                Log.i("tomas", "AsyncDownloadFileLoad   doInBackground   URL params[0]:" + params[0] +
                        "  file params[1]:" + params[1]);

                int bufSize = 4096;
                final byte[] buffer = new byte[bufSize];
                while ((bytesRead = is.read(buffer)) != -1) {
                    totalRead += bytesRead;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contentLength > 0) {
                                // Percent done in long arithmetic: contentLength 8192 and
                                // totalRead 4096 give 50.
                                notifyProgress((int) (totalRead * 100 / contentLength));
                            }
                        }
                    });

                    fos.write(buffer, 0, bytesRead);
                }
                is.close();
                fos.close();
            } else {
                // A non-200 status becomes an exception so the catch below reports it through
                // onError.
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Posted through the handler; run() then posts no notifyFinished.
            failed = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        }

        // Success needs a non-zero length matched byte for byte, or no Content-Length header
        // (length -1) and the whole body read.
        if (params[1] == null || contentLength == 0 || (contentLength > 0 && contentLength != totalRead)) {
            return false;
        }

        return true;
    }

    protected void notifyFinished(boolean success) {
        if (listener != null) {
            // The Boolean from download reaches the listener as the Object result.
            listener.onSuccess(success);
        }
    }

    protected void notifyProgress(Integer... values) {
        if (listener != null) {
            listener.onProgress(values);
        }
    }

    public void execute(String... strings) {
        // Expects the URL first and the target file path second.
        this.params = strings;

        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * The listener is read on the handler thread at each callback, and a null listener turns every
     * callback into a no-op.
     */
    public void setListener(DownloadListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        final boolean success = download();
        if (failed) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyFinished(success);
            }
        });
    }
}
