/*
 * Keeps its own reference to the filter list passed to the FilterGroup2 parent, and adds
 * type-based lookup, replacement and removal plus face-point forwarding on top of it. Lookups use
 * Class.isInstance, so a query for a base type also matches subclasses, and every search stops at
 * the first match in list order. replaceFilterOfType queues the swap through runOnDraw, while
 * replaceFilterOfTypeImmediately performs the same swap at once on the calling thread.
 */
package com.obvivex.libbeautycommon.d;

import com.obvivex.libbeautycommon.data.FacePoints;

import java.util.List;

public class FilterGroup extends FilterGroup2 implements FacePointsAware {
    private final List<GlFilter> filters3;

    public FilterGroup(List<GlFilter> filters) {
        super(filters);
        setEnabled(false);
        this.filters3 = filters;
    }

    public boolean containsFilterOfType(Class<? extends GlFilter> clazz) {
        if (clazz == null) {
            return false;
        }
        for (GlFilter filter : filters3) {
            if (clazz.isInstance(filter)) {
                return true;
            }
        }
        return false;
    }


    public void setFilterAt(GlFilter filter, int index) {
        // Out-of-range indexes are not rejected: with a three-filter list, index 5 or -1 hands the
        // filter to addFilterAt(filter, -1) instead.
        if (index >= 0 && index < filters3.size()) {
            filters3.set(index, filter);
        } else {
            addFilterAt(filter, -1);
        }
    }

    public GlFilter findFilter(Class<? extends GlFilter> clazz) {
        if (clazz == null) {
            return null;
        }
        for (GlFilter filter : filters3) {
            if (clazz.isInstance(filter)) {
                return filter;
            }
        }
        return null;
    }

    public GlFilter removeFilterOfType(Class<? extends GlFilter> clazz) {
        return takeFilter(clazz, true);
    }

    private GlFilter takeFilter(Class<? extends GlFilter> clazz, boolean needRemove) {
        if (clazz == null) {
            return null;
        }
        // Returns right after removing, so the loop never continues over a list that removeFilter
        // may have changed; a null class or no match yields null.
        for (GlFilter filter : filters3) {
            if (clazz.isInstance(filter)) {
                if (needRemove) {
                    removeFilter(filter);
                } else {
                    pollFilter(filter);
                }
                return filter;
            }
        }
        return null;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int imageOrientation) {
        // Only members implementing FacePointsAware receive the points, and the second argument is
        // passed on unchanged.
        for (GlFilter filter : this.filters3) {
            if (filter instanceof FacePointsAware) {
                ((FacePointsAware) filter).updateFacePoints(facePoints, imageOrientation);
            }
        }
    }

    @Override
    public void replaceFilterOfType(final GlFilter filter, final Class<? extends GlFilter> clazz) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                List<GlFilter> filters = FilterGroup.this.filters3;
                for (int i = 0; i < filters.size(); ++i) {
                    // Only the first matching slot is replaced; if nothing matches, the new filter
                    // is neither inserted nor initialised.
                    if (clazz.isInstance(filters.get(i))) {
                        GlFilter removedFilter = filters.get(i);
                        FilterGroup.this.filters3.set(i, filter);
                        filter.init();
                        // For a plain GlFilter, setFrameSize also overwrites the output size, so
                        // with output 720x1280 and frame 1080x1920 the new filter ends with
                        // 1080x1920 output.
                        filter.setOutputSize(outputWidth, outputHeight);
                        filter.setFrameSize(originalWidth, originalHeight);
                        // The old filter is destroyed only when it is a different instance, so
                        // passing the filter already in place does not tear it down.
                        if (removedFilter != null && removedFilter != filter) {
                            removedFilter.destroy();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * init calls into GL, so this immediate variant needs a current GL context on the caller's
     * thread.
     */
    public void replaceFilterOfTypeImmediately(GlFilter filter, Class<? extends GlFilter> clazz) {
        List<GlFilter> filters = filters3;
        for (int i = 0; i < filters.size(); ++i) {
            if (clazz.isInstance(filters.get(i))) {
                GlFilter removedFilter = filters.get(i);
                FilterGroup.this.filters3.set(i, filter);
                filter.init();
                filter.setOutputSize(outputWidth, outputHeight);
                filter.setFrameSize(originalWidth, originalHeight);
                if (removedFilter != null && removedFilter != filter) {
                    removedFilter.destroy();
                }
                return;
            }
        }
    }
}
