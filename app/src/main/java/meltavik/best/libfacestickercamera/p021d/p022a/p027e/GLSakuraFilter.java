/*
 * Raises red and blue over green in both gain and offset, with saturation 0.9.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

/**
 * Pale cherry-blossom pink.
 */
public class GLSakuraFilter extends GLColorMatrixFilter {

    public GLSakuraFilter() {
        super(0.90f, 0.95f, 1.08f, 0.98f, 1.04f, 0.07f, 0.04f, 0.06f);
    }
}
