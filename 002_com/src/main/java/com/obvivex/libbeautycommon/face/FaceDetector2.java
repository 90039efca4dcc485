/*
 * Static, process-wide wrapper around one Facepp tracker for camera frames. initialize must run
 * first: it creates the instance if there is none, loads the model from a raw resource, and
 * applies a tracking config with a region of interest from (0, 0) to the given right and bottom.
 * Until then, and after release, the other methods do nothing or return null. detectFaces turns
 * landmarks into normalized, axis-swapped coordinates and sets the faceFound flag. release frees
 * the native instance and clears the reference, so the next initialize builds a new one.
 */
package com.obvivex.libbeautycommon.face;

import android.content.Context;

import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.megvii.facepp.sdk.Facepp;

public class FaceDetector2 {
    /**
     * Volatile so that other threads see the update; it is set to true whenever a face is
     * returned, and nothing here sets it back to false.
     */
    public static volatile boolean faceFound = false;
    private static Facepp detector;
    /**
     * Cached so setRotation can compare the current rotation without fetching the config again.
     */
    private static Facepp.FaceppConfig config;
    private static int detectInterval = 25;
    private static int minFaceSize = 100;

    public static String initialize(Context context, int roi_right, int roi_bottom) {
        if (detector == null) {
            detector = new Facepp();
        }
        // The init result string is returned to the caller, but the config below is applied
        // whatever that string holds.
        String errorMessage = detector.init(context, RawResourceReader.readBytes(context, R.raw.megviifacepp_0_5_2_model));
        config = detector.getFaceppConfig();
        config.interval = detectInterval;
        config.minFaceSize = minFaceSize;
        config.roi_left = 0;
        config.roi_top = 0;
        config.roi_right = roi_right;
        config.roi_bottom = roi_bottom;
        config.detectionMode = 1;
        detector.setFaceppConfig(config);
        return errorMessage;
    }

    public static void setRotation(int rotation) {
        if (detector == null)
            return;
        if (config == null)
            config = detector.getFaceppConfig();
        // The config is pushed only when the rotation changes, so calling this for every frame
        // with the same value costs nothing.
        if (config.rotation != rotation) {
            config.rotation = rotation;
            detector.setFaceppConfig(config);
        }
    }

    public static FaceInfo[] detectFaces(byte[] data, int imageWidth, int imageHeight, boolean flipped, int options) {
        if (detector == null)
            return null;
        Facepp.Face[] faces = detector.detect(data, imageWidth, imageHeight, 2);
        // No faces gives null rather than an empty array, so callers must check for null.
        if (faces == null || faces.length < 1)
            return null;
        FaceInfo[] ret = new FaceInfo[faces.length];
        for (int i = 0; i < faces.length; i++) {
            faceFound = true;
            FaceInfo faceinfo = new FaceInfo();
            float[] points = new float[106 * 2];
            // Fills faces[i].points with the 106 landmark points in frame pixel coordinates.
            detector.getLandmarkRaw(faces[i], 106);
            // Landmarks are swapped to (y, x) and normalized to the image size
            for (int j = 0; j < faces[i].points.length; j++) {
                // All four option branches compute the same pair: first 1 − y/height, then
                // x/width, or 1 − x/width when flipped. For example, the point (320, 120) in an
                // unflipped 640×480 frame becomes (0.75, 0.5).
                if (options == 1) {
                    if (flipped) {
                        points[j * 2] = 1.0f - faces[i].points[j].y / imageHeight;
                        points[j * 2 + 1] = 1.0f - faces[i].points[j].x / imageWidth;
                    } else {
                        points[j * 2] = 1.0f - faces[i].points[j].y / imageHeight;
                        points[j * 2 + 1] = faces[i].points[j].x / imageWidth;
                    }
                } else if (options == 2) {
                   if (flipped) {
                        points[j * 2] = 1.0f - faces[i].points[j].y / imageHeight;
                        points[j * 2 + 1] = 1.0f - faces[i].points[j].x / imageWidth;
                    } else {
                        points[j * 2] = 1.0f - faces[i].points[j].y / imageHeight;
                        points[j * 2 + 1] = faces[i].points[j].x / imageWidth;
                    }
                } else if (options == 3) {
                    points[j * 2] = 1.0f - faces[i].points[j].y / imageHeight;
                    if (flipped) {
                        points[j * 2 + 1] =  1.0f - faces[i].points[j].x / imageWidth;
                    } else {
                        points[j * 2 + 1] = faces[i].points[j].x / imageWidth;
                    }
                } else {
                    points[j * 2] = 1.0f - faces[i].points[j].y / imageHeight;
                    if (flipped) {
                        points[j * 2 + 1] =  1.0f - faces[i].points[j].x / imageWidth;
                    } else {
                        points[j * 2 + 1] = faces[i].points[j].x / imageWidth;
                    }
                }
            }
            FacePoints ft = new FacePoints();
            ft.setPoints(points);
            faceinfo.facePoints = ft;
            faceinfo.index = faces[i].index;
            faceinfo.bounds = faces[i].rect;
            // The scale field is filled from the face's yaw value.
            faceinfo.scale = faces[i].yaw;
            ret[i] = faceinfo;
        }
        return ret;
    }

    /**
     * Asks the detector to reset its tracking, and does nothing when no detector exists.
     */
    public static void resetTracking() {
        if (detector != null)
            detector.resetTrack();
    }

    public static void release() {
        // Clearing the reference makes the other methods return early until initialize runs again.
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }
}
