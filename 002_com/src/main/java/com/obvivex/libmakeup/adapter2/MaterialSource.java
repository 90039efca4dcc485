/*
 * Common contract for indexed bitmap sources: getCount bounds the index range and getBitmap loads
 * the image at one index.
 */
package com.obvivex.libmakeup.adapter2;

import android.graphics.Bitmap;

public interface MaterialSource {
    int getCount();

    Bitmap getBitmap(int index);
}
