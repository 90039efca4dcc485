/*
 * Image button that shows a picture fetched by URL through the caching loader. It recycles the
 * bitmap it showed before each replacement.
 */
package org.obvivex.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ImageButtonOnLine extends ImageButton {

    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    public Bitmap bitmap;

    public ImageButtonOnLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmapFromUrl(String url) {
        // A cached image comes back here directly; otherwise the callback fills the button later.
        // A failed load leaves the current image untouched.
        Bitmap bitmap = imageLoader.loadBitmap(getContext(), url, new AsyncImageLoader.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap1) {
                clearBitmap();
                ImageButtonOnLine.this.bitmap = bitmap1;
                setImageBitmap(ImageButtonOnLine.this.bitmap);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        if (bitmap != null) {
            clearBitmap();
            this.bitmap = bitmap;
            setImageBitmap(this.bitmap);
        }
    }

    /**
     * Detaches the drawable before recycling, so the button never draws a recycled bitmap.
     */
    public void clearBitmap() {
        super.setImageBitmap(null);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
