/*
 * Extends the base pass with two extra bitmap inputs. They are uploaded as textures on the GL
 * thread and bound to units 3 and 4 just before each draw. Setting a bitmap stores it and queues
 * an upload that replaces any earlier texture. onInitialized queues the uploads again so bitmaps
 * given before init are uploaded. One coordinates buffer, built from a Rotation and flip flags,
 * feeds whichever extra coordinate attributes the shader declares.
 */
package org.obvivex.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.util.Rotation;

/**
 * A pass with two more images: bitmap2 is sampled as inputImageTexture2 (texture unit 3) and
 * bitmap3 as inputImageTexture3 (unit 4), both through the main texture coordinates unless the
 * shader declares inputTextureCoordinate2 / inputTextureCoordinate3.
 */
public class GPUImageThreeInputFilter extends GPUImageFilter {
    /**
     * Stay -1 when the shader does not declare the attribute; onDrawArraysPre skips those.
     */
    protected int filterSecondTextureCoordinateAttribute;
    protected int filterThirdTextureCoordinateAttribute;
    protected int filterInputTextureUniform2;
    protected int filterInputTextureUniform3;
    /**
     * -1 means no texture has been uploaded for that input yet.
     */
    protected int filterSourceTexture2 = -1;
    protected int filterSourceTexture3 = -1;
    /**
     * The same buffer feeds both extra coordinate attributes, so the two extra images always share
     * one rotation and flip.
     */
    private FloatBuffer textureCoordinatesBuffer;
    private Bitmap bitmap2;
    private Bitmap bitmap3;

    public GPUImageThreeInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Builds the coordinates buffer in the constructor so it exists before the first draw
        // rewinds it.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A recycled bitmap is skipped here, and the texture for that input stays as it was.
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            setBitmap2(bitmap2);
        }
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            setBitmap3(bitmap3);
        }
    }

    public void setBitmap2(final Bitmap bitmap) {
        // null or recycled input is ignored, and both the stored bitmap and its texture stay as
        // they were.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap2 = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Checked again at draw time because the bitmap can be recycled between queueing
                // and the upload.
                if (bitmap.isRecycled()) {
                    return;
                }
                if (filterSourceTexture2 != -1) {
                    GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                }
                // uploadTexture binds on the active unit, so unit 3 is selected first. The next
                // draw selects unit 0 again before binding the main input.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                filterSourceTexture2 = GPUImageTwoInputFilter.uploadTexture(bitmap);
            }
        });
    }

    public void setBitmap3(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap3 = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (bitmap.isRecycled()) {
                    return;
                }
                if (filterSourceTexture3 != -1) {
                    GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                filterSourceTexture3 = GPUImageTwoInputFilter.uploadTexture(bitmap);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both names are always passed, including -1; both fields then go back to -1, so a later
        // setBitmap call uploads afresh.
        GLES20.glDeleteTextures(2, new int[]{filterSourceTexture2, filterSourceTexture3}, 0);
        filterSourceTexture2 = -1;
        filterSourceTexture3 = -1;
    }

    @Override
    protected void onDrawArraysPre() {
        textureCoordinatesBuffer.position(0);
        // Attribute locations from GL are -1 when undeclared, so only values of 0 or more are
        // enabled and fed.
        if (filterSecondTextureCoordinateAttribute >= 0) {
            GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
            GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                    textureCoordinatesBuffer);
        }
        if (filterThirdTextureCoordinateAttribute >= 0) {
            GLES20.glEnableVertexAttribArray(filterThirdTextureCoordinateAttribute);
            GLES20.glVertexAttribPointer(filterThirdTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                    textureCoordinatesBuffer);
        }
        // Unit 0 carries the main input, so the extra images use units 3 and 4, and each sampler
        // uniform is told its unit number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(filterInputTextureUniform2, 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        GLES20.glUniform1i(filterInputTextureUniform3, 4);
    }

    /** Sets how the second and third images lie on the quad. */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        textureCoordinatesBuffer = GPUImageTwoInputFilter.coordinatesBuffer(rotation, flipHorizontal, flipVertical);
    }
}
