package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/** The names under which some parts read an image from a Uri through BitmapCrop. */
public class BitmapLoader extends BitmapCrop {
    private BitmapLoader() {
    }

    public static Bitmap loadScaled(Context context, Uri uri, int maxLength) {
        return cropFromUri(context, uri, maxLength);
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
