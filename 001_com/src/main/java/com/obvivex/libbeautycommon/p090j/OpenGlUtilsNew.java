/*
 * Turns Bitmaps into GLES30 2D textures and GLSL source into linked programs; loadProgram compiles
 * both stages through compileShader and stops at the first failure. Every call needs a current GL
 * context on the calling thread. Shader and program failures come back as 0, which GL never hands
 * out as a valid object name.
 */
package com.obvivex.libbeautycommon.p090j;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.util.Log;

public class OpenGlUtilsNew {

    /**
     * Needs a current GL context. A reuseTextureId of -1 makes a new texture; any other is
     * overwritten and must be at least the bitmap's size. Returns 0 for a null or recycled bitmap
     * and -1 if a GL call throws. A true recycle recycles the bitmap even on that -1 path.
     */
    public static int loadTexture(Bitmap bitmap, int reuseTextureId, boolean recycle) {
        if (bitmap != null) {
            int textureId = -1;
            try {
                if (bitmap.isRecycled()) {
                    return 0;
                }
                int[] iArr = new int[1];
                // A new texture gets linear filtering and edge clamping on both axes, then
                // texImage2D allocates storage sized and formatted from the bitmap.
                if (reuseTextureId == -1) {
                    GLES30.glGenTextures(1, iArr, 0);
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, iArr[0]);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
                    if (bitmap == null || bitmap.isRecycled()) {
                        return 0;
                    }
                    GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
                } else {
                    if (bitmap == null || bitmap.isRecycled()) {
                        return 0;
                    }
                    // texSubImage2D writes from the origin into existing storage without
                    // reallocating it, so the old texture's size and format stay.
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, reuseTextureId);
                    GLUtils.texSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                    iArr[0] = reuseTextureId;
                }
                // Either path leaves the texture bound to GL_TEXTURE_2D on return.
                textureId = iArr[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recycle) {
                bitmap.recycle();
            }
            return textureId;
        }
        return 0;
    }

    /**
     * Returns the shader name when the compile status is non-zero; otherwise it logs the source
     * with the driver's info log and returns 0.
     */
    public static int compileShader(String source, int type) {
        int[] iArr = new int[1];
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, iArr, 0);
        if (iArr[0] != 0) {
            return shader;
        }
        String message = "m7028a Compilation" + source + "\n";
        Log.d("Load Shader Failed", message + GLES30.glGetShaderInfoLog(shader));
        return 0;
    }

    /**
     * A failed vertex stage returns before the fragment source is compiled.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int[] iArr = new int[1];
        int vertexShader = compileShader(vertexSource, GLES30.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            Log.e("Load Program", "Vertex Shader Failed");
            return 0;
        }
        int fragmentShader = compileShader(fragmentSource, GLES30.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.e("Load Program", "Fragment Shader Failed");
            return 0;
        }
        int program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, vertexShader);
        GLES30.glAttachShader(program, fragmentShader);
        GLES30.glLinkProgram(program);
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, iArr, 0);
        if (iArr[0] > 0) {
            // After a good link the shaders are only flagged for deletion, since they stay
            // attached; GL frees them together with the program.
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            return program;
        }
        Log.e("Load Program", "Linking Failed");
        Log.e("Load Program", GLES30.glGetProgramInfoLog(program));
        return 0;
    }
}
