/*
 * Drives a camera preview on a handler thread: it owns the EGL window surface and an external
 * camera texture, opens the camera through CameraUtil, and draws each frame through
 * RenderManager2, optionally feeding RecordManager2 and a one-shot pixel capture. Each preview
 * frame goes to FaceDetector2, either inline in the preview callback or, once the measured frame
 * rate reaches 25, as a copied task on a queue that a separate detection thread drains.
 * surfaceCreated must run before surfaceChanged, startPreview or drawFrame, since those use the
 * EGL surface, camera texture and preview buffer it creates, and surfaceDestroyed ends the
 * detection loop and releases them. Flags such as previewRunning, recordingEnabled and
 * detectionStopped, together with lastFrameRate and cameraRotation, are read and written by the
 * camera callback, the detection thread and the render calls.
 */
package meltavik.best.libfacestickercamera.render.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;

import meltavik.best.libfacestickercamera.data.CameraInfo;
import meltavik.best.libfacestickercamera.data.EyeCubeBuffers;
import android.util.Size;
import meltavik.best.libfacestickercamera.render.CameraUtil;
import meltavik.best.libfacestickercamera.render.egl.EglCore;
import meltavik.best.libfacestickercamera.render.egl.WindowSurface;
import meltavik.best.libfacestickercamera.render.p034a.FrameRateMeter;
import meltavik.best.libfacestickercamera.render.util.GlUtil;
import meltavik.best.libfacestickercamera.tools.CameraConfig;

import com.p048a.p049a.p050a.SensorEventUtil;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceDetector2;
import com.obvivex.libbeautycommon.face.FaceInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class CameraRenderThread extends HandlerThread implements 
        SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    
    /**
     * Frame rate at or above which detectFaces copies the frame and queues detection; below it,
     * detection runs inline in the preview callback.
     */
    private static final float FRAME_RATE_THRESHOLD = 25;
    private static final String LOG_TAG = "lucathread";

    /**
     * When true, drawFrame returns before touching EGL; startPreview clears it.
     */
    private boolean drawPaused;
    /**
     * Zoom index last applied to the camera; handleZoom keeps it between 0 and the camera's max
     * zoom.
     */
    private int zoomLevel;
    /**
     * Sum of pinch distances since the last zoom step; reset to 0 each time a step fires.
     */
    private double zoomAccumulator;
    private double zoomStepThreshold;
    private Context context;
    private int pendingFrames;
    private int processedFrames;
    private SurfaceTexture cameraTexture;
    private int cameraTextureId;
    private RenderHandler messageHandler;
    /**
     * Reused on every drawFrame to receive the SurfaceTexture transform before rounding.
     */
    private final float[] transformMatrix = new float[16];
    private boolean recordingEnabled;
    private boolean recordingPaused;
    private WindowSurface eglWindowSurface;
    private float beautyIntensity;
    private int previewHeight;
    private int previewWidth;
    private int surfaceWidth;
    private int surfaceHeight;
    private EglCore eglCore;
    private int viewWidth;
    private int viewHeight;
    /**
     * One-shot flag set by requestCapture and cleared by the next drawFrame that reads the pixels.
     */
    private boolean captureRequested;
    private BufferCallback frameCallback;
    /**
     * Derived from the display orientation: 360 minus it for the front camera, the raw value for
     * the back camera.
     */
    private int cameraRotation;
    private int frameCount;
    private final Object drawLock = new Object();
    private final Object cameraLock = new Object();
    private SensorEventUtil orientationHelper;
    private WeakReference<Handler> handlerRef;
    /**
     * Volatile because the face-detector init thread writes it while other threads may read it.
     */
    private volatile String cameraStatus;
    private FrameRateMeter frameRateMeter;
    private float lastFrameRate;
    private final Object surfaceLock = new Object();
    private final Object frameLock = new Object();
    
    /**
     * Handed back to the camera after every preview frame; once surfaceDestroyed sets it to null,
     * no buffer is re-added until setupPreviewBuffer runs again.
     */
    private byte[] previewBuffer;
    private boolean previewRunning;
    private RenderCallback statusCallback;

    // 镜头方向
    int detectRotation;

    /**
     * Loop flag for the detection thread: surfaceDestroyed sets it, surfaceCreated clears it
     * before starting a new thread.
     */
    boolean detectionStopped;

    /**
     * Guarded by its own monitor; enqueueTask and the detection loop both synchronize on it.
     */
    private final Queue<Runnable> taskQueue;

    /*
        专门做人脸检测运算的线程
     */
    Runnable faceDetectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(LOG_TAG, "dectFaceThread start");

            // The outer loop spins without waiting while the queue is empty. All queued tasks run
            // while the lock is held, so enqueueTask blocks until the current drain ends.
            while (!detectionStopped) {
                synchronized (taskQueue) {
                    while (!taskQueue.isEmpty()) {
                        Runnable r = taskQueue.poll();
                        r.run();
                    }
                }
            }
            Log.i(LOG_TAG, "dectFaceThread end");
        }
    };
    /**
     * Shared singleton that receives each detection's results.
     */
    private FaceDataHolder faceTracker;
    
    public CameraRenderThread(Context context, String threadName) {
        super(threadName);
        
        pendingFrames = 0;
        processedFrames = 0;
        previewRunning = false;
        recordingEnabled = false;
        recordingPaused = false;
        captureRequested = false;
        orientationHelper = null;
        handlerRef = null;
        drawPaused = false;
        zoomLevel = 0;
        zoomAccumulator = 0;
        frameCount = 0;
        // cameraRotation is still 0 here, so detectRotation starts at 0 until a frame is detected.
        detectRotation = cameraRotation;

        detectionStopped = false;
        // Replaced by the return value of FaceDetector2.initialize once initCameraInfo's thread
        // finishes.
        cameraStatus = "NotInitSuccess";
        beautyIntensity = 1;
        lastFrameRate = 0.0f;
        taskQueue = new LinkedList<>();
        
        this.context = context;
        faceTracker = FaceDataHolder.getInstance();
    }
    public void setMessageHandler(RenderHandler handler) {
        messageHandler = handler;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Detection needs a message handler, because notifyNewFrame posts to it, and only runs
        // while preview or recording is active.
        if (messageHandler != null) {
            if (previewRunning || recordingEnabled) {
                detectFaces(data);
            }
        }
        if (previewBuffer != null) {
            // Returns the buffer to the camera's callback queue so the next frame can be written
            // into it; this happens even when detection is skipped.
            camera.addCallbackBuffer(previewBuffer);
        }
    }

    void surfaceCreated(SurfaceHolder previewHolder) {
        Log.i("lucaw", "RenderThread surfaceCreated");
        // The window surface must be made current before any GL call, including creating the
        // external texture below.
        eglCore = new EglCore(null, 1);
        eglWindowSurface = new WindowSurface(eglCore, previewHolder.getSurface(), false);
        eglWindowSurface.makeCurrent();//绑定EGLContext和当前的Draw和Read Surface

        cameraTextureId = GlUtil.createOesTexture();
        // Releases a SurfaceTexture left from an earlier surface before a new one is bound to the
        // new texture id.
        if (cameraTexture != null) {
            Log.e("lucaw", "RenderThread surfaceCreated   CameraTexture.release");
            cameraTexture.release();
            cameraTexture = null;
        }
        cameraTexture = new SurfaceTexture(cameraTextureId);
        cameraTexture.setOnFrameAvailableListener(this);
        Log.i("lucaw", "try 1");

        try {
            CameraUtil.openCamera(context, 30);
        } catch (Throwable e) {
            // On a camera-open failure, pending handler messages are dropped and the method
            // returns before the preview texture is set or the detection thread starts.
            messageHandler.removeCallbacksAndMessages(null);
            if (statusCallback != null) {
                statusCallback.onError(e);
            }
            return;
        }

        CameraUtil.setPreviewTexture(cameraTexture);
        // Reads the preview size of the camera just opened; the swapped width and height feed
        // setInputSize below.
        updatePreviewSize();

        detectionStopped = false;
        // Starts a fresh detection loop for this surface; the previous one ended when
        // surfaceDestroyed set detectionStopped.
        new Thread(faceDetectRunnable).start();
        
        RenderManager2.getInstance().init();
        RenderManager2.getInstance().setInputSize(previewWidth, previewHeight);        

        // The camera image is drawn with depth testing and face culling turned off.
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        GLES30.glDisable(GLES30.GL_CULL_FACE);

        // Registers this object as preview callback with a sized buffer, then starts face-detector
        // setup on its own thread.
        setupPreviewBuffer();
        initCameraInfo();

    }

    void surfaceChanged(int width, int height) {
        Log.i("lucaw", "RenderThread surfaceChanged  width:" + width + "  height:" + height);
        // The surface and view sizes are kept for startRecording, which passes them to the
        // recorder.
        surfaceWidth = width;
        surfaceHeight = height;

        viewWidth = width;
        viewHeight = height;

        RenderManager2.getInstance().drawOverlay();
        RenderManager2.getInstance().setOutputSize(width, height);

        CameraUtil.resumePreview();
        // previewRunning gates detection in onPreviewFrame and posting in notifyNewFrame.
        previewRunning = true;

        if (statusCallback != null) {
            statusCallback.onPreviewChanged(previewRunning);
        }

        CameraUtil.triggerAutoFocus();
    }

    /*
        Surface 释放的时候调用
     */
    void surfaceDestroyed() {
        Log.e("lucaw", "RenderThread surfaceDestoryed");
        // Clearing previewRunning first stops onPreviewFrame from running detection while
        // resources are torn down.
        previewRunning = false;
        if (statusCallback != null) {
            statusCallback.onPreviewChanged(previewRunning);
        }

        if (handlerRef != null) {
            handlerRef.clear();
            handlerRef = null;
        }
        // The detection thread exits the next time its loop checks this flag.
        detectionStopped = true;
        previewBuffer = null;

        RenderManager2.getInstance().reset();

        if (cameraTexture != null) {
            Log.e("lucaw", "RenderThread surfaceDestoryed   CameraTexture.release");
            cameraTexture.release();
            cameraTexture = null;
        }
        if (eglWindowSurface != null) {
            eglWindowSurface.release();
            eglWindowSurface = null;
        }
        
        // EglCore is released last because the window surface above was created on it.
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }
    
    private void setupPreviewBuffer() {
        // Example: a 1280x720 preview gives 1280*720*3/2 = 1,382,400 bytes.
        Size previewSize = CameraUtil.getPreviewSize();
        //确保Buffer大小满足 previewWidth * previewHeight * 3 / 2
        previewBuffer = new byte[previewSize.getWidth() * previewSize.getHeight() * 3 / 2];
        CameraUtil.setPreviewCallback(this);
    }

    private void initCameraInfo() {
        orientationHelper = new SensorEventUtil(context);

        // Example: display orientation 90 gives 270 for the front camera and 90 for the back
        // camera.
        if (CameraUtil.getCamera() != null) {
            cameraRotation = 360 - CameraUtil.getDisplayOrientation();
            if (!CameraConfig.isFrontCameraActive()) {
                cameraRotation = CameraUtil.getDisplayOrientation();
            }
        }

        // faceInit
        new Thread(new Runnable() {
            @Override
            public void run() {
                Size previewSize = CameraUtil.getPreviewSize();
                cameraStatus = FaceDetector2.initialize(context.getApplicationContext(),
                        previewSize.getWidth(), previewSize.getHeight());
            }
        }).start();

    }

    /*
        安排一个人脸识别的 Task
     */
    protected void enqueueTask(Runnable r) {
        // Called from detectFaces; the lock is shared with the detection loop that drains the
        // queue.
        synchronized (taskQueue) {
            taskQueue.add(r);
        }
    }
    
    void detectFaces(final byte[] data) {
        Log.i("lucacall", "onPreviewCallback  begin:" + System.currentTimeMillis());
        // lastFrameRate is updated in drawFrame, so the path chosen here follows the most recent
        // frame-rate reading.
        if (this.lastFrameRate >= FRAME_RATE_THRESHOLD) {
            // enqueueTask to dectThread
            final byte[] frameCopy = data.clone();
            enqueueTask(new Runnable() {
                @Override
                public void run() {
                    Log.i("lucacall", "findface  begin:" + System.currentTimeMillis());
                    Size previewSize;
                    try {
                        previewSize = CameraUtil.getPreviewSize();
                    } catch (Exception e) {
                        return;
                    }
                    // tiltState maps to a detector rotation: 0 uses cameraRotation, 1 uses 0, 2
                    // uses 180, 3 uses 360 - cameraRotation (e.g. 270 gives 90). Any other value
                    // keeps the previous detectRotation.
                    int orientation = SensorEventUtil.tiltState;
                    if(orientation == 0){
                        detectRotation = cameraRotation;
                    }else if(orientation == 1){
                        detectRotation = 0;
                    }else if(orientation == 2){
                        detectRotation = 180;
                    }else if(orientation == 3){
                        detectRotation = 360 - cameraRotation;
                    }
                    FaceDetector2.setRotation(detectRotation);
                    FaceInfo[] faceInfos = FaceDetector2.detectFaces(frameCopy, previewSize.getWidth(),
                            previewSize.getHeight(), CameraConfig.isFrontCameraActive(), orientation);

                    // The pending-update flag is set before the new faces are stored in the shared
                    // holder.
                    EyeCubeBuffers.setPendingUpdate(true);
                    faceTracker.setFaces(faceInfos);
                    Log.i("lucacall", "findface  end:" + System.currentTimeMillis());
                }
            });
            // Called right after queuing, without waiting for the queued detection to finish.
            notifyNewFrame();

        } else {
            // Same rotation mapping as the queued task, but it runs on the calling thread against
            // the camera's own buffer.
            Size previewSize;
            try {
                previewSize = CameraUtil.getPreviewSize();
            } catch (Exception e) {
                return;
            }
            int orientation = SensorEventUtil.tiltState;
            if (orientation == 0) {
                detectRotation = cameraRotation;
            } else if (orientation == 1) {
                detectRotation = 0;
            } else if (orientation == 2) {
                detectRotation = 180;
            } else if (orientation == 3) {
                detectRotation = 360 - cameraRotation;
            }
            FaceDetector2.setRotation(detectRotation);
            FaceInfo[] faceInfos = FaceDetector2.detectFaces(data, previewSize.getWidth(),
                    previewSize.getHeight(), CameraConfig.isFrontCameraActive(), orientation);
            EyeCubeBuffers.setPendingUpdate(true);
            Log.i("lucatime", "onPreviewCallback  findFace 0 end");
            faceTracker.setFaces(faceInfos);
            notifyNewFrame();
        }
        Log.i("lucacall", "onPreviewCallback  end:" + System.currentTimeMillis());
    }

    void startPreview() {
        drawPaused = false;

        Log.i(LOG_TAG, "startPreview");
        Log.e("lucatime", "Camera onResume-----RenderThread-----startPreview");
        // Acts only after surfaceCreated has made the camera texture. The preview buffer is
        // rebuilt because surfaceDestroyed set it to null.
        if (cameraTexture != null) {
            RenderManager2.getInstance().drawOverlay();
            setupPreviewBuffer();
            CameraUtil.resumePreview();
            previewRunning = true;

            if (statusCallback != null) {
                statusCallback.onPreviewChanged(previewRunning);
            }
            // Tracking state is reset so faces from before the pause are not carried forward.
            FaceDetector2.resetTracking();
        }
        Log.e("lucatime", "Camera onResume-----RenderThread-----startPreview end");
    }

    void stopPreview() {
        Log.i(LOG_TAG, "stopPreview");
        // Cleared before stopping the camera so onPreviewFrame stops scheduling detection.
        previewRunning = false;
        Log.e("lucaw", "RenderThread stopPreview");
        CameraUtil.stopPreview();

        if (statusCallback != null) {
            statusCallback.onPreviewChanged(previewRunning);
        }
    }
    
    // 根据相机方向计算预览宽高
    private void updatePreviewSize() {
        Size previewSize = CameraUtil.getPreviewSize();
        CameraInfo cameraOrientation = CameraUtil.getCameraOrientation();

        // Always stored as height then width, whatever the sensor orientation.
        GlobalData.previewSize = new float[]{previewSize.getHeight(), previewSize.getWidth()};

        // With no orientation info, previewWidth and previewHeight keep their previous values,
        // which are 0 before the first call.
        if (cameraOrientation != null) {
            // Example: a 1280x720 preview on a sensor rotated 90 or 270 gives previewWidth 720 and
            // previewHeight 1280.
            if (cameraOrientation.getOrientation() == 90
                    || cameraOrientation.getOrientation() == 270) {
                previewWidth = previewSize.getHeight();
                previewHeight = previewSize.getWidth();
            } else {
                previewWidth = previewSize.getWidth();
                previewHeight = previewSize.getHeight();
            }
        }
    }    
    
    void setFocusArea(int dx, int dy, int screenWidth, int screenHeight) {
        CameraUtil.focusOnArea(dx, dy, screenWidth, screenHeight);
    }    
    
    void setTorch(boolean on) {
        CameraUtil.setTorch(on);
    }
    
    void setFlashMode(String flashMode) {
        CameraUtil.setFlashMode(flashMode);
    }
    
    void setBeautyLevel(int level) {
        RenderManager2.getInstance().setRotation(level);
    }   
    
    void drawFrame() {
        if (drawPaused) {
            return;
        }
        // Rebinds the window surface, since capture and recording may have used the EGL context
        // between frames.
        eglWindowSurface.makeCurrent();
        cameraTexture.getTransformMatrix(transformMatrix);
        // 将变换矩阵的各元素取整为 -1、0 或 1
        float[] newValueMatrix = new float[transformMatrix.length];
        for (int i = 0; i < transformMatrix.length; i++) {
            // Example: 0.7 becomes 1, -0.3 becomes 0 and -0.8 becomes -1, so only whole flips and
            // 90-degree rotations remain.
            if (transformMatrix[i] < -0.5) {
                newValueMatrix[i] = -1;
            } else if (transformMatrix[i] < 0) {
                newValueMatrix[i] = 0;
            } else if (transformMatrix[i] < 0.5) {
                newValueMatrix[i] = 0;
            } else if (transformMatrix[i] >= 0.5) {
                newValueMatrix[i] = 1;
            }
        }
        RenderManager2.getInstance().setTransformMatrix(newValueMatrix);//添加变换矩阵
        bindCameraTexture();
        // The pixels are read before swapBuffers, because the back buffer's contents are not
        // defined after a swap; frameCallback must be set before a capture is requested.
        if (captureRequested) {
            captureRequested = false;
            ByteBuffer buffer = eglWindowSurface.readPixels();
            frameCallback.onFrameData(buffer, eglWindowSurface.getWidth(), eglWindowSurface.getHeight());
        }
        
        eglWindowSurface.swapBuffers(); //绘制
        
        if (recordingEnabled && !recordingPaused) {//录制
            // startEncoding is called on every drawn frame while recording; the presentation time
            // comes from the camera texture's timestamp.
            RecordManager2.getInstance().startEncoding();
            int texId = RenderManager2.getInstance().getTextureId();
            RecordManager2.getInstance().setPresentationTime(texId, cameraTexture.getTimestamp());
        }

        // The first call only creates the FrameRateMeter. Later calls post the frame rate as message 256 while
        // the handler is still alive. lastFrameRate is updated only then, and it selects the sync
        // or queued path in detectFaces.
        if (frameRateMeter != null) {
            frameRateMeter.tick();
            if (handlerRef != null && handlerRef.get() != null) {
                handlerRef.get().sendMessage(handlerRef.get().obtainMessage(256, frameRateMeter.getFrameRate()));
                lastFrameRate = frameRateMeter.getFrameRate();
            }
        } else {
            frameRateMeter = new FrameRateMeter();
            lastFrameRate = frameRateMeter.getFrameRate();
        }
        
        // Latches the newest camera frame into the texture at the end, so the next drawFrame draws
        // it.
        if (cameraTexture != null) {
            Log.i("lucatime", "drawFrame updateTexImage");
            cameraTexture.updateTexImage();
        }
        Log.i("lucatime", "draw 完了");
    }

    private void bindCameraTexture() {
        //cameraTextureId 代表的是 camera 数据对应的 texture 纹理 id
        RenderManager2.getInstance().drawFrame(cameraTextureId);
    }

    /*
        美颜参数
     */
    public void setBeautyIntensity(float intensity) {
        // The stored value is later passed to the recorder by startRecording.
        beautyIntensity = intensity;
        RenderManager2.getInstance().setIntensity(intensity);
    }    
    
    void requestCapture() {
        // Takes effect on the next drawFrame, which hands the pixels to frameCallback.
        captureRequested = true;
    } 
    
    void setFrameCallback(BufferCallback frameCallback) {
        this.frameCallback = frameCallback;
    }    
    
    void handleZoom(double dist) {
        Log.i("lucazoom", "len:" + dist);
        Camera camera = CameraUtil.getCamera();
        if (camera != null) {
            // Max zoom is read before the isZoomSupported check; it is used only when zoom is
            // supported.
            Camera.Parameters params = camera.getParameters();
            int maxZoom = params.getMaxZoom();
            if (params.isZoomSupported()) {

                if (GlobalData.screenSize != null && GlobalData.screenSize.length > 0) {
                    // The threshold is the first entry of GlobalData.screenSize divided by 25,
                    // e.g. 1080 gives 43.2, or 36 when no screen size is known.
                    zoomStepThreshold = GlobalData.screenSize[0] / 25f;
                } else {
                    zoomStepThreshold = 36;
                }

                int zoomStep = 0;
                // Example: with threshold 43.2, moves of 30 and 20 add up to 50, which gives a
                // step of +2 and resets the sum to 0.
                zoomAccumulator += dist;
                if (zoomAccumulator > zoomStepThreshold) {
                    zoomStep = 2;
                    zoomAccumulator = 0;
                }
                if (zoomAccumulator < -zoomStepThreshold) {
                    zoomStep = -2;
                    zoomAccumulator = 0;
                }
                // In range, zoom is applied and tracked. Above the max, the camera and zoomLevel
                // are clamped to maxZoom. Below 0, nothing is applied.
                if (zoomLevel + zoomStep >= 0 && zoomLevel + zoomStep <= maxZoom) {
                    params.setZoom(zoomLevel + zoomStep);
                    zoomLevel += zoomStep;

                    camera.setParameters(params);
                } else if (zoomLevel + zoomStep > maxZoom) {
                    params.setZoom(maxZoom);
                    zoomLevel = maxZoom;
                    camera.setParameters(params);
                }
            }
        }
    }

    void startRecording() {
        // Recorder settings are only pushed while an EGL context exists and preview is running.
        // recordingEnabled is set in either case, and drawFrame then starts encoding.
        if (eglCore != null && previewRunning) {
            RecordManager2.getInstance().setSize(surfaceWidth, surfaceHeight);
            RecordManager2.getInstance().setOffset(surfaceWidth, surfaceHeight);
            RecordManager2.getInstance().setZoom(beautyIntensity);
            RecordManager2.getInstance().setTargetSize(viewWidth, viewHeight);
            RecordManager2.getInstance().setEglContext(eglCore.getEglContext());
        }
        recordingEnabled = true;
    }    
    
    void pauseRecording() {
        // recordingPaused makes drawFrame skip encoding until resumeRecording clears it.
        RecordManager2.getInstance().pauseEncoding();
        recordingPaused = true;
    }    
    
    void resumeRecording() {
        RecordManager2.getInstance().resumeEncoding();
        recordingPaused = false;
    }    
    
    void stopRecording() {
        RecordManager2.getInstance().stopEncoding();
        recordingEnabled = false;
    } 
    
    /**
     * Synchronized on this thread object, like switchCamera, so a release and a switch do not
     * overlap.
     */
    synchronized void releaseCamera() {
        Log.i("lucaw", "releaseCamera()    11111111");
        CameraUtil.releaseCamera();
    }

    synchronized void switchCamera() {
        int currentCameraId = CameraUtil.getCameraId();
        // Id 1 switches to 0 and any other id switches to 1. Any non-zero new id is marked as the
        // front camera.
        int newCameraId = currentCameraId == 1 ? 0 : 1;
        // CameraUtil returns the buffer to use from now on, which replaces the current one.
        previewBuffer = CameraUtil.switchCamera(context, newCameraId, cameraTexture, this, previewBuffer);
        CameraConfig.setFrontCameraActive(newCameraId != 0);
        // Recomputes rotation the same way initCameraInfo does, for the new camera.
        if (CameraUtil.getCamera() != null) {
            cameraRotation = 360 - CameraUtil.getDisplayOrientation();
            if (!CameraConfig.isFrontCameraActive()) {
                cameraRotation = CameraUtil.getDisplayOrientation();
            }
        }
    }

    private void notifyNewFrame() {
        Log.i("lucabug4","addNewFrame mSyncFrameNum里面");
        if (previewRunning && messageHandler != null) {
            // Removing any pending message 3 before posting keeps at most one queued, and posting
            // at the front moves it ahead of other messages.
            messageHandler.removeMessages(3);
            messageHandler.sendMessageAtFrontOfQueue(
                    messageHandler.obtainMessage(3));
        }
    }
       
    void setHandler(Handler handler) {
        // A weak reference, so this thread does not keep the handler alive; drawFrame posts frame
        // rates only while the handler still exists.
        handlerRef = new WeakReference<>(handler);
        // Each new handler starts with a fresh FrameRateMeter.
        frameRateMeter = new FrameRateMeter();
    }

    void setStatusCallback(RenderCallback callbacks) {
        statusCallback = callbacks;
    }

    /**
     * Does nothing; the handler is signalled through notifyNewFrame from the preview callback
     * instead.
     */
    @Override
    public void onFrameAvailable(final SurfaceTexture texture) {
    }

}
