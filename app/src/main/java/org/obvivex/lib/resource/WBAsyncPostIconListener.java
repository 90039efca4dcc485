package org.obvivex.lib.resource;

import android.graphics.Bitmap;

/** Gets the icon of a WBRes loaded by getAsyncIconBitmap (null when there is none). */
public interface WBAsyncPostIconListener {
    void postIcon(Bitmap icon);
}
