/*
 * Draws the camera frame, then blends an eye-shadow texture over the left and right eye regions in
 * a second pass with the same shader program. onInit looks up shader locations and queues a
 * texture load whose bitmap comes from the current makeup selection. The load runs inside
 * runPendingTasks at the start of onDraw, and every draw is skipped while eyeShadowTextureId is
 * still -1. Eye geometry comes from the static EyeCoordinateStorage buffers, which onFaceChanged
 * refreshes when a face is present. The blend weight set through adjustRatio or setMixCoef is read
 * at the next draw.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.resource.p042g.CameraEyeShadowsRes;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemesRes;

import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageEyeShadowFilter extends CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener, FilterRatioAdjuster {

    private String fragmentShader9;
    /**
     * Blend weight sent as mixCOEF for the eye-shadow triangles only; the full-frame pass always
     * sends 1.0 instead.
     */
    private float mixCoef = 0.6f;
    /**
     * Initial isOrigin value pushed in onInit; onDraw overrides it on each pass, with 1.0 for the
     * frame and 0.0 for the eyes.
     */
    private float isOriginValue = 1.0f;
    private int mixCoefLocation;
    private int isOriginLocation;
    private int singleStepOffsetLocation;

    private int inputTextureCoordLocation;
    private int inputTextureCoord2Location;
    private int inputImageTextureLocation3;
    private int inputImageTexture2Location;
    /**
     * GL id of the eye-shadow texture, or -1 while none is loaded; it is given to the queued
     * TextureLoadTask, read by onDraw and reset by onDestroy.
     */
    private AtomicInteger eyeShadowTextureId = new AtomicInteger(-1);

    private volatile boolean textureLoaded = false;
    public Context context;

    /**
     * The vertex shader forwards two coordinate sets: textureCoordinate for the camera frame and
     * textureCoordinate2 for the eye-shadow image. Any uniform the given fragment shader lacks
     * gets location -1, and GL ignores writes to -1.
     */
    public CameraGPUImageEyeShadowFilter(String fragmentShader9, Context context) {
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "textureCoordinate=inputTextureCoordinate;\n" +
                "textureCoordinate2=inputTextureCoordinate2;\n" +
                "gl_Position=position;\n" +
                "}",fragmentShader9);
        this.fragmentShader9 = fragmentShader9;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        inputTextureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        inputTextureCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        inputImageTextureLocation3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        inputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        applyMixCoef();
        applyIsOrigin();
        // Only queues the load; the bitmap is chosen from the makeup selection when the task runs
        // during a later draw.
        setEyeShadowBitmap(createEyeShadowGenerator());
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);

        // Queued tasks, including the texture load from onInit, run before the early return below,
        // so the texture can be drawn in the same call that loads it.
        runPendingTasks();

        // With no eye-shadow texture this filter draws nothing at all, not even the camera frame.
        if (eyeShadowTextureId.get() == -1) return;
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        if (!initialized) return;


        // Depth testing stays off for both passes and is turned back on at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // First pass: isOrigin 1.0 with mixCOEF 1.0 draws the input frame over the whole quad.
        GLES20.glUniform1f(mixCoefLocation, 1.0f);
        GLES20.glUniform1f(isOriginLocation, 1.0f);

        // A textureId of -1 leaves whatever texture is already bound on unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputImageTextureLocation, 0);
        }
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        // The buffers are rewound because glVertexAttribPointer reads from the buffer's current
        // position.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrLocation);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(inputTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(inputTextureCoordLocation);

        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }

        // Four vertices drawn as a triangle strip cover the full-frame quad from cubeBuffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttrLocation);
        GLES20.glDisableVertexAttribArray(inputTextureCoordLocation);

        // Premultiplied-alpha blending: result = src + dst × (1 − srcAlpha). A transparent texel
        // (rgb 0, alpha 0) therefore leaves the frame drawn above unchanged.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // draw left eye
        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        // Second pass: isOrigin 0.0 and the current mixCoef. The eye-shadow image goes on texture
        // unit 2 as inputImageTexture2, while unit 0 still holds the frame.
        GLES20.glUniform1f(isOriginLocation, 0.0f);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eyeShadowTextureId.get());
        GLES20.glUniform1i(inputImageTexture2Location, 2);

        // Each eye uses three buffers: screen positions, frame coordinates for
        // inputTextureCoordinate, and eye-shadow image coordinates for inputTextureCoordinate2.
        GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getLeftEyeNormalizedVertices());
        GLES20.glEnableVertexAttribArray(positionAttrLocation);

        GLES20.glVertexAttribPointer(inputTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getLeftEyeVertices());
        GLES20.glEnableVertexAttribArray(inputTextureCoordLocation);

        GLES20.glVertexAttribPointer(inputTextureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getLeftEyeTexCoords());
        GLES20.glEnableVertexAttribArray(inputTextureCoord2Location);

        // The vertex count is half of getPointCount(): e.g. 24 gives 12 vertices, drawn as four
        // separate triangles. The right eye uses the same count.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getPointCount() >> 1);

        // draw right eye
        GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getRightEyeNormalizedVertices());
        GLES20.glEnableVertexAttribArray(positionAttrLocation);

        GLES20.glVertexAttribPointer(inputTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getRightEyeVertices());
        GLES20.glEnableVertexAttribArray(inputTextureCoordLocation);

        GLES20.glVertexAttribPointer(inputTextureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.getRightEyeTexCoords());
        GLES20.glEnableVertexAttribArray(inputTextureCoord2Location);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getPointCount() >> 1);

        // Leaves all three attributes disabled, blending off, depth test on and no 2D texture
        // bound for whatever draws next.
        GLES20.glDisableVertexAttribArray(positionAttrLocation);
        GLES20.glDisableVertexAttribArray(inputTextureCoordLocation);
        GLES20.glDisableVertexAttribArray(inputTextureCoord2Location);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        // One texel step in texture coordinates: e.g. 720×1280 gives (1/720, 1/1280) ≈ (0.00139,
        // 0.00078).
        float scaleW = 1.0f / width;
        float scaleH = 1.0f / height;
        setFloatVec2(singleStepOffsetLocation, new float[] { scaleW, scaleH });
    }

    private void applyIsOrigin() {
        this.setFloat(isOriginLocation, isOriginValue);
    }

    private void applyMixCoef() {
        this.setFloat(mixCoefLocation, mixCoef);
    }

    /**
     * Only stores the value; it reaches the shader at the next onDraw.
     */
    public void setMixCoef(float aMixCoef) {
        mixCoef = aMixCoef;
    }

    public void setEyeShadowBitmap(BitmapGenerator generator) {
        // Loading is deferred with runOnDraw so the texture is created during a draw call. The
        // task is given eyeShadowTextureId.
        runOnDraw(new TextureLoadTask(eyeShadowTextureId, generator, true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the texture only if one is loaded, then sets -1 so a later onDraw returns early
        // instead of binding a deleted id.
        if (eyeShadowTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[] { eyeShadowTextureId.get() }, 0);
            eyeShadowTextureId.set(-1);
        }
    }

    /**
     * The bitmap is picked when generate() runs, not when the generator is made. An index in
     * VignetteStatus.selected wins and loads from CameraEyeShadowsRes; otherwise the theme in
     * SmoothStatus.selected supplies its eyeshadow resource. With neither, or with a theme lacking
     * params or eye shadow, it returns null.
     */
    private BitmapGenerator createEyeShadowGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                if (CameraMakeupStatus.VignetteStatus.selected != -1) {
                        return new CameraEyeShadowsRes(context).getBitmap(CameraMakeupStatus.VignetteStatus.selected);
                } else {
                    // fall back to the eye shadow of the selected theme
                    if (CameraMakeupStatus.SmoothStatus.selected != -1) {
                        CameraThemesRes themesAssets = new CameraThemesRes(context);
                        ThemeParam param = themesAssets.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
                        if (param != null) {
                            if(param.getEyeshadow() != null){
                                return themesAssets.loadBitmap(CameraMakeupStatus.SmoothStatus.selected, param.getEyeshadow().getRes_name());
                            }
                        }
                    }
                }
                return null;
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        // The ratio is used directly as mixCOEF for the eye passes.
        setMixCoef(ratio);
    }

    @Override
    public void onFaceChanged(SgFace facepp) {
        // EyeCoordinateStorage is refreshed only when a face is present, so without one the eye
        // buffers keep their last contents.
        if (!facepp.hasFaces()) {
            enabled = true;
        } else {
            EyeCoordinateStorage.refresh();
            enabled = false;
        }
    }
}
