package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Soft, lifted blacks with a green-cream cast.
 */
public class GLBrooklynFilter extends GLColorMatrixFilter {

    public GLBrooklynFilter() {
        super(0.90f, 0.95f, 1.02f, 1.05f, 0.98f, 0.05f, 0.06f, 0.03f);
    }
}
