/*
 * Passes both shaders straight to GPUImageFilter. The nested TextureLoader is a Runnable that
 * turns a bitmap into a GL texture and publishes the new id through an AtomicInteger it shares
 * with the caller. Because it issues GL calls, it has to run where a GL context is current, for
 * example through a draw queue.
 */
package com.obvivex.libbeautycommon.d;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.util.TextureUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageBeautyFilter extends GPUImageFilter {

    public GPUImageBeautyFilter(String vertexShader,String fragmentShader) {
        super(vertexShader,fragmentShader);
    }

    /**
     * Uploads a bitmap as a texture, replacing the texture already held in the id.
     */
    public static class TextureLoader implements Runnable {
        /**
         * Shared with whoever created the loader, so the id written by run is visible to every
         * holder of this AtomicInteger.
         */
        private AtomicInteger textureId;
        private Bitmap bitmap;
        private boolean flipped;
        private BitmapGenerator bitmapGenerator;

        public TextureLoader(AtomicInteger textureId, BitmapGenerator bitmapGenerator, boolean flipped) {
            this.textureId = textureId;
            this.bitmapGenerator = bitmapGenerator;
            this.flipped = flipped;
        }

        public TextureLoader(AtomicInteger textureId, Bitmap bitmap, boolean flipped) {
            this.textureId = textureId;
            this.bitmap = bitmap;
            this.flipped = flipped;
        }

        @Override
        public void run() {
            // A generator, when present, takes precedence over the stored bitmap and is asked for
            // a new bitmap on each run.
            Bitmap bitmap = bitmapGenerator != null ? bitmapGenerator.generate() : this.bitmap;
            // -1 means no texture has been created yet, so there is nothing to delete.
            if (textureId.get() == -1) {
                // A null or recycled bitmap leaves the id, and any existing texture, untouched.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                if (flipped) {
                    // Both branches call loadTexture with -1 and differ only in the flip flag
                    // passed through.
                    textureId.set(TextureUtil.loadTexture(bitmap, -1, true));
                } else {
                    textureId.set(TextureUtil.loadTexture(bitmap, -1, false));
                }
            } else {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                int[] array = {textureId.get()};
                // The old texture is deleted before the new one is loaded, and the id is then
                // overwritten with the new texture's name.
                GLES20.glDeleteTextures(1, array, 0);
                if (flipped) {
                    textureId.set(TextureUtil.loadTexture(bitmap, -1, true));
                } else {
                    textureId.set(TextureUtil.loadTexture(bitmap, -1, false));
                }
            }
        }
    }

}
