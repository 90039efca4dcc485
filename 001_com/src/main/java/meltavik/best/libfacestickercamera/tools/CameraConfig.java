/*
 * Holds camera settings as static fields, so any screen in the process can read and change them
 * through plain getters and setters. Nothing here is synchronized or persisted, so values last
 * only as long as the class stays loaded. Defaults come from the field initializers: a 4/3 aspect
 * ratio, front camera active, no filter, a black fisheye style, a rectangle frame shape and most
 * toggles off.
 */
package meltavik.best.libfacestickercamera.tools;

import android.net.Uri;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.widget.CameraFisheyeBottomBar;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManager;

public class CameraConfig {

    /**
     * False until a caller sets it, as is every boolean here without an initializer.
     */
    private static boolean faceDetected;
    /**
     * Float division; 4 / 3 without the f suffix would be integer division giving 1.
     */
    private static float aspectRatio2 = 4 / 3f;
    private static int selectedIndex;
    private static int sourceIndex;

    public static void setFaceDetected(boolean value) {
        faceDetected = value;
    }

    public static boolean getFaceDetected() {
        return faceDetected;
    }

    public static void setAspectRatio2(float ratio) {
        aspectRatio2 = ratio;
    }

    public static float getAspectRatio2() {
        return aspectRatio2;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setSourceIndex(int index) {
        sourceIndex = index;
    }

    public static int getSourceIndex() {
        return sourceIndex;
    }

    /**
     * The first two constants describe the front light and the last three the rear flash modes;
     * flashType and secondaryFlashType each hold one of them and start out null.
     */
    public enum CameraFlashType {
        // 前置灯
        FRONT_LIGHT_CLOSE,
        FRONT_LIGHT_OPEN,

        // 后置灯
        FLASH_MODE_OFF,
        FLASH_MODE_OPEN,
        FLASH_MODE_TORCH,
    }

    private static Uri imageUri = null;

    public static void setImageUri(Uri imageUri) {
        CameraConfig.imageUri = imageUri;
    }

    /**
     * Defaults to true, so the front camera is assumed until a caller switches it.
     */
    private static boolean frontCameraActive = true;

    public static boolean isFrontCameraActive() {
        return frontCameraActive;
    }

    public static void setFrontCameraActive(boolean value) {
        CameraConfig.frontCameraActive = value;
    }

    private static CameraFlashType flashType;

    public static CameraFlashType getFlashType() {
        return flashType;
    }

    public static void setFlashType(CameraFlashType value) {
        CameraConfig.flashType = value;
    }

    private static CameraFlashType secondaryFlashType;

    public static CameraFlashType getSecondaryFlashType() {
        return secondaryFlashType;
    }

    public static void setSecondaryFlashType(CameraFlashType value) {
        CameraConfig.secondaryFlashType = value;
    }

    private static FilterColorManager.CameraFilterType filterType2 = FilterColorManager.CameraFilterType.NO_FILTER;

    /**
     * Starts at 0; the only accessor here is the getter.
     */
    private static float zoomLevel;

    public static float getZoomLevel() {
        return CameraConfig.zoomLevel;
    }

    private static CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;

    /**
     * Borders and the watermark both start off and are turned on through their setters.
     */
    private static boolean borderVisible = false;

    public static boolean getBorderVisible() {
        return CameraConfig.borderVisible;
    }

    public static void setBorderVisible(boolean borderVisible) {
        CameraConfig.borderVisible = borderVisible;
    }

    private static boolean smoothEnabled = true;

    private static boolean mirrorEnabled = false;

    private static boolean gridShown;

    private static boolean stickerVisible = false;

    private static boolean watermarkEnabled = false;

    public static boolean getWatermarkEnabled() {
        return CameraConfig.watermarkEnabled;
    }

    public static void setWatermarkEnabled(boolean watermarkEnabled) {
        CameraConfig.watermarkEnabled = watermarkEnabled;
    }

    public static boolean getMirrorEnabled() {
        return CameraConfig.mirrorEnabled;
    }

    public static void setMirrorEnabled(boolean value) {
        CameraConfig.mirrorEnabled = value;
    }

    /**
     * Starts null until setBorderType is called.
     */
    private static FSBorderInfo.BorderType borderType;

    public static void setBorderType(FSBorderInfo.BorderType borderType) {
        CameraConfig.borderType = borderType;
    }

    private static FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    public static void setFrameShape(FSFrameBorderManager.FrameShape frameShape) {
        CameraConfig.frameShape = frameShape;
    }

    private static boolean faceMaskEnabled = false;
    public static boolean getFaceMaskEnabled() {
        return CameraConfig.faceMaskEnabled;
    }
}
