package com.obvivex.libbeautycommon.util;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.p090j.OpenGlUtilsNew;

import java.nio.IntBuffer;

/**
 * Texture and program helpers: the library's OpenGlUtilsNew under the names its filters call,
 * plus the upload of a camera frame already turned into RGBA pixels.
 */
public class TextureUtil extends OpenGlUtilsNew {

    public static int loadBitmapTexture(Bitmap bitmap, int textureId, boolean recycle) {
        return loadTexture(bitmap, textureId, recycle);
    }

    public static int createProgram(String vertexShader, String fragmentShader) {
        return loadProgram(vertexShader, fragmentShader);
    }

    /**
     * Uploads RGBA pixels of the preview size: a new texture when textureId is -1, else into the
     * given texture. Returns the texture id.
     */
    public static int loadPixelTexture(IntBuffer pixels, Camera.Size size, int textureId) {
        int[] textures = new int[1];
        if (textureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, size.width, size.height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, size.width, size.height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            textures[0] = textureId;
        }
        return textures[0];
    }
}
