/*
 * Lets a loader hand its finished Bitmap to the caller through onLoaded.
 */
package org.obvivex.lib.resource;

import android.graphics.Bitmap;

/**
 * 获取图片结果的回调接口
 */
public interface BitmapCallback {

    public abstract void onLoaded(Bitmap bitmap);
}
