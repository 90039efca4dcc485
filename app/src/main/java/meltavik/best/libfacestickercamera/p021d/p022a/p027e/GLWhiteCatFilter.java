/*
 * Adds 0.08 to 0.09 to every channel, with blue gain 1.06 and saturation 0.85.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Bright, airy and cool.
 */
public class GLWhiteCatFilter extends GLColorMatrixFilter {

    public GLWhiteCatFilter() {
        super(0.85f, 0.95f, 1.00f, 1.02f, 1.06f, 0.08f, 0.08f, 0.09f);
    }
}
