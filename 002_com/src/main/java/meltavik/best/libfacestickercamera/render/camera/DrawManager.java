/*
 * Singleton front end that turns camera, preview, recording, photo and callback requests into
 * numbered messages posted to a render handler, so the work runs on the render thread created by
 * startRenderThread. Until startRenderThread runs, and after stopRenderThread clears the handler,
 * nearly every request is silently dropped because the handler is null. Zoom is the exception:
 * applyZoom runs on the caller's thread and changes the camera parameters directly through
 * CameraUtil. Queued surface-destroy, preview-start and surface messages can be withdrawn before
 * they run, which the surface and release methods rely on.
 */
package meltavik.best.libfacestickercamera.render.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obvivex.libbeautycommon.data.GlobalData;

import meltavik.best.libfacestickercamera.render.CameraUtil;

public class DrawManager {
    /**
     * Lazily created by getInstance and shared by every caller; nothing here sets it back to null.
     */
    private static DrawManager instance = null;
    /**
     * Guards the sendMessage calls of the preview, photo, recording, flash, focus and listener
     * requests; the surface and camera-release methods post without it.
     */
    private final Object lock = new Object();
    private RenderHandler renderHandler;
    private CameraRenderThread renderThread;
    /**
     * True only after setPreviewHandler has posted a handler; cleared by stopRenderThread, and by
     * setPreviewHandler or setListener when no render handler exists.
     */
    private boolean callbackEnabled = false;
    /**
     * Zoom step this class last applied, kept between 0 and the camera's maximum; it is tracked
     * here rather than read back from the camera.
     */
    private int zoomLevel = 0;
    private double zoomAccumulator = 0;//自己定义的变量，来累计的移动距离值，对放大操作时畸形哥移动的判断
    private double zoomLength;//缩放一级所需的累计移动距离

    private DrawManager(){}

    public static DrawManager getInstance(){
        if(null == instance){
            instance = new DrawManager();
        }
        return instance;
    }

    public void setSurface(SurfaceHolder holder){
        if(null != renderHandler && null != renderThread) {
            // Drops any queued surface-destroy request before handing over the new surface.
            cancelSurfaceDestroy();
            // The holder travels as the message object for the render handler to use.
            Message msg = renderHandler.obtainMessage(1, holder);
            renderHandler.sendMessage(msg);
        }
    }

    public void setSurfaceSize(int width, int height){
        if(null != renderHandler) {
            // Width and height ride in arg1 and arg2, so no object is attached to the message.
            Message msg = renderHandler.obtainMessage(2, width, height);
            renderHandler.sendMessage(msg);
        }
    }

    public void destroySurface(){
        if(null != renderHandler && null != renderThread) {
            // A destroy that is still queued is removed again if setSurface arrives first.
            Message msg = renderHandler.obtainMessage(6);
            renderHandler.sendMessage(msg);
        }
    }

    public void releaseCamera(){
        if(null != renderHandler && null != renderThread) {
            // Discards queued preview-start and surface messages so they cannot run after the
            // release.
            cancelPending();
            Message msg = renderHandler.obtainMessage(272);
            renderHandler.sendMessage(msg);
        }
    }

    /**
     * Only messages not yet handled are removed; one already running on the render thread
     * finishes.
     */
    public void cancelPending(){
        if(null != renderHandler && null != renderThread) {
            renderHandler.removeMessages(256);
            renderHandler.removeMessages(1);
        }
    }

    public void cancelSurfaceDestroy(){
        if(null != renderHandler && null != renderThread)
            renderHandler.removeMessages(6);
    }

    public synchronized void startRenderThread(Context context) {
            // The thread is started before its looper is requested, then the handler built on that
            // looper is handed back to the thread so both sides share it.
            renderThread = new CameraRenderThread(context, "RenderThread");
            this.renderThread.start();
        Log.i("drawlog","DrawManager createRenderThread");
            renderHandler = new RenderHandler(renderThread.getLooper(),renderThread);
        Log.i("drawlog","DrawManager new RenderHandler");
            this.renderThread.setHandler(this.renderHandler);
    }

    public synchronized void stopRenderThread() {
        // Cleared first so isCallbackEnabled reports false while the thread shuts down.
        callbackEnabled = false;
        // Without a handler only the thread needs stopping; this branch also copes with a call
        // when nothing was ever started.
        if(null == renderHandler){
            if (renderThread != null) {
                this.renderThread.quitSafely();
                try {
                    this.renderThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.renderThread = null;
            }
            return;
        }
            this.renderThread.quitSafely();
        try {
            // join blocks the caller until the render thread has ended, so the references are
            // cleared only after it stops.
            this.renderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.renderThread = null;
        this.renderHandler = null;
    }
    
    public void startPreview() {
        if (this.renderHandler == null) {
            Log.e("drawlog", "CameraActivity  startPreview  mRenderHandler == nul");
            return;
        }
        Log.e("drawlog", "CameraActivity  startPreview  2");
        synchronized (this.lock) {
            Log.e("drawlog", "CameraActivity  startPreview  3");
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(256));
        }
    }

    public void stopPreview() {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(257));
        }
    }

    public void releaseResources()
    {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(2048));
        }
    }

    public void setFocusArea(int x, int y, int surfaceWidth, int surfaceHeight)
    {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            // Focus coordinates travel in a Bundle; the render handler must read the same four
            // keys.
            Message msg = new Message();
            msg.what = 262;
            Bundle bundle = new Bundle();
            bundle.putInt("x", x);
            bundle.putInt("y", y);
            bundle.putInt("surfaceWidth", surfaceWidth);
            bundle.putInt("surfaceHeight", surfaceHeight);

            msg.setData(bundle);
            this.renderHandler.sendMessage(msg);
        }
    }

    public void setFlashMode(String flashMode) {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(265, flashMode));
        }
    }
    
    public void switchCamera() {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            // Queued before startPreview's message, so the switch is handled first.
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(260));
        }
        startPreview();
    }
    
    public void setIntensity(final float intensity) {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            // The float is boxed to a Float and sent as the message object.
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(1536, intensity));
        }
    }
    
    public void adjustZoom(final double adjust) {
        applyZoom(adjust);
    }

    /**
     * Package-private worker behind adjustZoom that turns accumulated drag distance into single
     * zoom steps on the caller's thread.
     */
    void applyZoom(double len) {

        if (CameraUtil.getCamera() == null) {
            return;
        }
        Camera.Parameters params = CameraUtil.getCamera().getParameters();
        int maxZoom = params.getMaxZoom();
        // Larger zoom ranges need more drag per step: with a first screen dimension of 1080,
        // maxZoom 30 gives 1080 / 30 = 36, while maxZoom 10 gives 1080 / 20 = 54.
        float percent = 20f;
        if (maxZoom > 20) {
            percent = 30f;
        }
        if (params.isZoomSupported()) {

            if (GlobalData.screenSize!=null && GlobalData.screenSize.length>0){
                zoomLength = GlobalData.screenSize[0] / percent;
            }else{
                // Fallback step distance when the screen size is not known.
                zoomLength = 36;
            }

            int n = 0;
            // Example with zoomLength 36: drags of 20 then 20 reach 40, which exceeds 36, so n
            // becomes 1 and the accumulator restarts at 0; a total below -36 likewise gives n =
            // -1.
            zoomAccumulator += len;
            if (zoomAccumulator > zoomLength) {
                n = 1;
                zoomAccumulator = 0;
            }

            if(zoomAccumulator < -zoomLength){
                n = -1;
                zoomAccumulator = 0;
            }

            // In range, the new level is written even when n is 0; a step past the maximum clamps
            // to maxZoom, and a step below 0 changes nothing even though the accumulated distance
            // was already reset.
            if(zoomLevel + n >= 0 && zoomLevel + n <= maxZoom){
                params.setZoom(zoomLevel + n);
                zoomLevel += n;
                CameraUtil.getCamera().setParameters(params);
                Log.i("zoomlog","zoom:"+zoomLevel+"  len_need:"+zoomLength);
            }else if( zoomLevel + n > maxZoom ){
                params.setZoom(maxZoom);
                zoomLevel = maxZoom;
                CameraUtil.getCamera().setParameters(params);
            }
        }
    }
    
    public void startRecording() {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(512));
        }
    }
    
    public void stopRecording() {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            // Sent as an empty message, unlike the other requests, since it carries no argument.
            this.renderHandler.sendEmptyMessage(513);
        }
    }
    
    public void takePhoto() {
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(1024));
        }
    }

    public void setFrameCallback(BufferCallback callback){
        if (this.renderHandler == null) {
            return;
        }
        synchronized (this.lock) {
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(1025, callback));
        }
    }

    public void setPreviewHandler(Handler handler){
        if (this.renderHandler == null) {
            callbackEnabled = false;
            return;
        }
        synchronized (this.lock) {
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(769, handler));
        }
        // Set as soon as the handler message is posted, not when the render thread handles it.
        callbackEnabled = true;
    }

    public boolean isCallbackEnabled() {
        return callbackEnabled;
    }

    public void setListener(RenderCallback listener) {
        if (this.renderHandler == null) {
            callbackEnabled = false;
            return;
        }
        synchronized (this.lock) {
            // Unlike setPreviewHandler, a successful post leaves callbackEnabled unchanged.
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(770, listener));
        }
    }
}
