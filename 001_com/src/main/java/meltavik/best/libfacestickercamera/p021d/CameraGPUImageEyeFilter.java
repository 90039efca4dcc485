/*
 * Brightens both eyes of a camera frame: a full-screen pass copies the input texture, then two
 * blended triangle passes (one per eye) combine an eye mask with an eye-light bitmap at strength
 * eyeLightRatio. onInit looks up the handles and queues both bitmap loads through runOnDraw.
 * onDraw runs those tasks and draws nothing until the mask texture id is set. Eye anchors for both
 * eyes are read from the first SgFace face and uploaded as six separate uniforms each frame. The
 * triangle geometry comes from EyeCoordinateStorage, which onFaceChanged refreshes when faces
 * exist, and onDestroy deletes both textures and resets their ids.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageEyeFilter extends CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener {
    /**
     * -1 means no texture. onDraw's early return tests only maskTextureId1.
     */
    private AtomicInteger maskTextureId1 = new AtomicInteger(-1);// mask
    private AtomicInteger maskTextureId2 = new AtomicInteger(-1);// light

    int positionHandle;
    int textureCoordHandle;
    int textureCoord2Handle;
    int textureCoord3Handle;

    int imageTextureHandle;
    int imageTexture2Handle;
    int imageTexture3Handle;

    int eyeCenterRHandle;
    int eyeCornerR1Handle;
    int eyeCornerR2Handle;

    int eyeCenterLHandle;
    int eyeCornerL1Handle;
    int eyeCornerL2Handle;

    /**
     * Zero until setEyeLightRatio is called. It is uploaded once per onDraw, before the first
     * pass, and keeps that value for the eye passes.
     */
    float eyeLightRatio;
    int eyeLightRatioHandle;

    int isOriginHandle;
    public Context context;

    /**
     * The vertex shader declares vec4 attributes, but onDraw feeds two floats per vertex, so GL
     * fills z with 0 and w with 1. The shader keeps only .xy of the coordinates and forces w to 1
     * for the position. The fragment shader comes from the caller.
     */
    public CameraGPUImageEyeFilter(Context context, String fragmentShader8) {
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
                "}", fragmentShader8);
        this.context = context;
    }

    @Override
    public void onInit() {
        // Handles are looked up after super.onInit so that getProgram names the built program.
        // Left and right anchors get distinct uniforms, so one set of uploads serves both eye
        // passes.
        super.onInit();
        eyeLightRatioHandle = GLES20.glGetUniformLocation(getProgram(), "eyeLightRatio");
        isOriginHandle = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        positionHandle = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordHandle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        textureCoord2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureCoord3Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");

        imageTextureHandle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        imageTexture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        imageTexture3Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        eyeCenterLHandle = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_l");
        eyeCornerL1Handle = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l1");
        eyeCornerL2Handle = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l2");

        eyeCenterRHandle = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_r");
        eyeCornerR1Handle = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r1");
        eyeCornerR2Handle = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r2");

        // Both loads are only queued here. onDraw returns before any drawing while maskTextureId1
        // is still -1.
        setEyeMaskGenerator(createEyeMaskGenerator());//眼睛遮罩
        setEyeLightGenerator(createEyeLightGenerator());//眼睛亮度
    }

    @Override
    public void onDraw(int textureId, FloatBuffer mVertBuffer, FloatBuffer mTextureBuffer) {
        GLES20.glUseProgram(program);
        // Queued loads run before the -1 test, so they can set the mask id within this frame.
        runPendingTasks();

        if (maskTextureId1.get() == -1) {
            Log.i("alexblack", "eyelash filterSourceTexture2.get() == -1");
            return;
        }

        // Errors are logged with stage tags 1 to 3, and drawing goes on regardless.
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        if (!initialized) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Pass one uses isOrigin 1 to output the input frame. eyeLightRatio is set here once and
        // is not changed for the later passes.
        GLES20.glUniform1f(eyeLightRatioHandle, eyeLightRatio);
        GLES20.glUniform1f(isOriginHandle, 1.0f);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageTextureHandle, 0);
        }
        error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }
        // Rewound because the Java-buffer form of glVertexAttribPointer reads from the buffer's
        // current position.
        mVertBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        mTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }
        // Draws the full quad from mVertBuffer as a four-vertex strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The eye passes blend as src + dst × (1 − srcAlpha); for example, output alpha 0.25 keeps
        // 75% of the frame underneath.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUniform1f(isOriginHandle, 0.0f);

        // Anchors come from the first face in SgFace and are read fresh each frame rather than
        // taken from EyeCoordinateStorage.
        FacePoints facePoints = SgFace.getInstance().getFaces()[0].facePoints;

        // Each anchor is the x and y of one face point: 74, 52 and 55 feed the _l uniforms, and
        // 77, 61 and 68 feed the _r uniforms.
        float[] eyecenter_l = new float[]{facePoints.getPoint(74)[0], facePoints.getPoint(74)[1]};
        float[] eyecorner_l1 = new float[]{facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]};
        float[] eyecorner_l2 = new float[]{facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]};

        float[] eyecenter_r = new float[]{facePoints.getPoint(77)[0], facePoints.getPoint(77)[1]};
        float[] eyecorner_r1 = new float[]{facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]};
        float[] eyecorner_r2 = new float[]{facePoints.getPoint(68)[0], facePoints.getPoint(68)[1]};

        // Each anchor array becomes a direct, native-order FloatBuffer of 2 floats × 4 bytes = 8
        // bytes, rewound to 0 so glUniform2fv reads from the start. Six such buffers are allocated
        // on every frame.
        FloatBuffer eyecenter_lBuffer = ByteBuffer.allocateDirect(eyecenter_l.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        eyecenter_lBuffer.put(eyecenter_l).position(0);

        FloatBuffer eyecorner_l1Buffer = ByteBuffer.allocateDirect(eyecorner_l1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        eyecorner_l1Buffer.put(eyecorner_l1).position(0);

        FloatBuffer eyecorner_l2Buffer = ByteBuffer.allocateDirect(eyecorner_l2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        eyecorner_l2Buffer.put(eyecorner_l2).position(0);

        FloatBuffer eyecenter_rBuffer = ByteBuffer.allocateDirect(eyecenter_r.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        eyecenter_rBuffer.put(eyecenter_r).position(0);

        FloatBuffer eyecorner_r1Buffer = ByteBuffer.allocateDirect(eyecorner_r1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        eyecorner_r1Buffer.put(eyecorner_r1).position(0);

        FloatBuffer eyecorner_r2Buffer = ByteBuffer.allocateDirect(eyecorner_r2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        eyecorner_r2Buffer.put(eyecorner_r2).position(0);


        // All six vec2 uniforms are set before either eye is drawn, so the shader can address both
        // eyes without uploads between passes.
        GLES20.glUniform2fv(eyeCenterLHandle, 1, eyecenter_lBuffer);
        GLES20.glUniform2fv(eyeCornerL1Handle, 1, eyecorner_l1Buffer);
        GLES20.glUniform2fv(eyeCornerL2Handle, 1, eyecorner_l2Buffer);

        GLES20.glUniform2fv(eyeCenterRHandle, 1, eyecenter_rBuffer);
        GLES20.glUniform2fv(eyeCornerR1Handle, 1, eyecorner_r1Buffer);
        GLES20.glUniform2fv(eyeCornerR2Handle, 1, eyecorner_r2Buffer);

        // The frame is bound to unit 0 again here, this time without the -1 check used in pass
        // one.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTextureHandle, 0);

        // The mask goes on unit 3 and the light on unit 4, matching the sampler values 3 and 4
        // given to the shader.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId1.get());
        GLES20.glUniform1i(imageTexture2Handle, 3);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId2.get());
        GLES20.glUniform1i(imageTexture3Handle, 4);

        // Left eye: normalized vertices feed position, plain vertices feed inputTextureCoordinate,
        // and the eye texture coordinates feed inputTextureCoordinate2.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getLeftEyeNormalizedVertices());
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getLeftEyeVertices());
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoord2Handle, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getLeftEyeTexCoords());
        GLES20.glEnableVertexAttribArray(textureCoord2Handle);

        // Shifting getPointCount right by one halves it: a count of 24 draws 12 vertices, which is
        // 4 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getPointCount() >> 1);

        // The right eye reuses the textures, uniforms and blend state; only the three attribute
        // arrays change.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getRightEyeNormalizedVertices());
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getRightEyeVertices());
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoord2Handle, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getRightEyeTexCoords());
        GLES20.glEnableVertexAttribArray(textureCoord2Handle);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getPointCount() >> 1);

        Log.i("alexcolor", "mPositionLoction:" + positionHandle + "  mixCOEFLocations:" + eyeLightRatioHandle + " _eyeCenterLIndex:" + eyeCenterLHandle + " isOriginLocations:" + isOriginHandle);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        GLES20.glDisableVertexAttribArray(textureCoord2Handle);
        GLES20.glDisableVertexAttribArray(textureCoord3Handle);

        //恢复混合和深度测试
        GLES20.glDisable(GLES20.GL_BLEND);
        // On exit, blending is off and depth test is on, and unit 4 is unbound because it is the
        // last active unit.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setFrameSize(int width, int height) {
        // This only forwards the size; this filter uploads no textureSize uniform.
        super.setFrameSize(width, height);
    }

    @Override
    public void onFaceChanged(SgFace eyeparam) {
        // With no face, EyeCoordinateStorage keeps its last geometry and only noFace changes.
        if (!eyeparam.hasFaces()) {
            noFace = true;
            return;
        }
        EyeCoordinateStorage.refresh();
        noFace = false;
    }

    public void setEyeMaskGenerator(BitmapGenerator generator) {
        // The task is handed the AtomicInteger that onDraw tests, so the id it stores is what
        // allows drawing to start.
        runOnDraw(new TextureLoadTask(maskTextureId1, generator, true));
    }

    public void setEyeLightGenerator(BitmapGenerator generator) {
        runOnDraw(new TextureLoadTask(maskTextureId2, generator, true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each id is reset to -1 after deletion, so a second call deletes nothing and onDraw
        // returns before drawing.
        if (maskTextureId1.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId1.get()}, 0);
            maskTextureId1.set(-1);
        }

        if (maskTextureId2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId2.get()}, 0);
            maskTextureId2.set(-1);
        }
    }

    private BitmapGenerator createEyeMaskGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // The mask bitmap is reloaded from the app assets each time the generator runs.
                return BitmapUtil.loadAssetBitmap(context.getResources(), "mask/eye_mask.png");
            }
        };
    }

    private BitmapGenerator createEyeLightGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // The light bitmap always comes from this one fixed asset file.
                return BitmapUtil.loadAssetBitmap(context.getResources(), "filter/eye/eyeLight1.png");
            }
        };
    }

    public void setEyeLightRatio(float eyelightratio) {
        // The value is stored only; it reaches the eyeLightRatio uniform at the next onDraw.
        eyeLightRatio = eyelightratio;
    }
}
