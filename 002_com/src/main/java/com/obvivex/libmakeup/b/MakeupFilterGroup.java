/*
 * Singleton filter group that keeps makeup filters in a fixed render order. The backing list is
 * pre-filled with one null slot per class in FilterOrder. addFilter puts each filter into its
 * class's slot, and removal sets a slot back to null instead of shrinking the list, so indexes
 * stay aligned with FilterOrder. The getFilters methods copy the non-null filters before, from or
 * after a class's slot into a new group, so the chain can be rendered in parts.
 */
package com.obvivex.libmakeup.b;

import com.obvivex.libbeautycommon.d.GroupFilter;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class MakeupFilterGroup extends GroupFilter {

	private final List<GPUImageFilter> filters;
	private FilterOrder filterOrder;

	// Fixed render order: each filter type owns one slot in the list.
	private static class FilterOrder {
		/**
		 * Sixteen entries; the index of a class here is the index of its slot in filters.
		 */
		private ArrayList<Class<? extends GPUImageFilter>> classes = new ArrayList<Class<? extends GPUImageFilter>>();

		private void populate() {
			classes.clear();

			classes.add(BrowMakeupFilter.class);
			classes.add(SoftBlendFilter.class);
			classes.add(FaceSkinFilter.class);
			classes.add(DeglossFilter.class);
			classes.add(EyeContactFilter.class);
			classes.add(FoundationFilter.class);
			classes.add(EyeShadowFilter.class);
			classes.add(EyeMakeupFilter.class);
			classes.add(EyeLineFilter.class);
			classes.add(EyeshadowFilter.class);
			classes.add(BlushFilter.class);
			classes.add(HairColorFilter.class);
			classes.add(LipstickFilter.class);
			classes.add(FaceRatioFilter.class);
			classes.add(ContourFilter.class);
			classes.add(GPUImageBrightnessFilter.class);
		}

		private int indexOfFilter(GPUImageFilter filter) {
			return indexOfClass(filter.getClass());
		}

		private int indexOfClass(Class<? extends GPUImageFilter> clazz) {
			for (int i = 0; i < classes.size(); i++) {
				// Matches by exact class name, so a subclass of a listed filter is not found and
				// gets -1.
				if (classes.get(i).getName().equals(clazz.getName()))
					return i;
			}
			return -1;
		}
	}

	private MakeupFilterGroup(List<GPUImageFilter> filters) {
		super(filters);
		setStickerCamera(true);

		// The same list object goes to super, so slots set here are the ones the parent holds.
		this.filters = filters;

		filterOrder = new FilterOrder();
		filterOrder.populate();

		// Must follow populate, since the slot count comes from the class list.
		appendNulls(filters, filterOrder.classes.size());
	}

	// Reserves one empty slot per filter type.
	private void appendNulls(List<GPUImageFilter> toAppend, int count) {
		for (int i = 0; i < count; i++)
			toAppend.add(null);
	}

	@Override
	public GPUImageFilter removeFilterOfType(
			Class<? extends GPUImageFilter> type) {
		// Always destroys the removed filter before returning it.
		return takeFilter(type, true);
	}

	/**
	 * Uses isInstance, so unlike addFilter it also matches subclasses; only the first matching
	 * slot is cleared. Setting the slot to null keeps every later slot at its index.
	 */
	private GPUImageFilter takeFilter(Class<? extends GPUImageFilter> type, boolean shouldDestroy) {
		if (type == null)
			return null;

		if (filters != null) {
			synchronized (filters) {
				for (int i = 0; i < filters.size(); i++) {
					GPUImageFilter filter = filters.get(i);
					if (type.isInstance(filter)) {
						filters.set(i, null);
						if (shouldDestroy)
							filter.destroy();

						return filter;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void addFilter(GPUImageFilter filter) {
		if (filter != null) {
			setFilterAt(filter, filterOrder.indexOfFilter(filter));
		}
	}

	public GroupFilter getFiltersFrom(GPUImageFilter filter) {
		return getFiltersFrom(filter.getClass());
	}

	public GroupFilter getFiltersFrom(Class<? extends GPUImageFilter> type) {
		int index = filterOrder.indexOfClass(type);

		GroupFilter newGroup = new GroupFilter(new ArrayList<GPUImageFilter>());

		if (index == -1)
			return newGroup;

		// Includes the type's own slot; FaceSkinFilter at index 2 yields the non-null filters of
		// slots 2 to 15.
		for (int i = index; i < filters.size(); i++) {
			GPUImageFilter f = filters.get(i);
			if (f != null)
				newGroup.addFilter(f);
		}

		return newGroup;
	}

	public GroupFilter getFiltersAfter(GPUImageFilter filter) {
		return getFiltersAfter(filter.getClass());
	}

	public GroupFilter getFiltersAfter(Class<? extends GPUImageFilter> type) {
		int index = filterOrder.indexOfClass(type);

		GroupFilter newGroup = new GroupFilter(new ArrayList<GPUImageFilter>());

		if (index == -1)
			return newGroup;

		// Starts one past the slot, so the type's own filter is left out.
		for (int i = index + 1; i < filters.size(); i++) {
			GPUImageFilter f = filters.get(i);
			if (f != null)
				newGroup.addFilter(f);
		}

		return newGroup;
	}

	public GroupFilter getFiltersBefore(Class<? extends GPUImageFilter> type) {
		GroupFilter newGroup = new GroupFilter(new ArrayList<GPUImageFilter>());
		int index = filterOrder.indexOfClass(type);
		// An unknown type gives index -1, so the loop does not run and the group is empty.
		for (int i = 0; i < index; i++) {
			GPUImageFilter f = filters.get(i);
			if (f != null)
				newGroup.addFilter(f);
		}

		return newGroup;
	}

	public static class Holder {
		private static MakeupFilterGroup instance;

		/**
		 * Created lazily on first call, without locking.
		 */
		public static MakeupFilterGroup get() {
			if (instance == null)
				instance = new MakeupFilterGroup(new ArrayList<GPUImageFilter>());

			return instance;
		}

		/**
		 * Only drops the reference; filters held by the old instance are not destroyed here, and
		 * the next get builds a new group of empty slots.
		 */
		public static void reset() {
			instance = null;
		}
	}

}
