/*
 * Adds 5% saturation and contrast, sets green gain to 1.08 and cuts red to 0.9.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Green emerald tint.
 */
public class GLEmeraldFilter extends GLColorMatrixFilter {

    public GLEmeraldFilter() {
        super(1.05f, 1.05f, 0.90f, 1.08f, 0.98f, 0.00f, 0.03f, 0.01f);
    }
}
