package meltavik.best.libfacestickercamera.data;

/**
 * Facing and sensor orientation (degrees) of the open camera.
 */
public class CameraInfo {

    private final int facing;
    private final int orientation;

    public CameraInfo(int facing, int orientation) {
        this.facing = facing;
        this.orientation = orientation;
    }

    public int getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }
}
