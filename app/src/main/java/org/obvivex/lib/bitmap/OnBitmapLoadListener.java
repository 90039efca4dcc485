package org.obvivex.lib.bitmap;

import android.graphics.Bitmap;

/** Gets the bitmap read by BitmapLoader.loadBitmap, or null. */
public interface OnBitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
