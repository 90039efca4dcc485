package meltavik.best.libfacestickercamera.render.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An EGL window surface on a Surface (the preview's or an encoder's input), drawn with an
 * EglCore's context.
 */
public class WindowSurface {

    private final EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;
    private final boolean releaseSurface;
    /** The size the surface was last laid out to (surfaceChanged), for an EGL that can't tell it. */
    private int width;
    private int height;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    /** Stamps the frame for an encoder input surface. */
    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        int queried = eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
        return queried > 0 ? queried : width;
    }

    public int getHeight() {
        int queried = eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
        return queried > 0 ? queried : height;
    }

    /** The current frame as RGBA rows, read from the bound framebuffer. */
    public ByteBuffer readPixels() {
        int width = getWidth();
        int height = getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        return buffer;
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (surface != null && releaseSurface) {
            surface.release();
        }
        surface = null;
    }
}
