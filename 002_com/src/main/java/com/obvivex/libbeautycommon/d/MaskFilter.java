/*
 * GPUImageFilter that combines the input with one mask texture, bound on texture unit 3 and read
 * through a second texture coordinate. The one-argument constructor supplies a vertex shader that
 * forwards both coordinate sets as textureCoordinate and textureCoordinate2. setMask records the
 * source and queues a MaskTextureLoader. onInit replays a recorded mask, onDrawArraysPre binds the
 * mask and its coordinates before drawing, and onDestroy deletes the texture.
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

public class MaskFilter extends GPUImageFilter {
    public int texture2Handle;
    /**
     * -1 until a mask is uploaded, and again after onDestroy.
     */
    public int maskTextureId = -1;
    public int texCoord2Handle;
    private ByteBuffer texCoordBuffer;
    private BitmapSource mask;
    private boolean maskInverted;

    public MaskFilter(String fragmentShader) {
        this(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "attribute vec4 inputTextureCoordinate2;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec2 textureCoordinate2;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                        "}", fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    public MaskFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        texCoord2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(texCoord2Handle);


        // Replays a mask set before init so it is uploaded for this program.
        if (mask != null) {
            setMask(mask, maskInverted);
        }
    }

    public void setMask(BitmapSource mask, boolean inverted) {
        this.mask = mask;
        this.maskInverted = inverted;
        // Each loader keeps the source and flag from this call, so later setMask calls do not
        // change an upload that is already queued.
        runOnDraw(new MaskTextureLoader(mask, inverted));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (maskTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
            maskTextureId = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(texCoord2Handle);
        // Unit 3 matches the value 3 given to the inputImageTexture2 sampler below, so changing
        // one requires changing the other.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        GLES20.glUniform1i(texture2Handle, 3);

        // Rewound each frame because glVertexAttribPointer reads from the current position.
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoord2Handle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] rotatedTex2 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold four vertices times two floats times four bytes each, in native byte
        // order.
        texCoordBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer2 = texCoordBuffer.asFloatBuffer();
        floatBuffer2.put(rotatedTex2);
        floatBuffer2.flip();
    }

    /**
     * Handed to runOnDraw, and it reads the bitmap only when it is executed.
     */
    private class MaskTextureLoader implements Runnable {
        private BitmapSource mask;
        private boolean inverted;

        private MaskTextureLoader(BitmapSource mask, boolean inverted) {
            this.mask = mask;
            this.inverted = inverted;
        }

        @Override
        public void run() {
            Bitmap bitmap = mask.getBitmap();

            if (maskTextureId == -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

                // Null or recycled bitmaps are skipped, leaving any previous texture id in
                // maskTextureId.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                if (inverted) {
                    maskTextureId = TextureUtil.loadTexture(bitmap, -1, true);
                } else {
                    maskTextureId = TextureUtil.loadTexture(bitmap, -1, false);
                }
            } else {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                // Deletes the old texture first so that replacing the mask does not leak it.
                GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);

                if (inverted) {
                    maskTextureId = TextureUtil.loadTexture(bitmap, -1, true);
                } else {
                    maskTextureId = TextureUtil.loadTexture(bitmap, -1, false);
                }
            }
        }
    }
}
