/*
 * Raises green with gain 1.06 and offset 0.04, and trims red and blue slightly.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Evergreen: green in the shadows.
 */
public class GLEvergreenFilter extends GLColorMatrixFilter {

    public GLEvergreenFilter() {
        super(0.95f, 1.00f, 0.92f, 1.06f, 0.94f, 0.01f, 0.04f, 0.00f);
    }
}
