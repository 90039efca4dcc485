/*
 * Runs the camera preview on its own HandlerThread: it owns the EGL context, the window surface
 * and the external OES texture the camera draws into. It also feeds each preview byte buffer to a
 * face detector, either inline or on a separate detection loop, and calls notifyNewFrame to ask
 * renderHandler to handle message 3. drawFrame renders the texture through RenderManager,
 * optionally reads pixels back for a capture, hands frames to RecordManager while recording, and
 * measures the frame rate. onSurfaceCreated must run first, then onSurfaceChanged, which switches
 * previewing on. onSurfaceDestroyed stops the detection loop and releases GL objects in reverse
 * order of creation.
 */
package meltavik.best.libfacestickercamera.render.p034a;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;

import meltavik.best.libfacestickercamera.data.CameraInfo;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import android.util.Size;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.egl.EglCore;
import meltavik.best.libfacestickercamera.render.egl.WindowSurface;
import meltavik.best.libfacestickercamera.render.util.GlUtil;
import meltavik.best.libfacestickercamera.tools.CameraConfig;

import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.p079c.CameraFaceDetector;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;
import com.p048a.p049a.p050a.SensorEventUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class RenderThread extends HandlerThread
        implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {

    private int surfaceWidth;
    private int surfaceHeight;

    private EglCore eglCore;
    private WindowSurface windowSurface;

    private int cameraTextureId;
    private SurfaceTexture cameraTexture;

    private int frameWidth;
    private int frameHeight;
    private int previewWidth;
    private int previewHeight;

    private CaptureFrameCallback captureCallback;
    private WeakReference<Handler> handlerRef;
    private RenderHandler renderHandler;
    private FrameRateMeter frameRateMeter;
    private RenderStateChangedListener stateListener;

    /**
     * Holds "NotInitSuccess" until the thread started in initFaceDetection stores what
     * CameraFaceDetector.initialize returns; volatile so other threads see that write.
     */
    public volatile String faceDetectResult = "NotInitSuccess";


    /**
     * Last intensity given to setFilterScale; startRecording passes it on to RecordManager.
     */
    private float filterScale = 1.0f;
    /**
     * Latest FrameRateMeter reading, updated in drawFrame; processFrame uses it to choose between
     * queued and inline face detection.
     */
    private float frameRate = 0.0f;
    //以下是相机相关
    private byte[] previewBuffer;

    /**
     * Detection jobs for detectTask; every access in this class locks on the queue itself, and
     * outside code touching this public field must do the same.
     */
    public final Queue<Runnable> taskQueue = new LinkedList<>();
    private int mRecvNum = 0;
    private int mDropNum = 0;

    private boolean previewPaused = false;
    /**
     * Zoom level last applied by applyZoom, kept between 0 and the camera's max zoom.
     */
    private int zoomIndex = 0;

    public int cameraOrientation;
    public SensorEventUtil sensorUtil;

    public Context context;
    /**
     * Pinch distance needed for one zoom step, and the distance accumulated toward the next step.
     */
    private double zoomStep;
    private double distance2 = 0;
    public SgFace sgFace;

    public RenderThread(Context context, String name) {
        super(name);
        this.context = context;
        sgFace = SgFace.getInstance();
    }

    public void setRenderHandler(RenderHandler handler) {
        this.renderHandler = handler;
    }


    /**
     * Initialised while cameraOrientation is still 0; processFrame overwrites it on every
     * detection.
     */
    int rotationAngle = cameraOrientation;

    /**
     * Cleared just before detectTask's thread starts in onSurfaceCreated and set in
     * onSurfaceDestroyed to end its loop.
     */
    boolean detectStopped = false;

    /**
     * Drains taskQueue while holding its lock, so postTask waits until the current batch of
     * detections has finished.
     */
    Runnable detectTask = new Runnable() {
        @Override
        public void run() {
            Log.i("lucathread", "dectFaceThread start");
            while (!detectStopped) {
                synchronized (taskQueue) {
                    while (!taskQueue.isEmpty()) {
                        taskQueue.poll().run();
                    }
                }

            }
            Log.i("lucathread", "dectFaceThread end");
        }
    };

    /**
     * Forwards frames only while previewing or recording and once a render handler is set. The
     * buffer is handed back to the camera afterwards so the callback keeps receiving data. Once
     * onSurfaceDestroyed nulls previewBuffer, no buffer is returned.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (renderHandler != null && (previewing || recording)) {
            processFrame(data);
        }

        if (previewBuffer != null) {
            camera.addCallbackBuffer(previewBuffer);
        }
    }

    private final Object callbackLock = new Object();
    private final Object detectLock = new Object();

    /**
     * The EGL context and window surface must be current before createOesTexture, since GL calls
     * need a current context. Any older SurfaceTexture is released before a new one is bound to
     * the fresh texture id.
     */
    public void onSurfaceCreated(SurfaceHolder holder) {
        Log.i("lucaw", "RenderThread surfaceCreated");
        eglCore = new EglCore(null, 1);
        windowSurface = new WindowSurface(eglCore, holder.getSurface(), false);
        windowSurface.makeCurrent();
        cameraTextureId = GlUtil.createOesTexture();

        if (cameraTexture != null) {
            Log.e("lucaw", "RenderThread surfaceCreated   CameraTexture.release");
            cameraTexture.release();
            cameraTexture = null;
        }
        cameraTexture = new SurfaceTexture(cameraTextureId);
        cameraTexture.setOnFrameAvailableListener(this);
        Log.i("lucaw", "try 1");
        try {
            CameraUtils.openCurrentCamera(context, 30);
            CameraUtils.bindPreviewTexture(cameraTexture);
            // Sets previewWidth and previewHeight, so it must run before onInputSizeChanged reads
            // them.
            computePreviewSize();

            detectStopped = false;

            new Thread(detectTask).start();

            RenderManager.getInstance().init();
            RenderManager.getInstance().onInputSizeChanged(previewWidth, previewHeight);
            GLES30.glDisable(GLES30.GL_DEPTH_TEST);
            GLES30.glDisable(GLES30.GL_CULL_FACE);
            initPreviewBuffer();

            //人脸检测初始化

            initFaceDetection();
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure drops every queued message for the render handler and reports the error.
            // renderHandler must already be set, because it is dereferenced here.
            renderHandler.removeCallbacksAndMessages(null);
            if (stateListener != null) {
                stateListener.onRenderError(t);
            }
        }
    }


    /**
     * Needs a successful onSurfaceCreated, because windowSurface is used directly. Setting
     * previewing is what lets onPreviewFrame start forwarding frames.
     */
    public void onSurfaceChanged(int width, int height) {
        Log.i("lucaw", "RenderThread surfaceChanged  width:" + width + "  height:" + height);
        surfaceWidth = width;
        surfaceHeight = height;
        windowSurface.setSize(width, height);
        // The frame size is recorded separately from the surface size so startRecording can pass
        // both to RecordManager.
        frameWidth = width;
        frameHeight = height;
        RenderManager.getInstance().clearCameraFilterState();
        RenderManager.getInstance().setViewportSize(width, height);

        CameraUtils.resumePreview();

        previewing = true;
        if (stateListener != null) {
            stateListener.onPreviewStateChanged(previewing);
        }
        //auto focus
        CameraUtils.triggerAutoFocus();
    }

    /**
     * Clearing previewing first stops onPreviewFrame from forwarding frames. Dropping handlerRef
     * stops the frame-rate messages sent from drawFrame. The camera itself is not released here;
     * releaseCamera does that.
     */
    public void onSurfaceDestroyed() {
        Log.e("lucaw", "RenderThread surfaceDestoryed");
        previewing = false;
        if (stateListener != null) {
            stateListener.onPreviewStateChanged(previewing);
        }

        if (handlerRef != null) {
            handlerRef.clear();
            handlerRef = null;
        }

        detectStopped = true;

        previewBuffer = null;

        RenderManager.getInstance().destroy();

        if (cameraTexture != null) {
            Log.e("lucaw", "RenderThread surfaceDestoryed   CameraTexture.release");
            cameraTexture.release();
            cameraTexture = null;
        }
        // The window surface is released before the EGL core it was created from.
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Allocates 3/2 bytes per pixel: a 1280x720 preview gives 1280*720*3/2 = 1,382,400 bytes. It
     * then registers this thread as the preview callback.
     */
    private void initPreviewBuffer() {
        final Size size = CameraUtils.getPreviewSize();
        int bufferSize = size.getWidth() * size.getHeight() * 3 / 2;
        previewBuffer = new byte[bufferSize];
        CameraUtils.setPreviewCallback(this);
    }

    /**
     * The detector's size comes from the camera preview size. Initialising it on its own thread
     * keeps the render thread from waiting on it.
     */
    private void initFaceDetection() {
        // 初始化传感器
        sensorUtil = new SensorEventUtil(context);
        if (CameraUtils.getCamera() != null) {
            // When CameraConfig.isFrontCameraActive() is true the angle is mirrored: a display
            // orientation of 270 gives 90. Otherwise it equals the display orientation.
            cameraOrientation = 360 - CameraUtils.getDisplayOrientation();// 获取相机方向
            if (!CameraConfig.isFrontCameraActive()) {
                cameraOrientation = CameraUtils.getDisplayOrientation();
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Size size = CameraUtils.getPreviewSize();
                faceDetectResult = CameraFaceDetector.initialize(context.getApplicationContext(), size.getWidth(), size.getHeight());
            }
        }).start();
    }

    /**
     * Locks the same monitor that detectTask holds while draining, so adding a task blocks while a
     * batch is running.
     */
    public void postTask(Runnable runnable) {
        synchronized (taskQueue) {
            taskQueue.add(runnable);
        }
    }

    /**
     * At 25 fps or more, the frame is cloned because onPreviewFrame hands the same buffer back to
     * the camera right after this returns. The copy is queued for the detection thread, and a
     * redraw is requested at once without waiting for the faces. Below 25 fps, detection runs
     * inline before the redraw request.
     */
    public void processFrame(final byte[] array) {
        Log.i("lucacall", "onPreviewCallback  begin:" + System.currentTimeMillis());

        if (frameRate >= 25) {
            final byte[] frameData = array.clone();
            postTask(new Runnable() {
                @Override
                public void run() {
                    Log.i("lucacall", "findface  begin:" + System.currentTimeMillis());
                    try {
                        Size size2 = CameraUtils.getPreviewSize();
                        // Maps the tilt state to a detector rotation: 0 gives cameraOrientation, 1
                        // gives 0, 2 gives 180, and 3 gives 360 - cameraOrientation. With
                        // cameraOrientation 90, state 3 yields 270. Any other state keeps the
                        // previous angle.
                        int state = SensorEventUtil.tiltState;
                        if (state == 0) {
                            rotationAngle = cameraOrientation;
                        } else if (state == 1) {
                            rotationAngle = 0;
                        } else if (state == 2) {
                            rotationAngle = 180;
                        } else if (state == 3) {
                            rotationAngle = 360 - cameraOrientation;
                        }
                        CameraFaceDetector.setRotation(rotationAngle);//设置旋转
                        SgFaceInfo[] faces = CameraFaceDetector.detectFaces(frameData,
                                size2.getWidth(), size2.getHeight(), CameraConfig.isFrontCameraActive(), state);
                        // Flags eye coordinates as stale before the new faces are published to
                        // sgFace.
                        EyeCoordinateStorage.setNeedsUpdate(true);
                        // 设置监听参数
                        sgFace.setFaces(faces);

                        Log.i("lucacall", "findface  end:" + System.currentTimeMillis());
                    } catch (Exception e) {
                    }
                }
            });
            notifyNewFrame();
        } else {
            try {
                Size size2 = CameraUtils.getPreviewSize();
                int state = SensorEventUtil.tiltState;
                if (state == 0) {
                    rotationAngle = cameraOrientation;
                } else if (state == 1) {
                    rotationAngle = 0;
                } else if (state == 2) {
                    rotationAngle = 180;
                } else if (state == 3) {
                    rotationAngle = 360 - cameraOrientation;
                }
                CameraFaceDetector.setRotation(rotationAngle);//设置旋转
                SgFaceInfo[] faces = CameraFaceDetector.detectFaces(array,
                        size2.getWidth(), size2.getHeight(), CameraConfig.isFrontCameraActive(), state);
                EyeCoordinateStorage.setNeedsUpdate(true);
                Log.i("lucatime", "onPreviewCallback  findFace 0 end");
                // 设置监听参数
                sgFace.setFaces(faces);

                notifyNewFrame();
            } catch (Exception e) {
                // A detection failure returns before notifyNewFrame, so no redraw is requested for
                // that frame.
                return;
            }
        }
        Log.i("lucacall", "onPreviewCallback  end:" + System.currentTimeMillis());
    }

    private boolean previewing = false;
    private boolean recording = false;
    private boolean recordingPaused = false;

    /**
     * Does nothing beyond clearing previewPaused unless cameraTexture exists, i.e. between
     * onSurfaceCreated and onSurfaceDestroyed. The preview buffer is reallocated at the current
     * preview size, and tracking is reset so detection starts fresh.
     */
    public void startPreview() {
        previewPaused = false;
        Log.i("lucathread", "startPreview");
        Log.e("lucatime", "Camera onResume-----RenderThread-----startPreview");
        if (cameraTexture != null) {
            RenderManager.getInstance().clearCameraFilterState();
            initPreviewBuffer();
            CameraUtils.resumePreview();
            previewing = true;
            if (stateListener != null) {
                stateListener.onPreviewStateChanged(previewing);
            }

            CameraFaceDetector.resetTracking();
        }

        Log.e("lucatime", "Camera onResume-----RenderThread-----startPreview end");

    }

    /**
     * Clears previewing before stopping the camera, so onPreviewFrame stops forwarding frames.
     */
    public void stopPreview() {
        Log.i("lucathread", "stopPreview");
        previewing = false;
        Log.e("lucaw", "RenderThread stopPreview");
        CameraUtils.stopPreview();
        if (stateListener != null) {
            stateListener.onPreviewStateChanged(previewing);
        }

    }

    /**
     * GlobalData.previewSize always stores height first, then width. With a camera orientation of
     * 90 or 270 the sides are swapped: a 1280x720 preview gives previewWidth 720 and previewHeight
     * 1280. A null CameraInfo leaves the previous values.
     */
    private void computePreviewSize() {
        Size size = CameraUtils.getPreviewSize();
        CameraInfo cameraInfo = CameraUtils.getCameraInfo();

        GlobalData.previewSize = new float[]{size.getHeight(), size.getWidth()};
        if (cameraInfo == null) {
            return;
        }
        if (cameraInfo.getOrientation() == 90 ||
                cameraInfo.getOrientation() == 270) {
            previewWidth = size.getHeight();
            previewHeight = size.getWidth();
        } else {
            previewWidth = size.getWidth();
            previewHeight = size.getHeight();
        }
    }

    public void setFocusArea(int x, int y, int w, int h) {
        CameraUtils.focusAtPoint(x, y, w, h);
    }

    public void setFlashOn(boolean on) {
        CameraUtils.setTorch(on);
    }

    public void setSceneMode(String mode) {
        CameraUtils.setFlashMode(mode);
    }

    public void setFilterType(int type) {
        RenderManager.getInstance().onRotationChanged(type);
    }

    /**
     * Reused on every drawFrame to receive the SurfaceTexture transform.
     */
    private final float[] transformMatrix = new float[16];
    private final Object textureLock = new Object();
    private final Object recordLock = new Object();
    private int syncFrameNum = 0;

    /**
     * Requires a current windowSurface and cameraTexture, so it must only run between
     * onSurfaceCreated and onSurfaceDestroyed.
     */
    public void drawFrame() {

        if (previewPaused) {
            return;
        }

        windowSurface.makeCurrent();

        cameraTexture.getTransformMatrix(transformMatrix);
        // Snap each matrix entry to -1, 0 or 1
        float[] afterTransforms = new float[transformMatrix.length];
        // Values below -0.5 become -1, values from -0.5 up to 0.5 become 0, and values of 0.5 or
        // more become 1. For example, -0.6 gives -1, -0.3 gives 0 and 0.7 gives 1.
        for (int i = 0; i < transformMatrix.length; i++) {
            if (transformMatrix[i] < -0.5) {
                afterTransforms[i] = -1.0f;
            } else if (transformMatrix[i] < 0.0f) {
                afterTransforms[i] = 0.0f;
            } else if (transformMatrix[i] < 0.5) {
                afterTransforms[i] = 0.0f;
            } else if (transformMatrix[i] >= 0.5) {
                afterTransforms[i] = 1.0f;
            }
        }
        RenderManager.getInstance().setTransformMatrix(afterTransforms);
        renderCameraTexture();

        // Pixels are read after rendering and before swapBuffers, while the back buffer still
        // holds this frame. The flag is one-shot, and captureCallback must be set before
        // requestCapture.
        if (captureRequested) {
            captureRequested = false;
            captureCallback.onPreviewFrame(windowSurface.readPixels(), windowSurface.getWidth(), windowSurface.getHeight());
        }

        windowSurface.swapBuffers();



        // Encodes RenderManager's output texture, stamped with the camera frame's timestamp.
        if (recording && !recordingPaused) {
            RecordManager.getInstance().prepare();
            RecordManager.getInstance().encodeFrame(RenderManager.getInstance().getTextureId(), cameraTexture.getTimestamp());
        }

        // The first call only creates a meter. After that, the rate is sent as message 256 and
        // copied into frameRate only while the weakly held handler is still alive.
        if (frameRateMeter != null) {
            frameRateMeter.tick();
            if (handlerRef != null && handlerRef.get() != null) {
                handlerRef.get().sendMessage(handlerRef.get().obtainMessage(256, this.frameRateMeter.getFrameRate()));
                frameRate = frameRateMeter.getFrameRate();
            }
        } else {
            frameRateMeter = new FrameRateMeter();
            frameRate = frameRateMeter.getFrameRate();
        }

        // Latches the newest camera image at the end, so the next drawFrame renders it.
        if (cameraTexture != null) {
            cameraTexture.updateTexImage();
        }

    }

    private void renderCameraTexture() {
        RenderManager.getInstance().drawFrame(cameraTextureId);


    }


    public void setFilterScale(final float scale) {
        filterScale = scale;
        RenderManager.getInstance().setFilterIntensity(scale);
    }


    private boolean captureRequested = false;

    public void requestCapture() {
        captureRequested = true;
    }

    public void setCaptureCallback(CaptureFrameCallback captureCallback) {
        this.captureCallback = captureCallback;
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    /**
     * Pinch distance accumulates across calls until it passes the step, then resets and moves the
     * zoom by 2. The step is screenSize[0] / 25, e.g. 1080 / 25 = 43.2, or 36 when no screen size
     * is known.
     */
    public void applyZoom(double distance) {
        Log.i("lucazoom", "len:" + distance);
        if (CameraUtils.getCamera() != null) {
            Camera.Parameters parameters = CameraUtils.getCamera().getParameters();
            int maxzoom = parameters.getMaxZoom();
            if (parameters.isZoomSupported()) {
                int zoom = 0;
                //计算缩放步长
                if (GlobalData.screenSize != null && GlobalData.screenSize.length > 0) {
                    zoomStep = GlobalData.screenSize[0] / 25.0f;
                } else {
                    zoomStep = 36;
                }
                distance2 += distance;
                if (distance2 > zoomStep) {
                    distance2 = 0;
                    zoom = 2;
                }
                if (distance2 < -zoomStep) {
                    distance2 = 0;
                    zoom = -2;
                }
                // Example: with maxzoom 30 and zoomIndex 29, a +2 step would reach 31. That fails
                // this check, and the branch below clamps the zoom to 30.
                if (zoomIndex + zoom >= 0 && (zoomIndex + zoom) <= maxzoom) {
                    parameters.setZoom(zoomIndex + zoom);
                    zoomIndex = zoomIndex + zoom;
                    CameraUtils.getCamera().setParameters(parameters);
                } else {
                    // Overshooting the maximum clamps the camera zoom and zoomIndex to maxzoom.
                    // Going below 0 does nothing.
                    if (zoomIndex + zoom > maxzoom) {
                        parameters.setZoom(maxzoom);
                        zoomIndex = maxzoom;
                        CameraUtils.getCamera().setParameters(parameters);
                    }
                }
            }

        }

    }

    /**
     * RecordManager is configured only when an EGL context exists and preview is running, but the
     * recording flag is set in every case.
     */
    public void startRecording() {
        if (eglCore != null && previewing) {
            RecordManager.getInstance().setPreviewSize(surfaceWidth, surfaceHeight);
            RecordManager.getInstance().setSurfaceSize(surfaceWidth, surfaceHeight);
            RecordManager.getInstance().setFilterScale(filterScale);
            RecordManager.getInstance().setFrameSize(frameWidth, frameHeight);
            RecordManager.getInstance().setEglContext(eglCore.getEglContext());
        }
        recording = true;
    }

    public void pauseRecording() {
        RecordManager.getInstance().pause();
        recordingPaused = true;
    }

    public void resumeRecording() {
        RecordManager.getInstance().resume();
        recordingPaused = false;
    }

    public void stopRecording() {
        RecordManager.getInstance().stop();
        recording = false;
    }


    public synchronized void releaseCamera() {
        Log.i("lucaw", "releaseCamera()    11111111");
        CameraUtils.releaseCamera();

    }


    /**
     * A front camera switches to id 0 and any other camera to id 1, and id 1 is then recorded as
     * the front camera. The returned buffer replaces previewBuffer, and the orientation is
     * recomputed as in initFaceDetection.
     */
    public synchronized void switchCamera() {
        int curId = CameraUtils.getCameraId();
        int toId = 0;
        if (curId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            toId = 0;
        } else {
            toId = 1;
        }
        previewBuffer = CameraUtils.switchCamera(context, toId, cameraTexture, this, previewBuffer);

        CameraConfig.setFrontCameraActive(toId == 1 ? true : false);
        if (CameraUtils.getCamera() != null) {
            cameraOrientation = 360 - CameraUtils.getDisplayOrientation();// 获取相机方向
            if (!CameraConfig.isFrontCameraActive()) {
                cameraOrientation = CameraUtils.getDisplayOrientation();
            }
        }
    }

    //进行通知
    private void notifyNewFrame() {
        Log.i("lucabug4", "addNewFrame mSyncFrameNum里面");
        // Removing any pending message 3 before posting one at the front of the queue keeps at
        // most one redraw request waiting, and puts it ahead of other messages.
        if (previewing) {
            if (renderHandler != null) {
                renderHandler.removeMessages(3);
                renderHandler.sendMessageAtFrontOfQueue(renderHandler.obtainMessage(3));
            }

        }
    }

    /**
     * The handler is held weakly so this thread does not keep it alive. A new meter restarts the
     * frame-rate count.
     */
    public void setHandler(Handler handler) {
        this.handlerRef = new WeakReference<Handler>(handler);

        frameRateMeter = new FrameRateMeter();
    }

    public void setStateListener(RenderStateChangedListener listener) {
        stateListener = listener;
    }

}
