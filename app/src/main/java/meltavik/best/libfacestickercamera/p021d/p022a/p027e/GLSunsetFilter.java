/*
 * Sets red gain to 1.15 with offset 0.04, and blue gain to 0.82 with a negative offset.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Orange sunset glow.
 */
public class GLSunsetFilter extends GLColorMatrixFilter {

    public GLSunsetFilter() {
        super(1.15f, 1.05f, 1.15f, 0.98f, 0.82f, 0.04f, 0.00f, -0.02f);
    }
}
