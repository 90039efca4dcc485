package org.obvivex.lib.bitmap;

import android.graphics.Bitmap;

/** Gets the bitmap read by AsyncBitmapCropExecute, or null. */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
