/*
 * Builds an EGL display, an 8-bit RGBA ES 2 context and a pbuffer of the fixed size in the
 * constructor, and makes them current on the constructing thread. Then a renderer is attached,
 * drawn and read back into a bitmap. setRenderer must come before drawFrame for anything to be
 * drawn, and every call before release, which unbinds and destroys the EGL objects. A setup
 * failure is only logged, so the object exists with whichever handles were created.
 */
package com.obvivex.libbeautycommon.render.offscreen;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.render.BeautyImageRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Draws a renderer into an off-screen EGL14 pbuffer of a fixed size and reads the pixels back into
 * a bitmap. Build, draw, read and release it on one thread: the EGL context is current there.
 */
public class OffscreenRenderer {
    private static final String TAG = "OffscreenRenderer";

    private final int width;
    private final int height;
    /**
     * The three handles start as the EGL "no object" values, so release destroys only what initEgl
     * managed to create.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private BeautyImageRenderer renderer;
    private ByteBuffer pixels;

    public OffscreenRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        initEgl();
    }

    private void initEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the EGL major and minor version into version[0] and version[1]; on failure the
        // context and surface stay unset.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize failed");
            return;
        }
        // Eight bits per channel gives 4 bytes per pixel, which matches the
        // GL_RGBA/GL_UNSIGNED_BYTE read and the ARGB_8888 bitmap in readPixels.
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // eglChooseConfig can return true with zero matches, so the count is checked as well.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            Log.e(TAG, "eglChooseConfig found no config");
            return;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        // Binding to the calling thread is why every later GL call must run on this same thread.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            Log.e(TAG, "eglMakeCurrent failed");
        }
    }

    /** Sets up the renderer for a surface of this size. */
    public void setRenderer(BeautyImageRenderer renderer) {
        this.renderer = renderer;
        // Calls created, then changed, in the order a GLSurfaceView would, with null for the GL
        // objects, so the renderer gets the pbuffer size as its surface size.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    public void drawFrame() {
        if (renderer != null) {
            renderer.onDrawFrame(null);
        }
    }

    /** Reads the drawn frame into the bitmap, which must be ARGB_8888 of this size. */
    public void readPixels(Bitmap bitmap) {
        // Allocated once on first read and reused: width × height × 4 bytes, e.g. 1080 × 1920
        // gives 8,294,400 bytes.
        if (pixels == null) {
            pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        }
        pixels.rewind();
        // GL's origin is bottom-left, so the first row read, which lands at the bitmap's top, is
        // the frame's bottom row.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // copyPixelsFromBuffer reads from the buffer's current position, so it must be back at 0.
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds first so the surface and context are not current while they are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        // Resetting the handles makes a second release skip all EGL calls.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
