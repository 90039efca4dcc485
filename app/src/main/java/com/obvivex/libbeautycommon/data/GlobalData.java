package com.obvivex.libbeautycommon.data;

/**
 * Sizes shared by the camera screens: the preview size (width, height as shown) and the screen size.
 */
public class GlobalData {
    public static float[] previewSize;
    public static float[] screenSize;
}
