/*
 * Wraps a GPUImagePicFilterGroup and keeps its own reference to the GPUImageFilter list passed in.
 * It adds index and type lookup, type-based removal, counting, a null-free listing, deep copying
 * and face-point forwarding. Type queries use Class.isInstance and stop at the first match, so
 * subclasses match too and list order decides which one is returned. Slots may hold null, and
 * counting and copying keep those nulls rather than skipping them.
 */
package com.obvivex.libbeautycommon.d;

import com.obvivex.libbeautycommon.data.FacePoints;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GroupFilter extends GPUImagePicFilterGroup implements FacePointsAware {
    private final List<GPUImageFilter> filterList;

    public GroupFilter(List<GPUImageFilter> filters) {
        super(filters);
        setStickerCamera(true);
        this.filterList = filters;
    }

    /**
     * Returns -1 for a null class or when nothing matches, for example when querying a type absent
     * from a two-filter list.
     */
    public int indexOfFilter(Class<? extends GPUImageFilter> clazz) {
        if (clazz == null) {
            return -1;
        }
        for (int i = 0; i < filterList.size(); i++) {
            if (clazz.isInstance(filterList.get(i))) {
                return i;
            }
        }
        return -1;
    }


    public void setFilterAt(GPUImageFilter filter, int index) {
        // Out-of-range indexes, including negative ones, append through addFilter instead of
        // throwing.
        if (index >= 0 && index < filterList.size()) {
            filterList.set(index, filter);
        } else {
            addFilter(filter);
        }
    }

    public GPUImageFilter findFilter(Class<? extends GPUImageFilter> clazz) {
        if (clazz == null) {
            return null;
        }
        for (GPUImageFilter filter : filterList) {
            if (clazz.isInstance(filter)) {
                return filter;
            }
        }
        return null;
    }

    public GPUImageFilter removeFilterOfType(Class<? extends GPUImageFilter> clazz) {
        return takeFilter(clazz, true);
    }


    private GPUImageFilter takeFilter(Class<? extends GPUImageFilter> clazz, boolean needRemove) {
        if (clazz == null) {
            return null;
        }
        for (GPUImageFilter filter : filterList) {
            if (clazz.isInstance(filter)) {
                if (needRemove) {
                    // Returns right after removing, so the loop never continues over a list that
                    // removeFilter may have changed.
                    removeFilter(filter);
                } else {
                    detachFilter(filter);
                }
                return filter;
            }
        }
        return null;
    }

    /**
     * Null slots are counted, so a list holding only null makes isEmpty return false.
     */
    public int getFilterCount() {
        if (filterList == null) {
            return 0;
        } else {
            return filterList.size();
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the group's own slots.
     */
    public List<GPUImageFilter> getNonNullFilters() {
        List<GPUImageFilter> list = new ArrayList<>();
        for (GPUImageFilter filter : filterList) {
            if (filter != null) {
                list.add(filter);
            }
        }
        return list;
    }

    public boolean isEmpty() {
        return getFilterCount() == 0;
    }


    @Override
    public GPUImageFilter copyFilter() {
        GroupFilter groupFilter = new GroupFilter(new ArrayList<GPUImageFilter>());
        for (GPUImageFilter filter : filterList) {
            if (filter != null) {
                // Each member is copied through its own copyFilter, and nulls are passed on so the
                // slot positions match the source.
                GPUImageFilter copy = filter.copyFilter();
                groupFilter.addFilter(copy);
            } else {
                groupFilter.addFilter(null);
            }
        }
        return groupFilter;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int imageOrientation) {
        for (GPUImageFilter filter : this.filterList) {
            if (filter instanceof FacePointsAware) {
                ((FacePointsAware) filter).updateFacePoints(facePoints, imageOrientation);
            }
        }
    }
}
