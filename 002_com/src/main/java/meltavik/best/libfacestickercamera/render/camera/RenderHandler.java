/*
 * Dispatches messages on a given looper's thread to a CameraRenderThread, one renderer method per
 * message code. Each argument is unpacked from obj, from arg1 and arg2, or from the message
 * Bundle. The renderer is held weakly and re-read for every message, so messages arriving after it
 * has been collected do nothing. Several codes are accepted with no action, and any code not
 * listed throws.
 */
package meltavik.best.libfacestickercamera.render.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler {

    // Message codes dispatched to the render thread.
    private static final int RENDER_TYPE_SURFACE_CREATED = 1;
    private static final int RENDER_TYPE_SURFACE_CHANGED = 2;
    private static final int RENDER_TYPE_DRAW_FRAME = 3;
    private static final int RENDER_TYPE_IR = 4;
    private static final int RENDER_TYPE_DESTROY = 5;
    private static final int RENDER_TYPE_SURFACE_DESTROY = 6;
    private static final int RENDER_TYPE_PAUSE_RECORD = 8;
    /**
     * Apart from the low surface and lifecycle codes 1 to 8, codes fall in blocks of 256. Preview
     * and camera codes start at 256 and recording codes at 512. Listener codes start at 768 and
     * capture codes at 1024. Beauty codes start at 1280 and 1536, zoom sits at 1792, and face
     * detector release at 2048.
     */
    private static final int RENDER_TYPE_PREVIEW_START = 256;
    private static final int RENDER_TYPE_PREVIEW_STOP = 257;
    private static final int RENDER_TYPE_PREVIEW_PAUSE = 258;
    private static final int RENDER_TYPE_PREVIEW_RESUME = 259;
    private static final int RENDER_TYPE_SWITCH_CAMERA = 260;
    private static final int RENDER_TYPE_DETECT_FACE = 261;
    private static final int RENDER_TYPE_VIEW_PORT = 262;
    private static final int RENDER_TYPE_LISTEN_VIDEO_CAPTURE = 263;
    private static final int RENDER_TYPE_MIRROR = 264;
    private static final int RENDER_TYPE_SET_FILTER = 265;
    private static final int RENDER_TYPE_RELEASE_CAMERA = 272;
    private static final int RENDER_TYPE_START_RECORD = 512;
    private static final int RENDER_TYPE_STOP_RECORD = 513;
    private static final int RENDER_TYPE_PAUSE_RECORD_TEST = 514;
    private static final int RENDER_TYPE_RESUME_RECORD_TEST = 515;
    private static final int RENDER_TYPE_LISTEN_AUDIO_CAPTURE = 768;
    private static final int RENDER_TYPE_LISTEN_SURFACE_TEXTURE_CREATE = 769;
    private static final int RENDER_TYPE_LISTEN_RENDER_STATUS_CHANGED = 770;
    private static final int RENDER_TYPE_CAPTURE = 1024;
    private static final int RENDER_TYPE_BUFFER_CALLBACK = 1025;
    private static final int RENDER_TYPE_BEAUTY_TYPE = 1280;
    private static final int RENDER_TYPE_BEAUTY_LEVEL = 1281;
    private static final int RENDER_TYPE_BEAUTY_INTENSITY = 1536;
    private static final int RENDER_TYPE_ZOOM = 1792;
    private static final int RENDER_TYPE_DETECT_FACE_RELEASE = 2048;

    /**
     * Weak, so a queued message does not keep the renderer alive. Every case below checks it again
     * and drops the message if the renderer has been collected.
     */
    private WeakReference<CameraRenderThread> rendererRef;

    /**
     * The looper decides which thread runs handleMessage, so every renderer call below happens on
     * that looper's thread rather than the sender's.
     */
    public RenderHandler(Looper looper, CameraRenderThread renderer) {
        super(looper);
        rendererRef = new WeakReference<>(renderer);
    }

    @Override
    public void handleMessage(Message msg) {
        int type = msg.what;
        switch (type) {

            // The SurfaceHolder travels in obj.
            case RENDER_TYPE_SURFACE_CREATED:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().surfaceCreated((SurfaceHolder) msg.obj);
                }
                break;

            // Passes arg1 and arg2 straight through as the two surface size values.
            case RENDER_TYPE_SURFACE_CHANGED:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().surfaceChanged(msg.arg1, msg.arg2);
                }
                break;

            case RENDER_TYPE_SURFACE_DESTROY:
                if (rendererRef != null && rendererRef.get() != null) {
                    Log.e("RenderHandler", "handleMessage: surface destroy");
                    rendererRef.get().surfaceDestroyed();
                }
                break;


            case RENDER_TYPE_PREVIEW_START:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().startPreview();
                }
                break;

            // Recognized but ignored, like the other empty cases below. Listing them keeps the
            // default branch from throwing for these codes.
            case RENDER_TYPE_PREVIEW_PAUSE:

                break;

            case RENDER_TYPE_PREVIEW_RESUME:

                break;

            case RENDER_TYPE_PREVIEW_STOP:
                if (rendererRef != null && rendererRef.get() != null) {
                    Log.e("RenderHandler", "handleMessage: stop preview");
                    rendererRef.get().stopPreview();
                }
                break;


            case RENDER_TYPE_DRAW_FRAME:


                if (rendererRef != null && rendererRef.get() != null) {
                    Log.e("RenderHandler", "handleMessage: draw start");
                    rendererRef.get().drawFrame();
                    Log.e("RenderHandler", "handleMessage: draw end");
                }
                break;


            // Reads four ints from the message Bundle by key. Bundle.getInt returns 0 for a
            // missing key, so a sender that omits, for example, surfaceWidth passes 0 to
            // setFocusArea.
            case RENDER_TYPE_VIEW_PORT:

                if (rendererRef != null && rendererRef.get() != null) {
                    Bundle data = msg.getData();
                    int x = data.getInt("x");
                    int y = data.getInt("y");
                    int surfaceWidth = data.getInt("surfaceWidth");
                    int surfaceHeight = data.getInt("surfaceHeight");
                    rendererRef.get().setFocusArea(x, y, surfaceWidth, surfaceHeight);
                }
                break;

            case RENDER_TYPE_SWITCH_CAMERA:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().switchCamera();
                }
                break;


            // obj must be a boxed Double; an Integer or Float here would throw ClassCastException.
            case RENDER_TYPE_ZOOM:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().handleZoom((Double) msg.obj);
                }
                break;


            case RENDER_TYPE_RELEASE_CAMERA:
                if (rendererRef != null && rendererRef.get() != null) {
                    Log.e("RenderHandler", "handleMessage: release camera");
                    rendererRef.get().releaseCamera();
                }
                break;

            // Hands the renderer the Handler carried in obj.
            case RENDER_TYPE_LISTEN_SURFACE_TEXTURE_CREATE:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().setHandler((Handler) msg.obj);
                }
                break;

            case RENDER_TYPE_LISTEN_RENDER_STATUS_CHANGED:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().setStatusCallback((RenderCallback) msg.obj);
                }
                break;

            case RENDER_TYPE_CAPTURE:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().requestCapture();
                }
                break;

            case RENDER_TYPE_BUFFER_CALLBACK:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().setFrameCallback((BufferCallback) msg.obj);
                }
                break;


            // Unboxes a Boolean from obj and passes it to setTorch.
            case RENDER_TYPE_MIRROR:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().setTorch((boolean) msg.obj);
                }
                break;


            // obj carries a byte array that is passed to detectFaces as is.
            case RENDER_TYPE_DETECT_FACE:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().detectFaces((byte[]) msg.obj);
                }
                break;


            // obj carries a String that is passed to setFlashMode.
            case RENDER_TYPE_SET_FILTER:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().setFlashMode((String) msg.obj);
                }
                break;


            case RENDER_TYPE_START_RECORD:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().startRecording();
                }
                break;

            case RENDER_TYPE_PAUSE_RECORD:

                break;

            case RENDER_TYPE_STOP_RECORD:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().stopRecording();
                }
                break;


            case RENDER_TYPE_PAUSE_RECORD_TEST:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().pauseRecording();
                }
                break;

            case RENDER_TYPE_RESUME_RECORD_TEST:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().resumeRecording();
                }
                break;


            // Casting the Object to int unboxes an Integer; any other boxed type throws
            // ClassCastException.
            case RENDER_TYPE_BEAUTY_LEVEL:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().setBeautyLevel((int) msg.obj);
                }
                break;

            case RENDER_TYPE_BEAUTY_TYPE:

                break;

            // Likewise, obj must be a boxed Float.
            case RENDER_TYPE_BEAUTY_INTENSITY:
                if (rendererRef != null && rendererRef.get() != null) {
                    rendererRef.get().setBeautyIntensity((float) msg.obj);
                }
                break;

            case RENDER_TYPE_IR:
                if (rendererRef != null) {
                    rendererRef.get();
                }
                break;

            case RENDER_TYPE_DESTROY:

                break;

            case RENDER_TYPE_LISTEN_AUDIO_CAPTURE:

                break;
            case RENDER_TYPE_LISTEN_VIDEO_CAPTURE:

                break;
            // Calls FaceDetector2's static release directly, so it runs even when the renderer has
            // been collected.
            case RENDER_TYPE_DETECT_FACE_RELEASE:
                com.obvivex.libbeautycommon.face.FaceDetector2.release();
                break;
            // Unknown codes throw IllegalStateException on the looper thread instead of being
            // dropped.
            default:
                throw new IllegalStateException("Can not handle message what is: " + msg.what);
        }
    }
}
