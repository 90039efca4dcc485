package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: opens the exposure by a third of a stop (gain 2^(1/3)).
 */
public class GLExposureFilter extends GLColorMatrixFilter {

    private static final float GAIN = (float) Math.pow(2.0, 1.0 / 3.0);

    public GLExposureFilter() {
        super(1.0f, 1.0f, GAIN, GAIN, GAIN, 0.0f, 0.0f, 0.0f);
    }
}
