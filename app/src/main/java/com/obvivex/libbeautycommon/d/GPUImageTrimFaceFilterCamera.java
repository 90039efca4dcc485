/*
 * Face reshaping for the camera: four strengths are kept in fields and sent as uniforms, and
 * fourteen selected landmarks of a tracked face are sent as location0 to location13 each time face
 * data arrives through either listener method. Strengths set before initialisation are kept and
 * re-sent by onInitialized, while points are written straight to their uniforms.
 */
package com.obvivex.libbeautycommon.d;

import android.content.Context;
import android.opengl.GLES30;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;
import com.obvivex.libbeautycommon.util.RawResourceReader;

/**
 * Camera face shaping (shader raw/camera_trimface_fragment_shader): slim face, big eyes, short
 * face and slim nose, each 0..1, steered by 14 face points of the tracked face.
 */
public class GPUImageTrimFaceFilterCamera extends GPUDrawFilter implements SgFace.OnFaceChangeListener, FacePointsUpdate {
    /** Cheeks, chin, nose tip, eye centres, mouth corners, jaw and nostril sides. */
    private static final int[] POINT_INDICES = {5, 16, 27, 46, 74, 77, 84, 90, 10, 22, 13, 19, 82, 83};

    /**
     * Uniform i takes landmark POINT_INDICES[i], e.g. location2 gets landmark 27.
     */
    private final int[] pointLocations = new int[POINT_INDICES.length];
    private int faceRatioLocation = -1;
    private int eyeRatioLocation = -1;
    private int shortFaceRatioLocation = -1;
    private int slimNoseRatioLocation = -1;
    private float faceRatio;
    private float eyeRatio;
    private float shortFaceRatio;
    private float slimNoseRatio;

    public GPUImageTrimFaceFilterCamera(Context context) {
        super(GPUImageParentColorFilterNew.VERTEX_SHADER,
                RawResourceReader.readText(context, R.raw.camera_trimface_fragment_shader));
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < pointLocations.length; i++) {
            // Names run location0 to location13, matching the order of POINT_INDICES.
            pointLocations[i] = GLES30.glGetUniformLocation(program, "location" + i);
        }
        faceRatioLocation = GLES30.glGetUniformLocation(program, "face_ratio");
        eyeRatioLocation = GLES30.glGetUniformLocation(program, "eye_ratio");
        shortFaceRatioLocation = GLES30.glGetUniformLocation(program, "shortface_ratio");
        slimNoseRatioLocation = GLES30.glGetUniformLocation(program, "slimNose_ratio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFaceRatio(faceRatio);
        setEyeRatio(eyeRatio);
        setShortFaceRatio(shortFaceRatio);
        setSlimNoseRatio(slimNoseRatio);
    }

    /**
     * Like the other three setters: the value is always kept and reaches the shader only once
     * initialized.
     */
    public void setFaceRatio(float ratio) {
        faceRatio = ratio;
        if (initialized) {
            setFloat(faceRatioLocation, ratio);
        }
    }

    public void setEyeRatio(float ratio) {
        eyeRatio = ratio;
        if (initialized) {
            setFloat(eyeRatioLocation, ratio);
        }
    }

    public void setShortFaceRatio(float ratio) {
        shortFaceRatio = ratio;
        if (initialized) {
            setFloat(shortFaceRatioLocation, ratio);
        }
    }

    public void setSlimNoseRatio(float ratio) {
        slimNoseRatio = ratio;
        if (initialized) {
            setFloat(slimNoseRatioLocation, ratio);
        }
    }

    @Override
    public void onFaceChanged(SgFace face) {
        if (face == null || face.getFaces() == null) {
            return;
        }
        // Every face writes the same uniforms with index 0, so with several faces tracked the
        // shader ends up with the last one in the list.
        for (SgFaceInfo info : face.getFaces()) {
            updateFacePoints(info.facePoints, 0);
        }
    }

    /** Points in image fractions with y down; the shader takes y up. */
    @Override
    public void updateFacePoints(FacePoints points, int index) {
        // A null set leaves the previous points in the uniforms.
        if (points == null) {
            return;
        }
        for (int i = 0; i < POINT_INDICES.length; i++) {
            float[] p = points.getPoint(POINT_INDICES[i]);
            // E.g. a point at (0.3, 0.25) is sent as (0.3, 0.75).
            setFloatVec2(pointLocations[i], new float[]{p[0], 1.0f - p[1]});
        }
    }
}
