/*
 * Callback contract for a bitmap becoming ready, being changed or being saved.
 */
package com.obvivex.libbeautycommon.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);

    void onBitmapChanged(Bitmap bitmap);

    void onBitmapSaved(Bitmap bitmap);
}
