package meltavik.best.libfacestickercamera.encoder.source;

/**
 * The producer a frame handed to the recorder comes from (passed along with the frame's texture
 * and time stamp).
 */
public interface FrameSource {
}
