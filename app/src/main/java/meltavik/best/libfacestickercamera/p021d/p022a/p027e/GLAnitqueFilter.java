package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Faded sepia of an old print.
 */
public class GLAnitqueFilter extends GLColorMatrixFilter {

    public GLAnitqueFilter() {
        super(0.55f, 0.95f, 1.08f, 0.98f, 0.80f, 0.06f, 0.03f, 0.00f);
    }
}
