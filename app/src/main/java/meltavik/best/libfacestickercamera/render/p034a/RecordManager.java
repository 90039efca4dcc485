package meltavik.best.libfacestickercamera.render.p034a;

import android.opengl.EGLContext;
import android.util.Log;

import meltavik.best.libfacestickercamera.encoder.MediaEncoder;

import java.io.IOException;

/**
 * Video recording of the camera preview. The screen asks for a recording (path, size, listener);
 * once the encoder is prepared, the render thread hands over its EGL context and encodes each
 * rendered frame through prepare() and encodeFrame().
 */
public final class RecordManager {

    private static final String TAG = "RecordManager";

    private static RecordManager instance;

    private MediaEncoder encoder;
    private String outputPath;
    private boolean recordAudio;
    private boolean mute;
    private EGLContext eglContext;
    private float filterScale;
    private int previewWidth, previewHeight;
    private int surfaceWidth, surfaceHeight;
    private int frameWidth, frameHeight;

    private RecordManager() {
    }

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * Makes the encoder's input drawable once both the encoder and the renderer's context exist;
     * called on the render thread before each recorded frame, a no-op after the first time.
     */
    public synchronized void prepare() {
        if (encoder != null && eglContext != null && !encoder.isGlReady()) {
            encoder.setupGl(eglContext);
        }
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Starts a width x height recording into the output path; the listener hears prepared,
     * started, paused and stopped.
     */
    public synchronized void startRecording(int width, int height, MediaEncoder.RecordStateListener listener) {
        releaseRecorder();
        encoder = new MediaEncoder(outputPath, width, height, listener);
        try {
            encoder.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecording", e);
            encoder.release();
            encoder = null;
        }
    }

    public synchronized void encodeFrame(int textureId, long timestampNanos) {
        if (encoder != null) {
            encoder.drawFrame(textureId, filterScale, false, timestampNanos);
        }
    }

    public synchronized void pause() {
        if (encoder != null) {
            encoder.pause();
        }
    }

    public synchronized void resume() {
        if (encoder != null) {
            encoder.resume();
        }
    }

    /** Finishes the file; the listener hears onStopped. */
    public synchronized void stop() {
        if (encoder != null) {
            MediaEncoder finished = encoder;
            encoder = null;
            eglContext = null;
            finished.stop();
        }
    }

    public void stopRecording() {
        stop();
    }

    /** Drops any recording without a stop callback. */
    public synchronized void releaseRecorder() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        eglContext = null;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void setFilterScale(float filterScale) {
        this.filterScale = filterScale;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }
}
