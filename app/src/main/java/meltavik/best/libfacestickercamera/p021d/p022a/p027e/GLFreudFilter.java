/*
 * Keeps 40% saturation, stretches contrast 1.2 and slightly lowers green and blue gains.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Near monochrome, high contrast.
 */
public class GLFreudFilter extends GLColorMatrixFilter {

    public GLFreudFilter() {
        super(0.40f, 1.20f, 1.00f, 0.98f, 0.95f, 0.00f, 0.00f, 0.00f);
    }
}
