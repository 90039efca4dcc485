/*
 * Cuts saturation to 0.75 and contrast to 0.9, boosting blue most.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Muted and cool.
 */
public class GLCalmFilter extends GLColorMatrixFilter {

    public GLCalmFilter() {
        super(0.75f, 0.90f, 0.98f, 1.00f, 1.04f, 0.03f, 0.03f, 0.05f);
    }
}
