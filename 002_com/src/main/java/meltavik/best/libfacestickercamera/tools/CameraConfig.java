/*
 * Holds camera screen settings as static fields behind static getters and setters, so every caller
 * in the process reads and writes the same values, with no locking. The camera choice lives in
 * cameraIndex, read either as a raw index or through the front-camera boolean pair, where only
 * index 1 counts as front. frontCameraActive is a separate flag that nothing here keeps in step
 * with cameraIndex. Front and back flash settings share the CameraFlashType enum and start out
 * null.
 */
package meltavik.best.libfacestickercamera.tools;

import android.net.Uri;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.widget.CameraFisheyeBottomBar;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManager;

public class CameraConfig {

    /**
     * False by default; only setEnabled changes it.
     */
    private static boolean enabled;

    /**
     * Default ratio 4:3, about 1.333, until setAspectRatio replaces it.
     */
    private static float aspectRatio = 4.0f / 3;

    private static FSBorderInfo.BorderType borderType;

    private static FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    private static int cameraIndex = 1; // the front camera, which CameraUtils opens first

    private static boolean smoothingEnabled;

    private static FilterColorManager.CameraFilterType filterType = FilterColorManager.CameraFilterType.NO_FILTER;

    /**
     * Whether the front camera is the open one; true at start, as the front camera is opened first.
     */
    private static boolean frontCameraActive = true;

    private static int delay;

    private static Uri outputUri = null;

    private static float zoom;

    private static CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;

    private static boolean mirrored = false;

    private static boolean mirrorPreview = false;

    private static boolean autoFocus = true;

    private static boolean beautyEnabled = false;

    private static boolean recording = false;

    /**
     * Null until a setter runs, so readers get null before any flash mode is chosen; the same
     * holds for backFlashType.
     */
    private static CameraFlashType frontFlashType;

    private static CameraFlashType backFlashType;

    private static boolean cameraReady = false;

    public static void setEnabled(boolean enabled) {
        CameraConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * No range check; any float, including 0 or a negative, is stored as is.
     */
    public static void setAspectRatio(float aspectRatio) {
        CameraConfig.aspectRatio = aspectRatio;
    }

    public static float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Stores any int unchecked; isUseFrontCamera treats only 1 as front, so 0, 2 or -1 all read as
     * not front.
     */
    public static void setCameraIndex(int index) {
        CameraConfig.cameraIndex = index;
    }

    public static int getCameraIndex() {
        return cameraIndex;
    }

    /**
     * Stored as given with no bounds; callers decide its unit and range.
     */
    public static void setDelay(int delay) {
        CameraConfig.delay = delay;
    }

    public static int getDelay() {
        return delay;
    }

    public static void setOutputUri(Uri outputUri) {
        CameraConfig.outputUri = outputUri;
    }

    /**
     * Starts true and changes only through setFrontCameraActive, never when cameraIndex changes,
     * so the two can disagree if only one is set.
     */
    public static boolean isFrontCameraActive() {
        return frontCameraActive;
    }

    public static void setFrontCameraActive(boolean frontCameraActive) {
        CameraConfig.frontCameraActive = frontCameraActive;
    }

    public static float getZoom() {
        return zoom;
    }

    public static void setMirrored(boolean mirrored) {
        CameraConfig.mirrored = mirrored;
    }

    public static boolean isMirrored() {
        return mirrored;
    }

    public static void setMirrorPreview(boolean mirrorPreview) {
        CameraConfig.mirrorPreview = mirrorPreview;
    }

    public static boolean isMirrorPreview() {
        return mirrorPreview;
    }

    public static boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public static void setBeautyEnabled(boolean beautyEnabled) {
        CameraConfig.beautyEnabled = beautyEnabled;
    }

    public static void setBorderType(FSBorderInfo.BorderType type) {
        CameraConfig.borderType = type;
    }

    public static void setFrameShape(FSFrameBorderManager.FrameShape shape) {
        CameraConfig.frameShape = shape;
    }

    public static boolean isCameraReady() {
        return cameraReady;
    }

    public static CameraFlashType getFrontFlashType() {
        return frontFlashType;
    }

    public static void setFrontFlashType(CameraFlashType frontFlashType) {
        CameraConfig.frontFlashType = frontFlashType;
    }

    public static CameraFlashType getBackFlashType() {
        return backFlashType;
    }

    public static void setBackFlashType(CameraFlashType backFlashType) {
        CameraConfig.backFlashType = backFlashType;
    }

    /**
     * Camera screen switches: grid lines, vignette, tap to shoot, several frames per shot (collage),
     * the chosen collage and the interval shot speed (0 for a single shot). A 4:3 preview is used
     * only where the device can not give a wide one.
     */
    private static boolean gridLineOn = false;
    private static boolean vignetteOn = false;
    private static boolean tapCaptureOn = false;
    private static boolean multiFrame = false;
    private static int borderIndex = 0;
    private static float timerSpeed = 0.0f;
    private static boolean fourThreePreview = false;

    /**
     * True only for index 1, the front camera per the field's default.
     */
    public static boolean isUseFrontCamera() {
        return cameraIndex == 1;
    }

    public static void setUseFrontCamera(boolean useFrontCamera) {
        // Writes 1 for front and 0 otherwise, replacing any other index that setCameraIndex may
        // have stored.
        CameraConfig.cameraIndex = useFrontCamera ? 1 : 0;
    }

    public static boolean isFourThreePreview() {
        return fourThreePreview;
    }

    public static boolean isGridLineOn() {
        return gridLineOn;
    }

    public static void setGridLineOn(boolean gridLineOn) {
        CameraConfig.gridLineOn = gridLineOn;
    }

    public static boolean isVignetteOn() {
        return vignetteOn;
    }

    public static void setVignetteOn(boolean vignetteOn) {
        CameraConfig.vignetteOn = vignetteOn;
    }

    public static boolean isTapCaptureOn() {
        return tapCaptureOn;
    }

    public static void setTapCaptureOn(boolean tapCaptureOn) {
        CameraConfig.tapCaptureOn = tapCaptureOn;
    }

    public static boolean isMultiFrame() {
        return multiFrame;
    }

    public static void setMultiFrame(boolean multiFrame) {
        CameraConfig.multiFrame = multiFrame;
    }

    public static int getBorderIndex() {
        return borderIndex;
    }

    public static void setBorderIndex(int borderIndex) {
        CameraConfig.borderIndex = borderIndex;
    }

    public static float getTimerSpeed() {
        return timerSpeed;
    }

    /**
     * Used for both frontFlashType and backFlashType; nothing here limits which values each of
     * them may hold.
     */
    public enum CameraFlashType {
        FRONT_LIGHT_CLOSE,
        FRONT_LIGHT_OPEN,
        FLASH_MODE_OFF,
        FLASH_MODE_OPEN,
        FLASH_MODE_TORCH;
    }
}
