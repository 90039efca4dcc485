/*
 * Sets saturation and contrast to 1.3 and subtracts 0.02 from every channel.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Lomo: saturated, contrasty, deep shadows.
 */
public class GLLomoFilter extends GLColorMatrixFilter {

    public GLLomoFilter() {
        super(1.30f, 1.30f, 1.05f, 1.00f, 0.92f, -0.02f, -0.02f, -0.02f);
    }
}
