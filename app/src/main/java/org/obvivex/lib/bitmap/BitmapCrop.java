package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Sizing of bitmaps: centre crops and images read from a Uri within a longest side. */
public class BitmapCrop {
    protected BitmapCrop() {
    }

    /**
     * Scales the bitmap to cover width x height and cuts the middle out; the source is left as it
     * is. Null for a null or recycled source.
     */
    public static Bitmap cropToSize(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int cropWidth = Math.min(src.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(src.getHeight(), Math.round(height / scale));
        int x = (src.getWidth() - cropWidth) / 2;
        int y = (src.getHeight() - cropHeight) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / cropWidth, (float) height / cropHeight);
        return Bitmap.createBitmap(src, x, y, cropWidth, cropHeight, matrix, true);
    }

    /**
     * The image behind the Uri, upright (its EXIF or MediaStore rotation applied) and scaled down
     * so its longest side is at most maxLength. Null when it can't be read.
     */
    public static Bitmap cropFromUri(Context context, Uri uri, int maxLength) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = BitmapUtil.decodeBounds(context.getContentResolver().openInputStream(uri));
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxLength > 0 && longest / (options.inSampleSize * 2) >= maxLength) {
                options.inSampleSize *= 2;
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap decoded;
            try {
                decoded = BitmapFactory.decodeStream(in, null, options);
            } finally {
                BitmapUtil.closeQuietly(in);
            }
            if (decoded == null) {
                return null;
            }
            int degrees = BitmapUtil.readOrientation(context, uri);
            float scale = 1.0f;
            int decodedLongest = Math.max(decoded.getWidth(), decoded.getHeight());
            if (maxLength > 0 && decodedLongest > maxLength) {
                scale = (float) maxLength / decodedLongest;
            }
            if (degrees == 0 && scale == 1.0f) {
                return decoded;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            if (result != decoded) {
                decoded.recycle();
            }
            return result;
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            return null;
        }
    }
}
