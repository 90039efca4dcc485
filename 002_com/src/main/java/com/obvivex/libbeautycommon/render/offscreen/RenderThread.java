/*
 * Runs the offscreen render loop for FilterSession on its own thread. Each pass draws one frame
 * through the BeautyImageRenderer, reads the pixels into the target bitmap and posts onStart and
 * onResult to the main thread. Between passes it waits on lock until requestUpdate or quit. The
 * pending flag records whether an update request arrived while a frame was being drawn, so no
 * request is lost. On stop or interrupt it destroys the filter, the texture and the offscreen
 * context on this same thread.
 */
package com.obvivex.libbeautycommon.render.offscreen;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.libbeautycommon.render.BeautyImageRenderer;

class RenderThread extends Thread {
    private boolean started = false;
    private boolean stopped = false;
    /**
     * true means no update has been requested since the last frame. requestUpdate sets it to
     * false, which makes the loop skip its wait.
     */
    private boolean pending = true;
    private Bitmap bitmap;
    private BeautyImageRenderer imageRenderer;
    private OffscreenRenderer offscreen;
    private final Object lock;
    private FilterSession.ResultListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    RenderThread(BeautyImageRenderer renderer, Bitmap bitmap) {
        imageRenderer = renderer;
        this.bitmap = bitmap;
        lock = new Object();
    }

    @Override
    public void run() {
        if (offscreen == null) {
            // The offscreen target matches the bitmap's size and is created inside run, so its
            // setup happens on this thread.
            offscreen = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());
            offscreen.setRenderer(imageRenderer);
        }

        while (true) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            offscreen.drawFrame();
            offscreen.readPixels(bitmap);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The same bitmap object is delivered for every frame and is overwritten
                        // by the next readPixels.
                        listener.onResult(bitmap);
                    }
                }
            });

            synchronized (lock) {
                if (stopped) {
                    release();
                    return;
                }

                try {
                    // A request that arrived while drawing skips the wait. For example, calling
                    // requestUpdate during drawFrame sets pending to false, so after this frame
                    // the loop draws again at once.
                    if (pending) {
                        lock.wait();
                    }
                    pending = true;
                    // Checked again after waking, because quit wakes the same wait as
                    // requestUpdate.
                    if (stopped) {
                        release();
                        return; // Stop.
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    release();
                    return;
                }
            }
        }
    }

    private void release() {
        if (imageRenderer.getFilter() != null) {
            imageRenderer.getFilter().destroy();
        }
        imageRenderer.releaseTexture();
        offscreen.release();
    }

    void requestUpdate() {
        notifyUpdate(false);
    }

    /**
     * pending is set under the lock before notifyAll, so a request made before the loop reaches
     * wait is still seen.
     */
    private void notifyUpdate(boolean stop) {
        synchronized (lock) {
            pending = stop;
            lock.notifyAll();
        }

        if (!started) {
            started = true;
            this.start();
        }
    }

    void setListener(FilterSession.ResultListener listener) {
        this.listener = listener;
    }

    private void clearListener() {
        listener = null;
    }

    void quit() {
        // Callbacks that are already posted read listener only when they run, so clearing it first
        // turns them into no-ops.
        clearListener();
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }


}
