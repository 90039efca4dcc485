/*
 * Tints the eyes in two passes: the camera frame is drawn once, then each eye's mesh is blended
 * over it using an eye mask and a colour texture chosen from the current makeup status. onInit
 * looks up the shader locations and queues both texture loads. onDraw runs that queue and draws
 * only the frame until the mask id is set. Mesh and reference points come from the static
 * EyeCubeBuffers, which onFaceDataChanged refreshes. The strength is mixCoef, set by setMixCoef or
 * setIntensity, and sizeRatio is passed to the shader as given.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCubeBuffers;
import meltavik.best.libfacestickercamera.resource.eyecontact.EyecontactMakeupResources;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResourceLoader;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class EyeMakeupFilter extends MakeupShader implements FaceDataHolder.OnDataChangeListener, Adjustable {
    private float[] tintColor = new float[]{0.9f, 0.1f, 0.2f, 1f};
    /**
     * Overlay-pass strength, 0.6 by default and replaced through setIntensity; the first pass
     * always uploads 1.0 instead.
     */
    private float mixCoef = 0.6f;
    /**
     * Written to isOrigin once in onInit; onDraw overwrites isOrigin with 1.0 and 0.0 on each
     * pass.
     */
    private float isOriginValue = 1.0f;
    private int mixCoefLocation;
    private int isOriginLocation;
    /**
     * Uploaded to sizeRatio in the overlay pass; it stays 0 until setSizeRatio is called.
     */
    private float sizeRatio;
    private int sizeRatioLocation;
    /**
     * Location of textureSize, filled with the output width and height in setOutputSize.
     */
    private int textureSizeLocation;
    /**
     * Both eyes share these three locations. onDraw uploads the left-eye points before the left
     * draw and replaces them with the right-eye points before the right draw.
     */
    private int eyeCenterLocation;
    private int eyeCorner1Location;
    private int eyeCorner2Location;
    /**
     * -1 means no texture has been uploaded yet; onDraw draws only the camera frame while the
     * first mask id is still -1.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);
    /**
     * Id of the colour texture built from createStatusMask, bound to unit 3; -1 until loaded or
     * after release.
     */
    private AtomicInteger maskTexture2Id = new AtomicInteger(-1);
    private int positionLocation;
    private int textureCoordLocation;
    private int textureCoord2Location;

    private int inputImageTextureLocation;
    private int inputImageTexture2Location;
    private int inputImageTexture3Location;

    private Context context;

    private int frameCounter = 0;
    private int frameIndex = 0;
    private String fragmentShader2;

    /**
     * The vertex shader passes position unchanged and forwards the first two coordinate sets to
     * the fragment shader the caller supplies.
     */
    public EyeMakeupFilter(String fragmentShader,Context context) {
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;\n" +
                "attribute vec2 inputTextureCoordinate3;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "textureCoordinate=inputTextureCoordinate;\n" +
                "textureCoordinate2=inputTextureCoordinate2;\n" +
                "gl_Position=position;\n" +
                "}",
                fragmentShader);
        fragmentShader2 = fragmentShader;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        sizeRatioLocation = GLES20.glGetUniformLocation(getProgram(), "sizeRatio");
        textureSizeLocation = GLES20.glGetUniformLocation(getProgram(), "textureSize");

        eyeCenterLocation = GLES20.glGetUniformLocation(getProgram(), "eyeCenter");
        eyeCorner1Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner1");
        eyeCorner2Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner2");

        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        textureCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");

        inputImageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        inputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        inputImageTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        // Both helpers go through the base class's setFloatUniform; onDraw later sets both
        // uniforms again on each pass.
        applyMixCoef();
        applyIsOrigin();
        setMaskTexture(createEyeMaskBitmap());
        // The colour texture is chosen when its getBitmap runs, so it follows CameraMakeupStatus
        // at that moment, not at onInit.
        setMaskTexture2(createStatusMask());
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Returns before any GL work when there is no face. Queued texture loads therefore also
        // wait until a face appears.
        if (FaceDataHolder.getInstance().getFaces() == null || FaceDataHolder.getInstance().getFaces().length <= 0) {
            return;
        }
        GLES20.glUseProgram(program);
        runPendingTasks();
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        if (!initialized) {
            return;
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // The first pass draws the full-screen quad with mixCOEF set to 1.0 and isOrigin set to
        // 1.0.
        GLES20.glUniform1f(mixCoefLocation, 1.0f);
        GLES20.glUniform1f(isOriginLocation, 1.0f);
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

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The arrays are disabled here so the early return below does not leave them enabled.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);

        // Without a mask, only the camera frame is drawn. The check comes after runPendingTasks so
        // that a mask load queued during onInit can take effect in the same frame.
        if (maskTextureId.get() == -1) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);// 开启混合模式
        GLES20.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The overlay pass switches to the user strength, sets isOrigin to 0.0 and uploads the
        // current sizeRatio.
        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        GLES20.glUniform1f(isOriginLocation, 0.0f);
        GLES20.glUniform1f(sizeRatioLocation, sizeRatio);
        FacePoints facePoints = FaceDataHolder.getInstance().getFaces()[0].facePoints;
        // Left-eye reference points come from EyeCubeBuffers (getRefPoint74, 52 and 55), which
        // refresh keeps current, not from facePoints.
        GLES20.glUniform2fv(eyeCenterLocation, 1, EyeCubeBuffers.getRefPoint74());
        GLES20.glUniform2fv(eyeCorner1Location, 1, EyeCubeBuffers.getRefPoint52());
        GLES20.glUniform2fv(eyeCorner2Location, 1, EyeCubeBuffers.getRefPoint55());

        //眼部遮罩
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        // The mask goes on unit 2 and the colour texture on unit 3, leaving the frame bound on
        // unit 0 by the first pass.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(inputImageTexture2Location, 2);

        //状态纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture2Id.get());
        GLES20.glUniform1i(inputImageTexture3Location, 3);

        //左眼
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getLeftEyeUvs());
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getLeftEyeVertices());
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getBaseCoords());
        GLES20.glEnableVertexAttribArray(textureCoord2Location);
        // The vertex count is getCapacity() halved; for example, 36 gives 18 vertices, or six
        // triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);

        //右眼
        GLES20.glUniform2fv(eyeCenterLocation, 1, EyeCubeBuffers.getRefPoint77());
        GLES20.glUniform2fv(eyeCorner1Location, 1, EyeCubeBuffers.getRefPoint58());
        GLES20.glUniform2fv(eyeCorner2Location, 1, EyeCubeBuffers.getRefPoint61());
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getRightEyeUvs());
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getRightEyeVertices());
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        // Mirrored base coordinates let the single mask image fit the right eye as well.
        GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, EyeCubeBuffers.getMirroredBaseCoords());
        GLES20.glEnableVertexAttribArray(textureCoord2Location);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glDisableVertexAttribArray(textureCoord2Location);
        // Restores blending off and depth testing on. The unbind below acts only on the last
        // active unit, GL_TEXTURE3.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        // The size is sent as floats, for example 720x1280 becomes (720.0, 1280.0).
        float[] textureSize = new float[]{width, height};
        setFloatVec2Uniform(textureSizeLocation, textureSize);
    }

    private void applyIsOrigin() {
        setFloatUniform(isOriginLocation, isOriginValue);
    }

    private void applyMixCoef() {
        setFloatUniform(mixCoefLocation, mixCoef);
    }

    /**
     * Only stored here; the value is uploaded in the next onDraw's overlay pass.
     */
    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
    }

    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    /**
     * The upload is queued so it runs on the draw thread during runPendingTasks. The id lands in
     * maskTextureId, which ends the frame-only drawing.
     */
    public void setMaskTexture(BitmapSource maskSource) {
        runOnDraw(new TextureLoadTask(maskTextureId, maskSource, true));
    }

    public void setMaskTexture2(BitmapSource maskSource) {
        runOnDraw(new TextureLoadTask(maskTexture2Id, maskSource, true));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Resetting to -1 sends onDraw back to drawing the frame only until a new mask loads.
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
        if (maskTexture2Id.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture2Id.get()}, 0);
            maskTexture2Id.set(-1);
        }
    }

    private BitmapSource createEyeMaskBitmap() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.getImageFromAssets(context.getResources(), "mask/eye_mask.png");
            }
        };
    }

    private BitmapSource createStatusMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // An eye contact style takes priority over a theme. With neither selected, or with
                // a theme that has no eye colour, the source returns null.
                Bitmap bitmap = null;

                if (CameraMakeupStatus.EyeContactStatus.styleIndex != -1) {
                    EyecontactMakeupResources eyecontactMakeupResources = new EyecontactMakeupResources(context);
                    bitmap = eyecontactMakeupResources.getBitmap(CameraMakeupStatus.EyeContactStatus.styleIndex);
                } else if (CameraMakeupStatus.SmoothStatus.selected != -1) {
                    ThemeResourceLoader themeLoader = new ThemeResourceLoader(context);
                    ThemeParam param = themeLoader.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
                    if (param != null && param.getEyecolor() != null) {
                        bitmap = themeLoader.getBitmap(CameraMakeupStatus.SmoothStatus.selected, param.getEyecolor().getRes_name());
                    }
                }

                return bitmap;
            }
        };
    }

    /**
     * The Adjustable progress is used directly as mixCoef, with no scaling or clamping.
     */
    @Override
    public void setIntensity(float progress) {
        setMixCoef(progress);
    }

    /**
     * EyeCubeBuffers is static, so whichever filter receives this event refreshes the mesh and
     * points that both filters read. On the no-face path it is left untouched.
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
}
