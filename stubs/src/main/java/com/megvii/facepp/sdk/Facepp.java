// Stand-in for the Face++ (Megvii) face landmark SDK, which can't be had here. It keeps the
// calls the app makes and finds no face: detect answers an empty array, so the app takes its own
// no-face path (the dialog, then marking eyes and mouth by hand). Only a test's own call
// (setDetectedFaces) makes it find faces.
package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

public class Facepp {

    /** A detected face: its landmarks, box, track index and head angles. */
    public static class Face {
        public int index;
        public float confidence;
        public float pitch;
        public float yaw;
        public float roll;
        public Rect rect = new Rect();
        public PointF[] points = new PointF[0];
    }

    /** Detection settings. */
    public static class FaceppConfig {
        public int minFaceSize;
        public int rotation;
        public int interval;
        public int detectionMode;
        public int roi_left;
        public int roi_top;
        public int roi_right;
        public int roi_bottom;
    }

    private static Face[] detectedFaces = new Face[0];

    private FaceppConfig config = new FaceppConfig();

    /** A test's own call: the faces detect answers from now on (none when null). */
    public static void setDetectedFaces(Face[] faces) {
        detectedFaces = faces == null ? new Face[0] : faces;
    }

    /** Loads the model; answers null (no error message). */
    public String init(Context context, byte[] model) {
        return null;
    }

    public FaceppConfig getFaceppConfig() {
        return config;
    }

    public void setFaceppConfig(FaceppConfig config) {
        this.config = config;
    }

    /** Finds no face, unless a test has set some. */
    public Face[] detect(byte[] imageData, int width, int height, int imageMode) {
        return detectedFaces;
    }

    public void getLandmark(Face face, int pointCount) {
    }

    public void getLandmarkRaw(Face face, int pointCount) {
    }

    public void resetTrack() {
    }

    public void release() {
    }

    /** The model licence's expiry; 0 as no licence is loaded. */
    public static long getApiExpirationMillis(Context context, byte[] model) {
        return 0L;
    }
}
