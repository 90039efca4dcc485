/*
 * Maps each Rotation and the horizontal and vertical flips to texture coordinates for the four
 * quad corners. The coordinates line up, vertex for vertex, with the clip-space CUBE positions.
 */
package org.obvivex.lib.filter.gpu.util;

/**
 * Texture coordinates of the four quad corners (left bottom, right bottom, left top, right top),
 * for each rotation and flip.
 */
public class TextureRotationUtil {
    /**
     * Clip-space corners in the order left bottom, right bottom, left top, right top, drawn as one
     * triangle strip.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * t is 1 at the bottom vertices, which puts the first row of an uploaded bitmap at the top of
     * the quad.
     */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };
    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };
    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtil() {
    }

    /** A new array each call, so callers may change it. */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] base;
        switch (rotation) {
            case ROTATION_90:
                base = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                base = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                base = TEXTURE_ROTATED_270;
                break;
            default:
                base = TEXTURE_NO_ROTATION;
                break;
        }
        // The shared constant is cloned so the flips below never change it.
        float[] coords = base.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                // Flips replace a coordinate c with 1 - c. For example, a horizontal flip turns
                // the first corner of TEXTURE_NO_ROTATION, (0, 1), into (1, 1).
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
