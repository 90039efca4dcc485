/*
 * Boosts saturation to 1.25 and contrast to 1.2, raises red gain to 1.06 and drops blue to 0.88.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Rich, golden contrast.
 */
public class GLHefeFilter extends GLColorMatrixFilter {

    public GLHefeFilter() {
        super(1.25f, 1.20f, 1.06f, 1.00f, 0.88f, 0.00f, 0.00f, -0.02f);
    }
}
