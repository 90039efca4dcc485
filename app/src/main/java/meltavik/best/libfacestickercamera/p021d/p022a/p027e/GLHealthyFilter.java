/*
 * Raises saturation to 1.15 and red gain to 1.08, lowers blue and adds a red offset.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Warm, saturated skin tones.
 */
public class GLHealthyFilter extends GLColorMatrixFilter {

    public GLHealthyFilter() {
        super(1.15f, 1.05f, 1.08f, 1.02f, 0.96f, 0.03f, 0.01f, 0.00f);
    }
}
