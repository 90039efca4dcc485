/*
 * Holds two four-point x,y,z quads at z=0 that mirror each other across x=0, and a helper that
 * logs a label, then every pending OpenGL ES error code in hex.
 */
package com.p048a.p049a.p050a;

import android.opengl.GLES20;
import android.util.Log;

public class PointsMatrix {
    static float[] leftQuad = new float[]{-0.2F, 0.2F, 0.0F, -0.2F, -0.2F, 0.0F, -0.4F, -0.2F, 0.0F, -0.4F, 0.2F, 0.0F};
    static float[] rightQuad = new float[]{0.2F, 0.2F, 0.0F, 0.2F, -0.2F, 0.0F, 0.4F, -0.2F, 0.0F, 0.4F, 0.2F, 0.0F};

    public PointsMatrix() {
    }

    public static void checkGlError(String op) {
        Log.e("gldebug", "checkGlError "+op);
        int error;

        // glGetError reports one queued flag per call, so looping until GL_NO_ERROR drains them
        // all.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("gldebug", op + ": glError " + Integer.toHexString(error));
        }
    }
}
