/*
 * Runs video recording commands on a dedicated looper thread instead of on the caller's thread.
 * Each public sender posts a message to the current RecordThread's handler. RecordHandler unpacks
 * that message on the thread and calls a RecordThread wrapper, which forwards the call to the
 * shared RecordEncoder singleton while holding the thread's lock. start() must come first: it
 * creates the thread and blocks until its handler exists. stop() posts a shutdown message that
 * quits the loop, after which the thread releases the encoder. Most senders silently do nothing
 * when no thread is running.
 */
package meltavik.best.libfacestickercamera.render.camera;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import meltavik.best.libfacestickercamera.encoder.RecordEncoder;
import meltavik.best.libfacestickercamera.encoder.source.FrameSource;

import java.lang.ref.WeakReference;

public final class RecordManager2 {
    // Message codes handled by RecordHandler on the encoder thread.
    private static final int MSG_FRAME_AVAILABLE = 0;
    private static final int MSG_SET_CONTEXT = 1;
    private static final int MSG_START_RECORD = 2;
    private static final int MSG_SET_PT = 3;
    private static final int MSG_STOP_RECORD = 4;
    private static final int MSG_PAUSE_RECORD = 5;
    private static final int MSG_RESUME_RECORD = 6;
    private static final int MSG_SET_MODE = 7;
    private static final int MSG_MUTED_RECORD = 8;
    private static final int MSG_FLIPPED_RECORD = 9;
    private static final int MSG_STOP_ALL = 10;
    private static final int MSG_SET_SIZE = 11;
    private static final int MSG_SET_TARGET_SIZE = 12;
    private static final int MSG_SET_ZOOM = 13;
    private static final int MSG_SET_OFFSET = 14;

    /**
     * The running encoder thread, or null when recording was never started or stop() has already
     * handed it off to stoppingThread.
     */
    private RecordThread encoderThread;
    /**
     * The thread most recently told to shut down. start() waits for it to die before creating a
     * replacement, because its run() still releases the shared RecordEncoder after its loop ends.
     */
    private RecordThread stoppingThread;
    private static RecordManager2 instance;

    private String outputPath;

    /**
     * Lazily creates the single instance on first call; later calls return the same object.
     */
    public static RecordManager2 getInstance() {
        if (instance == null) {
            instance = new RecordManager2();
        }
        return instance;
    }

    private RecordManager2() {
    }

    /**
     * Synchronized with stop() so their reads and writes of encoderThread and stoppingThread can't
     * interleave. Does nothing while a thread is already running, so a repeated call creates no
     * second thread.
     */
    public synchronized void start() {
        if (encoderThread == null) {
            // Loops rather than joining once because an InterruptedException is swallowed. The
            // loop only ends when the old thread is no longer alive, that is, after its loop quit
            // and it released the encoder.
            while (stoppingThread != null && stoppingThread.isAlive()) {
                try {
                    stoppingThread.join();
                } catch (InterruptedException ie) {
                }
            }
            stoppingThread = null;
            encoderThread = new RecordThread();
            encoderThread.start();
            // Blocks until run() has created the handler; without this, the getHandler() calls in
            // the senders could see null and drop the first messages.
            encoderThread.waitUntilReady();
        }
    }

    /**
     * Non-blocking. It queues MSG_STOP_ALL behind any messages already posted, so those still run
     * before the loop quits. It then detaches the thread, so the guarded senders become no-ops
     * until the next start().
     */
    public synchronized void stop() {
        if (encoderThread != null) {
            Handler handler = encoderThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_STOP_ALL));
            }
            stoppingThread = encoderThread;
            encoderThread=null;
        }
    }

    /**
     * Frame data travels as arg1 (texture id), arg2 (pts) and obj (source). The encoder thread
     * consumes these messages in the order they were posted.
     */
    public void encodeFrame(int textureId, int pts, FrameSource frameSource) {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE, textureId, pts, frameSource));
        }
    }

    public void setSize(int width, int height) {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_SIZE, width, height));
        }
    }

    public void setTargetSize(int width, int height) {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_TARGET_SIZE, width, height));
        }
    }

    /**
     * The float is boxed into obj as a Float, which RecordHandler unboxes with a Float cast.
     */
    public void setZoom(float zoom) {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_ZOOM, zoom));
        }
    }

    public void setOffset(int offsetX, int offsetY) {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_OFFSET, offsetX, offsetY));
        }
    }

    public void setEglContext(EGLContext sharedContext) {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_CONTEXT, sharedContext));
        }
    }

    public void startEncoding() {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_START_RECORD));
        }
    }

    /**
     * The long timestamp does not fit in the int args, so it is boxed into obj as a Long and arg2
     * is sent as 0.
     */
    public synchronized void setPresentationTime(int texId, long terstampNanos) {
        if (encoderThread == null) {
            return;
        }

        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_PT, texId, 0, terstampNanos));
        }
    }

    public synchronized void stopEncoding() {
        if (encoderThread == null) {
            return;
        }
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORD));
        }
    }

    /**
     * Unlike the senders above, this method, resumeEncoding, setMuted and setFlipped do not check
     * for a missing thread. They need start() to have run, with no stop() since.
     */
    public void pauseEncoding() {
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_PAUSE_RECORD));
        }
    }

    public void resumeEncoding() {
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_RESUME_RECORD));
        }
    }

    /**
     * The boolean is autoboxed into obj, and the handler's (boolean) cast unboxes it back.
     */
    public void setMuted(boolean isMuted) {
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_MUTED_RECORD, isMuted));
        }
    }

    public void setFlipped(boolean flipped) {
        Handler handler = encoderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_FLIPPED_RECORD, flipped));
        }
    }

    /**
     * Runs on the caller's thread, not through the handler, so the path reaches RecordEncoder at
     * once, even before start().
     */
    public void setOutputPath(String path) {
        this.outputPath = path;
        RecordEncoder.getInstance().setOutputPath(path);
    }


    /**
     * Static, and holds the thread only weakly, so queued messages keep neither the manager nor a
     * finished thread reachable.
     */
    private static class RecordHandler extends Handler {
        private WeakReference<RecordThread> encoderRef;

        public RecordHandler(RecordThread encoderThread) {
            encoderRef = new WeakReference<>(encoderThread);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            RecordThread encoderThread = encoderRef.get();
            // Messages that arrive after the thread object has been collected are logged and
            // dropped.
            if (encoderThread == null) {
                Log.w("RecordManager", "RecordHandler.handleMessage: encoder is null");
                return;
            }
            switch (what) {
                case MSG_FRAME_AVAILABLE:
                    encoderThread.encodeFrame(inputMessage.arg1, inputMessage.arg2, (FrameSource) inputMessage.obj);
                    break;
                case MSG_SET_CONTEXT:
                    encoderThread.setEglContext((EGLContext) inputMessage.obj);
                    break;
                case MSG_START_RECORD:
                    encoderThread.startEncoding();
                    break;
                case MSG_SET_MODE:
                    encoderThread.setMode((Integer) inputMessage.obj);
                    break;
                case MSG_SET_PT:
                    encoderThread.setPresentationTime(inputMessage.arg1, (Long) inputMessage.obj);
                    break;
                case MSG_STOP_RECORD:
                    encoderThread.stopEncoding();
                    break;
                case MSG_PAUSE_RECORD:
                    encoderThread.pauseEncoding();
                    break;
                case MSG_RESUME_RECORD:
                    encoderThread.resumeEncoding();
                    break;
                case MSG_FLIPPED_RECORD:
                    encoderThread.setFlipped((boolean) inputMessage.obj);
                    break;
                case MSG_MUTED_RECORD:
                    encoderThread.setMuted((boolean) inputMessage.obj);
                    break;
                // Discards every message still queued on this handler, then quits the loop so
                // run() goes on to release the encoder. Messages sent after the quit are never
                // handled.
                case MSG_STOP_ALL:
                    removeCallbacksAndMessages(null);
                    Looper.myLooper().quit();
                    break;
                case MSG_SET_SIZE:
                    encoderThread.setSize(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_SET_TARGET_SIZE:
                    encoderThread.setTargetSize(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_SET_ZOOM:
                    encoderThread.setZoom((Float) inputMessage.obj);
                    break;
                case MSG_SET_OFFSET:
                    encoderThread.setOffset(inputMessage.arg1, inputMessage.arg2);
                    break;
                // Unknown codes throw rather than being ignored.
                default:
                    throw new RuntimeException("Unhandled msg what = " + what);
            }
        }
    }

    /**
     * Looper thread that owns the handler. Its lock guards ready and handler, and every wrapper
     * also calls into RecordEncoder under that lock.
     */
    private static class RecordThread extends Thread {
        private RecordHandler handler;
        private Object lock = new Object();
        private boolean ready;

        @Override
        public void run() {
            // Must come before RecordHandler is created, because its no-argument Handler
            // constructor binds to the current thread's looper.
            Looper.prepare();
            synchronized (lock) {
                handler = new RecordHandler(this);
                ready = true;
                // Wakes waitUntilReady() in the thread that called start().
                lock.notify();
            }
            // Blocks here, handling messages, until MSG_STOP_ALL quits the looper.
            Looper.loop();
            // Releases the shared encoder once the loop has ended and clears handler, so later
            // getHandler() calls on this thread object return null.
            synchronized (lock) {
                RecordEncoder.getInstance().release();
                ready = false;
                handler = null;
            }
        }

        void waitUntilReady() {
            synchronized (lock) {
                // Waits in a loop, so a spurious wakeup or a swallowed interrupt simply waits
                // again until ready is true.
                while (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        /**
         * Each wrapper from here down is called from handleMessage on this thread and forwards
         * exactly one call to the RecordEncoder singleton under lock.
         */
        void encodeFrame(int textureId, int pts, FrameSource frameSource) {
            synchronized (lock) {
                RecordEncoder.getInstance().encodeFrame(textureId, pts, frameSource);
            }
        }

        void setSize(int width, int height) {
            synchronized (lock) {
                RecordEncoder.getInstance().setSize(width, height);
            }
        }

        void setTargetSize(int width, int height) {
            synchronized (lock) {
                RecordEncoder.getInstance().setTargetSize(width, height);
            }
        }

        void setZoom(float zoom) {
            synchronized (lock) {
                RecordEncoder.getInstance().setZoom(zoom);
            }
        }

        void setOffset(int offsetX, int offsetY) {
            synchronized (lock) {
                RecordEncoder.getInstance().setOffset(offsetX, offsetY);
            }
        }

        void setEglContext(EGLContext sharedContext) {
            synchronized (lock) {
                RecordEncoder.getInstance().setEglContext(sharedContext);
            }
        }

        void startEncoding() {
            synchronized (lock) {
                RecordEncoder.getInstance().startEncoding();
            }
        }

        void setPresentationTime(int texId, long terstampNanos) {
            synchronized (lock) {
                RecordEncoder.getInstance().setPresentationTime(texId, terstampNanos);
            }
        }

        void stopEncoding() {
            synchronized (lock) {
                RecordEncoder.getInstance().stopEncoding();
            }
        }

        void pauseEncoding() {
            synchronized (lock) {
                RecordEncoder.getInstance().pauseEncoding();
            }
        }

        void resumeEncoding() {
            synchronized (lock) {
                RecordEncoder.getInstance().resumeEncoding();
            }
        }

        void setMode(int mode) {
            synchronized (lock) {
                RecordEncoder.getInstance().setMode(mode);
            }
        }

        void setMuted(boolean muted) {
            synchronized (lock) {
                RecordEncoder.getInstance().setMuted(muted);
            }
        }

        void setFlipped(boolean flipped) {
            synchronized (lock) {
                RecordEncoder.getInstance().setFlipped(flipped);
            }
        }

        /**
         * Returns null before run() creates the handler and after the loop has ended.
         */
        public RecordHandler getHandler() {
            return handler;
        }
    }


}
