package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Bright, warm and slightly punchy.
 */
public class GLAmaroFilter extends GLColorMatrixFilter {

    public GLAmaroFilter() {
        super(1.10f, 1.10f, 1.05f, 1.02f, 0.95f, 0.03f, 0.02f, 0.00f);
    }
}
