package com.obvivex.libbeautycommon.d;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.obvivex.libbeautycommon.p090j.OpenGlUtilsNew;

/**
 * The camera's colour filter slot: a filter whose look comes from a second image (a lookup table
 * or a colour map) on texture unit 3, mixed with the camera image by the intensity
 * (mixturePercent). With no image it draws the camera image unchanged.
 */
public class GPUImageParentColorFilterNew extends GPUDrawFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = vec4(position.xyz, 1.0);\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private Bitmap bitmap;
    private int colorTextureId = -1;
    private int colorTextureLocation = -1;

    public GPUImageParentColorFilterNew() {
        super();
    }

    public GPUImageParentColorFilterNew(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    /** The lookup or map image; uploaded on the draw thread. */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                uploadBitmap();
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onInit() {
        super.onInit();
        colorTextureLocation = GLES30.glGetUniformLocation(program, "inputImageTexture2");
    }

    private void uploadBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (colorTextureId != -1) {
            GLES30.glDeleteTextures(1, new int[]{colorTextureId}, 0);
        }
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        colorTextureId = OpenGlUtilsNew.loadTexture(bitmap, -1, false);
    }

    @Override
    public void onDrawArraysBegin() {
        if (colorTextureId != -1 && colorTextureLocation != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, colorTextureId);
            GLES30.glUniform1i(colorTextureLocation, 3);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        }
    }

    @Override
    public void onDestroy() {
        if (colorTextureId != -1) {
            GLES30.glDeleteTextures(1, new int[]{colorTextureId}, 0);
            colorTextureId = -1;
        }
    }
}
