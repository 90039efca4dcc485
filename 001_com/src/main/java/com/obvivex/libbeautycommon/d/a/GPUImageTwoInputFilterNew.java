/*
 * Adds a second input texture, uploaded from a Bitmap, to a GPUDrawFilter shader program, with its
 * own texture-coordinate attribute and a 4x4 transform-matrix uniform. onInit looks up the
 * attribute and uniform locations in the compiled program and re-submits any bitmap given before
 * initialization. setBitmap hands the upload to runOnDraw instead of calling GL at once.
 * onDrawArraysBegin binds that texture to unit 3 and feeds the coordinate buffer before each draw.
 * onDestroy deletes the texture and sets textureId back to -1, the value every other method reads
 * as "no texture loaded".
 */
package com.obvivex.libbeautycommon.d.a;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.p090j.OpenGlUtilsNew;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

public class GPUImageTwoInputFilterNew extends GPUDrawFilter {
    public ByteBuffer texCoordBuffer;
    public int texture2Location;
    public int textureCoordinate2Location;
    public int matrixLocation;
    /**
     * -1 marks that no texture is loaded; setBitmap, onDrawArraysBegin and onDestroy all test for
     * it.
     */
    public int textureId = -1;
    /**
     * Identity matrix, pushed to the shader by onInitialized until setTransformMatrix replaces it.
     */
    protected float[] transformMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private Bitmap mBitmap;

    public GPUImageTwoInputFilterNew(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
        // Fills texCoordBuffer at construction so onDrawArraysBegin always has coordinates, even
        // if setRotation is never called again.
        this.setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.textureCoordinate2Location = GLES30.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate2");
        this.texture2Location = GLES30.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
        this.matrixLocation = GLES30.glGetUniformLocation(this.getProgram(), "transformMatrix");
        // glGetAttribLocation returns -1 when the shader has no such attribute, and enabling index
        // -1 is a GL error.
        if (this.textureCoordinate2Location != -1) {
            GLES30.glEnableVertexAttribArray(this.textureCoordinate2Location);
        }
        // A bitmap set before the program existed is kept in mBitmap, and its upload is queued
        // again now that the uniform locations are known.
        if (mBitmap != null) {
            setBitmap(mBitmap);
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        this.setTransformMatrix(this.transformMatrix);
    }

    public void setBitmap(final Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                // First upload. If the bitmap is null or recycled, textureId stays -1 and the next
                // setBitmap call takes this branch again.
                if (GPUImageTwoInputFilterNew.this.textureId == -1) {
                    GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
                    if (null != mBitmap && !mBitmap.isRecycled()) {
                        textureId = OpenGlUtilsNew.loadTexture(mBitmap, -1, false);
                    }
                } else if (null != mBitmap && !mBitmap.isRecycled()) {
                    // Replacing an existing texture: the old one is deleted only when a usable
                    // bitmap is present, so a null or recycled bitmap leaves the old texture in
                    // place.
                    int[] textures = new int[]{textureId};
                    GLES30.glDeleteTextures(1, textures, 0);
                    textureId = OpenGlUtilsNew.loadTexture(mBitmap, -1, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textureId != -1) {
            int[] textures = new int[]{textureId};
            GLES30.glDeleteTextures(1, textures, 0);
            textureId = -1;
        }

    }

    @Override
    public void onDrawArraysBegin() {
        // A missing texture is only logged; the attribute and sampler setup below still runs.
        if (textureId == -1) {
            Log.i("GLES", getClass().getName() + " filterSourceTexture2:" + textureId);
        }

        GLES30.glEnableVertexAttribArray(textureCoordinate2Location);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // The sampler must name unit 3 to match the glActiveTexture(GL_TEXTURE3) call above and
        // the one in setBitmap.
        GLES30.glUniform1i(texture2Location, 3);
        ((Buffer) this.texCoordBuffer).position(0);
        // The buffer is rewound to 0 on the line above so GL reads from the first pair; size 2
        // with stride 0 means tightly packed (s, t) pairs.
        GLES30.glVertexAttribPointer(textureCoordinate2Location, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);

    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes holds 4 vertices x 2 floats x 4 bytes. Native byte order is required because GL
        // reads the memory directly.
        ByteBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(textureCords);
        ((Buffer) floatBuffer).flip();
        // The ByteBuffer itself is kept; only its float view was written, so its own position is
        // still 0.
        this.texCoordBuffer = buffer;
    }

    public void setTransformMatrix(float[] matrix) {
        this.transformMatrix = matrix;
        this.setUniformMatrix4f(this.matrixLocation, matrix);
    }
}
