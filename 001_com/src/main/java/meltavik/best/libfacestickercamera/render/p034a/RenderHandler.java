/*
 * Moves work from any thread onto the thread of the given Looper, where each integer message code
 * becomes one call on a RenderThread, so surface, preview, camera, recording, capture and filter
 * requests run there in queue order. The RenderThread is held only weakly, so the handler does not
 * keep it alive, and once it is gone those messages are dropped without error. Arguments arrive in
 * obj, in arg1 and arg2, or in a Bundle, and a code with no case throws.
 */
package meltavik.best.libfacestickercamera.render.p034a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obvivex.libbeautycommon.p079c.CameraFaceDetector;

import java.lang.ref.WeakReference;

/**
 * 渲染器消息机制封装，主要用于跨线程渲染
 * */
public class RenderHandler extends Handler {

    /**
     * Weak so that a queued message does not keep the RenderThread reachable; each case that calls
     * a RenderThread method first checks that both the reference and its referent are non-null.
     */
    private WeakReference<RenderThread> threadRef;

    /**
     * The Looper decides which thread runs handleMessage, and so which thread every RenderThread
     * call below happens on.
     */
    public RenderHandler(Looper looper, RenderThread thread){
        super(looper);
        this.threadRef = new WeakReference<>(thread);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what is the message code; each handled code maps to one RenderThread call
        switch (msg.what){
            // obj must be the SurfaceHolder; any other type fails the cast with
            // ClassCastException.
            case 1:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().onSurfaceCreated((SurfaceHolder) msg.obj);
                }
                break;
            // arg1 and arg2 are passed to onSurfaceChanged in that order; obj is ignored.
            case 2:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().onSurfaceChanged(msg.arg1, msg.arg2);
                }
                break;
            case 4:
                if(threadRef != null){
                    threadRef.get();
                }
                break;
            case 3:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().drawFrame();
                }
                break;
            case 256:
                //开始预览
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().startPreview();
                }
                break;
            case 257:
                if(threadRef != null && threadRef.get() != null){
                    Log.e("RenderHandler", "handleMessage: stop preview");
                    threadRef.get().stopPreview();
                }
                break;
            case 260:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().switchCamera();
                }
                break;
            // obj must be a String or null and is passed on unchanged.
            case 265:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().setSceneMode((String) msg.obj);
                }
                break;
            case 264:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().setFlashOn((Boolean) msg.obj);
                }
                break;
            // obj must hold a Double; a zoom sent as an Integer or Float is not widened and fails
            // the cast with ClassCastException.
            case 1792:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().applyZoom((Double) msg.obj);
                }
                break;
            // Focus values travel in the message Bundle under the keys x, y, surfaceWidth and
            // surfaceHeight; a key that is missing reads as 0.
            case 262:
                if(threadRef != null && threadRef.get() != null){
                    Bundle bundle = msg.getData();
                    threadRef.get().setFocusArea(bundle.getInt("x"), bundle.getInt("y"),
                            bundle.getInt("surfaceWidth"), bundle.getInt("surfaceHeight"));
                }
                break;
            case 512:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().startRecording();
                }
                break;
            case 513:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().stopRecording();
                }
                break;
            case 514:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().pauseRecording();
                }
                break;
            case 515:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().resumeRecording();
                }
                break;
            // obj is the frame's byte array, handed straight to processFrame without a copy.
            case 261:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().processFrame((byte[]) msg.obj);
                }
                break;
            case 769:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().setHandler((Handler) msg.obj);
                }
                break;
            case 1024:
                if(threadRef != null && threadRef.get() != null ){
                    threadRef.get().requestCapture();
                }
                 break;
            case 1025:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().setCaptureCallback((CaptureFrameCallback) msg.obj);
                }
                break;
            case 770:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().setStateListener((RenderStateChangedListener) msg.obj);
                }
                break;
            case 6:
                if(threadRef != null && threadRef.get() != null){
                    Log.e("RenderHandler", "handleMessage: surface destroy");
                    threadRef.get().onSurfaceDestroyed();
                }
                break;
            // These codes are accepted and do nothing, so they never reach the default branch,
            // which throws.
            case 5:
            case 8:
            case 258:
            case 259:
            case 263:
            case 768:
            case 1280:
                break;
            case 1281:
            	if(threadRef != null && threadRef.get() != null){
                    threadRef.get().setFilterType((Integer) msg.obj);
                }
                break;
            case 272:
                if(threadRef != null && threadRef.get() != null){
                    Log.e("RenderHandler", "handleMessage: release camera");
                    threadRef.get().releaseCamera();
                }
                break;
            case 1536:
                if(threadRef != null && threadRef.get() != null){
                    threadRef.get().setFilterScale((Float) msg.obj);
                }
                break;
            // A static call with no RenderThread check, so the face detector is released even
            // after the thread has been collected.
            case 2048:
                CameraFaceDetector.release();
                break;
            // Any other code throws on the Looper's thread, and nothing here catches it.
            default:
                throw new IllegalStateException("Can not handle message what is: "+msg.what);
        }
    }
}
