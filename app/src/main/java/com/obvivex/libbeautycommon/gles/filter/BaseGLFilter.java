package com.obvivex.libbeautycommon.gles.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.util.TextureUtil;

import java.nio.FloatBuffer;

/**
 * A chain filter that draws the frame and, over it, one bitmap texture (the sticker) handed in
 * with setBitmap. Subclasses draw in drawTexture, with the handles looked up in prepare.
 */
public abstract class BaseGLFilter extends GlFilter {

    protected int programId;
    protected int textureUniformHandle;
    protected int textureCoordHandle;
    /** The bitmap's texture, -1 until one is uploaded. */
    protected int stickerTextureId = -1;
    /** Set while no face is found. */
    protected boolean noFaceDetected;

    public BaseGLFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        prepare();
    }

    /** Takes the program and handles that onInit made. */
    public void prepare() {
        programId = program;
        textureUniformHandle = inputImageHandle;
        textureCoordHandle = texCoordHandle;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        drawTexture(textureId, cubeBuffer, textureBuffer);
    }

    public abstract void drawTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer);

    protected void runPendingOnDraw() {
        runPendingTasks();
    }

    /** Uploads the bitmap on the next draw, replacing the texture held before. */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (bitmap.isRecycled()) {
                    return;
                }
                if (stickerTextureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{stickerTextureId}, 0);
                }
                stickerTextureId = TextureUtil.loadTexture(bitmap, -1, false);
            }
        });
    }

    @Override
    public void releaseResources() {
        release();
    }

    /** Deletes the bitmap's texture and whatever the subclass holds. */
    public void release() {
        if (stickerTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{stickerTextureId}, 0);
            stickerTextureId = -1;
        }
        clearResources();
    }

    protected abstract void clearResources();
}
