/*
 * Removes all saturation and stretches contrast 1.15 around grey, with neutral gains.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Black and white.
 */
public class GLBlackWhiteFilter extends GLColorMatrixFilter {

    public GLBlackWhiteFilter() {
        super(0.00f, 1.15f, 1.00f, 1.00f, 1.00f, 0.00f, 0.00f, 0.00f);
    }
}
