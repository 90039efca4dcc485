package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;

/** The names under which some parts read an image from a Uri through BitmapCrop. */
public class BitmapLoader extends BitmapCrop {
    private BitmapLoader() {
    }

    /** The image behind the Uri, upright and scaled down so its width is at most maxWidth. */
    public static Bitmap loadScaled(Context context, Uri uri, int maxWidth) {
        try {
            BitmapFactory.Options bounds = BitmapUtil.decodeBounds(context.getContentResolver().openInputStream(uri));
            boolean turned = BitmapUtil.readOrientation(context, uri) % 180 != 0;
            int width = turned ? bounds.outHeight : bounds.outWidth;
            int height = turned ? bounds.outWidth : bounds.outHeight;
            // cropFromUri bounds the longest side: for a picture taller than wide, the height maxWidth allows.
            int maxLength = width > 0 && height > width ? (int) ((long) maxWidth * height / width) : maxWidth;
            return cropFromUri(context, uri, maxLength);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Reads off the main thread; the listener gets the bitmap (or null) on the main thread. */
    public static void loadBitmap(Context context, Uri uri, int maxLength, final OnBitmapLoadListener listener) {
        AsyncBitmapCropExecute.asyncBitmapCrop(context, uri, maxLength, new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (listener != null) {
                    listener.onBitmapLoaded(bitmap);
                }
            }
        });
    }
}
