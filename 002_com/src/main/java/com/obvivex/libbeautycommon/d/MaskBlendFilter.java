/*
 * GPUImageFilter that samples two mask textures alongside the input: mask 2 on texture unit 2 and
 * mask 3 on unit 3, each with its own texture-coordinate buffer. setMask2 and setMask3 remember
 * the source and queue an upload through runOnDraw. onInit replays any remembered masks so they
 * are uploaded for the new program. onDrawArraysPre binds both masks and their coordinate
 * attributes before drawing, and onDestroy deletes the textures and resets their ids to -1.
 */
package com.obvivex.libbeautycommon.d;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.TextureUtil;

public class MaskBlendFilter extends GPUImageFilter{
    public int texture2Handle;
    public int texture3Handle;
    /**
     * -1 means no texture has been uploaded yet; the loaders and onDestroy rely on this value.
     */
    public int mask2TextureId = -1;
    public int mask3TextureId = -1;
    public int texCoord2Handle;
    public int texCoord3Handle;
    private ByteBuffer texCoordBuffer2, texCoordBuffer3;
    private BitmapSource mask2;
    private BitmapSource mask3;
    private boolean mask2Inverted, mask3Inverted;

    /**
     * setRotation fills both coordinate buffers that onDrawArraysPre reads, so they exist from
     * construction onward.
     */
    public MaskBlendFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        texCoord2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(texCoord2Handle);

        // Masks set before init are queued again so their textures are uploaded once the program
        // exists.
        if (mask2 != null) {
            setMask2(mask2, mask2Inverted);
        }

        texCoord3Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        texture3Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(texCoord3Handle);

        if (mask3 != null) {
            setMask3(mask3, mask3Inverted);
        }
    }

    public void setMask2(final BitmapSource mask, final boolean inverted) {
        this.mask2 = mask;
        this.mask2Inverted = inverted;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, so the bitmap is whatever the source holds at that
                // moment.
                Bitmap bitmap = mask.getBitmap();

                if (mask2TextureId == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);

                    // A null or recycled bitmap leaves the existing texture in place, and on a
                    // first load it leaves the id at -1.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }

                    mask2TextureId = TextureUtil.loadTexture(bitmap, -1, inverted);
                } else {
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }

                    // The old texture is deleted before the new one is created, so replacing a
                    // mask does not leak a GL texture.
                    GLES20.glDeleteTextures(1, new int[]{mask2TextureId}, 0);
                    mask2TextureId = TextureUtil.loadTexture(bitmap, -1, inverted);
                }
            }
        });

    }

    public void setMask3(final BitmapSource mask, final boolean inverted) {
        this.mask3 = mask;
        this.mask3Inverted = inverted;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mask.getBitmap();

                if (mask3TextureId == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }

                    mask3TextureId = TextureUtil.loadTexture(bitmap, -1, inverted);
                } else {
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }

                    GLES20.glDeleteTextures(1, new int[]{mask3TextureId}, 0);
                    mask3TextureId = TextureUtil.loadTexture(bitmap, -1, inverted);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 sends a later setMask2 or setMask3 down the first-load path instead of
        // deleting an id that is already freed.
        if (mask2TextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mask2TextureId}, 0);
            mask2TextureId = -1;
        }
        if (mask3TextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mask3TextureId}, 0);
            mask3TextureId = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(texCoord2Handle);
        // Unit numbers must match the glUniform1i values: the inputImageTexture2 sampler reads
        // unit 2 and inputImageTexture3 reads unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask2TextureId);
        GLES20.glUniform1i(texture2Handle, 2);

        GLES20.glEnableVertexAttribArray(texCoord3Handle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask3TextureId);
        GLES20.glUniform1i(texture3Handle, 3);

        // Rewound each frame because glVertexAttribPointer reads from the buffer's current
        // position.
        texCoordBuffer2.position(0);
        texCoordBuffer3.position(0);
        GLES20.glVertexAttribPointer(texCoord2Handle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer2);
        GLES20.glVertexAttribPointer(texCoord3Handle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer3);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] rotatedTex2 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold 8 floats, an (s, t) pair for each of four vertices, in native byte order
        // as GL expects.
        texCoordBuffer2 = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer2 = texCoordBuffer2.asFloatBuffer();
        floatBuffer2.put(rotatedTex2);
        // flip sets the limit to the 8 floats written and moves the position back to 0.
        floatBuffer2.flip();

        float[] rotatedTex3 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        texCoordBuffer3 = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer3 = texCoordBuffer3.asFloatBuffer();
        floatBuffer3.put(rotatedTex3);
        floatBuffer3.flip();

        float[] repeatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        FloatBuffer repeatedBuffer = texCoordBuffer2.asFloatBuffer();
        repeatedBuffer.put(repeatedTex);
        repeatedBuffer.flip();
    }
}
