/*
 * Holds four 2D corner points, starting at the corners of the -1..1 square, and recomputes them by
 * passing each default corner through an SgMatrix.
 */
package com.obvivex.libbeautycommon.p090j.p091a;

public class CubeLocation {
    private static final float[] DEFAULT_VERTICES = {-1, -1, 1, -1, -1, 1, 1, 1};
    private float[] vertices = {-1, -1, 1, -1, -1, 1, 1, 1};

    public float[] getVertices() {
        return vertices;
    }

    public void transform(SgMatrix matrix) {

        // Each call starts again from DEFAULT_VERTICES, so transforms replace each other rather
        // than accumulate; a null matrix leaves the current vertices unchanged.
        if (matrix != null) {
            for (int i = 0; i < DEFAULT_VERTICES.length / 2; i++) {
                float[] point = {DEFAULT_VERTICES[2 * i], DEFAULT_VERTICES[2 * i + 1]};
                float[] output = matrix.transformPoint(point);
                vertices[2 * i] = output[0];
                vertices[2 * i + 1] = output[1];
            }
        }
    }

}
