/*
 * Desaturates to 0.8 and sets contrast to 0.92, with red up, blue down and offsets lifting the
 * shadows.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Creamy coffee tone.
 */
public class GLLatteFilter extends GLColorMatrixFilter {

    public GLLatteFilter() {
        super(0.80f, 0.92f, 1.06f, 1.00f, 0.90f, 0.07f, 0.05f, 0.03f);
    }
}
