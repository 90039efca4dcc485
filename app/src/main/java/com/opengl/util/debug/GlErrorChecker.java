package com.opengl.util.debug;

import android.opengl.GLES20;
import android.util.Log;

/** Logs any pending GL errors with the step that was running. */
public class GlErrorChecker {
    private static final String TAG = "GlErrorChecker";

    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }
}
