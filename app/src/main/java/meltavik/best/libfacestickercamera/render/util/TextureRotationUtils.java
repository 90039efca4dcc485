package meltavik.best.libfacestickercamera.render.util;

/**
 * Full-screen quad (triangle strip) and its texture coordinates.
 */
public final class TextureRotationUtils {

    public static final float[] CUBE_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** The same quad, for callers that name it plainly. */
    public static final float[] VERTICES = CUBE_VERTICES;

    public static final float[] TEXTURE_VERTICES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Upside down: rows read bottom to top. */
    public static final float[] TEXTURE_VERTICES_FLIPPED = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private TextureRotationUtils() {
    }

    /** A fresh copy of the unrotated texture coordinates. */
    public static float[] getTextureCoords() {
        return TEXTURE_VERTICES.clone();
    }
}
