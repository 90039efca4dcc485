/*
 * Wraps the legacy android.hardware.Camera API around one static camera that every caller shares.
 * openCamera opens the front or back camera and sets the fps range, antibanding, focus mode,
 * preview and picture sizes and display orientation; the preview, focus, flash and size methods
 * then act on that same instance. startPreview and setPreviewTexture throw if no camera is open,
 * while many other methods do nothing in that case. Tap-to-focus sends a view point through the
 * inverse of a matrix built from the display orientation and the camera facing, giving camera area
 * coordinates. releaseCamera clears the instance, and switchCamera stops, releases, reopens and
 * restarts the preview in that order.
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
import android.util.Size;
import meltavik.best.libfacestickercamera.util.DeviceUtil;
import meltavik.best.libfacestickercamera.render.util.CalculateType;

import com.obvivex.libbeautycommon.data.BmpData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机操作工具方法
 */
public class CameraUtil {

    /**
     * The one camera instance every static method uses; null before openCamera and after
     * releaseCamera.
     */
    private static Camera camera;
    /**
     * Id of the camera in use; defaults to the front camera, so the two-argument openCamera opens
     * it, and isFrontCamera and the orientation code read it.
     */
    private static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Fps derived by selectPreviewFps from the chosen range, in the API's thousandths-of-a-frame
     * units.
     */
    private static int previewFps;
    /**
     * Rotation passed to setDisplayOrientation; it also rotates the tap-to-focus matrix, so it
     * must match the current camera before focusing.
     */
    private static int displayOrientation;
    /**
     * Preview height divided by width; the default 0.5625 is 540/960. Exactly 3/4 makes openCamera
     * ask for 800x600, and chooseSize's fallback only returns sizes with exactly this ratio.
     */
    private static float aspectRatio = 0.5625f;
    private static boolean flashSupported;
    /**
     * Set false on open and true once releaseCamera runs, so a second release does nothing.
     */
    public static volatile boolean released; //是否相机已经被释放了

    /**
     * 打开摄像头
     */
    public static void openCamera(Context context, int previewFps) {
        // Reuses the stored id, so after a switch this reopens the same facing.
        openCamera(context, cameraId, previewFps);
    }

    public static void openCamera(Context context, int cameraId, int previewFps) {
        Log.e("lucaw", "CameraUtil openCamera  Thread:" + Thread.currentThread().getName() + "  id:" + Thread.currentThread().getId());
        // Only front and back ids reach Camera.open; any other id with no earlier instance leaves
        // camera null and the check below throws.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT || cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            camera = Camera.open(cameraId);
        }
        if (camera == null) {
            Log.e("lucaw", "CameraUtil openCamera Unable to open camera");
            throw new RuntimeException("Unable to open camera");
        }
        released = false;
        CameraUtil.cameraId = cameraId;
        Camera.Parameters params = camera.getParameters();
        flashSupported = supportsFlash(params);
        // The requested rate is scaled to the API's per-thousand units, e.g. 30 becomes 30000.
        CameraUtil.previewFps = selectPreviewFps(params, previewFps * 1000);
        params.setRecordingHint(true);

        // Antibanding and continuous-picture focus are set only when the camera lists them,
        // because setParameters rejects unsupported values.
        List<String> antiBandings = params.getSupportedAntibanding();
        if (antiBandings != null && antiBandings.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            params.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Committed before the sizes, since applyPreviewSize and applyPictureSize each fetch fresh
        // parameters from the camera.
        camera.setParameters(params);

        // Target preview size in landscape terms; chooseSize then looks for a supported size with
        // the same aspect.
        int previewWidth = 960, previewHeight = 540;
        // If reading memory fails, the exception is swallowed and 960x540 is kept.
        try {
            // 内存较大的设备使用更高的分辨率
            if (DeviceUtil.getTotalMemory(context.getApplicationContext()) > 2800000000L) {
                previewWidth = 1280;
                previewHeight = 720;
            }
        } catch (Exception ex) {

        }
        // The 3/4 ratio overrides the memory-based choice, e.g. a device that would use 1280x720
        // still asks for 800x600.
        if (aspectRatio == 3 / 4f) {
            previewWidth = 800;
            previewHeight = 600;
        }

        applyPreviewSize(camera, previewWidth, previewHeight);
        applyPictureSize(camera, previewWidth, previewHeight);

        // The context must be an Activity or the cast fails; this runs after cameraId is stored
        // because it reads the info for that id.
        computeDisplayOrientation((Activity) context);
        camera.setDisplayOrientation(CameraUtil.displayOrientation);
        released = false;
    }

    /**
     * Runs one autofocus; on success it cancels and hands over to refocusContinuous. Failure
     * results and exceptions, including those thrown inside the callback, are ignored.
     */
    public static void triggerAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera paramCamera) {
                        try {
                            if (success) {
                                Log.i("lucafocus", "onAutoFocus succeed...");
                                paramCamera.cancelAutoFocus();
                                refocusContinuous();
                            } else {
                                Log.i("lucafocus", "onAutoFocus failed...");
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs a second focus pass in AUTO mode and, on success, returns the camera to
     * continuous-picture focus; one device model instead stays in AUTO. It reads the shared camera
     * without a null check and is reached only from the triggerAutoFocus callback.
     */
    private static void refocusContinuous() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera paramCamera) {
                if (success) {
                    paramCamera.cancelAutoFocus();
                    if (!Build.MODEL.equals("KORIDY H30")) {
                        Camera.Parameters parameters = paramCamera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        paramCamera.setParameters(parameters);
                    } else {
                        Camera.Parameters parameters = paramCamera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        paramCamera.setParameters(parameters);
                    }
                }
            }

        });

    }

    /**
     * 开启预览
     */
    public static void startPreview(SurfaceTexture surfaceTexture) {
        // Throws if openCamera has not run. Any running preview is stopped first; an IOException
        // from the texture is printed and the preview is then not started.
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
     * Rebinds the texture without stopping or restarting the preview, unlike startPreview.
     */
    public static void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            throw new IllegalStateException("Camera must be set when start preview");
        }
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts a stopped preview on the texture already bound, then cancels any pending autofocus;
     * does nothing without a camera.
     */
    public static void resumePreview() {
        if (camera == null) return;
        camera.startPreview();
        try {
            camera.cancelAutoFocus();
        } catch (Exception e) {
        }
    }

    public static byte[] switchCamera(Context context, int cameraId, SurfaceTexture previewTexture, Camera.PreviewCallback previewCallback, byte[] buffer) {
        // Asking for the camera already in use returns the given buffer untouched.
        if (CameraUtil.cameraId == cameraId) return buffer;

        stopPreview();
        CameraUtil.cameraId = cameraId;
        releaseCamera();
        // Retries once: after a failed open the camera is released again and the thread sleeps 1.5
        // s; a second failure throws its RuntimeException to the caller.
        try {
            CameraUtil.openCamera(context, cameraId, 30);
        } catch (Exception e) {
            releaseCamera();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e0) {
                e0.printStackTrace();
            }
            CameraUtil.openCamera(context, cameraId, 30);
        }
        Size size = getPreviewSize();
        // NV21 格式的缓冲区大小
        int needLength = size.getWidth() * size.getHeight() * 3 / 2;
        // The buffer only grows; an old buffer that is large enough is returned as it was.
        if (needLength > buffer.length) buffer = new byte[needLength];
        // The callback goes on the new camera before the preview starts, because the old
        // registration was dropped with the released camera.
        setPreviewCallback(previewCallback);
        startPreview(previewTexture);
        return buffer;
    }

    public static void stopPreview() {
        if (camera != null) {
            Log.e("lucaw", "CameraUtils mCamera != null  stopPreview");
            camera.stopPreview();
        }
    }

    /**
     * Synchronized, and guarded by the released flag, so only one caller releases; callbacks are
     * detached and the preview stopped before release.
     */
    public synchronized static void releaseCamera() {
        Log.e("lucaw", "CameraUtils releaseCamera  thread:" + Thread.currentThread().getId());
        if (camera != null && !released) {
            Log.e("lucaw", "CameraUtils releaseCamera   要release了!!!");
            camera.setPreviewCallbackWithBuffer(null);
            camera.addCallbackBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // Cleared so isFlashSupported reports false until the next open.
            flashSupported = false;
            released = true;
        }
    }

    /**
     * Uses the plain per-frame callback, not the buffered variant that releaseCamera clears.
     */
    public static void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }
    }


    /**
     * 设置预览尺寸
     */
    private static void applyPreviewSize(Camera camera, int previewWidth, int previewHeight) {
        Log.e("lucami", "CameraUtil setPreviewSize");
        Camera.Parameters params = camera.getParameters();
        // CalculateType.Lower prefers the largest same-aspect size that does not exceed the target
        // on both sides.
        Camera.Size size = chooseSize(params.getSupportedPreviewSizes(), previewWidth, previewHeight, CalculateType.Lower);
        params.setPreviewSize(size.width, size.height);
        camera.setParameters(params);
        // BmpData gets the dimensions transposed: its width is the preview height and its height
        // the preview width, e.g. 720 and 1280 for a 1280x720 preview.
        BmpData.sBmpWidth = size.height;
        BmpData.sBmpHeight = size.width;
        Log.i("lucasize", "openCamera  setPreviewSize w:" + getPreviewSize().getWidth() + "  h:" + getPreviewSize().getHeight());
    }

    /**
     * 设置图片尺寸
     */
    private static void applyPictureSize(Camera camera, int pictureWidth, int pictureHeight) {
        Camera.Parameters params = camera.getParameters();
        // The picture size is taken from the supported picture list using the same target and the
        // same Lower rule as the preview.
        Camera.Size size = chooseSize(params.getSupportedPictureSizes(), pictureWidth, pictureHeight, CalculateType.Lower);
        params.setPictureSize(size.width, size.height);
        camera.setParameters(params);
        Log.i("lucami", "openCamera  setPictureSize w:" + getPictureSize().getWidth() + "  h:" + getPictureSize().getHeight());
    }

    /**
     * 设置 显示的旋转角度
     */
    public static int computeDisplayOrientation(Activity activity) {
        // Reads the mount angle of the stored cameraId; the result is stored as well as returned.
        // Front cameras mirror, so the sum is negated: mount 270 with ROTATION_0 gives (360 - 270)
        // % 360 = 90. Back cameras subtract: mount 90 with ROTATION_90 gives (90 - 90 + 360) % 360
        // = 0.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        // A rotation value outside the four cases leaves degrees at 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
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

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        } else {
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        return displayOrientation;
    }

    /**
     * Entry point for tap-to-focus. It cancels any running autofocus, turns the view point into
     * one camera area and applies it. All exceptions are swallowed, and nothing happens without a
     * camera.
     */
    public static void focusOnArea(int x, int y, int viewWidth, int viewHeight) {
        try {
            if (camera != null) {
                cancelFocus();
                ArrayList<FocusArea> areas = calculateTapArea(x, y, viewWidth, viewHeight);
                setFocusAreas(areas);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false only when no camera is open; it returns true even when the camera accepts
     * neither focus nor metering areas.
     */
    public static boolean setFocusAreas(ArrayList<FocusArea> areas) {
        List<Camera.Area> cameraFocusAreas = new ArrayList<Camera.Area>();
        for (FocusArea area : areas) {
            cameraFocusAreas.add(new Camera.Area(area.rect, area.weight));
        }
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();

        String currentFocusMode = parameters.getFocusMode();
        int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
        // Focus areas are applied only if the camera supports at least one and the current mode
        // uses them: auto, macro, or one of the continuous modes.
        boolean canSetAreas = maxNumFocusAreas != 0 && currentFocusMode != null && (currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)
                || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO));

        if (canSetAreas) {
            parameters.setFocusAreas(cameraFocusAreas);
            // also set metering areas
            if (parameters.getMaxNumMeteringAreas() == 0) {
                Log.d("lucafocus", "metering areas not supported");
            } else {
                parameters.setMeteringAreas(cameraFocusAreas);
            }
        } else if (parameters.getMaxNumMeteringAreas() != 0) {
            parameters.setMeteringAreas(cameraFocusAreas);
        }

        // Search for getSupportedFocusModes() list to see if FOCUS_MODE_MACRO is supported
        boolean isMACROSupported = false;
        List<String> supportedFoucsModes = parameters.getSupportedFocusModes();
        for (String supportedFocusMode : supportedFoucsModes) {
            if (Camera.Parameters.FOCUS_MODE_MACRO.equals(supportedFocusMode)) {
                isMACROSupported = true;
            }
        }
        // With macro available, the camera switches to macro for this one pass, which also commits
        // the areas; the callback restores the mode read before the switch.
        if (isMACROSupported) {
            Log.i("lucafocus", "isContainMACRO");
            final String originalFocusMode = parameters.getFocusMode();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            camera.setParameters(parameters);

            camera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera paramCamera) {
                    try {
                        Camera.Parameters parameters = paramCamera.getParameters();
                        parameters.setFocusMode(originalFocusMode);
                        paramCamera.setParameters(parameters);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // Without macro, the areas are committed in the current mode and one autofocus starts
            // whose result is ignored.
            Log.i("lucafocus", "!isContainMACRO");
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera paramCamera) {

                }
            });
        }

        return true;
    }

    /**
     * Cancels a pending autofocus; any RuntimeException, including the one from a null camera, is
     * printed and ignored.
     */
    public static void cancelFocus() {
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击聚焦
     *
     * @param x          手指点击的控件位置横坐标
     * @param y          手指点击的控件位置纵坐标
     * @param viewWidth  相机预览的控件宽度
     * @param viewHeight 相机预览的控件高度
     */
    private static ArrayList<FocusArea> calculateTapArea(float x, float y, float viewWidth, float viewHeight) {
        Log.i("luca", "calculateTapArea getAreas x:" + x + " y:" + y);

        float[] pos = new float[]{x, y};
        // Rebuilds the forward matrix for this view size, so the inverse maps view pixels to
        // camera area coordinates. In those coordinates the frame spans -1000 to 1000 on both
        // axes.
        updateMatrices(viewWidth, viewHeight);
        //查找预览->相机坐标
        inverseMatrix.mapPoints(pos);
        float focus_x = pos[0];
        float focus_y = pos[1];
        Log.i("luca", "calculateTapArea getAreas focus_x:" + focus_x + " focus_y:" + focus_y);
        // The focus box is 100x100 camera units centred on the tap, with half-width 50.
        int exlen = 50;
        int viewareas = 1000;
        int focusWidth = exlen;
        int focusHeight = exlen;
        Rect rect = new Rect();
        rect.left = (int) focus_x - exlen;
        rect.right = (int) focus_x + exlen;
        rect.top = (int) focus_y - exlen;
        rect.bottom = (int) focus_y + exlen;
        // Clamping moves the box instead of shrinking it, so it stays 100 wide; e.g. focus_x 980
        // gives right 1030, which becomes right 1000 and left 900.
        if (rect.left < -viewareas) {
            rect.left = -viewareas;
            rect.right = rect.left + focusWidth * 2;
        } else if (rect.right > viewareas) {
            rect.right = viewareas;
            rect.left = rect.right - focusWidth * 2;
        }
        if (rect.top < -viewareas) {
            rect.top = -viewareas;
            rect.bottom = rect.top + focusHeight * 2;
        } else if (rect.bottom > viewareas) {
            rect.bottom = viewareas;
            rect.top = rect.bottom - focusHeight * 2;
        }
        Log.i("luca", "rect.left :" + rect.left + " rect.top:" + rect.top + "rect.right:" + rect.right + " rect.bottom:" + rect.bottom);
        ArrayList<FocusArea> areas = new ArrayList<>();
        // 1000 is the top of the 1 to 1000 weight range Camera.Area accepts.
        areas.add(new FocusArea(rect, 1000));
        return areas;
    }

    /**
     * A rectangle in camera area coordinates with its weight; setFocusAreas converts it to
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

    private static void updateMatrices(float viewWidth, float viewHeight) {
        buildPreviewMatrix(viewWidth, viewHeight);

        // If inversion fails, inverseMatrix keeps its previous contents and the tap is mapped with
        // those.
        if (!previewMatrix.invert(inverseMatrix)) {
            Log.d("lucafocus", "calculatePreviewToCameraMatrix failed to invert matrix!?");
        }
    }

    /**
     * Forward map from camera area coordinates to view pixels, with its inverse below; both are
     * reused and rebuilt on every tap.
     */
    private static Matrix previewMatrix = new Matrix();//Canvas 与 相机画布 的关系矩阵
    private static Matrix inverseMatrix = new Matrix();//Canvas 与 相机画布的 关系矩阵

    /**
     * Builds the map in this order: mirror x for the front camera, rotate by displayOrientation,
     * scale the 2000-unit span to the view, then move the origin to the view centre. For a back
     * camera at orientation 0 and a 1080-wide view, x = 1000 scales by 0.54 to 540 and then shifts
     * to 1080, the right edge.
     */
    private static void buildPreviewMatrix(float viewWidth, float viewHeight) {
        previewMatrix.reset();

        boolean isFrontCamera = isFrontCamera();
        previewMatrix.setScale(isFrontCamera ? -1 : 1, 1);

        int orientation = CameraUtil.displayOrientation;
        previewMatrix.postRotate(orientation);

        //修改坐标显示的范围
        float scaleWidth = viewWidth / 2000f;
        float scaleHeight = viewHeight / 2000f;
        previewMatrix.postScale(scaleWidth, scaleHeight);

        previewMatrix.postTranslate(viewWidth / 2, viewHeight / 2);
    }

    public static boolean isFrontCamera() {
        // Compares the stored id set by openCamera and switchCamera; it does not ask the hardware
        // for its facing.
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * 设置闪光灯
     */
    public static void setTorch(boolean newSetting) {
        // Torch keeps the flash lit continuously; without a camera nothing changes.
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (newSetting) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(params);
        }
    }

    /**
     * Passes the mode string straight to the camera; if setParameters rejects it, the exception is
     * swallowed and the previous mode stays.
     */
    public static void setFlashMode(String flashModeGlobal) {
        Log.i("lucaflash", "setFlashLightMode mode:" + flashModeGlobal);
        try {
            if (camera != null) {

                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(flashModeGlobal);
                camera.setParameters(params);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * 判断闪光灯是否可用
     */
    public static boolean supportsFlash(Camera.Parameters params) {
        // A camera without flash reports a null current mode. A list holding only off also counts
        // as no flash, e.g. [off] gives false while [off, torch] gives true.
        String flashMode = params.getFlashMode();
        if (flashMode == null) {
            return false;
        }

        List<String> supportedFlashModes = params.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() || (supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
            return false;
        }
        return true;
    }

    public static Camera getCamera() {
        return camera;
    }

    public static int getCameraId() {
        return cameraId;
    }

    /**
     * Both size getters return 0x0 rather than null when no camera is open.
     */
    public static Size getPictureSize() {
        if (CameraUtil.camera != null) {
            Camera.Size size = CameraUtil.camera.getParameters().getPictureSize();
            return new Size(size.width, size.height);
        }
        return new Size(0, 0);
    }

    public static Size getPreviewSize() {
        if (CameraUtil.camera != null) {
            Camera.Size size = CameraUtil.camera.getParameters().getPreviewSize();
            return new Size(size.width, size.height);
        }
        return new Size(0, 0);
    }

    /**
     * Returns null without an open camera; facing and mount angle come from the stored id.
     */
    public static CameraInfo getCameraOrientation() {
        if (camera != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(CameraUtil.cameraId, cameraInfo);
            return new CameraInfo(cameraInfo.facing, cameraInfo.orientation);
        }
        return null;
    }

    public static int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Takes effect on the next openCamera or chooseSize call.
     */
    public static void setPreviewRatio(float aspectRatio) {
        CameraUtil.aspectRatio = aspectRatio;
    }

    public static boolean isFlashSupported() {
        return flashSupported;
    }

    /**
     * Puts the range from chooseFpsRange into params, which openCamera commits later, then derives
     * one fps from the current range. A fixed range gives its own value; otherwise half the
     * maximum is used, e.g. [7500, 30000] gives 15000.
     */
    private static int selectPreviewFps(Camera.Parameters params, int previewFps) {
        List<int[]> supportedFpsRanges = params.getSupportedPreviewFpsRange();
        if (supportedFpsRanges != null && supportedFpsRanges.size() > 0) {
            int[] fpsRange = chooseFpsRange(supportedFpsRanges);
            params.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }

        int[] fpsRange = new int[2];
        params.getPreviewFpsRange(fpsRange);
        int selectedPreviewFps;
        if (fpsRange[0] == fpsRange[1]) {
            selectedPreviewFps = fpsRange[0];
        } else {
            selectedPreviewFps = fpsRange[1] / 2;
        }
        return selectedPreviewFps;
    }

    /**
     * Prefers ranges reaching 30000 and, among them, the lowest minimum, with ties going to the
     * higher maximum; e.g. [15000,30000], [30000,30000] and [7500,30000] yield [7500,30000].
     */
    public static int[] chooseFpsRange(List<int[]> fpsRanges) {
        int bestFpsMin = -1;
        int bestFpsMax = -1;
        for (int[] fpsRange : fpsRanges) {
            int fpsMin = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int fpsMax = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if (fpsMax < 30000) continue;
            if (bestFpsMin == -1) {//初始化
                bestFpsMin = fpsMin;
                bestFpsMax = fpsMax;
                continue;
            }
            if (fpsMin < bestFpsMin || (fpsMin == bestFpsMin && fpsMax > bestFpsMax)) {//寻找最小帧率，如果同时有相同的最小帧率，则使用最大帧率
                bestFpsMin = fpsMin;
                bestFpsMax = fpsMax;
            }
        }

        // When no range reaches 30000, the widest range wins, ties going to the higher maximum;
        // e.g. [15000,24000] and [10000,20000] give [10000,20000]. An empty list returns {-1, -1}.
        if (bestFpsMin == -1) {
            int currentDiff = -1;
            for (int[] fpsRange : fpsRanges) {
                int fpsMin = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                int fpsMax = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                int diff = fpsMax - fpsMin;
                if (currentDiff == -1 || diff > currentDiff || (diff == currentDiff && fpsMax > bestFpsMax)) { //选择范围最宽的帧率，范围相同时选最大帧率
                    currentDiff = diff;
                    bestFpsMin = fpsMin;
                    bestFpsMax = fpsMax;
                }
            }

        }
        return new int[]{bestFpsMin, bestFpsMax};
    }


    /**
     * Sorts the caller's list in place by area; the fallback relies on this, since its first
     * candidate is the smallest size.
     */
    private static Camera.Size chooseSize(List<Camera.Size> choices, int defaultWidth, int defaultHeight, CalculateType type) {

        sortSizesByArea(choices);

        Camera.Size optimalSize = null;

        // Split the sizes matching the target aspect into larger-than-target and the rest
        List<Camera.Size> _proper = new ArrayList<Camera.Size>();
        List<Camera.Size> _satisfied = new ArrayList<Camera.Size>();
        for (Camera.Size each : choices) {
            // Aspect test in integer math: height * targetWidth / targetHeight must equal width.
            // For a 1280x720 target, 1920x1080 matches and is larger on both sides, so it goes to
            // _proper; 960x540 and 1280x720 itself go to _satisfied.
            if (each.height * defaultWidth / defaultHeight == each.width) {
                if (each.width > defaultWidth && each.height > defaultHeight) {
                    _proper.add(each);
                    continue;
                }
                _satisfied.add(each);
            }
        }

        switch (type) {
            case Min:
                if (_satisfied.size() > 1) {
                    optimalSize = Collections.min(_satisfied, new AreaComparator());
                } else if (_satisfied.size() == 1) {
                    optimalSize = _satisfied.get(0);
                }
                break;
            case Max:
                if (_proper.size() > 1) {
                    optimalSize = Collections.max(_proper, new AreaComparator());
                } else if (_proper.size() == 1) {
                    optimalSize = _proper.get(0);
                }
                break;
            // Prefers the smallest larger size if the target is at least 75% of it on both sides;
            // otherwise tries the largest smaller size under the same test as Lower.
            case Larger://找大一点的
                if (_proper.size() > 0) {
                    Camera.Size temp = Collections.min(_proper, new AreaComparator());
                    if (defaultWidth / (temp.width * 1.0f) >= 0.75 && defaultHeight / (temp.height * 1.0f) >= 0.75) {
                        optimalSize = temp;
                    }
                } else if (_satisfied.size() > 0) {
                    Camera.Size temp = Collections.max(_satisfied, new AreaComparator());
                    if (temp.width / (defaultWidth * 1.0f) >= 0.75 && temp.height / (defaultHeight * 1.0f) > 0.75) {
                        optimalSize = temp;
                    }
                }
                break;
            // Takes the largest size that fits and accepts it only if its width is at least 75%
            // and its height more than 75% of the target; 960x540 against 1280x720 fails, since
            // 540/720 is exactly 0.75. _proper is tried only when _satisfied is empty.
            case Lower://找小一点的
                if (_satisfied.size() > 0) {
                    Camera.Size temp = Collections.max(_satisfied, new AreaComparator());
                    if (temp.width / (defaultWidth * 1.0f) >= 0.75 && temp.height / (defaultHeight * 1.0f) > 0.75) {
                        optimalSize = temp;
                    }
                } else if (_proper.size() > 0) {
                    Camera.Size temp = Collections.min(_proper, new AreaComparator());
                    if (defaultWidth / (temp.width * 1.0f) >= 0.75 && defaultHeight / (temp.height * 1.0f) >= 0.75) {
                        optimalSize = temp;
                    }
                }
                break;
            default:
                break;
        }

        // 匹配不到
        if (optimalSize == null) {
            // Fallback over the area-sorted list. An exact target size with the field's ratio
            // returns at once; a size sharing one dimension returns if its other side is closer
            // than the candidate's and its ratio matches. After any size shares a dimension,
            // replacing the candidate by one closer on both sides stops. Otherwise the smallest
            // size, or the last replacement, is returned.
            boolean foundAspect = false;
            Camera.Size oldSize = choices.get(0);
            for (Camera.Size each : choices) {

                // Ratios are compared with exact float equality; e.g. 540/960 and 720/1280 both
                // equal 0.5625.
                if (each.width == defaultWidth && each.height == defaultHeight && (float) each.height / (float) each.width == aspectRatio ) {
                    return each;
                } else if (each.width == defaultWidth) {
                    if (Math.abs(oldSize.height - defaultHeight) > Math.abs(each.height - defaultHeight)&& (float) each.height / (float) each.width == aspectRatio ) {
                        return each;
                    }
                    foundAspect = true;
                } else if (each.height == defaultHeight) {
                    if (Math.abs(oldSize.width - defaultWidth) > Math.abs(each.width - defaultWidth)&& (float) each.height / (float) each.width == aspectRatio) {
                        return each;
                    }
                    foundAspect = true;
                } else {
                    if (!foundAspect &&
                                  Math.abs(oldSize.width - defaultWidth) > Math.abs(each.width - defaultWidth) &&
                                          Math.abs(oldSize.height - defaultHeight) > Math.abs(each.height - defaultHeight)
                    && (float) each.height / (float) each.width == aspectRatio  ){
                        oldSize = each;
                    }
                }
            }
            optimalSize = oldSize;
        }

        return optimalSize;
    }


    private static void sortSizesByArea(List<Camera.Size> choices) {
        Collections.sort(choices, new AreaComparator());
    }

    private static class AreaComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size a, Camera.Size b) {
            // Products are taken in long so large sizes cannot overflow int; only the sign is
            // returned.
            return Long.signum((long) a.width * a.height - (long) b.width * b.height);
        }
    }

}
