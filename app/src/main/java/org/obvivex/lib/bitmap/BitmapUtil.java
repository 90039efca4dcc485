package org.obvivex.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding of bitmaps from assets, resources and streams, with sampling and orientation helpers.
 * Asset loads go by several names in the parts (loadAssetBitmap, loadFromAssets, getImageFromAsset(s)).
 */
public class BitmapUtil {
    protected BitmapUtil() {
    }

    /** The asset decoded, or null when it is missing or can't be decoded. */
    public static Bitmap loadAssetBitmap(Resources res, String path) {
        InputStream in = null;
        try {
            in = res.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static Bitmap loadFromAssets(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap getImageFromAssets(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap getImageFromAsset(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap decodeResource(Resources res, int id) {
        try {
            return BitmapFactory.decodeResource(res, id);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Reads only the size of the image in the stream (outWidth / outHeight). */
    public static BitmapFactory.Options decodeBounds(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        closeQuietly(in);
        return options;
    }

    /**
     * Decodes the stream at the largest power-of-two sample size that keeps both sides at least
     * reqWidth x reqHeight; options must hold the bounds from decodeBounds.
     */
    public static Bitmap decodeSampledBitmap(InputStream in, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Degrees of clockwise rotation for an EXIF orientation value. */
    public static int exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Rotation in degrees of a content or file image; 0 when unknown. */
    public static int readOrientation(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            try {
                return exifOrientationToDegrees(new ExifInterface(uri.getPath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (IOException e) {
                return 0;
            }
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
