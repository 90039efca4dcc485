/*
 * Desaturates to 0.8, softens contrast, raises red gain and cuts blue to 0.82.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Warm, faded morning tone.
 */
public class GLEarlyBirdFilter extends GLColorMatrixFilter {

    public GLEarlyBirdFilter() {
        super(0.80f, 0.95f, 1.10f, 1.00f, 0.82f, 0.05f, 0.02f, 0.00f);
    }
}
