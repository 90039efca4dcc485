/*
 * Keeps an ordered list of GPUDrawFilter passes on top of GPUImageCameraFilterGroupNew and lets
 * callers find, swap or remove a pass by its class. Lookups use Class.isInstance, so a subclass
 * matches its parent type and a null entry never matches. Each lookup stops at the first match in
 * list order. replaceFilterOfType queues the swap to run at the next draw, while replaceFilter
 * does the same swap at once on the calling thread. Face point updates go to every member that
 * implements FacePointsUpdate.
 */
package com.obvivex.libbeautycommon.d;

import com.obvivex.libbeautycommon.data.FacePoints;

import java.util.List;

public class CameraBeautyFilterGroup extends GPUImageCameraFilterGroupNew implements FacePointsUpdate {
    /**
     * The list given to the constructor, kept as given; every lookup and replacement in this class
     * reads and writes it directly.
     */
    public final List<GPUDrawFilter> beautyFilters;

    public CameraBeautyFilterGroup(final List<GPUDrawFilter> filters) {
        super(filters);
        setMirrored(false);
        this.beautyFilters = filters;
    }

    public boolean hasFilter(Class<? extends GPUDrawFilter> filterClass) {
        if (filterClass == null) {
            return false;
        }
        for (final GPUDrawFilter filter : beautyFilters) {
            if (filterClass.isInstance(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An index inside the list overwrites that slot without initializing the new filter or
     * destroying the old one. Any other index, such as -1 or size(), hands the filter to addFilter
     * instead.
     */
    public void setFilterAt(GPUDrawFilter filter, int index) {
        if (index >= 0 && index < beautyFilters.size()) {
            beautyFilters.set(index, filter);
        } else {
            addFilter(filter, -1);
        }
    }

    public GPUDrawFilter peekFilter(Class<? extends GPUDrawFilter> filterClass) {
        if (filterClass == null) {
            return null;
        }
        for (GPUDrawFilter filter : beautyFilters) {
            if (filterClass.isInstance(filter)) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Removes the first matching member through removeFilter and returns it. Returns null when
     * nothing matches or the class is null.
     */
    public GPUDrawFilter takeFilter(Class<? extends GPUDrawFilter> filterClass) {
        return findFilter(filterClass, true);
    }

    private GPUDrawFilter findFilter(Class<? extends GPUDrawFilter> filterClass, boolean remove) {
        if (filterClass == null) {
            return null;
        }
        for (GPUDrawFilter filter : beautyFilters) {
            if (filterClass.isInstance(filter)) {
                if (remove) {
                    removeFilter(filter);
                } else {
                    detachFilter(filter);
                }
                return filter;
            }
        }
        return null;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int time) {
        for (GPUDrawFilter gpuDrawFilter : beautyFilters) {
            if (gpuDrawFilter instanceof FacePointsUpdate) {
                ((FacePointsUpdate) gpuDrawFilter).updateFacePoints(facePoints, time);
            }
        }
    }

    @Override
    public void replaceFilterOfType(final GPUDrawFilter filter, Class<? extends GPUDrawFilter> classToReplace) {
        final Class<? extends GPUDrawFilter> toReplace = classToReplace;
        // Deferred so that the GL calls in initialize and destroy run on the thread that drains
        // the draw queue. Only the first match is swapped; if none matches, the new filter is
        // never initialized or added.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                List<GPUDrawFilter> filterList = beautyFilters;
                for (int i = 0; i < filterList.size(); i++) {
                    if (toReplace.isInstance(filterList.get(i))) {
                        GPUDrawFilter old = filterList.get(i);
                        beautyFilters.set(i, filter);

                        // The new filter is initialized and sized before the old one is destroyed.
                        // setImageSize also resets the frame size, so it runs first.
                        filter.initialize();
                        filter.setImageSize(imageWidth, imageHeight);
                        filter.setFrameSize(frameWidth, frameHeight);

                        if (old != null && old != filter) {
                            old.destroy();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Example: with [A, B, C] and B's type as classToReplace, the list becomes [A, D, C], D is
     * initialized and sized, and B is destroyed. GL calls run immediately, so a GL context must be
     * current on the calling thread. Passing back the instance already in that slot re-initializes
     * it without destroying it.
     */
    public void replaceFilter(GPUDrawFilter filter, Class<? extends GPUDrawFilter> classToReplace) {
        List<GPUDrawFilter> filterList = beautyFilters;
        for (int i = 0; i < filterList.size(); i++) {
            if (classToReplace.isInstance(filterList.get(i))) {
                GPUDrawFilter old = filterList.get(i);
                beautyFilters.set(i, filter);

                filter.initialize();
                filter.setImageSize(imageWidth, imageHeight);
                filter.setFrameSize(frameWidth, frameHeight);

                if (old != null && old != filter) {
                    old.destroy();
                }
                return;
            }
        }
    }
}
