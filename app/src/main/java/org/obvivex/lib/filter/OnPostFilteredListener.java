package org.obvivex.lib.filter;

import android.graphics.Bitmap;

/** Receives the result of a filter run on a bitmap. */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
