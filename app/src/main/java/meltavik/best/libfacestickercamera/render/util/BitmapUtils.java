package meltavik.best.libfacestickercamera.render.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns read-back frames upright. Each method returns a new bitmap; with recycle set the source is
 * recycled.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap rotateBitmap(Bitmap src, int degrees, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(src, matrix, recycle);
    }

    /** Mirrors left to right. */
    public static Bitmap mirrorBitmap(Bitmap src, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0f, 1.0f);
        return transform(src, matrix, recycle);
    }

    /** Mirrors left to right, as mirrorBitmap. */
    public static Bitmap flipBitmap(Bitmap src, boolean recycle) {
        return mirrorBitmap(src, recycle);
    }

    private static Bitmap transform(Bitmap src, Matrix matrix, boolean recycle) {
        if (src == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }
}
