/*
 * Keeps one process-wide single-thread executor that runs MediaDbScan scans one after another and
 * posts each MediaBucket to the listener on the Handler's thread. init creates the shared instance
 * on its first call and starts or restarts its executor. release shuts the executor down and drops
 * the instance. scanInBackground needs startExecutor to have run first, because it uses executor
 * directly.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncMediaDbScanExecutor {
    // 媒体数据库扫描接口
    MediaDbScan scan;
    /**
     * Shared instance: null before init and again after release.
     */
    private static AsyncMediaDbScanExecutor instance;
    OnMediaDbScanListener listener;
    Context context;
    private ExecutorService executor;
    public final Handler handler = new Handler();

    public AsyncMediaDbScanExecutor(Context ctx, MediaDbScan scan) {
        this.context = ctx;
        this.scan = scan;
    }

    public static AsyncMediaDbScanExecutor getInstance() {
        return instance;
    }

    /**
     * On later calls the existing instance keeps its first context and scan and ignores the ones
     * passed in; only its executor is replaced.
     */
    public static void init(Context ctx, MediaDbScan scan) {
        if (instance == null) {
            instance = new AsyncMediaDbScanExecutor(ctx, scan);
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
     * shutdown lets scans already queued on the old pool finish, while new submissions go to the
     * fresh one-thread pool.
     */
    public void startExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Clears context as well; a task still queued when shutdown is called runs later and reads the
     * cleared field.
     */
    public void stopExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
    }

    /**
     * Sets the listener notified on the handler's thread when a scan completes.
     */
    public void setListener(OnMediaDbScanListener listener) {
        this.listener = listener;
    }

    /**
     * With one worker thread, scans submitted back to back finish and post their results in
     * submission order.
     */
    public void scanInBackground() {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                final MediaBucket bucket = scan.scan(context);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onScanComplete(bucket);
                        }
                    }
                });
            }
        });
    }
}
