package org.obvivex.lib.filter.gpu.util;

/** Clockwise rotation of an image on its texture, in quarter turns. */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
