/*
 * Red leads with gain 1.1 and offset 0.06, and blue is lifted more than green.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Pink, soft romance.
 */
public class GLRomanceFilter extends GLColorMatrixFilter {

    public GLRomanceFilter() {
        super(0.95f, 0.95f, 1.10f, 0.98f, 1.02f, 0.06f, 0.02f, 0.04f);
    }
}
