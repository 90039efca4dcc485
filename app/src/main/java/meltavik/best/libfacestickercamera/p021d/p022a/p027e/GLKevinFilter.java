/*
 * Raises red and green gains, drops blue to 0.86 and sets contrast to 1.05.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Warm yellow cast.
 */
public class GLKevinFilter extends GLColorMatrixFilter {

    public GLKevinFilter() {
        super(1.05f, 1.05f, 1.08f, 1.02f, 0.86f, 0.02f, 0.02f, 0.00f);
    }
}
