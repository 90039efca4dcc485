/*
 * Uses only saturation 1.3 of the colour matrix, so each channel moves 30% further from luma.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: raises saturation by 30%.
 */
public class GLSaturationFilter extends GLColorMatrixFilter {

    public GLSaturationFilter() {
        super(1.3f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
    }
}
