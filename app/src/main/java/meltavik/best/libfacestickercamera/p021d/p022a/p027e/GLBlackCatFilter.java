package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Dark, hard contrast with cool shadows.
 */
public class GLBlackCatFilter extends GLColorMatrixFilter {

    public GLBlackCatFilter() {
        super(0.80f, 1.30f, 0.95f, 0.95f, 1.00f, -0.05f, -0.05f, -0.03f);
    }
}
