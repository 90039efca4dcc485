package com.obvivex.libbeautycommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/** Decodes picked photos and scales bitmaps to a longest side. */
public class BitmapScaler {
    private static final String TAG = "BitmapScaler";
    /** Photos are decoded at no more than twice this longest side. */
    private static final int DECODE_MAX_SIDE = 1080;

    /** Decodes the image at the uri, subsampled near {@link #DECODE_MAX_SIDE}; null if unreadable. */
    public static Bitmap decodeUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= DECODE_MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "decode " + uri, e);
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        return decodeUri(context, uri);
    }

    /** The bitmap itself when its longest side is at most maxSide, else a scaled copy. */
    public static Bitmap scaleMax(Bitmap src, int maxSide) {
        if (src == null || Math.max(src.getWidth(), src.getHeight()) <= maxSide) {
            return src;
        }
        return scale(src, maxSide);
    }

    /** A new mutable copy whose longest side is maxSide, keeping the aspect ratio. */
    public static Bitmap scale(Bitmap src, int maxSide) {
        if (src == null) {
            return null;
        }
        float ratio = (float) maxSide / Math.max(src.getWidth(), src.getHeight());
        int w = Math.max(1, Math.round(src.getWidth() * ratio));
        int h = Math.max(1, Math.round(src.getHeight() * ratio));
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true);
        if (out == src || !out.isMutable()) {
            out = out.copy(Bitmap.Config.ARGB_8888, true);
        }
        return out;
    }
}
