/*
 * Keeps one fixed slot per makeup or image filter type, so filters added in any order are drawn in
 * one fixed order. addFilter3 puts a filter in the slot of the first class it matches, replacing
 * and destroying any earlier occupant and keeping SgFace listener registrations in step.
 * takeFilter empties matching slots and tells RenderManager. getChainFilterGroup copies the
 * occupied slots, in slot order, into a new CameraBeautyFilterGroup, and a single shared group is
 * reached through SharedInstance.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.util.Log;

import meltavik.best.libfacestickercamera.p021d.p030b.GPUImageStickerFilterNew;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;

import com.obvivex.libbeautycommon.d.CameraBeautyFilterGroup;
import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.d.GPUImageBeautySmoothFilterNew;
import com.obvivex.libbeautycommon.d.GPUImageBrightnessFilterNew;
import com.obvivex.libbeautycommon.d.GPUImageParentColorFilterNew;
import com.obvivex.libbeautycommon.d.GPUImageTrimFaceFilterCamera;
import com.obvivex.libbeautycommon.d.GPUImageVignetteFilterNew;
import com.obvivex.libbeautycommon.p079c.SgFace;

import java.util.ArrayList;
import java.util.List;

public class CameraMakeUpFilterGroup extends CameraBeautyFilterGroup {
    /**
     * This is the list passed to the superclass constructor. After construction it holds one entry
     * per FilterOrder class, and null means that filter is absent.
     */
    private final List<GPUDrawFilter> filterSlots;
    private FilterOrder filterOrder;

    /**
     * Each position in filterClasses is the slot index of that filter type in filterSlots, so the
     * order here is the draw order.
     */
    private static class FilterOrder {
        public ArrayList<Class<? extends GPUDrawFilter>> filterClasses = new ArrayList<>();

        public void initFilterClasses() {
            filterClasses.clear();
            //优先级自上而下
            filterClasses.add(GPUImageBeautySmoothFilterNew.class); //美肤

            //其他渲染类型
            filterClasses.add(CameraNarrowBrowFilter.class);     //瘦眉仪
            filterClasses.add(CameraChangeBrowFilter.class);     //眉毛
            filterClasses.add(CameraGPUImageEyeFilter.class);
            filterClasses.add(CameraGPUImageBlushFilter.class);  // 腮红
            filterClasses.add(CameraGPUImageEyeContactFilter.class); //美瞳
            filterClasses.add(CameraGPUImageEyeShadowFilter.class);  //眼影
            filterClasses.add(CameraGPUImageEyeLashFilter.class);       //眼睫毛
            filterClasses.add(CameraGPUImageEyeLineFilter.class);       //眼线
            filterClasses.add(CameraChangeLipFilter.class);       //口红
            filterClasses.add(GPUImageTrimFaceFilterCamera.class);
            filterClasses.add(GPUImageStickerFilterNew.class);      //贴纸
            filterClasses.add(GPUImageParentColorFilterNew.class);     //滤镜
            filterClasses.add(GPUImageVignetteFilterNew.class);      //暗角
            filterClasses.add(GPUImageBrightnessFilterNew.class);    //曝光
        }

        /**
         * Returns the first listed class the filter is an instance of, so a filter matching two
         * classes takes the earlier slot. Null or an unlisted filter gives -1; a
         * CameraGPUImageEyeShadowFilter gives 6.
         */
        public int indexOf(GPUDrawFilter filter) {
            for (int i = 0; i < filterClasses.size(); i++) {
                if (filterClasses.get(i).isInstance(filter)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Private: instances come from SharedInstance.getInstance().
     */
    private CameraMakeUpFilterGroup(List<GPUDrawFilter> filters) {
        super(filters);
        setMirrored(true);
        filterSlots = filters;
        filterOrder = new FilterOrder();
        filterOrder.initFilterClasses();
        // one empty slot per known filter class
        addPlaceholders(filterSlots, filterOrder.filterClasses.size());
    }

    /**
     * Appends count nulls (15 for the current class list), so every index from FilterOrder is
     * valid for set().
     */
    private void addPlaceholders(List<GPUDrawFilter> filters, int count) {
        for (int i = 0; i < count; i++) {
            filters.add(null);
        }
    }

    @Override
    public GPUDrawFilter takeFilter(Class<? extends GPUDrawFilter> filterClazz) {
        // Always returns null, whether or not anything was removed.
        return removeFilters(filterClazz, true);
    }

    /**
     * Clears every slot whose filter matches filterClazz, not just the first, and unregisters face
     * listeners. Removed filters are not destroyed here. With isLast set, RenderManager is told
     * about each removed filter.
     */
    private GPUDrawFilter removeFilters(Class<? extends GPUDrawFilter> filterClazz, boolean isLast) {
        if (filterClazz != null && filterSlots != null) {
            synchronized (filterSlots) {
                for (int i = 0; i < filterSlots.size(); i++) {
                    GPUDrawFilter filter = filterSlots.get(i);
                    if (filterClazz.isInstance(filter)) {
                        if (filter instanceof SgFace.OnFaceChangeListener) {
                            SgFace.getInstance().removeListener((SgFace.OnFaceChangeListener) filter);
                        }
                        filterSlots.set(i, null);
                        if (isLast) {
                            RenderManager.getInstance().refreshFilter(filter);
                        }
                    }
                }
            }
        }
        return null;
    }

    public void addFilter3(GPUDrawFilter filter) {
        if (filter != null) {
            int index = filterOrder.indexOf(filter);
            // Unlisted filters are dropped silently and never registered as face listeners.
            if (index < 0) return;
            setFilterAt(filter, index);
            // Registration comes after setFilterAt has unregistered and destroyed any earlier
            // filter in that slot.
            if (filter instanceof SgFace.OnFaceChangeListener) {
                SgFace.getInstance().addListener((SgFace.OnFaceChangeListener) filter);
            }
        }
    }

    @Override
    public void setFilterAt(GPUDrawFilter filter, int index) {
        // Out-of-range indices, such as any index after clearFilters3 has emptied the list, fall
        // back to addFilter(filter, -1) without touching listeners.
        if (index < 0 || index >= filterSlots.size()) {
            addFilter(filter, -1);
            return;
        }
        GPUDrawFilter old = filterSlots.get(index);
        if (old != null && old instanceof SgFace.OnFaceChangeListener) {
            SgFace.getInstance().removeListener((SgFace.OnFaceChangeListener) old);
        }
        filterSlots.set(index, filter);
        // The replaced filter is destroyed only after the new one is stored in the slot.
        if (old != null) {
            old.destroy();
        }
    }

    public CameraBeautyFilterGroup getChainFilterGroup() {

        // Builds a fresh group on each call; empty slots are skipped, so the chain holds only the
        // active filters in FilterOrder sequence.
        CameraBeautyFilterGroup gpuImageFilterGroup = new CameraBeautyFilterGroup(new ArrayList<>());
        for (int i = 0; i < filterSlots.size(); i++) {
            GPUDrawFilter filter = filterSlots.get(i);
            if (filter != null) {
                Log.e("makeupfilter","getChainFilterGroup addFilter");
                gpuImageFilterGroup.addFilter(filter, -1);
            }
        }
        return gpuImageFilterGroup;
    }

    /**
     * Empties the makeup slots only; the smoothing, face trim, sticker, color, vignette and
     * brightness slots keep their filters.
     */
    public void releaseBuffers() {
        takeFilter(CameraNarrowBrowFilter.class);
        takeFilter(CameraChangeBrowFilter.class);
        takeFilter(CameraChangeLipFilter.class);
        takeFilter(CameraGPUImageEyeShadowFilter.class);
        takeFilter(CameraGPUImageEyeLineFilter.class);
        takeFilter(CameraGPUImageEyeLashFilter.class);
        takeFilter(CameraGPUImageEyeContactFilter.class);
        takeFilter(CameraGPUImageBlushFilter.class);
        takeFilter(CameraGPUImageEyeLashFilter.class);
    }

    public void clearFilters3() {
        // Removes the placeholders too, so each later setFilterAt call takes the out-of-range
        // branch.
        filterSlots.clear();
    }

    /**
     * The group is created lazily on the first getInstance(). release() drops the reference
     * without destroying filters, so the next getInstance() builds a new group with empty slots.
     */
    public static class SharedInstance {
        private static CameraMakeUpFilterGroup instance;

        public static CameraMakeUpFilterGroup getInstance() {
            if (instance == null) {
                instance = new CameraMakeUpFilterGroup(new ArrayList<>());
            }
            return instance;
        }

        public static void release() {
            instance = null;
        }
    }
}
