/*
 * Drives one shared legacy android.hardware.Camera through static state so that every caller works
 * on the same device. openCamera opens a facing, picks an fps range, antibanding and focus mode,
 * then a preview and picture size through chooseSize, and sets the display orientation. The
 * preview methods bind a SurfaceTexture and start, stop, switch or release that same handle. Tap
 * focus turns a view point into the driver's -1000..1000 space using the two shared matrices.
 * openCamera must succeed before the preview, focus and flash calls do anything, and the released
 * flag keeps releaseCamera from freeing the handle twice.
 */
package meltavik.best.libfacestickercamera.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import meltavik.best.libfacestickercamera.data.CameraInfo;
import meltavik.best.libfacestickercamera.util.DeviceUtil;
import android.util.Size;
import meltavik.best.libfacestickercamera.render.util.CalculateType;

import com.obvivex.libbeautycommon.data.BmpData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {
    /**
     * The one shared handle. It is null before the first successful open and after releaseCamera;
     * most methods check it and do nothing when it is null.
     */
    private static Camera camera;
    /**
     * Starts as the front facing. openCurrentCamera reuses it, and calculateDisplayOrientation,
     * isFrontCamera and getCameraInfo all read it, so it must match the opened camera.
     */
    private static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Holds what selectPreviewFps returns, in the API's scaled units of frames per second times
     * 1000.
     */
    private static int previewFps;
    /**
     * Height divided by width; 0.5625 is 9/16. It is read by openCamera and by chooseSize's
     * fallback, so setAspectRatio must run before openCamera to affect the chosen sizes.
     */
    private static float aspectRatio = 0.5625f;
    /**
     * Set by calculateDisplayOrientation. It is passed to setDisplayOrientation and also rotates
     * the tap-focus matrix.
     */
    private static int displayOrientation;
    private static boolean flashSupported;

    /**
     * Rebuilt by updateMatrices on each tap; it maps driver coordinates to view pixels.
     */
    private static Matrix previewToCameraMatrix = new Matrix();
    /**
     * Holds the inverse of previewToCameraMatrix, so it maps view pixels into driver coordinates.
     */
    private static Matrix cameraToPreviewMatrix = new Matrix();

    /**
     * False after an open and true after a release; releaseCamera acts only while it is false.
     */
    public static volatile boolean released;


    public static void openCurrentCamera(Context context, int previewFrameRate) {
        openCamera(context, cameraId, previewFrameRate);
    }



    /**
     * previewFrameRate is in frames per second. context must be an Activity, because it is cast
     * for the orientation step.
     */
    public static void openCamera(Context context, int id, int previewFrameRate) {

        Log.e("devw","CameraUtil openCamera  Thread:" + Thread.currentThread().getName()+"  id:" + Thread.currentThread().getId());
        // Any id other than front or back skips Camera.open; the null check below then throws
        // unless an earlier handle is still held.
        if (id == Camera.CameraInfo.CAMERA_FACING_FRONT || id == Camera.CameraInfo.CAMERA_FACING_BACK) {
            camera = Camera.open(id);
        }

        if (camera == null) {
            Log.e("devw", "CameraUtil openCamera Unable to open camera");
            throw new RuntimeException("Unable to open camera");
        } else {
            cameraId = id;
            CameraUtils.released = false;
        }

        // These parameter changes are batched and applied in one setParameters call; the size
        // steps below then fetch fresh parameters.
        Camera.Parameters parameters = camera.getParameters();

        flashSupported = detectFlashSupport(parameters);

        // The API's fps ranges are scaled by 1000, so a request of 30 becomes 30000.
        previewFps = selectPreviewFps(parameters, previewFrameRate * 1000);

        parameters.setRecordingHint(true);

        List<String> antibanding = parameters.getSupportedAntibanding();
        if (antibanding != null && antibanding.contains(Camera.Parameters.ANTIBANDING_AUTO))
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);

        List<String> focusModes = parameters.getSupportedFocusModes();

        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
        {

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(parameters);

        // Default target is 960x540, a 16:9 size. Above about 2.8 GB of RAM it becomes 1280x720;
        // if the memory query throws, the default stays.
        int preferPreviewWidth = 960;
        int preferPreviewHeight = 540;

        try {
            long ram = DeviceUtil.getTotalMemory(context.getApplicationContext());
            if (ram > 2800000000L) {
                preferPreviewWidth = 1280;
                preferPreviewHeight = 720;
            }
        } catch (Exception ignored) {

        }
        // Exact float comparison. A 3:4 ratio set through setAspectRatio overrides the RAM-based
        // choice with 800x600.
        if (aspectRatio == 3f / 4f) {
            preferPreviewWidth = 800;
            preferPreviewHeight = 600;
        }

        // Preview and picture sizes are chosen against the same target.
        configurePreviewSize(camera, preferPreviewWidth, preferPreviewHeight);
        configurePictureSize(camera, preferPreviewWidth, preferPreviewHeight);

        calculateDisplayOrientation((Activity) context);
        camera.setDisplayOrientation(displayOrientation);
        CameraUtils.released = false;
    }

    /**
     * Cancels any focus pass still running, then starts a new one. Only a successful pass moves on
     * to focusThenContinuous, and exceptions are swallowed so a failed focus never reaches the
     * caller.
     */
    public static void triggerAutoFocus() {
        if (null != camera) {
            try {
                camera.cancelAutoFocus();
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            try {
                                Log.i("devfocus", "onAutoFocus succeed...");
                                camera.cancelAutoFocus();
                                focusThenContinuous();
                            } catch (Exception e) {
                            }
                        } else {
                            Log.i("devfocus", "onAutoFocus failed...");
                        }
                    }
                });
            } catch (Exception e) {
            }


        }
    }

    //先判断自动对焦，再判断为自动持续对焦
    public static void focusThenContinuous() {
        // Requires an open camera, because camera is read without a null check. It runs one AUTO
        // focus pass and, on success, switches to continuous picture focus.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    camera.cancelAutoFocus();
                    // One device model keeps AUTO mode here instead of going to continuous focus.
                    if (!Build.MODEL.equals("KORIDY H30")) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        camera.setParameters(parameters);
                    } else {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(parameters);
                    }
                }
            }
        });
    }


    /**
     * Throws if no camera is open. Stopping first lets the texture be rebound on a running camera.
     * If setPreviewTexture throws IOException, startPreview is skipped and the trace is only
     * printed.
     */
    public static void startPreview(SurfaceTexture surfaceTexture) {
        if (camera == null) {
            throw new IllegalStateException("Camera must be set when start preview");
        }
        stopPreview();
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * Only attaches the texture and leaves the preview state as it is; an IOException is printed,
     * not thrown.
     */
    public static void bindPreviewTexture(SurfaceTexture surfaceTexture) {
        if (camera == null) {
            throw new IllegalStateException("Camera must be set when start preview");
        }

        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts a stopped preview and cancels any pending focus pass; it does nothing without a
     * camera.
     */
    public static void resumePreview()
    {
        if (null != camera) {
            camera.startPreview();
            try
            {
                camera.cancelAutoFocus();
            }catch (Exception e)
            {

            }
        }
    }

    /**
     * Returns the callback buffer the caller should use from now on. If id is already the current
     * id, nothing happens and the old buffer comes back. Otherwise the old camera is released and
     * the new one is opened at 30 fps. After a failure it releases again, waits 1.5 s and tries
     * once more; a second failure propagates. oldCallbackBuffer2 must not be null, since its
     * length is read.
     */
    public static byte[] switchCamera(Context content, int id, SurfaceTexture previewSurfaceTexture, Camera.PreviewCallback oneFrameCallback, byte[] oldCallbackBuffer2) {
        if (cameraId == id) {
            return oldCallbackBuffer2;
        }
        stopPreview();
        // cameraId is updated before the release and open, so it already holds the new id if the
        // open throws.
        cameraId = id;
        releaseCamera();
        try {
            openCamera(content,id,30);
        }
        catch (Exception e)
        {
            releaseCamera();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            openCamera(content,id,30);
        }

        Size previewSize = getPreviewSize();

        // Size of one NV21 frame, width*height*3/2: a 1280x720 preview needs 1382400 bytes.
        int bufferLength = previewSize.getWidth() * previewSize.getHeight() * 3 / 2;

        byte[] newCallbackBuffer = oldCallbackBuffer2;

        // The buffer only grows; an old buffer that is large enough is returned and reused as it
        // is.
        if (bufferLength > oldCallbackBuffer2.length) {
            newCallbackBuffer = new byte[bufferLength];
        }
        setPreviewCallback(oneFrameCallback);
        startPreview(previewSurfaceTexture);
        return newCallbackBuffer;
    }


    public static void stopPreview() {
        if (camera != null) {
            Log.e("devw","CameraUtils mCamera != null  stopPreview");
            camera.stopPreview();
        }
    }

    /**
     * Synchronized so that two threads releasing at once do not both free the handle. It clears
     * the buffered callback, stops the preview, releases the camera and nulls the handle, so later
     * calls act as if no camera were open.
     */
    public synchronized static void releaseCamera() {
        Log.e("devw","CameraUtils releaseCamera  thread:" + Thread.currentThread().getId());
        if (camera != null && !released) {
            Log.e("devw","CameraUtils releaseCamera   要release了!!!");
            camera.setPreviewCallbackWithBuffer(null);
            camera.addCallbackBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            flashSupported = false;
            released = true;
        }
    }

    /**
     * Registers a plain per-frame callback and does nothing without a camera.
     */
    public static void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Picks the size through chooseSize in Lower mode and applies it. The sensor size is
     * landscape, so BmpData gets it swapped: a 1280x720 preview stores width 720 and height 1280.
     */
    private static void configurePreviewSize(Camera camera, int targetWidth, int targetHeight) {
        Log.e("devmi", "CameraUtil setPreviewSize");
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes(), targetWidth, targetHeight, CalculateType.Lower);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);

        BmpData.sBmpWidth = previewSize.height;
        BmpData.sBmpHeight = previewSize.width;
        Log.i("devsize", "openCamera  setPreviewSize w:" + getPreviewSize().getWidth() + "  h:" + getPreviewSize().getHeight());
    }

    /**
     * Same selection as the preview size, applied to still pictures; nothing else is stored.
     */
    private static void configurePictureSize(Camera camera, int targetWidth, int targetHeight) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(), targetWidth, targetHeight, CalculateType.Lower);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
        Log.i("devmi", "openCamera  setPictureSize w:" + getPictureSize().getWidth() + "  h:" + getPictureSize().getHeight());
    }

    /**
     * Combines the sensor mounting angle with the screen rotation. Front camera, orientation 270,
     * rotation 0 gives (360 - 270) % 360 = 90. Back camera, orientation 90, rotation 90 gives (90
     * - 90 + 360) % 360 = 0. The result is also stored for the focus matrix.
     */
    public static int calculateDisplayOrientation(Activity context) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;  // compensate the mirror
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        displayOrientation = result;
        return displayOrientation;
    }


    /**
     * x and y are tap pixels inside a view of width by height. Any pending focus is cancelled
     * first, and every exception is swallowed.
     */
    public static void focusAtPoint(int x, int y, int width, int height) {
        try {
            if (null != camera) {
                cancelFocus();
                ArrayList<FocusArea> focusAreas = calculateTapArea(x, y, width, height);
                applyFocusAreas(focusAreas);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * rect is in driver coordinates, -1000..1000 on each axis; weight is passed unchanged into
     * Camera.Area.
     */
    public static class FocusArea {
        public Rect rect = null;
        public int weight = 0;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    /**
     * Returns false only when no camera is open. Focus areas are set only if the device supports
     * them and the current mode is AUTO, MACRO or one of the continuous modes, and metering areas
     * are set wherever they are supported. If MACRO is supported, one focus pass runs in MACRO and
     * the callback then restores the earlier mode; otherwise the pass runs in the current mode.
     */
    public static boolean applyFocusAreas(ArrayList<FocusArea> points) {
        final ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();

        for (FocusArea point : points) {
            areas.add(new Camera.Area(point.rect, point.weight));
        }

        if (camera == null) {
            return false;
        }

        Camera.Parameters parameters = camera.getParameters();
        String focus_mode = parameters.getFocusMode();
        int maxFocusAreas = parameters.getMaxNumFocusAreas();
        if (maxFocusAreas != 0
                && focus_mode != null
                && (focus_mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)
                || focus_mode.equals(Camera.Parameters.FOCUS_MODE_MACRO)
                || focus_mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                || focus_mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {

            parameters.setFocusAreas(areas);
            if (parameters.getMaxNumMeteringAreas() == 0) {
                Log.d("devfocus", "metering areas not supported");
            } else {
                parameters.setMeteringAreas(areas);
            }

        } else if (parameters.getMaxNumMeteringAreas() != 0) {
            parameters.setMeteringAreas(areas);
        }

        boolean isContainMACRO = false;
        for (String mode : parameters.getSupportedFocusModes()) {
            if (Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
                isContainMACRO = true;
            }
        }

        if (isContainMACRO) {
            Log.i("devfocus", "isContainMACRO");

            // Captured before switching, so the callback can put back the mode that was active
            // before the tap.
            final String previousFocusMode = parameters.getFocusMode();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);

            camera.setParameters(parameters);

            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    try {
                        Camera.Parameters oldParameters = camera.getParameters();
                        oldParameters.setFocusMode(previousFocusMode);
                        camera.setParameters(oldParameters);
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            Log.i("devfocus", "!isContainMACRO");
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
        return true;
    }


    /**
     * With no camera, the NullPointerException is a RuntimeException too, so it is caught and
     * printed like a driver error.
     */
    public static void cancelFocus() {
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the view point into driver space and builds a 100x100 box around it with weight 1000.
     * Back camera at orientation 90 in a 1080x1920 view: a tap at (540,960) maps to (0,0), giving
     * the box -50..50 on both axes.
     */
    private static ArrayList<FocusArea> calculateTapArea(float x, float y, float width, float height) {

        Log.i("dev", "calculateTapArea getAreas x:" + x + " y:" + y);

        final float[] point = new float[]{x, y};

        updateMatrices(width, height);

        cameraToPreviewMatrix.mapPoints(point);
        final float focus_x = point[0];
        final float focus_y = point[1];

        Log.i("dev", "calculateTapArea getAreas focus_x:" + focus_x + " focus_y:" + focus_y);

        final int max_x = 50;
        final int max_y = 50;

        Rect rect = new Rect();

        rect.left = (int) focus_x - max_x;
        rect.right = (int) focus_x + max_x;
        rect.top = (int) focus_y - max_y;
        rect.bottom = (int) focus_y + max_y;

        // The box is shifted, not shrunk, to stay inside ±1000: a focus_x of 980 first gives right
        // 1030, which becomes right 1000 and left 900.
        if (rect.left < -1000) {
            rect.left = -1000;
            rect.right = rect.left + 100;
        } else if (rect.right > 1000) {
            rect.right = 1000;
            rect.left = rect.right - 100;
        }

        if (rect.top < -1000) {
            rect.top = -1000;
            rect.bottom = rect.top + 100;
        } else if (rect.bottom > 1000) {
            rect.bottom = 1000;
            rect.top = rect.bottom - 100;
        }

        Log.i("dev", "rect.left :" + rect.left + " rect.top:" + rect.top + "rect.right:" + rect.right + " rect.bottom:" + rect.bottom);
        ArrayList<FocusArea> focusAreas = new ArrayList<FocusArea>();

        focusAreas.add(new FocusArea(rect, 1000));

        return focusAreas;
    }

    /**
     * Matrix.invert leaves its argument untouched when it returns false, so cameraToPreviewMatrix
     * keeps its old contents. A zero width or height makes the matrix non-invertible.
     */
    private static void updateMatrices(float width, float height) {
        buildPreviewToCameraMatrix(width, height);
        if (!previewToCameraMatrix.invert(cameraToPreviewMatrix)) {
            Log.d("devfocus", "calculatePreviewToCameraMatrix failed to invert matrix!?");
        }
    }

    private static void buildPreviewToCameraMatrix(float width, float height) {
        Matrix matrix = previewToCameraMatrix;

        matrix.reset();

        // Need mirror for front camera.
        boolean mirror = isFrontCamera();
        // The steps run in order: mirror, rotate, scale 2000 units to the view size, then move the
        // origin to the view centre.
        matrix.setScale(mirror ? -1 : 1, 1);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        matrix.postRotate(displayOrientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
    }

    /**
     * Switches between torch and off; it does nothing without a camera.
     */
    public static void setTorch(boolean enable) {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            if (enable) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(p);
        }
    }

    /**
     * Failures from setParameters, such as a mode the device rejects, are swallowed.
     */
    public static void setFlashMode(String mode) {
        Log.i("devflash","setFlashLightMode mode:" + mode);
        try {
            if (camera != null) {
                Camera.Parameters parameters2 = camera.getParameters();

                parameters2.setFlashMode(mode);
                camera.setParameters(parameters2);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reports false when there is no current flash mode, no list of supported modes, or OFF is the
     * only mode; any other list counts as supported.
     */
    public static boolean detectFlashSupport(Camera.Parameters parameters) {
        final String m = parameters.getFlashMode();
        if (m == null) {
            return false;
        } else {

            List<String> modes = parameters.getSupportedFlashModes();

            if (modes == null || modes.isEmpty())
                return false;

            if (modes.size() == 1 && modes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))
                return false;

            return true;
        }
    }

    public static Camera getCamera() {
        return camera;
    }

    public static int getCameraId() {
        return cameraId;
    }

    public static boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Returns 0x0 instead of null when no camera is open.
     */
    public static Size getPictureSize() {
        if (camera == null) {
            return new Size(0, 0);
        }

        Camera.Size pictureSize = camera.getParameters().getPictureSize();
        return new Size(pictureSize.width, pictureSize.height);
    }

    public static Size getPreviewSize() {
        if (camera == null) {
            return new Size(0, 0);
        }

        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        return new Size(previewSize.width, previewSize.height);
    }

    /**
     * Returns null when no camera is open; otherwise it copies facing and orientation from the
     * platform info for cameraId.
     */
    public static CameraInfo getCameraInfo() {
        if (camera == null) {
            return null;
        }

        Camera.CameraInfo camInfo = new Camera.CameraInfo();

        Camera.getCameraInfo(cameraId, camInfo);

        return new CameraInfo(camInfo.facing, camInfo.orientation);
    }

    public static int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Takes effect on the next openCamera; an exact 0.75 selects the 800x600 target.
     */
    public static void setAspectRatio(float aspectRatio) {
        CameraUtils.aspectRatio = aspectRatio;
    }

    public static boolean isFlashSupported() {
        return flashSupported;
    }


    /**
     * sizes must not be empty, since the fallback reads sizes.get(0). The list is sorted in place
     * by ascending area. Min returns the smallest-area lower match and Max returns the
     * largest-area larger match; every other case leaves targetSize null.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int targetWidth, int targetHeight, CalculateType calculateType) {
        sortSizes(sizes);

        Camera.Size targetSize = null;

        List<Camera.Size> largerSizes = new ArrayList<>();
        List<Camera.Size> lowerSizes = new ArrayList<>();

        for (Camera.Size size : sizes) {
            // Integer check that the size has the target's aspect ratio. Against 960x540, 1280x720
            // passes (720*960/540 = 1280), while 1920x1088 gives 1934 and is dropped. A match goes
            // to larger only if both sides exceed the target.
            if ((size.height * targetWidth / targetHeight) == size.width) {
                if (size.width > targetWidth && size.height > targetHeight) {
                    largerSizes.add(size);
                } else {
                    lowerSizes.add(size);
                }
            }
        }

        switch (calculateType) {
            // Larger and Lower only look at the candidates; the result comes from the fallback below.
            case Larger:
                if (largerSizes.size() > 0) {
                    Camera.Size theBiggestDefaultSize = Collections.min(largerSizes, new SizeAreaComparator());
                } else if (lowerSizes.size() > 0) {
                    Camera.Size theBiggestMinSize = Collections.max(lowerSizes, new SizeAreaComparator());
                    float defaultRatio = (float) theBiggestMinSize.width / targetWidth;
                    boolean moreLarger = defaultRatio > 0.75;
                }
                break;

            case Min:
                if (lowerSizes.size() > 1) {
                    Camera.Size theBiggestSize = Collections.min(lowerSizes, new SizeAreaComparator());
                    targetSize = theBiggestSize;
                } else if (lowerSizes.size() == 1) {
                    if (lowerSizes.size() == 1) {
                        Camera.Size theBiggestMinSize = lowerSizes.get(0);
                        targetSize = theBiggestMinSize;
                    }
                }
                break;
            case Max:
                if (largerSizes.size() > 1) {
                    Camera.Size theBiggestDefaultSize = Collections.max(largerSizes, new SizeAreaComparator());
                    targetSize = theBiggestDefaultSize;
                } else if (largerSizes.size() == 1) {
                    Camera.Size theBiggestDefaultSize = largerSizes.get(0);
                    targetSize = theBiggestDefaultSize;
                }
                break;
            case Lower:
                if (lowerSizes.size() > 0) {
                    Camera.Size theBiggestMinSize = Collections.max(lowerSizes, new SizeAreaComparator());
                    float defaultRatio = (float) theBiggestMinSize.width / targetWidth;
                    boolean moreLarger = defaultRatio > 0.75;
                } else if (largerSizes.size() > 0) {
                    Camera.Size theBiggestDefaultSize = Collections.min(largerSizes, new SizeAreaComparator());
                    float defaultRatio = targetWidth / (theBiggestDefaultSize.width * 1f);
                    boolean moreLarger = defaultRatio > 0.75;
                }
                break;
            default:
                break;
        }

        if (targetSize != null)
            return targetSize;

        // After the ascending sort this is the smallest-area size.
        Camera.Size biggestSize = sizes.get(0);

        // Every path returns on the first size.
        for (Camera.Size size : sizes) {
            if (size.width == targetWidth && size.height == targetHeight
                    && (float) size.height / (float) size.width == aspectRatio) {
                return size;
            }
            if (size.width == targetWidth) {
                if (Math.abs(biggestSize.height - targetHeight) <= Math.abs(size.height - targetHeight)) {
                    return size;
                }
            } else if (size.height == targetHeight) {
                if (Math.abs(biggestSize.width - targetWidth) <= Math.abs(size.width - targetWidth)) {
                    return size;
                }
            } else {

                if (Math.abs(biggestSize.width - targetWidth) <= Math.abs(size.width - targetWidth) ||
                        Math.abs(biggestSize.height - targetHeight) <= Math.abs(size.height - targetHeight)) {
                    return size;
                }
            }
            // Assigned just before returning, so targetSize does not change the result.
            if ((float) size.height / (float) size.width > aspectRatio) {
                targetSize = size;
            }
            return size;
        }
        return biggestSize;
    }


    private static void sortSizes(List<Camera.Size> sizes) {
        Collections.sort(sizes, new SizeAreaComparator());
    }

    /**
     * Products are taken as long so large sizes cannot overflow int, and signum turns the
     * difference into -1, 0 or 1.
     */
    private static class SizeAreaComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
        }
    }

    // The requested rate is not used; the range is picked from the supported ones.
    private static int selectPreviewFps(Camera.Parameters parameters, int previewFps) {
        // Returns a single fps in scaled units: the value of a fixed range, or half the maximum of
        // a variable one, so {7000,30000} gives 15000. With no supported list, the range already
        // on the parameters is read.
        List<int[]> supportedFps = parameters.getSupportedPreviewFpsRange();
        int[] result = null;
        if (null != supportedFps && supportedFps.size() > 0) {
            result = pickFpsRange(supportedFps);
            parameters.setPreviewFpsRange(result[0], result[1]);
        }
        int[] range = new int[2];
        parameters.getPreviewFpsRange(range);
        if (range[0] == range[1]) {
            return range[0];
        } else {
            return range[1] / 2;
        }
    }

    /**
     * Among ranges reaching at least 30000, it keeps the lowest minimum and breaks ties by the
     * higher maximum: {15000,30000}, {30000,30000}, {7500,30000} give {7500,30000}.
     */
    public static int[] pickFpsRange(List<int[]> fps) {
        int nearestFpsMin = -1;
        int nearestFpsMax = -1;
        for (int[] range : fps) {
            int min = range[0];
            int max = range[1];
            if (max < 30000) {
                continue;
            }
            if (nearestFpsMin == -1
                    || min < nearestFpsMin
                    || (min == nearestFpsMin && max > nearestFpsMax)) {
                nearestFpsMin = min;
                nearestFpsMax = max;
            }
        }
        if (nearestFpsMin != -1) {
            return new int[]{nearestFpsMin, nearestFpsMax};
        }
        // If no range reaches 30000, the widest range wins, ties going to the higher maximum:
        // {15000,24000} beats {24000,24000}. An empty list returns {-1,-1}.
        int closestRangeDelta = -1;
        for (int[] range : fps) {
            int min = range[0];
            int max = range[1];
            final int curRangeDelta = max - min;
            if (closestRangeDelta == -1
                    || curRangeDelta > closestRangeDelta
                    || (curRangeDelta == closestRangeDelta && max > nearestFpsMax)) {
                nearestFpsMax = max;
                closestRangeDelta = curRangeDelta;
                nearestFpsMin = min;
            }
        }
        return new int[]{
                nearestFpsMin,
                nearestFpsMax
        };
    }

}
