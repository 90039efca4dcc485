package meltavik.best.libfacestickercamera.filter.gles.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;

/**
 * First stage of the camera chain: draws the camera's external (OES) texture, through the
 * SurfaceTexture's transform matrix, into an offscreen 2D texture of the output size that the
 * later filters read.
 */
public class GLCameraFilter extends GLImageFilter {

    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    textureCoordinate = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
            "}\n";

    private final int texMatrixLocation;
    private int[] frameBuffer;
    private int[] frameTexture;
    private int previewWidth, previewHeight;

    public GLCameraFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
    }

    @Override
    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    /** The SurfaceTexture's matrix for the current camera image. */
    public void setTransformMatrix(float[] matrix) {
        textureMatrix = matrix;
    }

    @Override
    public void onDrawArraysPre() {
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, textureMatrix, 0);
    }

    /** The offscreen texture takes this size. */
    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        destroyFrameBuffer();
        frameBuffer = new int[1];
        frameTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The camera's preview size (the camera image as turned upright). */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Draws the camera texture into the offscreen texture and returns that; the input unchanged
     * before an output size is set.
     */
    public int applyFilter(int textureId) {
        if (frameBuffer == null) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        drawFrame(textureId, false);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture[0];
    }

    /** Blanks the offscreen texture, so no frame of a former preview shows before a new one. */
    public void clearState() {
        if (frameBuffer == null) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyFrameBuffer();
    }

    private void destroyFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }
}
