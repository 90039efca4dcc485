/*
 * Drives a face-reshaping fragment shader from tracked face landmarks. A face listener copies
 * selected landmark points, with y flipped, into per-point vec2 uniforms named location0,
 * location1 and so on. Four strength setters feed float uniforms. Every write goes through the
 * base class queue and reaches the shader on the next draw. setLocationIndices has to be called
 * before points arrive, because it decides which landmark goes to which uniform.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p025c;

import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;

public class GLRealtimeTrimFaceFilter extends GLImageFilter implements SgFace.OnFaceChangeListener {

    private float slimNoseRatio;
    private float shortFaceRatio;
    private float faceRatio;
    private float eyeRatio;
    private int[] locationHandles;
    private int[] locationIndices;

    private int faceRatioLocation = -1;
    private int eyeRatioLocation = -1;
    private int shortFaceRatioLocation = -1;
    private int slimNoseRatioLocation = -1;

    private boolean initialized = false;

    /**
     * fragShaderName is handed to the base class as the fragment shader source; facePointNum fixes
     * how many location uniforms are looked up.
     */
    public GLRealtimeTrimFaceFilter(String fragShaderName, int facePointNum) {
        super("uniform mat4 uMVPMatrix;                                   \n" +
                        "attribute vec4 aPosition;                                  \n" +
                        "attribute vec4 aTextureCoord;                              \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = uMVPMatrix * aPosition;                  \n" +
                        "    textureCoordinate = aTextureCoord.xy;                  \n" +
                        "}                                                          \n",
                fragShaderName);
        locationHandles=new int[facePointNum];
        for (int i = 0; i < locationHandles.length; i++) {

            // A uniform the shader does not use yields -1, and GL ignores writes to location -1.
            locationHandles[i] = GLES20.glGetUniformLocation(programHandle, "location" + i);

        }
        faceRatioLocation = GLES20.glGetUniformLocation(programHandle, "face_ratio");
        eyeRatioLocation = GLES20.glGetUniformLocation(programHandle, "eye_ratio");
        shortFaceRatioLocation = GLES20.glGetUniformLocation(programHandle, "shortface_ratio");
        slimNoseRatioLocation = GLES20.glGetUniformLocation(programHandle, "slimNose_ratio");


        //默认为0.0f
        setEyeRatio(eyeRatio);
        // The ratio fields still hold 0.0 here, so these calls and the eye call above queue zero
        // strengths for each uniform the shader has.
        setSlimNoseRatio(slimNoseRatio);
        setShortFaceRatio(shortFaceRatio);
        setFaceRatio(faceRatio);

    }


    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }


    /**
     * 设置第index个人脸点的位置，y坐标翻转
     */
    public void setLocationPoint(final int index, final float[] point) {
        // The check needs locationIndices already set; index is a position in that array, and its
        // handle exists because there are at least as many handles as indices.
        if (null != locationHandles && locationHandles.length >= locationIndices.length) {
            // Example: a landmark at (0.3, 0.8) is sent as (0.3, 0.2).
            setFloatVec2(locationHandles[index], new float[]{point[0], 1.0f - point[1]});
        }

    }

    public void setLocationIndices(int[] indices) {
        locationIndices = indices;
    }


    @Override
    public void onFaceChanged(SgFace face) {

        if (null != face && null != face.getFaces() && null != locationIndices && locationIndices.length > 0) {
            SgFaceInfo[] faceInfos = face.getFaces();

            // With several faces, each one queues writes to the same uniforms, so after draining
            // only the last face's points remain in the shader.
            for (final SgFaceInfo facePoint : faceInfos) {
                final FacePoints points = facePoint.facePoints;

                for (int i = 0; i < locationIndices.length; i++) {
                    // Uniform i receives landmark locationIndices[i]; for example, indices {44,
                    // 46} send landmark 44 to location0 and landmark 46 to location1.
                    setLocationPoint(i, points.getPoint(locationIndices[i]));
                }
            }
        }
    }

    /**
     * 设置效果程度
     */
    public void setFaceRatio(float progress) {
        this.faceRatio = progress;
        // -1 means the shader has no such uniform, so the value is only stored.
        if (faceRatioLocation > -1) {
            setFloat(faceRatioLocation, faceRatio);
        }
    }

    public void setEyeRatio(float progress) {

        this.eyeRatio = progress;
        if (eyeRatioLocation > -1) {
            setFloat(eyeRatioLocation, eyeRatio);
        }
    }

    public void setShortFaceRatio(float progress) {
        this.shortFaceRatio = progress;
        if (shortFaceRatioLocation > -1) {
            setFloat(shortFaceRatioLocation, shortFaceRatio);
        }
    }

    public void setSlimNoseRatio(float progress) {

        // Scaled before reaching the shader: progress 1.0 becomes 0.2, and the field keeps the
        // scaled value.
        this.slimNoseRatio = 0.2f * progress;
        if (slimNoseRatioLocation > -1) {
            setFloat(slimNoseRatioLocation, slimNoseRatio);
        }
    }
}
