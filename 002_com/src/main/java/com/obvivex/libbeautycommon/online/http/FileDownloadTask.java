/*
 * Downloads one URL to a local file on a shared thread pool and reports through a DownloadListener
 * on the thread that built the task. execute stores the source URL and destination path and queues
 * the task; run then calls downloadFile. downloadFile streams the body in 4 KB chunks and posts
 * percentage updates through the Handler. On an exception the catch block sets failureNotified and
 * posts onDownloadFailed, and run then skips onDownloadFinished, so a caller gets one of the two
 * end callbacks.
 */
package com.obvivex.libbeautycommon.online.http;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloadTask implements Runnable {
    private String[] urls;
    /**
     * The Handler is created with the task and binds to the constructing thread's Looper, so every
     * listener call runs on that thread.
     */
    private Handler handler = new Handler();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 CPUs the core size is max(2, min(7, 4)) = 4 and the maximum is 17; with 1 CPU the
     * core is 2 and the maximum 3.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncDownloadFile #" + counter.getAndIncrement());
        }
    };

    /**
     * Holds at most 128 waiting tasks. Threads beyond the core start only when this queue is full,
     * and once the maximum is also reached, the executor's default policy rejects execute with an
     * exception.
     */
    private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    private static final Executor EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                30, TimeUnit.SECONDS,
                POOL_QUEUE, THREAD_FACTORY
        );
        // Lets core threads exit too after 30 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        EXECUTOR = threadPoolExecutor;
    }

    /**
     * urls[0] is the source URL and urls[1] the destination file path.
     */
    protected boolean downloadFile() {
        try {
            //创建一个URL对象
            URL url = new URL(urls[0]);
            //创建一个http连接
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Only HTTP 200 is accepted. Any other code, including other 2xx codes, is thrown as a
            // RuntimeException carrying the code and handled by the catch below.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the length is unknown; the total is then set
                // after the loop.
                totalBytes = connection.getContentLength();
                //获取到输入流
                InputStream inputStream = connection.getInputStream();
                //创建一个输出流
                FileOutputStream outputStream = new FileOutputStream(urls[1]);
                byte[] buffer = new byte[4 * 1024];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    bytesDownloaded = bytesDownloaded + bytesRead;
                    // The posted runnable reads the fields when it runs, so it may report a later
                    // count than this chunk; for example, 2048 of 8192 bytes gives 25. No updates
                    // are sent while the length is unknown.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (totalBytes > 0) {
                                notifyProgress((int) (bytesDownloaded * 100 / totalBytes));
                            }
                        }
                    });

                    outputStream.write(buffer, 0, bytesRead);
                }
                // With no known length, the total becomes the count read, so the success check
                // below passes for any non-empty body.
                if (totalBytes < 0) {
                    totalBytes = (int) bytesDownloaded;
                }
                inputStream.close();
                outputStream.close();
            }else {
                throw new RuntimeException(String.valueOf(connection.getResponseCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This is set before onDownloadFailed is posted so that run() does not also post
            // onDownloadFinished.
            failureNotified = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            });
        }
        // Success needs a nonzero total equal to the bytes written; a stream shorter than
        // Content-Length or an empty body yields false.
        return urls[1] != null&&totalBytes!=0&&totalBytes==bytesDownloaded;
    }

    /**
     * The boolean is boxed into the Object parameter of onDownloadFinished.
     */
    protected void notifyFinished(boolean success) {
        if (listener != null) {
            listener.onDownloadFinished(success);
        }
    }

    protected void notifyProgress(Integer... values) {
        if (listener != null) {
            listener.onProgress(values);
        }
    }

    /**
     * Params are the source URL, then the destination path; the task is queued on the pool, not
     * run on the calling thread.
     */
    public void execute(String... params) {
        urls = params;
        EXECUTOR.execute(this);
    }

    private DownloadListener listener;
    private int bytesRead = 0;
    private long bytesDownloaded = 0;
    private int totalBytes = 0;
    private boolean failureNotified = false;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        final boolean success = downloadFile();
        if (failureNotified) {
            return;
        }
        // Posted after all progress messages queued by downloadFile, so the Handler delivers
        // completion after the last progress update.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyFinished(success);
            }
        });
    }

    public interface DownloadListener {
        void onProgress(Integer... values);

        void onDownloadFinished(Object result);

        void onDownloadFailed();
    }
}
