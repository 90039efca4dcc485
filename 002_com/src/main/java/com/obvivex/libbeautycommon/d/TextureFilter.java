/*
 * GPUImageFilter with no extra behaviour of its own, plus TextureLoader, a Runnable that uploads a
 * bitmap into a GL texture whose id lives in a shared AtomicInteger. The holder uses -1 for no
 * texture. The loader creates a texture on first use and deletes and recreates it on later runs.
 */
package com.obvivex.libbeautycommon.d;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.TextureUtil;

public class TextureFilter extends GPUImageFilter {
    public TextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public static class TextureLoader implements Runnable {
        /**
         * Shared with the owner, which reads the current id from it; -1 means nothing is loaded.
         */
        private AtomicInteger textureHolder;
        private BitmapSource maskSource;
        private Bitmap bitmap;
        private boolean flipped;

        public TextureLoader(AtomicInteger textureHolder, BitmapSource maskSource, boolean flipped) {
            this.textureHolder = textureHolder;
            this.maskSource = maskSource;
            this.flipped = flipped;
        }

        public TextureLoader(AtomicInteger textureHolder, Bitmap bitmap, boolean flipped) {
            this.textureHolder = textureHolder;
            this.bitmap = bitmap;
            this.flipped = flipped;
        }


        @Override
        public void run() {
            Bitmap bitmap;
            // A BitmapSource, when given, takes precedence and is asked for its bitmap at run
            // time; otherwise the bitmap passed to the constructor is used.
            if (maskSource != null) {
                bitmap = maskSource.getBitmap();
            } else {
                bitmap = this.bitmap;
            }

            if (textureHolder.get() == -1) {
                // Null or recycled bitmaps are skipped, so the holder keeps its previous value.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                if (flipped) {
                    int textureId = TextureUtil.loadTexture(bitmap, -1, true);
                    textureHolder.set(textureId);
                } else {
                    int textureId = TextureUtil.loadTexture(bitmap, -1, false);
                    textureHolder.set(textureId);
                }
            } else {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                // The previous texture is deleted before the new id is stored, so reloading does
                // not leak the old texture.
                GLES20.glDeleteTextures(1, new int[]{textureHolder.get()}, 0);

                if (flipped) {
                    int textureId = TextureUtil.loadTexture(bitmap, -1, true);
                    textureHolder.set(textureId);
                } else {
                    int textureId = TextureUtil.loadTexture(bitmap, -1, false);
                    textureHolder.set(textureId);
                }
            }
        }
    }
}
