/*
 * Brightens the eyes in two passes on one shader program: the camera frame is drawn first as a
 * full-screen quad, then each eye's mesh is blended over it using an eye mask and an eye-light
 * image. onInit looks up every shader location and queues both image uploads through runOnDraw.
 * onDraw runs that queue, so the texture ids stay -1 until a draw has run it. onFaceDataChanged
 * refreshes the shared static EyeCubeBuffers mesh and toggles skipDraw. releaseResources deletes
 * both textures and sets their ids back to -1. The overlay strength comes from lightRatio, set
 * through setLightRatio.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.EyeCubeBuffers;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 眼亮
 * 新增绘制逻辑：
 * 1、绘制原图
 * 2、绘制眼亮图片
 */
public class EyeLightFilter extends MakeupShader implements FaceDataHolder.OnDataChangeListener {
    /**
     * Strength uploaded to the eyeLightRatio uniform at the start of every onDraw; it stays 0
     * until setLightRatio is called.
     */
    float lightRatio;
    /**
     * Id of the eye mask texture, written by the queued TextureLoadTask. The value -1 means not
     * loaded yet or released, and while it is -1 onDraw returns before drawing anything, not even
     * the camera frame.
     */
    private AtomicInteger maskTextureIdHolder = new AtomicInteger(-1);
    /**
     * Id of the eye-light image texture, bound to unit 4 in the overlay pass; -1 until loaded or
     * after release.
     */
    private AtomicInteger maskTexture2IdHolder = new AtomicInteger(-1);
    /**
     * Location of isOrigin: onDraw sets it to 1.0 for the plain-frame pass and 0.0 for the eye
     * overlay pass, so one fragment shader serves both passes.
     */
    int isOriginLocation;
    int positionLocation;
    int textureCoordLocation;
    int textureCoord2Location;
    int textureCoord3Location;
    int inputImageTextureLocation;
    int inputImageTexture2Location;
    int inputImageTexture3Location;
    /**
     * Left-eye uniforms for the center and two corners, filled every frame from face points 74, 52
     * and 55.
     */
    int eyeCenterLLocation;
    int eyeCornerL1Location;
    int eyeCornerL2Location;

    /**
     * Right-eye counterparts, filled every frame from face points 77, 61 and 68.
     */
    int eyeCenterRLocation;
    int eyeCornerR1Location;
    int eyeCornerR2Location;

    int eyeLightRatioLocation;

    /**
     * Used only to reach the asset resources when the queued bitmap sources are finally decoded.
     */
    private Context context;

    /**
     * The vertex shader forces w to 1 and forwards the three coordinate sets unchanged, so all
     * eye-light work happens in the caller's fragment shader. A uniform name that shader lacks
     * resolves to -1, and GL ignores uploads to location -1.
     */
    public EyeLightFilter(Context context, String fragmentShader) {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "attribute vec4 inputTextureCoordinate2;\n" +
                        "attribute vec4 inputTextureCoordinate3;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec2 textureCoordinate2;\n" +
                        "varying vec2 textureCoordinate3;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "      textureCoordinate2=inputTextureCoordinate2.xy;\n" +
                        "      textureCoordinate3=inputTextureCoordinate3.xy;\n" +
                        "}",
                fragmentShader);
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        eyeLightRatioLocation = GLES20.glGetUniformLocation(getProgram(), "eyeLightRatio");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        textureCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureCoord3Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        inputImageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        inputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        inputImageTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        eyeCenterLLocation = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_l");
        eyeCornerL1Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l1");
        eyeCornerL2Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l2");

        eyeCenterRLocation = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_r");
        eyeCornerR1Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r1");
        eyeCornerR2Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r2");
        // The loads are only queued here; they run when onDraw calls runPendingTasks.
        setMaskTexture(createEyeMaskBitmap());
        setMaskTexture2(createEyeLightBitmap());
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        // Queued work runs before the -1 check below, so a load queued in onInit can take effect
        // in this same frame.
        runPendingTasks();
        if (maskTextureIdHolder.get() == -1) {
            Log.i("nikoblack", "eyelash filterSourceTexture2.get() == -1");
            return;
        }
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        if (!initialized) {
            return;
        }
        // 先画一次原图
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glUniform1f(eyeLightRatioLocation, lightRatio);
        GLES20.glUniform1f(isOriginLocation, 1.0f);
        // With textureId -1 nothing is bound, and the first pass samples whatever texture is
        // already on unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputImageTextureLocation, 0);
        }
        error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }

        // Four vertices as a triangle strip draw the quad from cubeBuffer and textureBuffer,
        // before blending is switched on.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 再画一次眼亮图片（注意打开 GL_BLEND）
        GLES20.glEnable(GLES20.GL_BLEND);// 开启混合模式
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the shader output to the frame scaled by one
        // minus its alpha, so it expects premultiplied colour. An output with alpha 0 and colour 0
        // leaves the frame pixel unchanged.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(isOriginLocation, 0.0f);
        // Only the first face is used, and this line needs getFaces() to be non-null with at least
        // one entry. The points are read fresh each frame.
        FacePoints facePoints = FaceDataHolder.getInstance().getFaces()[0].facePoints;
        float[] refpoint74 = new float[]{facePoints.getPoint(74)[0], facePoints.getPoint(74)[1]}; // 中心点
        float[] refpoint52 = new float[]{facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]}; // EyeCorner_l1
        float[] refpoint55 = new float[]{facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]}; // EyeCorner_l2

        float[] refpoint77 = new float[]{facePoints.getPoint(77)[0], facePoints.getPoint(77)[1]}; // EyeCenter          中心点
        float[] refpoint61 = new float[]{facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]}; // EyeCorner_r1
        float[] refpoint68 = new float[]{facePoints.getPoint(68)[0], facePoints.getPoint(68)[1]}; // EyeCorner_r2

        // Each point gets its own direct buffer in native order, 2 floats of 4 bytes each, so 8
        // bytes. The buffer is rewound to 0 because glUniform2fv reads from the current position.
        FloatBuffer _eyeCenterL = ByteBuffer.allocateDirect(refpoint74.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        _eyeCenterL.put(refpoint74).position(0);
        FloatBuffer _eyeCornerL1 = ByteBuffer.allocateDirect(refpoint52.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        _eyeCornerL1.put(refpoint52).position(0);
        FloatBuffer _eyeCornerL2 = ByteBuffer.allocateDirect(refpoint55.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        _eyeCornerL2.put(refpoint55).position(0);
        FloatBuffer _eyeCenterR = ByteBuffer.allocateDirect(refpoint77.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        _eyeCenterR.put(refpoint77).position(0);
        FloatBuffer _eyeCornerR1 = ByteBuffer.allocateDirect(refpoint61.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        _eyeCornerR1.put(refpoint61).position(0);
        FloatBuffer _eyeCornerR2 = ByteBuffer.allocateDirect(refpoint68.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        _eyeCornerR2.put(refpoint68).position(0);

        GLES20.glUniform2fv(eyeCenterLLocation, 1, _eyeCenterL);
        GLES20.glUniform2fv(eyeCornerL1Location, 1, _eyeCornerL1);
        GLES20.glUniform2fv(eyeCornerL2Location, 1, _eyeCornerL2);
        GLES20.glUniform2fv(eyeCenterRLocation, 1, _eyeCenterR);
        GLES20.glUniform2fv(eyeCornerR1Location, 1, _eyeCornerR1);
        GLES20.glUniform2fv(eyeCornerR2Location, 1, _eyeCornerR2);

        //当前纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The frame is bound again on unit 0 for the overlay pass. The mask and light images use
        // units 3 and 4, so they never displace it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(inputImageTextureLocation, 0);

        //眼部遮罩
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureIdHolder.get());
        GLES20.glUniform1i(inputImageTexture2Location, 3);

        //眼亮图片
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture2IdHolder.get());
        GLES20.glUniform1i(inputImageTexture3Location, 4);

        //左眼
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getLeftEyeUvs());
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getLeftEyeVertices());
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getBaseCoords());
        GLES20.glEnableVertexAttribArray(textureCoord2Location);
        // The vertex count is getCapacity() halved. For example, a capacity of 36 gives 18
        // vertices, which is six triangles; the right eye uses the same count.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);

        //右眼
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getRightEyeUvs());
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getRightEyeVertices());
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        // The right eye keeps the same uniforms and textures but samples the mask through
        // getMirroredBaseCoords, so one mask image serves both eyes.
        GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getMirroredBaseCoords());
        GLES20.glEnableVertexAttribArray(textureCoord2Location);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);

        Log.i("nikocolor", "mPositionLoction:" + positionLocation
                + "  mixCOEFLocations:" + eyeLightRatioLocation
                + " _eyeCenterLIndex:" + eyeCenterLLocation
                + " isOriginLocations:" + isOriginLocation);
        // The attribute arrays are disabled so they are not left enabled, pointing at this
        // filter's buffers, for later draws.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glDisableVertexAttribArray(textureCoord2Location);
        GLES20.glDisableVertexAttribArray(textureCoord3Location);

        // Restores blending off and depth testing on. The unbind below acts only on the last
        // active unit, GL_TEXTURE4.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    /**
     * With no face, this sets skipDraw and leaves the eye buffers untouched. Otherwise it
     * refreshes EyeCubeBuffers before clearing skipDraw, so drawing resumes only with current
     * geometry.
     */
    @Override
    public void onFaceDataChanged(FaceDataHolder faceDataHolder) {
        // 没有人脸时跳过绘制
        if (!faceDataHolder.hasFaces()) {
            skipDraw = true;
            return;
        }
        // 在这里重新刷新眼妆点的buffer数据
        EyeCubeBuffers.refresh();
        skipDraw = false;
    }

    /**
     * The upload is queued, not done here, because GL calls need the context that is current while
     * onDraw runs. The resulting id lands in maskTextureIdHolder.
     */
    public void setMaskTexture(BitmapSource maskSource) {
        runOnDraw(new TextureLoadTask(maskTextureIdHolder, maskSource, true));
    }

    public void setMaskTexture2(BitmapSource maskSource) {
        runOnDraw(new TextureLoadTask(maskTexture2IdHolder, maskSource, true));
    }

    /**
     * The asset is decoded only when getBitmap is called, not when this source is created.
     */
    private BitmapSource createEyeMaskBitmap() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.getImageFromAssets(context.getResources(), "mask/eye_mask.png");
            }
        };
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Resetting the id to -1 makes onDraw return early again until a new mask is queued and
        // loaded.
        if (maskTextureIdHolder.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureIdHolder.get()}, 0);
            maskTextureIdHolder.set(-1);
        }
        if (maskTexture2IdHolder.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture2IdHolder.get()}, 0);
            maskTexture2IdHolder.set(-1);
        }
    }

    private BitmapSource createEyeLightBitmap() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.getImageFromAssets(context.getResources(), "filter/eye/eyeLight1.png");
            }
        };
    }

    /**
     * Takes effect on the next onDraw; the value reaches the shader as given, without clamping.
     */
    public void setLightRatio(float fRatio) {
        lightRatio = fRatio;
    }

}
