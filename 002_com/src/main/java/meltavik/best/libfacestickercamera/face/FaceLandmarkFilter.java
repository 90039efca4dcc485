/*
 * Feeds a caller-supplied fragment shader with selected face landmark positions and four
 * deformation ratios, using the same pass-through vertex shader as the other filters. As a
 * face-data listener, it looks up each configured landmark index in every face and writes the
 * point to the uniforms named location0, location1 and so on. setLandmarkIndices must be called
 * before face data arrives, otherwise updates are ignored. All uniform writes are queued and
 * applied on the next draw.
 */
package meltavik.best.libfacestickercamera.face;

import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.ratio.GlFilter;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceInfo;

public class FaceLandmarkFilter extends GlFilter implements FaceDataHolder.OnDataChangeListener {

    /**
     * One uniform location per slot, sized by the constructor's faceCount argument; slot i
     * receives the point at landmarkIndices[i].
     */
    private int[] landmarkLocations;
    private int[] landmarkIndices;//landmark点对应的索引值

    // 形变参数位置
    private int faceRatioLocation = -1;
    private int eyeRatioLocation = -1;
    private int shortFaceRatioLocation = -1;
    private int slimNoseRatioLocation = -1;
    private boolean ready = false;

    // 形变参数
    private float faceRatio;
    private float eyeRatio;
    private float shortFaceRatio;
    private float slimNoseRatio;

    public FaceLandmarkFilter(String fragmentShader, final int faceCount) {
        super("uniform mat4 uMVPMatrix;                                   \nattribute vec4 aPosition;                                  \nattribute vec4 aTextureCoord;                              \nvarying vec2 textureCoordinate;                            \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    textureCoordinate = aTextureCoord.xy;                  \n}                                                          \n",
                fragmentShader);
        landmarkLocations = new int[faceCount];
        for (int i = 0; i < landmarkLocations.length; ++i) {
            // A name the shader does not declare yields -1 here.
            landmarkLocations[i] = GLES20.glGetUniformLocation(program, "location" + i);
        }

        faceRatioLocation = GLES20.glGetUniformLocation(program, "face_ratio");
        eyeRatioLocation = GLES20.glGetUniformLocation(program, "eye_ratio");
        shortFaceRatioLocation = GLES20.glGetUniformLocation(program, "shortface_ratio");
        slimNoseRatioLocation = GLES20.glGetUniformLocation(program, "slimNose_ratio");

        // The ratio fields are still 0 at this point, so these calls only queue zeros for the
        // uniforms that exist. Passing the stored slim-nose field back through its scaling setter
        // has no effect only because that field is 0.
        setEyeRatio(eyeRatio);
        setSlimNoseRatio(slimNoseRatio);
        setShortFaceRatio(shortFaceRatio);
        setFaceRatio(faceRatio);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    public void setLandmarkPoint(int index, float[] point) {
        // Nothing is written unless there is a location for every configured index, and
        // landmarkIndices must already be set because its length is read here. The y coordinate is
        // mirrored within 0..1, so 0.2 becomes 0.8.
        if (landmarkLocations != null && landmarkLocations.length >= landmarkIndices.length) {
            setFloatVec2(landmarkLocations[index], new float[]{point[0], 1.0f - point[1]});
        }
    }

    public void setLandmarkIndices(int[] landmarkIndices) {
        this.landmarkIndices = landmarkIndices;
    }

    @Override
    public void onFaceDataChanged(FaceDataHolder data) {
        if (data == null || data.getFaces() == null) {
            return;
        }
        if (landmarkIndices != null && landmarkIndices.length > 0) {
            // Every face writes into the same slots and the queued writes run in order, so with
            // several faces the last face's points are the ones drawn.
            for (FaceInfo face : data.getFaces()) {
                FacePoints points = face.facePoints;
                for (int i = 0; i < landmarkIndices.length; ++i) {
                    setLandmarkPoint(i, points.getPoint(landmarkIndices[i]));
                }
            }
        }
    }

    public void setFaceRatio(float ratio) {
        faceRatio = ratio;
        // The -1 check skips ratios the shader does not declare, because glGetUniformLocation
        // returns -1 for unknown names.
        if (faceRatioLocation > -1)
            setFloat(faceRatioLocation, faceRatio);
    }

    public void setEyeRatio(float ratio) {
        eyeRatio = ratio;
        if (eyeRatioLocation > -1)
            setFloat(eyeRatioLocation, eyeRatio);
    }

    public void setShortFaceRatio(float ratio) {
        shortFaceRatio = ratio;
        if (shortFaceRatioLocation > -1)
            setFloat(shortFaceRatioLocation, shortFaceRatio);
    }

    public void setSlimNoseRatio(float ratio) {
        // The value is stored and uploaded at a fifth of the input, so 1.0 becomes 0.2.
        slimNoseRatio = ratio * 0.2f;
        if (slimNoseRatioLocation > -1)
            setFloat(slimNoseRatioLocation, slimNoseRatio);
    }
}
