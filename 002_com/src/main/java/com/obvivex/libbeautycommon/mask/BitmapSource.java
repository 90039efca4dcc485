/*
 * Supplies a Bitmap on request; callers get whatever the implementation returns.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;

public interface BitmapSource {
    Bitmap getBitmap();
}
