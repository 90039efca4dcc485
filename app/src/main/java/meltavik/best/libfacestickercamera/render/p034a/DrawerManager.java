package meltavik.best.libfacestickercamera.render.p034a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

/**
 * The camera screen's entry to the render thread: every call becomes a RenderHandler message, so
 * camera, GL and recording work run on that thread in the order asked.
 */
public final class DrawerManager {

    private static DrawerManager instance;

    private RenderThread renderThread;
    private RenderHandler renderHandler;
    private boolean fpsRequested;

    private DrawerManager() {
    }

    public static synchronized DrawerManager getInstance() {
        if (instance == null) {
            instance = new DrawerManager();
        }
        return instance;
    }

    /** Starts the render thread for this screen (once until destroy). */
    public synchronized void attachContext(Context context) {
        if (renderThread != null) {
            return;
        }
        renderThread = new RenderThread(context, "RenderThread");
        renderThread.start();
        renderHandler = new RenderHandler(renderThread.getLooper(), renderThread);
        renderThread.setRenderHandler(renderHandler);
        fpsRequested = false;
    }

    private synchronized void send(int what, Object obj) {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(what, obj));
        }
    }

    public void setRenderStateChangedListener(RenderStateChangedListener listener) {
        send(770, listener);
    }

    public void setCaptureFrameCallback(CaptureFrameCallback callback) {
        send(1025, callback);
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        send(1, holder);
    }

    public synchronized void onSurfaceChanged(int width, int height) {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(2, width, height));
        }
    }

    public void onSurfaceDestroyed() {
        send(6, null);
    }

    /** Drops the draw requests not yet run. */
    public synchronized void stopRendering() {
        if (renderHandler != null) {
            renderHandler.removeMessages(3);
        }
    }

    public void resumeCamera() {
        send(256, null);
    }

    public void stopPreview() {
        send(257, null);
    }

    /** Lets the camera go while the screen is away; the next surface opens it again. */
    public void pauseCamera() {
        send(272, null);
    }

    public void switchCamera() {
        send(260, null);
    }

    /** One of Camera.Parameters' FLASH_MODE_* values. */
    public void setFlashMode(String flashMode) {
        send(265, flashMode);
    }

    /** The next rendered frame is read back and handed to the capture callback. */
    public void takePicture() {
        send(1024, null);
    }

    /** Crops the preview to this height ratio (1, 3:4, 9:16). */
    public void changePreviewRatio(float ratio) {
        send(1536, ratio);
    }

    public void zoom(double distance) {
        send(1792, distance);
    }

    public synchronized void focus(int x, int y, int surfaceWidth, int surfaceHeight) {
        if (renderHandler != null) {
            Message msg = renderHandler.obtainMessage(262);
            Bundle bundle = new Bundle();
            bundle.putInt("x", x);
            bundle.putInt("y", y);
            bundle.putInt("surfaceWidth", surfaceWidth);
            bundle.putInt("surfaceHeight", surfaceHeight);
            msg.setData(bundle);
            renderHandler.sendMessage(msg);
        }
    }

    /** The encoder is ready: the render thread starts feeding it frames. */
    public void onRecorderPrepared() {
        send(512, null);
    }

    public void stopRecording() {
        send(513, null);
    }

    /** From now on the render thread posts its frame rate to handler (message 256). */
    public void requestFps(Handler handler) {
        send(769, handler);
        fpsRequested = true;
    }

    public boolean isFpsQueryFinished() {
        return fpsRequested;
    }

    /** Releases the face detector and ends the render thread. */
    public synchronized void destroy() {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(2048));
            renderHandler = null;
        }
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
        }
        fpsRequested = false;
    }
}
