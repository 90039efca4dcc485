package org.obvivex.lib.filter.gpu;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Runs one filter over a bitmap in an off-screen EGL14 pbuffer of the bitmap's size and reads the
 * result back into a new ARGB_8888 bitmap. Callers run it off the main thread (FilterTask).
 */
public class AsyncGpuFliterUtil {
    /**
     * Only one render runs at a time across all threads, and each one sets up and tears down its
     * own EGL context and surface.
     */
    private static final Object LOCK = new Object();

    private AsyncGpuFliterUtil() {
    }

    /** Blocks until the filtered copy is ready; a null or recycled source gives null. */
    public static Bitmap filter(Bitmap src, GPUImageFilter filter) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        // A null filter gives a plain mutable ARGB_8888 copy with no GL work.
        if (filter == null) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        synchronized (LOCK) {
            return render(src, filter);
        }
    }

    private static Bitmap render(Bitmap src, GPUImageFilter filter) {
        int width = src.getWidth();
        int height = src.getHeight();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Major and minor version are written into indices 0 and 1 of the same array.
        EGL14.eglInitialize(display, version, 0, version, 1);
        // Asks for 8 bits per RGBA channel, GLES 2 rendering and pbuffer support, matching the
        // ARGB_8888 readback.
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only the first matching config is requested and used.
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The pbuffer has the bitmap's exact size, so viewport, drawing and readback cover every
        // pixel one to one.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // Binds the context to the calling thread, so all GL calls below go to it.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        try {
            GLES20.glViewport(0, 0, width, height);
            // The filter is initialised and destroyed within each call, so its GL state lives only
            // in this temporary context.
            filter.init();
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(width, height);

            // Unit 0 is made active before the upload so that the texture binds there.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            int[] texture = {GPUImageTwoInputFilter.uploadTexture(src)};

            // Cleared to transparent black, so any pixel the draw leaves untouched reads back as
            // zero.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Flipped vertically, so the first row read back is the top row of the image.
            filter.draw(texture[0], floatBuffer(TextureRotationUtil.CUBE),
                    floatBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)));
            // Waits for drawing to complete before glReadPixels reads the pbuffer.
            GLES20.glFinish();

            // Holds one 4-byte RGBA pixel per int, so 640x480 gives 307,200 ints.
            IntBuffer pixels = IntBuffer.allocate(width * height);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // RGBA bytes are the in-memory order of an ARGB_8888 bitmap.
            result.copyPixelsFromBuffer(pixels);

            // The texture and the filter are released before the context that owns them is
            // destroyed in finally.
            GLES20.glDeleteTextures(1, texture, 0);
            filter.destroy();
            return result;
        } finally {
            // Unbinds before destroying the surface and context. releaseThread then clears this
            // thread's EGL state so the next call starts fresh.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // A direct, native-order buffer of 4 bytes per float. Position is reset to 0 so the filter
        // reads from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
