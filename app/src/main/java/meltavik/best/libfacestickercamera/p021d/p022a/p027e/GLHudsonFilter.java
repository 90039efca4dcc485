/*
 * Sets contrast to 1.1 with red gain 0.92, blue gain 1.10 and a blue offset.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Cool, icy highlights.
 */
public class GLHudsonFilter extends GLColorMatrixFilter {

    public GLHudsonFilter() {
        super(1.00f, 1.10f, 0.92f, 1.00f, 1.10f, 0.00f, 0.02f, 0.05f);
    }
}
