package com.belnonex.photo.camera.pro;

import android.content.Context;

/**
 * Process-wide hold of the application context for the face app's network requests, set first
 * thing at start-up.
 */
public class MApp {
    private static Context networkContext;

    public static void faceappNetwork(Context context) {
        networkContext = context.getApplicationContext();
    }
}
