/*
 * Wraps one process-wide Facepp instance for live camera frames, with all state held in static
 * fields. initialize creates or reuses the instance and configures it for the full frame,
 * setRotation updates the rotation only when it changes, and detectFaces turns each face's 106
 * landmarks into normalized coordinate pairs. detectFaces returns null before initialize and after
 * release. faceDetected is set when any face is found, and no method here clears it.
 */
package com.obvivex.libbeautycommon.p079c;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.belnonex.photo.camera.beauty.pro.R;
import com.megvii.facepp.sdk.Facepp;
import com.p048a.p049a.p050a.ConUtil;

public class CameraFaceDetector {

    /**
     * It is volatile so that a write from the thread that runs detectFaces is seen by other
     * threads reading it.
     */
    public volatile static boolean faceDetected = false;
    private static Facepp facepp;
    private static Facepp.FaceppConfig config;
    private static int interval = 25;
    private static int minFaceSize = 100;

    /**
     * Init runs again on every call, even when an instance already exists. The region of interest
     * spans the whole width × height frame, and the string returned by the SDK's init is passed
     * back unchanged.
     */
    public static String initialize(Context context, int width, int height) {
        if (facepp == null) {
            facepp = new Facepp();
        }
        String errorCode = facepp.init(context, ConUtil.readRawResource(context, R.raw.megviifacepp_0_5_2_model));
        config = facepp.getFaceppConfig();
        config.interval = interval;
        config.minFaceSize = minFaceSize;
        config.roi_left = 0;
        config.roi_top = 0;
        config.roi_right = width;
        config.roi_bottom = height;
        config.detectionMode = 1;
        facepp.setFaceppConfig(config);
        return errorCode;
    }

    /**
     * Does nothing before initialize or after release. It skips setFaceppConfig when the rotation
     * is unchanged.
     */
    public static void setRotation(int rotation) {
        if (facepp != null) {
            if (config == null) {
                config = facepp.getFaceppConfig();
            }
            if (config.rotation == rotation) {
                return;
            }
            config.rotation = rotation;
            facepp.setFaceppConfig(config);
        }
    }


    /**
     * Returns null when there is no instance or no face. Otherwise it returns one entry per face,
     * in the order the SDK returned them.
     */
    public static SgFaceInfo[] detectFaces(byte[] data, int width, int height, boolean isMirror, int rotation) {
        if (facepp == null) {
            return null;
        }
        Facepp.Face[] faces = facepp.detect(data, width, height, 2);
        if (faces == null || faces.length < 1) {
            return null;
        }
        SgFaceInfo[] sgFaceInfos = new SgFaceInfo[faces.length];
        for (int i = 0; i < faces.length; i++) {
            faceDetected = true;
            SgFaceInfo sgFaceInfo = new SgFaceInfo();
            // 212 = 2 × 106 landmarks, stored interleaved with output x at index 2k and output y
            // at index 2k+1.
            float[] points = new float[212];
            // This call fills faces[i].points, which the loop below reads.
            facepp.getLandmarkRaw(faces[i], 106);
            for (int k = 0; k < faces[i].points.length; k++) {// 手机坐标系统转Opengl，坐标值得归一
                // All four rotation branches use the same mapping: output x = 1 − y/height, output
                // y = x/width, or 1 − x/width when mirrored. Example: a point (x=180, y=320) in a
                // 720×1280 frame gives 0.75 and 0.25, or 0.75 and 0.75 when mirrored.
                if (rotation == 1) {
                    if (isMirror) {
                        points[k + k] = 1 - faces[i].points[k].y / height;
                        points[k + k + 1] = 1 - faces[i].points[k].x / width;
                    } else {
                        points[k + k] = 1 - faces[i].points[k].y / height;
                        points[k + k + 1] = faces[i].points[k].x / width;
                    }
                } else if (rotation == 2) {
                    if (isMirror) {
                        points[k + k] = 1 - faces[i].points[k].y / height;
                        points[k + k + 1] = 1 - faces[i].points[k].x / width;
                    } else {
                        points[k + k] = 1 - faces[i].points[k].y / height;
                        points[k + k + 1] = faces[i].points[k].x / width;
                    }
                } else if (rotation == 3) {
                    points[k + k] = 1 - faces[i].points[k].y / height;
                    if (isMirror) {
                        points[k + k + 1] = 1 - faces[i].points[k].x / width;
                    } else {
                        points[k + k + 1] = faces[i].points[k].x / width;
                    }
                } else {
                    points[k + k] = 1 - faces[i].points[k].y / height;
                    if (isMirror) {
                        points[k + k + 1] = 1 - faces[i].points[k].x / width;
                    } else {
                        points[k + k + 1] = faces[i].points[k].x / width;
                    }
                }
            }
            FacePoints fp = new FacePoints();
            fp.setPoints(points);
            sgFaceInfo.facePoints = fp;
            sgFaceInfo.index = faces[i].index;
            sgFaceInfo.bounds = faces[i].rect;
            sgFaceInfo.confidence = faces[i].yaw;
            sgFaceInfos[i] = sgFaceInfo;
        }
        return sgFaceInfos;
    }

    public static void resetTracking() {
        if (facepp != null) {
            facepp.resetTrack();
        }
    }

    /**
     * Nulling the field makes detectFaces return null and lets a later initialize build a fresh
     * instance.
     */
    public static void release() {
        if (facepp != null) {
            facepp.release();
            facepp = null;
        }
    }

}
