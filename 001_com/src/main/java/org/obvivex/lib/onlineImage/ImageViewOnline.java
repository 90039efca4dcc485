/*
 * Image view that loads a URL through the caching loader and reports completion to an optional
 * LoadCallback. Both the synchronous cache-hit path and the async download path end by swapping in
 * the new bitmap and calling onLoaded.
 */
package org.obvivex.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewOnline extends ImageView {

    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    public Bitmap bitmap;

    public ImageViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmapFromUrl(String url) {
        setImageBitmapFromUrl(url, null);
    }

    public void setImageBitmapFromUrl(String url, final LoadCallback callback) {
        // On a cache miss this returns null, and the anonymous callback does the work later on the
        // handler's thread. A download error only triggers onFailed.
        Bitmap bitmap = imageLoader.loadBitmap(getContext(), url, new AsyncImageLoader.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap1) {
                clearBitmap();
                ImageViewOnline.this.bitmap = bitmap1;
                setImageBitmap(ImageViewOnline.this.bitmap);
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
        // Cache hit: the bitmap was decoded synchronously, so onLoaded fires before this method
        // returns.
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
        // Clears the view first, so it stops referencing the old bitmap before recycle frees its
        // pixels.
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
