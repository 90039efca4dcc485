package com.obvivex.libbeautycommon.d;

import android.opengl.GLES30;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * A chain of camera filters drawn in list order, each into its own framebuffer and texture (the
 * arrays are indexed like the filter list); the texture of one step is the input of the next.
 */
public class GPUImageCameraFilterGroupNew extends GPUDrawFilter {
    protected final List<GPUDrawFilter> filters;
    private int[] framebuffers;
    private int[] textures;
    private boolean mirrored;

    public GPUImageCameraFilterGroupNew(List<GPUDrawFilter> filters) {
        this.filters = filters;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public List<GPUDrawFilter> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        synchronized (filters) {
            for (GPUDrawFilter filter : filters) {
                filter.initialize();
            }
        }
    }

    /** Releases the framebuffers and destroys every filter of the group. */
    @Override
    public void onDestroy() {
        release();
        synchronized (filters) {
            for (GPUDrawFilter filter : filters) {
                if (filter != null) {
                    filter.destroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        synchronized (filters) {
            for (GPUDrawFilter filter : filters) {
                filter.setViewSize(width, height);
            }
        }
    }

    /** Sizes every filter and rebuilds the framebuffers at the new size. */
    @Override
    public void setImageSize(int width, int height) {
        super.setImageSize(width, height);
        synchronized (filters) {
            for (GPUDrawFilter filter : filters) {
                filter.setImageSize(width, height);
            }
        }
        release();
        if (!filters.isEmpty()) {
            createFramebuffers(filters.size(), width, height);
        }
    }

    /**
     * Draws each filter into its framebuffer and returns the texture of the last one drawn, or the
     * input texture when there are no framebuffers or filters.
     */
    public int renderFilters(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingTasks();
        if (framebuffers == null || textures == null || filters.isEmpty()) {
            return textureId;
        }
        int texture = textureId;
        GLES30.glViewport(0, 0, imageWidth, imageHeight);
        synchronized (filters) {
            int count = Math.min(filters.size(), framebuffers.length);
            for (int i = 0; i < count; i++) {
                GPUDrawFilter filter = filters.get(i);
                if (!filter.enabled) {
                    GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffers[i]);
                    GLES30.glClearColor(0, 0, 0, 0);
                    filter.onDraw(texture, cubeBuffer, textureBuffer);
                    texture = textures[i];
                    GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
                }
            }
        }
        return texture;
    }

    private void createFramebuffers(int count, int width, int height) {
        framebuffers = new int[count];
        textures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES30.glGenFramebuffers(1, framebuffers, i);
            GLES30.glGenTextures(1, textures, i);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[i]);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0,
                    GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffers[i]);
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                    GLES30.GL_TEXTURE_2D, textures[i], 0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        }
    }

    /** Deletes the framebuffers and their textures; setImageSize builds them again. */
    public void release() {
        if (textures != null) {
            GLES30.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        if (framebuffers != null) {
            GLES30.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
    }

    /** Inserts the filter at index, or appends it when the index is out of range. */
    public void addFilter(GPUDrawFilter filter, int index) {
        if (filter == null) {
            return;
        }
        synchronized (filters) {
            if (index < 0 || index >= filters.size()) {
                filters.add(filter);
            } else {
                filters.add(index, filter);
            }
        }
    }

    /** Removes the filter and destroys it. */
    public void removeFilter(GPUDrawFilter filter) {
        synchronized (filters) {
            if (filters.remove(filter) && filter != null) {
                filter.destroy();
            }
        }
    }

    /** Takes the filter out of the chain without destroying it. */
    public GPUDrawFilter detachFilter(GPUDrawFilter filter) {
        synchronized (filters) {
            return filters.remove(filter) ? filter : null;
        }
    }

    /** Destroys and removes every filter, and releases the framebuffers. */
    public void clearFilters() {
        synchronized (filters) {
            for (GPUDrawFilter filter : filters) {
                if (filter != null) {
                    filter.destroy();
                }
            }
            filters.clear();
        }
        release();
    }

    /**
     * On the draw thread, puts the filter in place of the first one of the class, initialised and
     * sized, and destroys the old one.
     */
    public void replaceFilterOfType(final GPUDrawFilter filter, final Class<? extends GPUDrawFilter> filterClass) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < filters.size(); i++) {
                    if (filterClass.isInstance(filters.get(i))) {
                        GPUDrawFilter old = filters.set(i, filter);
                        filter.initialize();
                        filter.setImageSize(imageWidth, imageHeight);
                        if (old != null && old != filter) {
                            old.destroy();
                        }
                        return;
                    }
                }
            }
        });
    }
}
