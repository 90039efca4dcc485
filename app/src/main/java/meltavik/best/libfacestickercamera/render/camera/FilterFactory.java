package meltavik.best.libfacestickercamera.render.camera;

import meltavik.best.libfacestickercamera.ratio.DisplayRatioFilter;
import meltavik.best.libfacestickercamera.ratio.GlFilter;
import meltavik.best.libfacestickercamera.type.GLFilterType;

/**
 * Builds the screen filters of RenderManager2's chain. Its only one is the display filter, which
 * every type gets (NONE included), as FilterManager's default case does for the other chain.
 */
final class FilterFactory {

    private FilterFactory() {
    }

    static GlFilter createFilter(GLFilterType type) {
        return new DisplayRatioFilter();
    }
}
