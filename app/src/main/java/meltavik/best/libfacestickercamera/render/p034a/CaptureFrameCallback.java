package meltavik.best.libfacestickercamera.render.p034a;

import java.nio.ByteBuffer;

/**
 * Receives the frame read back after a capture request: RGBA rows, width x height.
 */
public interface CaptureFrameCallback {
    void onPreviewFrame(ByteBuffer previewBuffer, int width, int height);
}
