package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: stretches contrast around mid grey by 1.2.
 */
public class GLContrastFilter extends GLColorMatrixFilter {

    public GLContrastFilter() {
        super(1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
    }
}
