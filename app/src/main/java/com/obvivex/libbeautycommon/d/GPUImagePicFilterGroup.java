/*
 * Chains photo filters into one draw: onOutputSizeChanged sizes every filter and builds one
 * offscreen target fewer than there are filters, and draw walks the list, feeding each target's
 * texture to the next filter and sending the final pass to whatever framebuffer was bound on
 * entry. The filter list is the shared state; each method here that walks or changes it locks on
 * it, so add and remove cannot interleave with a draw. Nothing is drawn until an output size has
 * been set.
 */
package com.obvivex.libbeautycommon.d;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Runs a list of photo filters as one filter: every filter but the last draws into a framebuffer
 * of the output size, whose texture feeds the next; the last draws where the group draws. The
 * first pass uses the group's quad and texture coordinates; later passes copy a framebuffer's
 * texture as it stands (rows bottom-up), so the result keeps the first pass's orientation. Null
 * entries are skipped.
 */
public class GPUImagePicFilterGroup extends GPUImageFilter {
    protected final List<GPUImageFilter> filters;
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private boolean stickerCamera;
    private final FloatBuffer cubeBuffer = floatBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer textureBuffer = floatBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));

    public GPUImagePicFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    /**
     * Direct, native-order memory as GL reads vertex data from native memory; 4 bytes a float, and
     * the position is reset to 0 so reads start at the first value.
     */
    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setStickerCamera(boolean stickerCamera) {
        this.stickerCamera = stickerCamera;
    }

    public boolean isStickerCamera() {
        return stickerCamera;
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public void addFilter(GPUImageFilter filter) {
        synchronized (filters) {
            filters.add(filter);
        }
    }

    /** Removes the filter and destroys it. */
    public void removeFilter(GPUImageFilter filter) {
        synchronized (filters) {
            // A filter that was never initialized is only taken out, not destroyed.
            if (filters.remove(filter) && filter != null && filter.isInitialized()) {
                filter.destroy();
            }
        }
    }

    /** Takes the filter out of the group without destroying it. */
    public GPUImageFilter detachFilter(GPUImageFilter filter) {
        synchronized (filters) {
            // Null when the filter was not in the group, so the caller can tell.
            return filters.remove(filter) ? filter : null;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        synchronized (filters) {
            for (GPUImageFilter filter : filters) {
                // Null entries are skipped here as they are in draw.
                if (filter != null) {
                    filter.init();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Targets go first, then the filters, then the group's own program.
        destroyFramebuffers();
        synchronized (filters) {
            for (GPUImageFilter filter : filters) {
                if (filter != null) {
                    filter.destroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The old targets are deleted before new ones are built, so repeated resizes do not leave
        // textures behind.
        destroyFramebuffers();
        synchronized (filters) {
            for (GPUImageFilter filter : filters) {
                if (filter != null) {
                    filter.onOutputSizeChanged(width, height);
                }
            }
            // The last filter draws into the caller's target, so n filters need n - 1
            // framebuffers, e.g. 3 filters give 2; max keeps an empty list at zero-length arrays
            // rather than a negative size.
            int count = Math.max(0, filters.size() - 1);
            frameBuffers = new int[count];
            frameBufferTextures = new int[count];
            for (int i = 0; i < count; i++) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
                GLES20.glGenTextures(1, frameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @Override
    public void draw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        runPendingOnDrawTasks();
        // Before any output size, frameBuffers is null and the frame is skipped.
        if (!isInitialized() || frameBuffers == null) {
            return;
        }
        synchronized (filters) {
            int last = filters.size() - 1;
            int previousTexture = textureId;
            int[] outer = new int[1];
            // The caller's current binding is saved so the last pass lands there, on screen or in
            // the caller's own framebuffer.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, outer, 0);
            for (int i = 0; i <= last; i++) {
                GPUImageFilter filter = filters.get(i);
                if (filter == null) {
                    continue;
                }
                // Also true when filters were added after sizing: sized with 3 and grown to 4,
                // filter 2 draws last and filter 3 waits until onOutputSizeChanged runs again.
                boolean isLast = i == last || i >= frameBuffers.length;
                if (isLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outer[0]);
                    // With a single filter, i is 0, so it draws with the caller's quad and texture
                    // coordinates.
                    filter.draw(previousTexture, i == 0 ? cube : cubeBuffer, i == 0 ? texture : textureBuffer);
                    break;
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                // Each pass starts from transparent black instead of the previous frame's pixels.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                filter.draw(previousTexture, i == 0 ? cube : cubeBuffer, i == 0 ? texture : textureBuffer);
                previousTexture = frameBufferTextures[i];
            }
            // Restores the caller's binding on every path, including when the loop ends without a
            // final pass.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outer[0]);
        }
    }

    /**
     * Nulling the arrays makes a second call a no-op and makes draw skip until new targets are
     * built.
     */
    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
