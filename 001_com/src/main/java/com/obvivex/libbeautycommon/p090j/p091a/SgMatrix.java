/*
 * Wraps a 4x4 float matrix in android.opengl.Matrix's column-major layout. It builds transforms by
 * composing translations and scales, each new step acting after the ones already held.
 * transformPoint applies the result to a point of up to four coordinates.
 */
package com.obvivex.libbeautycommon.p090j.p091a;

import android.opengl.Matrix;

public class SgMatrix {

    private float[] values;

    public SgMatrix() {
        values = new float[16];
        reset();
    }

    public void setTranslation(float dx, float dy, float dz) {
        reset();
        Matrix.translateM(values, 0, dx, dy, dz);
    }

    public void translate(float dx, float dy) {
        translateBy(dx, dy, 0);
    }

    public void translateBy(float dx, float dy, float dz) {
        SgMatrix m = new SgMatrix();
        m.setTranslation(dx, dy, dz);
        multiply(m);
    }

    public void setScale(float sx, float sy, float sz) {
        reset();
        Matrix.scaleM(values, 0, sx, sy, sz);
    }

    public void scaleBy(float sx, float sy, float sz) {
        SgMatrix m = new SgMatrix();
        m.setScale(sx, sy, sz);
        multiply(m);
    }

    public void scaleAround(float scaleX, float scaleY, float anchorX, float anchorY) {
        scaleAroundPivot(scaleX, scaleY, 1, anchorX, anchorY, 0);
    }

    /**
     * Replaces the matrix with translate(-pivot), then scale, then translate(pivot), so the pivot
     * point stays where it is.
     */
    public void scaleAroundPivot(float scaleX, float scaleY, float scaleZ,
                                     float pivotX, float pivotY, float pivotZ) {
        reset();
        translateBy(-pivotX, -pivotY, -pivotZ);
        scaleBy(scaleX, scaleY, scaleZ);
        translateBy(pivotX, pivotY, pivotZ);
    }

    public void multiply(SgMatrix m) {
        // Pre-multiplies, so values becomes m times values and m acts on a point after the
        // existing transform.
        Matrix.multiplyMM(values, 0, m.getValues(), 0, values, 0);
    }

    public float[] transformPoint(float[] points) {
        float[] input = {0, 0, 0, 1};

        // Coordinates not supplied default to z=0 and w=1; the result is copied back into the
        // caller's array, which is also returned.
        System.arraycopy(points, 0, input, 0, points.length);
        Matrix.multiplyMV(input, 0, values, 0, input, 0);
        System.arraycopy(input, 0, points, 0, points.length);

        return points;
    }

    public void reset() {
        Matrix.setIdentityM(values, 0);
    }

    public float[] getValues() {
        return values;
    }

}
