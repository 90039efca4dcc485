/*
 * Contract for objects that produce a Bitmap each time generate() is called.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;

public interface BitmapGenerator {
  Bitmap generate();
}
