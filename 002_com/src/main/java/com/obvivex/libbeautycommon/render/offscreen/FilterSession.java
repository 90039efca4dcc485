/*
 * Filters a source bitmap offscreen into a target bitmap. It drives a BeautyImageRenderer from a
 * RenderThread that draws each requested frame and copies the pixels into the target. The
 * constructor queues the source upload and builds the thread, but the thread starts only on the
 * first requestFrame. Filters are prepared so that every two-input filter uses the same vertical
 * flip as the renderer, and a filter change takes effect on the next requested frame.
 */
package com.obvivex.libbeautycommon.render.offscreen;

import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.render.BeautyImageRenderer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;

public class FilterSession {
    private BeautyImageRenderer renderer;
    /**
     * The field is volatile so that getFilter on another thread sees the latest filter passed to
     * setFilter.
     */
    private volatile GPUImageFilter filter;
    private RenderThread renderThread;
    private Bitmap sourceBitmap;
    private Bitmap targetBitmap;

    public FilterSession(Bitmap bmpSource, Bitmap bmpTarget) {
        sourceBitmap = bmpSource;
        targetBitmap = bmpTarget;
        filter = new GPUImageFilter();
        prepareFilter(filter);
        renderer = new BeautyImageRenderer(filter);
        // The vertical flip here matches the one configureFilter gives two-input filters, so both
        // of their inputs share one orientation.
        renderer.setRotation(Rotation.NORMAL, false, true);
        renderer.setImage(bmpSource);
        renderThread = new RenderThread(renderer, bmpTarget);
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // The renderer keeps its current layout and does not recompute it from this bitmap's size.
        renderer.setImage(bitmap, false, false);
    }

    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    public void setFilter(final GPUImageFilter filter) {
        this.filter = filter;
        prepareFilter(filter);
        // This only queues the swap. Nothing is drawn with the new filter until requestFrame is
        // called.
        this.renderer.setFilter(filter);
    }

    public GPUImageFilter getFilter() {
        return this.filter;
    }

    public void requestFrame() {
        // The first call also starts the render thread.
        renderThread.requestUpdate();
    }

    public void stop() {
        if (renderThread != null) {
            renderThread.quit();
        }
    }

    public void setResultListener(ResultListener listener) {
        renderThread.setListener(listener);
    }

    public interface ResultListener {
        void onStart();

        void onResult(Bitmap bitmap);
    }

    private void prepareFilter(GPUImageFilter filter) {
        // Only the direct non-null children of a group are configured.
        if (filter instanceof GroupFilter) {
            GroupFilter groupFilter = (GroupFilter) filter;
            for (GPUImageFilter child : groupFilter.getNonNullFilters()) {
                configureFilter(child);
            }
        } else {
            configureFilter(filter);
        }
    }

    private void configureFilter(GPUImageFilter filter) {
        if (filter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
        }
    }

}
