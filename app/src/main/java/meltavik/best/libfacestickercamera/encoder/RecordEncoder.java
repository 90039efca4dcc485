package meltavik.best.libfacestickercamera.encoder;

import android.opengl.EGLContext;
import android.util.Log;

import meltavik.best.libfacestickercamera.encoder.source.FrameSource;

import java.io.IOException;

/**
 * The recorder driven by RecordManager2's record thread: on start it opens a MediaEncoder of the
 * target size on the renderer's shared context, then draws each handed-over texture into it.
 */
public final class RecordEncoder {

    private static final String TAG = "RecordEncoder";

    private static RecordEncoder instance;

    private MediaEncoder encoder;
    private String outputPath;
    private EGLContext eglContext;
    private int width, height;
    private int targetWidth, targetHeight;
    private int offsetX, offsetY;
    private float zoom;
    private int mode;
    private boolean muted;
    private boolean flipped;

    private RecordEncoder() {
    }

    public static synchronized RecordEncoder getInstance() {
        if (instance == null) {
            instance = new RecordEncoder();
        }
        return instance;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /** The size of the rendered frames. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size of the video; the rendered size when not set. */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    /** The preview's crop ratio, applied to the recorded frames too. */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setEglContext(EGLContext sharedContext) {
        this.eglContext = sharedContext;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public synchronized void startEncoding() {
        if (encoder != null || outputPath == null || eglContext == null) {
            return;
        }
        int w = targetWidth > 0 ? targetWidth : width;
        int h = targetHeight > 0 ? targetHeight : height;
        // the codec wants even sizes
        encoder = new MediaEncoder(outputPath, w & ~1, h & ~1, null);
        try {
            encoder.prepare();
            encoder.setupGl(eglContext);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startEncoding", e);
            encoder.release();
            encoder = null;
        }
    }

    /** Encodes the texture as the frame taken at timestampNanos. */
    public synchronized void setPresentationTime(int textureId, long timestampNanos) {
        if (encoder != null) {
            encoder.drawFrame(textureId, zoom, flipped, timestampNanos);
        }
    }

    /** Encodes the texture as the frame at pts milliseconds. */
    public synchronized void encodeFrame(int textureId, int pts, FrameSource frameSource) {
        if (encoder != null) {
            encoder.drawFrame(textureId, zoom, flipped, pts * 1000000L);
        }
    }

    public synchronized void pauseEncoding() {
        if (encoder != null) {
            encoder.pause();
        }
    }

    public synchronized void resumeEncoding() {
        if (encoder != null) {
            encoder.resume();
        }
    }

    public synchronized void stopEncoding() {
        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }
    }

    public synchronized void release() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        eglContext = null;
    }
}
