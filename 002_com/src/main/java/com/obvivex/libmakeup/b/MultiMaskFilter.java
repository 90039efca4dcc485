/*
 * Extends a GPU image filter with three more textures on units 2, 3 and 4, each with its own
 * coordinate attribute (inputTextureCoordinate2..4) and sampler (inputImageTexture2..4). Slot 2 is
 * fed a Bitmap, and slots 3 and 4 a BitmapSource read on the GL thread. Every upload is queued
 * with runOnDraw and runs before the next draw. onInit looks up locations and queues the stored
 * sources again, onDrawArraysPre binds textures and coordinate buffers for each draw, and
 * onDestroy deletes the textures. The constructor calls setTextureRotation, so the three
 * coordinate buffers exist before any draw.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.TextureUtil;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

public class MultiMaskFilter extends GPUImageFilter {
    /**
     * GL texture names, -1 while nothing is loaded; public, so other code can read or overwrite
     * them.
     */
    public int textureId2 = -1;
    /**
     * Kept so onInit can upload it again for a new program.
     */
    private Bitmap maskBitmap2;
    private boolean maskFlipped2;
    private BitmapSource maskProvider3;
    public int texCoordLocation2;
    public int textureLocation2;
    public int texCoordLocation3;
    public int textureLocation3;
    /**
     * Raw bytes holding eight native-order floats each, written by setTextureRotation.
     */
    private ByteBuffer texCoordBuffer2;
    private ByteBuffer texCoordBuffer3;
    public int textureId3 = -1;

    private BitmapSource maskProvider4;
    public int texCoordLocation4;
    public int textureLocation4;
    private ByteBuffer texCoordBuffer4;
    public int textureId4 = -1;


    public MultiMaskFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Without this call the three coordinate buffers stay null and onDrawArraysPre fails on
        // position(0).
        this.setTextureRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.texCoordLocation2 = GLES20.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate2");
        this.textureLocation2 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(this.texCoordLocation2);
        // Stored sources are queued again so a re-created program gets textures. Slot 2 is
        // reloaded with the flag its earlier call passed, and slots 3 and 4 flipped.
        if (maskBitmap2 != null) {
            setBitmapTexture2(maskBitmap2, maskFlipped2);
        }

        this.texCoordLocation3 = GLES20.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate3");
        this.textureLocation3 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(this.texCoordLocation3);
        if (maskProvider3 != null) {
            setMaskTexture3(maskProvider3, true);
        }

        this.texCoordLocation4 = GLES20.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate4");
        this.textureLocation4 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture4");
        GLES20.glEnableVertexAttribArray(this.texCoordLocation4);
        if (maskProvider4 != null) {
            setMaskTexture4(maskProvider4, true);
        }


    }

    /**
     * Each call queues its own upload. A run with a usable bitmap deletes any previous texture
     * before loading, and a null or recycled bitmap leaves the current name, or -1, unchanged.
     */
    public void setBitmapTexture2(final Bitmap bitmap, final boolean flipped) {

        this.maskBitmap2 = bitmap;
        this.maskFlipped2 = flipped;
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (MultiMaskFilter.this.textureId2 == -1) {
                    // The unit is activated only on the first load; replacement loads run with
                    // whatever unit is then active.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        MultiMaskFilter.this.textureId2 = TextureUtil.loadTexture(bitmap, -1, flipped);
                    }
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    GLES20.glDeleteTextures(1, new int[]{MultiMaskFilter.this.textureId2}, 0);
                    MultiMaskFilter.this.textureId2 = TextureUtil.loadTexture(bitmap, -1, flipped);
                }
            }
        });
    }

    /**
     * getBitmap is called when the task runs on the GL thread, not here, so the bitmap reflects
     * the source at that moment; the load rules match slot 2.
     */
    public void setMaskTexture3(final BitmapSource source, final boolean flipped) {

        this.maskProvider3 = source;
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = source.getBitmap();
                if (MultiMaskFilter.this.textureId3 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        MultiMaskFilter.this.textureId3 = TextureUtil.loadTexture(bitmap, -1, flipped);
                    }
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    GLES20.glDeleteTextures(1, new int[]{MultiMaskFilter.this.textureId3}, 0);
                    MultiMaskFilter.this.textureId3 = TextureUtil.loadTexture(bitmap, -1, flipped);
                }
            }
        });
    }

    /**
     * Same as slot 3, on unit 4.
     */
    public void setMaskTexture4(final BitmapSource source, final boolean flipped) {

        this.maskProvider4 = source;
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = source.getBitmap();
                if (MultiMaskFilter.this.textureId4 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        MultiMaskFilter.this.textureId4 = TextureUtil.loadTexture(bitmap, -1, flipped);
                    }
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    GLES20.glDeleteTextures(1, new int[]{MultiMaskFilter.this.textureId4}, 0);
                    MultiMaskFilter.this.textureId4 = TextureUtil.loadTexture(bitmap, -1, flipped);
                }
            }
        });
    }

    /**
     * The stored sources are kept, so a later onInit queues them again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textureId2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId2}, 0);
            this.textureId2 = -1;
        }
        if (textureId3 != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId3}, 0);
            this.textureId3 = -1;
        }
        if (textureId4 != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId4}, 0);
            this.textureId4 = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Each texture goes to its own unit and the matching sampler is set to that unit number
        // (2, 3, 4).
        GLES20.glEnableVertexAttribArray(this.texCoordLocation2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId2);
        GLES20.glUniform1i(this.textureLocation2, 2);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId3);
        GLES20.glUniform1i(this.textureLocation3, 3);

        GLES20.glEnableVertexAttribArray(this.texCoordLocation4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId4);
        GLES20.glUniform1i(this.textureLocation4, 4);

        // Rewound because the pointer calls below read from each buffer's current position.
        texCoordBuffer2.position(0);
        texCoordBuffer3.position(0);
        texCoordBuffer4.position(0);

        GLES20.glVertexAttribPointer(this.texCoordLocation2, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer2);
        GLES20.glVertexAttribPointer(this.texCoordLocation3, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer3);
        GLES20.glVertexAttribPointer(this.texCoordLocation4, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer4);
    }

    public void setTextureRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        // All three slots get the same table; 32 bytes hold eight floats, two per vertex of the
        // four-vertex quad.
        float[] rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer tex2 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer texBuffer2 = tex2.asFloatBuffer();
        texBuffer2.put(rotatedTex);
        // flip only resets the float view; the floats already sit in tex2's memory, and tex2
        // itself, still at position 0, is what gets stored.
        texBuffer2.flip();
        this.texCoordBuffer2 = tex2;

        float[] rotatedTex3 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer tex3 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer texBuffer3 = tex3.asFloatBuffer();
        texBuffer3.put(rotatedTex3);
        texBuffer3.flip();
        this.texCoordBuffer3 = tex3;

        float[] rotatedTex4 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer tex4 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer texBuffer4 = tex4.asFloatBuffer();
        texBuffer4.put(rotatedTex4);
        texBuffer4.flip();
        this.texCoordBuffer4 = tex4;
    }
}
