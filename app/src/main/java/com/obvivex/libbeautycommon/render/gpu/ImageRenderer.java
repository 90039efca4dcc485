package com.obvivex.libbeautycommon.render.gpu;

import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.render.offscreen.FilterSession;

/**
 * Renders the edited photo through the current filter off screen into the target bitmap: the
 * library's FilterSession under the names the makeup screen uses.
 */
public class ImageRenderer extends FilterSession {

    public interface RenderListener {
        /** A render has started. */
        void markRenderPending();

        void onRenderFinished(Bitmap bmp);
    }

    public ImageRenderer(Bitmap source, Bitmap target) {
        super(source, target);
    }

    public void setListener(final RenderListener listener) {
        setResultListener(listener == null ? null : new ResultListener() {
            @Override
            public void onStart() {
                listener.markRenderPending();
            }

            @Override
            public void onResult(Bitmap bitmap) {
                listener.onRenderFinished(bitmap);
            }
        });
    }

    public Bitmap getSourceBitmap() {
        return getBitmap();
    }

    /** Draws the photo again with the current filter. */
    public void refresh() {
        requestFrame();
    }

    public void release() {
        stop();
    }
}
