/*
 * Passes a camera texture through three GL stages each frame: a GLCameraFilter source pass, a
 * beauty FilterGroup obtained from FilterChain, and a DisplayRatioFilter drawn into the viewport.
 * init() builds the coordinate buffers, the filters and the task queue. Changes to the beauty
 * chain are queued with postTask and run at the start of the next drawFrame, so they execute on
 * the drawing thread. The sizes from setInputSize and setOutputSize, and the intensity, are read
 * again on every drawFrame.
 */
package meltavik.best.libfacestickercamera.render.camera;

import android.opengl.GLES30;
import android.util.Log;

import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.ratio.DisplayRatioFilter;
import meltavik.best.libfacestickercamera.filter.gles.camera.GLCameraFilter;
import meltavik.best.libfacestickercamera.render.CameraUtil;
import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;
import meltavik.best.libfacestickercamera.type.GLFilterType;
import meltavik.best.libfacestickercamera.type.ScaleType;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

import com.obvivex.libbeautycommon.d.FilterGroup;
import com.obvivex.libbeautycommon.d.GlFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public final class RenderManager2 {

    private GLCameraFilter sourceFilter;
    private FilterGroup beautyProcessor;
    private DisplayRatioFilter renderFilter;
    private FloatBuffer vertexBuffer, textureBuffer;
    private int textureId;

    private int width, height;
    private int viewWidth, viewHeight;
    private int outWidth, outHeight;
    private float intensity;

    private static Object instanceLock = new Object();

    /**
     * Lazily creates the single instance; its filters stay null until init() runs.
     */
    public static RenderManager2 getInstance() {

        if (instance == null) {
            instance = new RenderManager2();
        }

        return instance;
    }

    private static RenderManager2 instance;

    private RenderManager2() {
    }

    /**
     * Replaces the task queue first, so any task posted before this call is discarded. It then
     * releases the old filters and buffers before creating new ones, so a repeated init() rebuilds
     * them instead of keeping stale objects.
     */
    public void init() {
        pendingTasks = new LinkedList<>();
        releaseFilters();
        releaseBuffers();
        createBuffers();
        createFilters();
    }

    private void createBuffers() {
        // Each float takes 4 bytes, stored in native byte order as GL expects for client-side
        // arrays; for example, 8 coordinates need 32 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtils.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Rewinds after put() so rendering reads from the first coordinate.
        vertexBuffer.put(TextureRotationUtils.VERTICES).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtils.getTextureCoords().length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(TextureRotationUtils.getTextureCoords()).position(0);
    }

    private void createFilters() {
        sourceFilter = new GLCameraFilter();
        renderFilter = (DisplayRatioFilter) FilterFactory.createFilter(GLFilterType.NONE);
        // The beauty group comes from the shared FilterChain holder and needs init() before it is
        // used.
        beautyProcessor = FilterChain.Holder.getInstance().getChainFilterGroup();
        beautyProcessor.init();
    }

    /**
     * Tears down filters and buffers without touching the task queue. Until init() runs again,
     * drawFrame still runs queued tasks but draws nothing, because renderFilter is null.
     */
    public void reset() {
        releaseFilters();
        releaseBuffers();
    }

    private void releaseFilters() {
        if (sourceFilter != null) {
            sourceFilter.destroy();
            sourceFilter = null;
        }
        if (beautyProcessor != null) {
            beautyProcessor.clearFilters();
            beautyProcessor = null;
        }
        if (renderFilter != null) {
            renderFilter.destroy();
            renderFilter = null;
        }
    }

    private void releaseBuffers() {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        if (textureBuffer != null) {
            textureBuffer.clear();
            textureBuffer = null;
        }
    }

    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public void setRotation(int degress) {

    }

    public void drawOverlay() {
        if (sourceFilter != null) {
            sourceFilter.clearState();
        }
    }


    /**
     * Sets the input size and the view size to the same values. drawFrame's viewport falls back to
     * this size unless setOutputSize gave a positive width. Example: setInputSize(720, 1280) with
     * outWidth 0 gives glViewport(0, 0, 720, 1280).
     */
    public void setInputSize(int width, int height) {
        Log.i("PreviewTrace", "修改渲染Texture的大小 onInputSizeChanged  PreviewSize  width：" + width + " height:" + height);
        this.width = width;
        this.height = height;
        this.viewWidth = width;
        this.viewHeight = height;

        if (sourceFilter != null) {
            sourceFilter.setPreviewSize(width, height);
            sourceFilter.setOutputSize(this.width, this.height);
        }
        if (beautyProcessor != null) {
            beautyProcessor.setInputSize(width, height);
        }
        if (renderFilter != null) {
            renderFilter.setSize(width, height);
        }

    }

    /**
     * Runs on the drawing thread at the next drawFrame; beautyProcessor must be non-null by then.
     */
    public void removeFilterType(final Class<? extends GlFilter> filterType) {
        postTask(new Runnable() {

            @Override
            public void run() {
                getBeautyProcessor().removeFilterOfType(filterType);
            }
        });
    }

    /**
     * Queued so the old group is cleared and the new one is initialized on the drawing thread. The
     * new group is then sized with the current input and view sizes, so it matches the frames
     * already flowing.
     */
    public void setBeautyProcessorRebuild() {
        postTask(new Runnable() {

            @Override
            public void run() {

                beautyProcessor.clearFilters();
                beautyProcessor = null;
                beautyProcessor = FilterChain.Holder.getInstance().getChainFilterGroup();
                beautyProcessor.init();
                beautyProcessor.setInputSize(width, height);
                beautyProcessor.setFrameSize(viewWidth, viewHeight);

            }
        });


    }


    public void applyBeautyEffect(final GlFilter filter) {
        postTask(new Runnable() {

            @Override
            public void run() {
                filter.destroy();
            }
        });
    }


    /**
     * Same rebuild as setBeautyProcessorRebuild. It then asks the view, if one was given, to
     * refresh once the new chain is in place.
     */
    public void rebuildBeautyFilterFor(final BeautyViewImp view) {
        postTask(new Runnable() {

            @Override
            public void run() {
                beautyProcessor.clearFilters();
                beautyProcessor = null;
                beautyProcessor = FilterChain.Holder.getInstance().getChainFilterGroup();
                beautyProcessor.init();
                beautyProcessor.setInputSize(width, height);
                beautyProcessor.setFrameSize(viewWidth, viewHeight);
                if (view != null) {

                    view.refresh();
                }
            }
        });
    }


    public void setTransformMatrix(float[] mtx) {
        if (sourceFilter != null) {
            sourceFilter.setTransformMatrix(mtx);
        }
    }

    /**
     * Pending tasks run first, so queued filter changes take effect in this same frame. Each
     * stage's output texture becomes the next stage's input through this.textureId.
     */
    public void drawFrame(int textureId) {
        runPendingTasks();
        boolean effectApplied = false;

        Log.i("FrameTrace", "RenderManager drawFrame textureId: " + textureId + "  time:" + System.currentTimeMillis());
        this.textureId = textureId;
        if (sourceFilter != null) {
            this.textureId = sourceFilter.applyFilter(this.textureId);

        }
        // The beauty pass is skipped when the group has no filters, which also leaves
        // effectApplied false.
        if (beautyProcessor != null && beautyProcessor.getFilters().size() > 0) {

            this.textureId = beautyProcessor.render(this.textureId, vertexBuffer, textureBuffer);//执行了美颜效果
            effectApplied = true;
        }
        // The flag given to the display filter is true only when beauty filters ran and
        // CameraUtil.getDisplayOrientation() returns 270. For 90, for example, it is forced to
        // false.
        if (CameraUtil.getDisplayOrientation() != 270) {
            effectApplied = false;
        }
        if (renderFilter != null) {
            // An intensity of 0 or below leaves the display ratio the filter already had.
            if (intensity > 0) {
                renderFilter.setDisplayRatio(intensity);
            }

            // Example: setOutputSize(1080, 1920) makes the viewport 1080x1920. With outWidth 0, it
            // uses viewWidth and viewHeight from setInputSize instead.
            if (outWidth > 0) {
                GLES30.glViewport(0, 0, outWidth, outHeight);
            } else {
                GLES30.glViewport(0, 0, viewWidth, viewHeight);
            }

            renderFilter.drawFrame(this.textureId, effectApplied);
        }
    }


    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }


    public void setOutputSize(int width, int height) {
        this.outWidth = width;
        this.outHeight = height;
    }


    /**
     * Returns the texture handed to the display filter in the last drawFrame, which is the output
     * of the last source or beauty stage that ran.
     */
    public int getTextureId() {
        return textureId;
    }


    public FilterGroup getBeautyProcessor() {
        return beautyProcessor;
    }


    public void replaceEffect(final GlFilter filter, final Class<? extends GlFilter> filterType) {
        postTask(new Runnable() {

            @Override
            public void run() {
                getBeautyProcessor().replaceFilterOfType(filter, filterType);
            }
        });
    }

    protected LinkedList<Runnable> pendingTasks;

    /**
     * Holds the queue's lock while tasks run, so postTask from another thread waits until the
     * queue is drained. A task that posts another task on this thread is picked up in the same
     * loop, because the lock is reentrant.
     */
    protected void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    /**
     * Before init() the queue is null, and the task is silently dropped.
     */
    protected void postTask(Runnable task) {
        if (pendingTasks != null) {
            synchronized (pendingTasks) {
                pendingTasks.addLast(task);
            }
        }
    }
}
