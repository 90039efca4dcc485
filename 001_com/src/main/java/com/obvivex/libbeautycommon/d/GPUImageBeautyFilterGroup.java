/*
 * Extends GPUImagePicFilterGroup with a list of GPUImageFilter members that callers can look up,
 * replace or remove by class, count, filter for nulls, and deep-copy. Class lookups use
 * isInstance, so subclasses match their parent type, null entries never match, and the first match
 * in list order wins. Face point updates are forwarded to every member that implements
 * FacePointsUpdate.
 */
package com.obvivex.libbeautycommon.d;

import com.obvivex.libbeautycommon.data.FacePoints;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageBeautyFilterGroup extends GPUImagePicFilterGroup implements FacePointsUpdate {
    /**
     * The constructor's list, kept as given; every method here reads it directly.
     */
    private final List<GPUImageFilter> beautyFilters;

    public GPUImageBeautyFilterGroup(List<GPUImageFilter> filters) {
        super(filters);
        setStickerCamera(true);
        this.beautyFilters = filters;
    }

    /**
     * Example: for [A, B, C], where C is a subclass of B's type, indexOf with B's type returns 1,
     * and a type nothing matches returns -1.
     */
    public int indexOf(Class<? extends GPUImageFilter> filterClass) {
        if (filterClass == null) {
            return -1;
        }
        for (int i = 0; i < beautyFilters.size(); i++) {
            if (filterClass.isInstance(beautyFilters.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An in-range index overwrites that slot directly. Any other index, such as -1 or 5 on a
     * three-item list, passes the filter to addFilter instead.
     */
    public void setFilterAt(GPUImageFilter filter, int index) {
        if (index >= 0 && index < beautyFilters.size()) {
            beautyFilters.set(index, filter);
        } else {
            addFilter(filter);
        }
    }

    public GPUImageFilter peekFilter(Class<? extends GPUImageFilter> filterClass){
        if(filterClass == null){
            return null;
        }

        for(GPUImageFilter filter : beautyFilters){
            if(filterClass.isInstance(filter)){
                return filter;
            }
        }
        return null;
    }

    /**
     * Removes the first match through removeFilter and returns it, or returns null.
     */
    public GPUImageFilter takeFilter(Class<? extends GPUImageFilter> filterClass){
        return findFilter(filterClass,true);
    }

    private GPUImageFilter findFilter(Class<? extends GPUImageFilter> filterClass,boolean remove){
        if(filterClass == null){
            return null;
        }

        for(GPUImageFilter filter : beautyFilters){
            if(filterClass.isInstance(filter)){
                if(remove){
                    removeFilter(filter);
                } else {
                    detachFilter(filter);
                }
                return filter;
            }
        }
        return null;
    }

    public int getFilterCount() {
        // Returns 0 when the list is null. Null entries still count, so a list holding one null
        // entry gives 1.
        return beautyFilters == null ? 0 : beautyFilters.size();
    }

    /**
     * Returns a new list, so changes to it do not touch the group's members.
     */
    public List<GPUImageFilter> getNonNullFilters() {
        List<GPUImageFilter> result = new ArrayList<>();
        for (GPUImageFilter filter : beautyFilters) {
            if (filter != null) {
                result.add(filter);
            }
        }
        return result;
    }

    /**
     * A list that holds only null entries is not empty by this test.
     */
    public boolean isEmpty() {
        return getFilterCount() == 0;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // Starts from an empty list and adds a copy of each member in the original order. Null
        // entries are added as null, so the copy has the same length as the original.
        GPUImageBeautyFilterGroup group = new GPUImageBeautyFilterGroup(new ArrayList<GPUImageFilter>());
        for (GPUImageFilter filter : beautyFilters) {
            if (filter != null) {
                group.addFilter(filter.copyFilter());
            } else {
                group.addFilter((GPUImageFilter) null);
            }
        }
        return group;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int time) {
        for (GPUImageFilter gpuImageFilter : beautyFilters) {
            if (gpuImageFilter instanceof FacePointsUpdate){
                ((FacePointsUpdate) gpuImageFilter).updateFacePoints(facePoints,time);
            }
        }
    }
}
