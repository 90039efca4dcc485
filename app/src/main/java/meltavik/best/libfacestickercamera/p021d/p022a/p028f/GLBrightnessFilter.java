package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: lifts every channel by a tenth.
 */
public class GLBrightnessFilter extends GLColorMatrixFilter {

    public GLBrightnessFilter() {
        super(1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.1f, 0.1f, 0.1f);
    }
}
