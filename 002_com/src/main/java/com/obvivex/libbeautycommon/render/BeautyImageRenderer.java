/*
 * Renders either camera preview frames or a bitmap as a GL texture through a GPUImageFilter,
 * acting as a GLSurfaceView.Renderer. Callers on other threads never issue GL calls directly.
 * setImage, setFilter and onPreviewFrame queue Runnables in pendingActions, and onDrawFrame drains
 * that queue on the GL thread before it draws, so uploads and filter swaps land before the frame
 * that uses them. updateLayout turns surface size, image size, rotation and flips into the vertex
 * and texture-coordinate buffers that filter.draw reads. textureId, imageWidth/imageHeight and
 * hasContent are shared between the queued work and the draw path.
 */
package com.obvivex.libbeautycommon.render;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.libbeautycommon.util.TextureUtil;
import com.obvivex.libbeautycommon.util.matrix.TransformFactory;
import com.obvivex.libbeautycommon.util.matrix.TransformMatrix;
import com.obvivex.libbeautycommon.util.matrix.VertexHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

@TargetApi(11)
public class BeautyImageRenderer implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback,
        GLSurfaceView.Renderer {
    /**
     * Work that must run on the GL thread. It is guarded by synchronizing on the queue itself and
     * drained in FIFO order by onDrawFrame.
     */
    private final Queue<Runnable> pendingActions;
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private static final float[] CUBE_VERTICES = {
            -1.0f, -1.0f, // 0 left bottom
            1.0f, -1.0f, // 1 right bottom
            -1.0f, 1.0f, // 2 left top
            1.0f, 1.0f, // 3 right top
    };
    private final float vertices[] = CUBE_VERTICES.clone();

    private GPUImageFilter filter;

    private TransformMatrix mvp;
    private VertexHolder coordsHolder = new VertexHolder();

    public final Object lock = new Object();

    /**
     * -1 means no GL texture is currently allocated. Both the draw check and releaseTexture rely
     * on that value.
     */
    private int textureId = -1;
    private IntBuffer pixelBuffer;
    private SurfaceTexture surfaceTexture = null;

    private int surfaceWidth, surfaceHeight;
    private int oddWidthFlag;
    private boolean needsResize = false;
    private boolean needsRedraw = false;
    /**
     * Drawing is skipped until an image or preview frame has been set, even when a texture id
     * exists.
     */
    private boolean hasContent = false;
    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    private FrameListener frameListener;
    private boolean paused = false;
    private int imageWidth,imageHeight;
    private BeautyGPUImage.ScaleType scaleType = BeautyGPUImage.ScaleType.CENTER_CROP;
    private float[] backgroundColor;

    private boolean pendingFlag = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BeautyImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
        pendingActions = new LinkedList<Runnable>();

        // Direct buffers in native order are needed because GL reads them outside the Java heap.
        // Each float takes 4 bytes, so 8 floats need 32 bytes.
        cubeBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(vertices).position(0);
        float[] textureCords = TextureRotationUtil.TEXTURE_NO_ROTATION;
        textureBuffer = ByteBuffer.allocateDirect(textureCords.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The texture buffer is allocated above but left empty. This call fills it and also
        // overwrites cubeBuffer from coordsHolder through updateLayout.
        setRotation(Rotation.NORMAL, false, false);
    }

    /*
     * 重载父函数
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        filter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        // Wakes any thread waiting on the public lock for the surface to get a size.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued uploads and filter swaps run before drawing, so a texture set in this pass is
        // drawn in the same frame.
        synchronized (pendingActions) {
            while (!pendingActions.isEmpty()) {
                pendingActions.poll().run();
            }
        }

        // Failures from updateTexImage are ignored, so a stale or detached SurfaceTexture does not
        // stop the frame.
        try {
            if (surfaceTexture != null) {
                this.surfaceTexture.updateTexImage();
            }
        } catch (Exception ex) {
        }

        if (textureId != -1 && hasContent) {
            // A custom background needs at least RGBA, meaning 4 entries. Otherwise the clear
            // color is white with zero alpha.
            if (backgroundColor != null && backgroundColor.length >= 4) {
                GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
                GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
            } else {
                GLES20.glClearColor(1, 1, 1, 0);
                GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
            if (filter != null) {
                filter.draw(textureId, cubeBuffer, textureBuffer);
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();

        // pixelBuffer is reallocated when the preview size outgrows it. Otherwise it is reused as is.
        if (pixelBuffer == null || pixelBuffer.capacity() < size.width * size.height) {
            pixelBuffer = IntBuffer.allocate(size.width * size.height);
        }
        // When work is already queued, this frame is dropped and its buffer goes straight back to
        // the camera. That keeps at most one conversion pending and keeps the callback buffers
        // circulating.
        if (pendingActions.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // Relayout happens on the first frame, when needsResize is set, or when the
                    // width changes. For example, switching from 640x480 to 1280x720 triggers it,
                    // while a change in height alone does not.
                    if (needsResize || imageWidth != size.width) {
                        imageWidth = size.width;
                        imageHeight = size.height;
                        needsResize = false;
                        updateLayout();
                        hasContent = true;
                    }
                    // While paused, no texture is uploaded, but the buffer is still returned to
                    // the camera below.
                    if (!paused) {
                        GPUImageNativeLibrary.YUVtoRBGA(data, size.width, size.height, pixelBuffer.array());
                        textureId = TextureUtil.loadPixelTexture(pixelBuffer, size, textureId);
                    }
                    camera.addCallbackBuffer(data);
                }
            });
        } else {
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture arg0) {
        if (frameListener != null) {
            frameListener.onFrame();
        }

    }

    public interface FrameListener {
        void onFrame();
    }

    /**
     * Queues a filter change to run on the GL thread.
     */

    public void setFilter(final GPUImageFilter filter) {
        // The old filter is destroyed and the new one initialized inside the queued action,
        // because both need the GL context. The new filter gets the size from the last
        // onSurfaceChanged, so a swap made before the surface exists passes 0x0.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilter oldFilter = BeautyImageRenderer.this.filter;
                BeautyImageRenderer.this.filter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                if (BeautyImageRenderer.this.filter != null) {
                    Log.i("lucau","BeautyGPUImageRender mFilter.init()");
                    BeautyImageRenderer.this.filter.init();
                    Log.i("lucau","BeautyGPUImageRender mFilter.init() after");
                    GLES20.glUseProgram(BeautyImageRenderer.this.filter.getProgram());
                    BeautyImageRenderer.this.filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
                }
            }
        });
    }

    public GPUImageFilter getFilter() {
        return this.filter;
    }

    /*must be run on OpenGL thread*/
    public void releaseTexture() {
        // The id is reset to -1 so that a later draw or upload does not use or delete a freed
        // texture.
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    textureId
            }, 0);
            textureId = -1;
        }
    }

    public void setImage(final Bitmap bitmap) {
        setImage(bitmap, true, true);
    }

    public void setImage(final Bitmap bitmap, boolean isNewTexture, boolean relayoutAfter) {
        // These flags change right away on the caller's thread, while the upload itself waits for
        // the next onDrawFrame.
        hasContent = true;
        paused = false;
        // Only the newest bitmap is uploaded. A still-queued earlier upload is dropped, so rapid
        // calls do not stack uploads.
        removePendingBitmap();
        runOnDraw(new BitmapUpload(bitmap, isNewTexture, relayoutAfter));
    }

    /**
     * Recomputes both coordinate buffers from the current rotation, flips and sizes. For 90 and
     * 270 degrees the surface width and height are swapped in the ratio math.
     */
    private void updateLayout() {
        float width = surfaceWidth;
        float height = surfaceHeight;
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            width = surfaceHeight;
            height = surfaceWidth;
        }

        float ratio1 = width / imageWidth;
        float ratio2 = height / imageHeight;

        float ratioMax = Math.min(ratio1, ratio2);
        int imageWidthNew = Math.round(imageWidth * ratioMax);
        int imageHeightNew = Math.round(imageHeight * ratioMax);

        float[] cube = vertices;
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        // The transform is rebuilt only when all four sizes are non-zero. Before the surface or
        // the image is known, as in the constructor, coordsHolder keeps whatever vertices it
        // already held.
        if (surfaceWidth != 0 && surfaceHeight != 0 && this.imageWidth != 0 && this.imageHeight != 0) {
            mvp = new TransformMatrix();
            // The first two arguments are the image-to-surface ratios. For example, a 540x960
            // image on a 1080x1920 surface passes 0.5 and 0.5.
            mvp.set(1 * imageWidth / (surfaceWidth * 1.0f), 1.0f * imageHeight / surfaceHeight, -1, -1);
            TransformMatrix trans = TransformFactory.create(imageWidth, imageHeight, surfaceWidth, surfaceHeight);
            mvp.multiply(trans);
            coordsHolder.setTransform(mvp);
        }


        this.updateVertexBuffer();
        float[] textureCords1 = textureCords;
        this.textureBuffer.clear();
        this.textureBuffer.put(textureCords1).position(0);
    }

    /**
     * Copies coordsHolder's current vertices into the buffer handed to filter.draw. It must run
     * after coordsHolder.setTransform for a new layout to take effect.
     */
    public void updateVertexBuffer() {
        cubeBuffer.clear();
        cubeBuffer.put(coordsHolder.getVertices()).position(0);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        updateLayout();
    }
	/*
	 * openGL相关
	 */

    protected void runOnDraw(final Runnable runnable) {
        // Locks the same queue that onDrawFrame drains and removePendingBitmap edits, so adding
        // from any thread is serialized with them.
        synchronized (pendingActions) {
            pendingActions.add(runnable);
        }
    }

    /**
     * Queued action that uploads one bitmap as the current texture on the GL thread, replacing any
     * texture already present.
     */
    private class BitmapUpload implements Runnable {
        private Bitmap bitmap;
        private boolean recycleTexture;
        private boolean relayoutAfter;

        private BitmapUpload(Bitmap bitmap, boolean recycleTexture, boolean relayoutAfter) {
            this.bitmap = bitmap;
            this.relayoutAfter = relayoutAfter;
            this.recycleTexture = recycleTexture;
        }

        @Override
        public void run() {
            // A bitmap recycled after it was queued is skipped, leaving the previous texture in
            // place.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            Bitmap tempBitmap = null;
            // Odd widths are trimmed by one pixel before upload
            if (bitmap.getWidth() % 2 == 1) {
                // The copy keeps the left part and drops the rightmost column. For example, a
                // 1001x500 bitmap is drawn at (0,0) into a 1000x500 ARGB_8888 bitmap.
                tempBitmap = Bitmap.createBitmap(bitmap.getWidth() - 1, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempBitmap);
                canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
                oddWidthFlag = 1;
            } else {
                oddWidthFlag = 0;
            }

            // The old texture is deleted first, so the loader is always handed -1 and allocates a
            // fresh id.
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{
                        textureId
                }, 0);
                textureId = -1;
            }
            textureId = TextureUtil.loadBitmapTexture(tempBitmap!=null ? tempBitmap : bitmap, textureId, recycleTexture);
            if (tempBitmap!=null) {
                tempBitmap.recycle();
            }
            // The sizes come from the source bitmap, not the trimmed copy. A 1001-wide image
            // therefore lays out as 1001 wide.
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            if (relayoutAfter) {
                updateLayout();
            }
        }
    }

    private void removePendingBitmap() {
        synchronized (pendingActions) {
            // Stops at the first BitmapUpload it finds. Breaking right after the remove also ends
            // the iteration before the modified list is read again.
            for (Runnable runnable : pendingActions) {
                if (runnable instanceof BitmapUpload) {
                    pendingActions.remove(runnable);
                    break;
                }
            }
        }
    }

}
