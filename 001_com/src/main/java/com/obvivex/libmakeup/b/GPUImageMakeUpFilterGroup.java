/*
 * Keeps the make-up filters of one shared group in a list with one slot per known filter class, so
 * the filters run in a fixed order whatever order they are added in. FilterOrder maps each class
 * to its slot index. addFilter places a filter at that index, takeFilter clears the slot and
 * destroys the filter, and the getFilters methods copy filled slots from a given point into a new
 * group. The same list object is handed to the parent group and kept here, so both see the same
 * slots. Empty slots stay null rather than being removed, which keeps the indices aligned.
 */
package com.obvivex.libmakeup.b;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageMakeUpFilterGroup extends GPUImageBeautyFilterGroup {

	/**
	 * Creates the single group lazily on the first getInstance call; after reset, the next call
	 * builds a new, empty one.
	 */
	public static class InstanceHolder {

		private static GPUImageMakeUpFilterGroup instance;

		public static GPUImageMakeUpFilterGroup getInstance() {
			if (null == instance) {
				instance = new GPUImageMakeUpFilterGroup(new ArrayList<GPUImageFilter>());
			}

			return instance;
		}

		public static void reset() {
			instance = null;
		}
	}

	private final List<GPUImageFilter> filters;
	private FilterOrder filterOrder;

	private GPUImageMakeUpFilterGroup(List<GPUImageFilter> filters) {
		super(filters);
		setStickerCamera(true);
		this.filters = filters;
		filterOrder = new FilterOrder();
		filterOrder.populate();

		// With the sixteen classes listed in FilterOrder, this adds sixteen null slots.
		reserveSlots(filters, filterOrder.classes.size());
	}

	// One empty slot per known filter class, so filters can be placed at their order index
	private void reserveSlots(List<GPUImageFilter> filters, int size) {
		for (int i = 0; i < size; ++i) {
			filters.add(null);
		}
	}

	@Override
	public GPUImageFilter takeFilter(Class<? extends GPUImageFilter> clz) {
		return removeFilter(clz, true);
	}

	/**
	 * Finds the first slot whose filter is an instance of clz (null slots never match), sets it to
	 * null and returns the filter, destroying it first when destroyFilter is true. It returns null
	 * when clz is null or nothing matches.
	 */
	private GPUImageFilter removeFilter(Class<? extends GPUImageFilter> clz, boolean destroyFilter) {
		if (clz != null && filters != null) {
			synchronized (filters) {
				for (int i = 0; i < filters.size(); ++i) {
					GPUImageFilter f = filters.get(i);
					if (clz.isInstance(f)) {
						filters.set(i, null);

						if (destroyFilter) {
							f.destroy();
						}

						return f;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void addFilter(GPUImageFilter filter) {
		if (null == filter) {
			return;
		}

		// A null filter is ignored; the slot comes from the filter's exact class.
		setFilterAt(filter, filterOrder.indexOf(filter));
	}

	public GPUImageBeautyFilterGroup getFiltersFrom(GPUImageFilter f) {
		return getFiltersFrom(f.getClass());
	}

	/**
	 * Collects the filled slots from clz's own index to the end into a new group, so
	 * GPUImageBlushFilter at index 10 gives slots 10 to 15; an unknown class gives an empty group.
	 */
	public GPUImageBeautyFilterGroup getFiltersFrom(Class<? extends GPUImageFilter> clz) {
		int start = filterOrder.indexOf(clz);
		GPUImageBeautyFilterGroup target = new GPUImageBeautyFilterGroup(new ArrayList<GPUImageFilter>());
		if (start == -1) {
			return target;
		}

		for (int i = start; i < filters.size(); ++i) {
			GPUImageFilter f = filters.get(i);
			if (f != null) {
				target.addFilter(f);
			}
		}

		return target;
	}

	public GPUImageBeautyFilterGroup getFiltersAfter(GPUImageFilter f) {
		return getFiltersAfter(f.getClass());
	}

	public GPUImageBeautyFilterGroup getFiltersAfter(Class<? extends GPUImageFilter> clz) {
		// Adding 1 makes the start exclusive, so Blush gives slots 11 to 15; an unknown class
		// yields 0, which returns an empty group.
		int start = filterOrder.indexOf(clz) + 1;
		GPUImageBeautyFilterGroup target = new GPUImageBeautyFilterGroup(new ArrayList<GPUImageFilter>());
		if (start == 0) {
			return target;
		}

		for (int i = start; i < filters.size(); ++i) {
			GPUImageFilter f = filters.get(i);
			if (f != null) {
				target.addFilter(f);
			}
		}

		return target;
	}

	public GPUImageBeautyFilterGroup getFiltersBefore(Class<? extends GPUImageFilter> clz) {
		GPUImageBeautyFilterGroup target = new GPUImageBeautyFilterGroup(new ArrayList<GPUImageFilter>());

		// end is exclusive, so Blush gives slots 0 to 9; an unknown class yields -1 and the loop
		// does not run.
		int end = filterOrder.indexOf(clz);
		for (int i = 0; i < end; ++i) {
			GPUImageFilter f = filters.get(i);
			if (f != null) {
				target.addFilter(f);
			}
		}

		return target;
	}

	// Fixed order in which the make-up filters are applied
	private static class FilterOrder {
		public ArrayList<Class<? extends GPUImageFilter>> classes = new ArrayList<>();

		public void populate() {
			classes.clear();

			classes.add(GPUImageChangeBrowFilter.class);
			classes.add(GPUImageWhiteToothFilter.class);
			classes.add(GPUImageRemovePouchFilter.class);
			classes.add(GPUImageDeGlossFilter.class);
			classes.add(GPUImageEyeContactFilter.class);
			classes.add(GPUImageSmearFoundationFilter.class);
			classes.add(GPUImageEyeShadowFilter.class);
			classes.add(GPUImageEyeLashFilter.class);
			classes.add(GPUImageEyeLineFilter.class);
			classes.add(GPUImageEyeLidFilter.class);
			classes.add(GPUImageBlushFilter.class);
			classes.add(HairColorFilter.class);
			classes.add(GPUImageSmearLipstickFilter.class);
			classes.add(GPUImageNoseShadowFilter.class);
			classes.add(GPUImageStereoFaceFilter.class);

			classes.add(GPUImageBrightnessFilter.class);
		}

		public int indexOf(GPUImageFilter filter) {
			return indexOf(filter.getClass());
		}

		public int indexOf(Class<? extends GPUImageFilter> clz) {
			for (int i = 0; i < classes.size(); ++i) {
				// Matches by exact class name, so a subclass of a listed filter gets -1, unlike
				// removeFilter, which accepts subclasses.
				if (classes.get(i).getName().equals(clz.getName())) {
					return i;
				}
			}

			return -1;
		}
	}
}
