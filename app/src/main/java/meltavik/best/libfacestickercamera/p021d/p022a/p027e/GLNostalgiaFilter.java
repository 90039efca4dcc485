/*
 * Cuts saturation to 0.65, sets red gain to 1.1 and blue to 0.85, with the highest offset on red.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Faded warm nostalgia.
 */
public class GLNostalgiaFilter extends GLColorMatrixFilter {

    public GLNostalgiaFilter() {
        super(0.65f, 0.95f, 1.10f, 1.00f, 0.85f, 0.05f, 0.03f, 0.01f);
    }
}
