/*
 * Callback interface that receives one frame's bytes as a ByteBuffer, plus a size and a second
 * integer.
 */
package meltavik.best.libfacestickercamera.render.camera;

import java.nio.ByteBuffer;

public interface BufferCallback {
    void onFrameData(ByteBuffer data, int size, int misc);
}
