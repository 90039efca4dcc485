/*
 * Lowers saturation and contrast to 0.9, lifts all offsets and sets blue gain to 1.08.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Dreamy, lifted pastel.
 */
public class GLFairyTaleFilter extends GLColorMatrixFilter {

    public GLFairyTaleFilter() {
        super(0.90f, 0.90f, 1.05f, 1.00f, 1.08f, 0.06f, 0.05f, 0.07f);
    }
}
