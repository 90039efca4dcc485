/*
 * Contract for indexed image lists: an entry count and a bitmap per index.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Bitmap;

public interface ImagesRes
{
	int getCount();
	Bitmap getBitmap(int index);
}
