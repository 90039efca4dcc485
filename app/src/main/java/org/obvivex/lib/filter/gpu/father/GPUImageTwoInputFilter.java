/*
 * Extends the base pass with one extra bitmap input, sampled through its own texture coordinates.
 * setBitmap stores the bitmap and queues an upload for the GL thread, and onInitialized queues it
 * again so a bitmap given before init still reaches the GPU. Each draw binds the uploaded texture
 * to unit 3 and feeds the rotation-dependent coordinates through onDrawArraysPre. The static
 * helpers that build coordinate buffers and upload textures are reused by
 * GPUImageThreeInputFilter.
 */
package org.obvivex.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * A pass with a second image: the bitmap is uploaded on the GL thread and sampled as
 * inputImageTexture2 (texture unit 3) through the attribute inputTextureCoordinate2.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * Passes the second coordinates through unchanged, as textureCoordinate2, next to the main
     * ones.
     */
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "}";

    protected int filterSecondTextureCoordinateAttribute;
    protected int filterInputTextureUniform2;
    /**
     * -1 until the first upload, and again after onDestroy.
     */
    protected int filterSourceTexture2 = -1;
    private FloatBuffer texture2CoordinatesBuffer;
    /**
     * Kept so onInitialized can upload it again and getBitmap can return it; it is never drawn
     * from directly.
     */
    private Bitmap bitmap;

    /**
     * Uses the built-in vertex shader, so the fragment shader only needs to declare
     * textureCoordinate2 and inputImageTexture2.
     */
    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A bitmap given before the program existed is uploaded now.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored. null clears the stored bitmap but keeps the current
        // texture and queues nothing.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Checked again because the bitmap may be recycled between queueing and this draw.
                if (bitmap.isRecycled()) {
                    return;
                }
                // A new bitmap replaces the texture of the one before.
                if (filterSourceTexture2 != -1) {
                    GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                }
                // uploadTexture binds on the active unit, so unit 3, where the draw samples the
                // second image, is selected first.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                filterSourceTexture2 = uploadTexture(bitmap);
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
            filterSourceTexture2 = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Enabled again before each draw, because the attribute must be enabled when glDrawArrays
        // runs.
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(filterInputTextureUniform2, 3);
        // Rewound because GL reads from the buffer's current position.
        texture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                texture2CoordinatesBuffer);
    }

    /** Sets how the second image lies on the quad. */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        texture2CoordinatesBuffer = coordinatesBuffer(rotation, flipHorizontal, flipVertical);
    }

    static FloatBuffer coordinatesBuffer(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // A direct buffer in native byte order lets GL read the floats straight from memory. At 4
        // bytes a float, the 8 coordinates take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 for the reader.
        buffer.put(coords).position(0);
        return buffer;
    }

    /** Uploads the bitmap into a new linear, edge-clamped texture on the active unit. */
    public static int uploadTexture(Bitmap bitmap) {
        // The new texture stays bound on the caller's active unit. CLAMP_TO_EDGE keeps samples
        // just past 0 or 1 from wrapping to the opposite edge, and LINEAR minification needs no
        // mipmaps.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }
}
