package meltavik.best.libfacestickercamera.render.p034a;

import android.os.SystemClock;

/**
 * Frames per second of the render loop, measured over windows of about one second.
 */
public class FrameRateMeter {

    private static final long WINDOW_MS = 1000;

    private long windowStart = SystemClock.elapsedRealtime();
    private int frames;
    private float frameRate;

    /** Counts one rendered frame. */
    public void tick() {
        frames++;
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - windowStart;
        if (elapsed >= WINDOW_MS) {
            frameRate = frames * 1000f / elapsed;
            frames = 0;
            windowStart = now;
        }
    }

    /** The rate of the last full window; 0 before one has passed. */
    public float getFrameRate() {
        return frameRate;
    }
}
