/*
 * Image view like the cached variant but backed by the no-cache loader. Every call goes to the
 * network, and the result arrives through the callback on the loader's handler thread. An optional
 * LoadCallback is told whether the load succeeded or failed.
 */
package org.obvivex.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewOnlineNoCache extends ImageView {

    private AsyncImageLoaderNoCache imageLoader = new AsyncImageLoaderNoCache();
    public Bitmap bitmap;

    public ImageViewOnlineNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmapFromUrl(String url) {
        setImageBitmapFromUrl(url, null);
    }

    public void setImageBitmapFromUrl(String url, final LoadCallback callback) {
        // Each call starts a fresh request. If it is called again before the first finishes,
        // whichever response is posted last wins, since every onSuccess replaces the shown bitmap.
        Bitmap bitmap = imageLoader.loadBitmap(getContext(), url,
                new AsyncImageLoaderNoCache.BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap1) {
                        clearBitmap();
                        ImageViewOnlineNoCache.this.bitmap = bitmap1;
                        setImageBitmap(ImageViewOnlineNoCache.this.bitmap);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
        if (bitmap != null) {
            clearBitmap();
            this.bitmap = bitmap;
            setImageBitmap(this.bitmap);
            if (callback != null) {
                callback.onLoaded();
            }
        }

    }

    public void clearBitmap() {
        // Detaches the drawable before recycling, so no recycled bitmap is drawn.
        super.setImageBitmap(null);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public interface LoadCallback {
        public void onLoaded();

        public void onFailed();
    }
}
