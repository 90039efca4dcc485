/*
 * Holds one process-wide filter group in which each registered filter class owns a fixed slot, so
 * filters run in registry order whatever order they are placed in. The constructor hands a single
 * list to FilterGroup, keeps it as slotFilters and pads it with one null per registered class.
 * placeFilter finds a filter's slot through the registry and calls setFilterAt, which unhooks and
 * destroys the filter it replaces. takeFilter empties a slot and passes its filter to
 * RenderManager2. Face-data listeners are added and removed along with slot changes, and
 * getChainFilterGroup copies the filled slots into a new group.
 */
package meltavik.best.libfacestickercamera.eye;

import android.util.Log;

import meltavik.best.libfacestickercamera.sticker.StickerFilter;
import meltavik.best.libfacestickercamera.render.camera.RenderManager2;

import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.filter.FinalFilter;
import com.obvivex.libbeautycommon.d.SimpleFilter;
import com.obvivex.libbeautycommon.d.FaceShapeFilter;
import com.obvivex.libbeautycommon.filter.PostFilter;
import com.obvivex.libbeautycommon.filter.PreFilter;
import com.obvivex.libbeautycommon.d.FilterGroup;
import com.obvivex.libbeautycommon.d.GlFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜链，使用单例模式。负责添加、删除和切换滤镜
 *
 */
public class FilterChain extends FilterGroup {
    // 滤镜注册表
    private FilterRegistry registry;
    // 滤镜列表2
    private final List<GlFilter> slotFilters;

    // 单例模式实现，延迟初始化
    public static class Holder {
        /**
         * Created on the first getInstance call; reset clears it, so the next call builds a new
         * chain with a new registry and all slots empty.
         */
        private static FilterChain instance;

        // 获取单例实例
        public static FilterChain getInstance() {
            if (instance == null) {
                instance = new FilterChain(new ArrayList<GlFilter>());
            }
            return instance;
        }

        // 重置
        public static void reset() {
            instance = null;
        }
    }

    // 私有构造函数
    private FilterChain(List<GlFilter> filters) {
        // The parent group and slotFilters share this one list, so padding and slot writes below are
        // seen by FilterGroup too.
        super(filters);
        setEnabled(true);
        slotFilters = filters;
        registry = new FilterRegistry();
        registry.registerFilters();
        // After padding, the slot count equals the registry size, 15 with the classes registered
        // below.
        padWithNulls(filters, registry.filterClasses.size());
    }

    // 填充null
    private void padWithNulls(List<GlFilter> list, int count) {
        for (int i = 0; i < count; i++) {
            list.add(null);
        }
    }

    // 根据条件取出一个滤镜
    @Override
    public GlFilter removeFilterOfType(Class<? extends GlFilter> filterType) {
        // Always asks for the renderer update, so a removal through the group API also reaches
        // RenderManager2.
        return takeFilter(filterType, true);
    }

    // 根据条件取出一个滤镜，同时根据是否需要更新渲染器来进行相关操作
    private GlFilter takeFilter(Class<? extends GlFilter> filterType, boolean needRendererUpdate) {
        if (null == filterType) {
            return null;
        }
        if (slotFilters != null) {
            // The scan and the slot write both happen while holding the list's lock.
            synchronized (slotFilters) {
                for (int i = 0; i < slotFilters.size(); i++) {
                    GlFilter filter = slotFilters.get(i);
                    // isInstance is false for null, so empty slots are skipped; only the first
                    // slot matching the type, subclasses included, is emptied.
                    if (filterType.isInstance(filter)) {
                        // 如果滤镜实现了OnDataChangeListener接口，则从数据持有者中移除
                        if (filter instanceof FaceDataHolder.OnDataChangeListener) {
                            FaceDataHolder.getInstance().removeListener((FaceDataHolder.OnDataChangeListener) filter);
                        }
                        // The slot is set to null rather than removed, which keeps every later
                        // index aligned with the registry; the filter is returned without being
                        // destroyed.
                        slotFilters.set(i, null);
                        if (needRendererUpdate) {
                            RenderManager2.getInstance().applyBeautyEffect(filter);
                        }
                        return filter;
                    }
                }
            }
        }
        return null;
    }

    // 将滤镜放到其在注册表中对应的位置
    public void placeFilter(GlFilter filter) {
        if (filter == null) {
            return;
        }
        // The index comes from the first registered class the filter is an instance of, so a
        // BrowFilter gets slot 2; a filter of no registered class gets -1 and is dropped with no
        // effect.
        int index = registry.indexOf(filter);
        if (index >= 0) {
            setFilterAt(filter, index);
            // 如果滤镜实现了OnDataChangeListener接口，则添加到数据持有者中
            if (filter instanceof FaceDataHolder.OnDataChangeListener) {
                // The listener is added only after setFilterAt, so the replaced filter is unhooked
                // before the new one starts receiving face data.
                FaceDataHolder.getInstance().addListener((FaceDataHolder.OnDataChangeListener) filter);
            }
        }
    }

    // 设置滤镜在指定位置
    @Override
    public void setFilterAt(GlFilter filter, int index) {
        // 检查索引是否超出最大值或小于0
        if (index >= 0 && index < slotFilters.size()) {
            // 获取原来的滤镜
            GlFilter oldFilter = slotFilters.get(index);
            // 如果原来的滤镜不为空且是OnDataChangeListener实例，则从FaceDataHolder中移除该实例
            if (oldFilter != null && oldFilter instanceof FaceDataHolder.OnDataChangeListener) {
                // The old filter stops getting face data before it leaves the slot, and it is
                // destroyed only after the new filter is in place.
                FaceDataHolder.getInstance().removeListener((FaceDataHolder.OnDataChangeListener) oldFilter);
            }
            // 修改滤镜
            slotFilters.set(index, filter);
            // 如果原来的滤镜不为空，则销毁它
            if (oldFilter != null) {
                oldFilter.destroy();
            }
        } else {
            // 如果索引超出最大值或小于0，则直接添加滤镜
            addFilterAt(filter, -1);
        }
    }

    // 获取滤镜组
    public FilterGroup getChainFilterGroup() {
        // Each call builds a new group holding the same filter objects in slot order, skipping
        // empty slots; an empty chain gives an empty group.
        FilterGroup filterGroup = new FilterGroup(new ArrayList<GlFilter>());
        for (int n = 0; n < slotFilters.size(); n++) {
            GlFilter filter = slotFilters.get(n);
            if (filter != null) {
                Log.e("tracefilter", "getChainFilterGroup addFilter");
                filterGroup.addFilter(filter);
            }
        }
        return filterGroup;
    }

    // 移除各个化妆滤镜
    public void removeMakeupFilters() {
        this.removeFilterOfType(BrowStickerFilter.class);
        this.removeFilterOfType(BrowFilter.class);
        this.removeFilterOfType(CameraLipstickFilter.class);
        this.removeFilterOfType(EyeshadowFilter.class);
        this.removeFilterOfType(EyelineFilter.class);
        this.removeFilterOfType(EyelashFilter.class);
        this.removeFilterOfType(EyeMakeupFilter.class);
        this.removeFilterOfType(BlushFilter.class);
        this.removeFilterOfType(EyelashFilter.class);
    }

    // 清除滤镜
    public void clearSlots() {
        // The null padding is restored afterwards, so every slot index again equals its registry
        // index and setFilterAt replaces slots instead of appending.
        slotFilters.clear();
        padWithNulls(slotFilters, registry.filterClasses.size());
    }

    // 滤镜注册表
    private static class FilterRegistry {
        private ArrayList<Class<? extends GlFilter>> filterClasses = new ArrayList<>();

        // 注册滤镜，顺序即滤镜在链中的位置
        private void registerFilters() {
            // Cleared first so a repeat call does not duplicate entries; each class's position in
            // this list is its slot index.
            filterClasses.clear();
            filterClasses.add(PreFilter.class);
            filterClasses.add(BrowStickerFilter.class);
            filterClasses.add(BrowFilter.class);
            filterClasses.add(EyeLightFilter.class);
            filterClasses.add(BlushFilter.class);
            filterClasses.add(EyeMakeupFilter.class);
            filterClasses.add(EyeshadowFilter.class);
            filterClasses.add(EyelashFilter.class);
            filterClasses.add(EyelineFilter.class);
            filterClasses.add(CameraLipstickFilter.class);

            filterClasses.add(FaceShapeFilter.class);
            filterClasses.add(StickerFilter.class);
            filterClasses.add(SimpleFilter.class);

            filterClasses.add(PostFilter.class);
            filterClasses.add(FinalFilter.class);
        }

        // 获取滤镜在注册表中的索引
        private int indexOf(GlFilter filter) {
            for (int n = 0; n < filterClasses.size(); n++) {
                // The first match wins, so a filter that is an instance of more than one
                // registered class takes the earliest slot.
                if (filterClasses.get(n).isInstance(filter)) {
                    return n;
                }
            }

            return -1;
        }
    }
}
