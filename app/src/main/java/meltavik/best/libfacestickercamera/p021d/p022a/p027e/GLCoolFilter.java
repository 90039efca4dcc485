/*
 * Keeps saturation and contrast, scales red by 0.9 and blue by 1.12.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Cool blue cast.
 */
public class GLCoolFilter extends GLColorMatrixFilter {

    public GLCoolFilter() {
        super(1.00f, 1.00f, 0.90f, 1.00f, 1.12f, 0.00f, 0.00f, 0.03f);
    }
}
