/*
 * Runs a MediaDbScan on a new background thread and hands the resulting MediaBucket to the
 * listener through a Handler, so the callback runs on the thread that built this object. startScan
 * starts a ScanThread, which calls scanAndNotify. The listener is read only when the posted
 * Runnable runs, so a listener set after startScan but before delivery still gets the result.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.os.Handler;

public class AsyncMediaDbScan23 {
    // 媒体数据库扫描接口
    MediaDbScan scan = null;

    OnMediaDbScanListener listener;
    Context context;
    /**
     * Bound to the Looper of the constructing thread; constructing this object on a thread without
     * a Looper throws.
     */
    private final Handler handler = new Handler();

    public AsyncMediaDbScan23(Context ctx, MediaDbScan scan) {
        this.context = ctx;
        this.scan = scan;
    }

    /**
     * Sets the listener notified on the handler's thread when a scan completes.
     */
    public void setListener(OnMediaDbScanListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks the caller for the whole scan, so calling it directly from the main thread runs the
     * scan there.
     */
    public void scanAndNotify() {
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

    public void startScan() {
        new ScanThread(this).start();
    }

    /**
     * Static nested class, so it holds only the explicit owner reference and no hidden outer
     * instance.
     */
    static class ScanThread extends Thread {
        AsyncMediaDbScan23 owner;

        public ScanThread(AsyncMediaDbScan23 owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.scanAndNotify();
        }
    }
}
