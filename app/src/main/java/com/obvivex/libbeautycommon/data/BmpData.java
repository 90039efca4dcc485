package com.obvivex.libbeautycommon.data;

import android.graphics.Bitmap;

/**
 * The bitmaps shared by the editing screens: the source photo and its size, the smoothed (fair)
 * copy, the camera shot, and the face/hair region and acne masks.
 */
public class BmpData {
    public static Bitmap sSrcBmp;
    public static int sBmpWidth;
    public static int sBmpHeight;
    public static Bitmap sFairBmp;
    public static Bitmap sCameraBmp;
    public static Bitmap sFaceRegionBmp;
    public static Bitmap sHairRegionBmp;
    public static Bitmap sAcneMarkBmp;

    /** Recycles every cached bitmap and clears the references. */
    public static void recycleAllCacheBmp() {
        recycle(sSrcBmp);
        recycle(sFairBmp);
        recycle(sCameraBmp);
        recycle(sFaceRegionBmp);
        recycle(sHairRegionBmp);
        recycle(sAcneMarkBmp);
        sSrcBmp = null;
        sFairBmp = null;
        sCameraBmp = null;
        sFaceRegionBmp = null;
        sHairRegionBmp = null;
        sAcneMarkBmp = null;
    }

    private static void recycle(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
}
