/*
 * Drives the eye shadow makeup layer, keeping one shadow filter in the shared makeup filter group
 * in step with the view. onDestroy does the setup and must run before applySelect, which uses the
 * group, resource and filter without a null check. applySelect takes a texture index, where -1
 * removes the layer and -2 keeps the current texture. applyAdjust sets the mix alpha. Both call
 * updateDisplay when fromNetWork is true.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageEyeShadowFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.EyeShadowsRes;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 阴影
 * 
 */
public class ChangeEyeShadowPresenter implements BeautyPresenter {
	/**
	 * Eye shadow presenter. Filters are looked up in the group from
	 * GPUImageMakeUpFilterGroup.InstanceHolder.getInstance(), so a shadow filter added earlier is reused.
	 */
	private Context context;
	private GPUImageEyeShadowFilter eyeShadowFilter;
	private GPUImageBeautyFilterGroup beautyFilterGroup;
	private GPUImageMakeUpFilterGroup makeUpFilterGroup;
	private BeautyView beautyView;
	/**
	 * True while the shadow filter is in the shared group; every change is passed to the view's
	 * interactive flag.
	 */
	private boolean filterActive = false;
	public EyeShadowsRes eyeShadowRes;


	public ChangeEyeShadowPresenter(Context context, BeautyView beautyView) {
		super();
		this.context = context;
		this.beautyView = beautyView;
	}


	@Override
	public void onStart() {

	}

	@Override
	public void onDestroy() {
		// 初始化
		eyeShadowRes = new EyeShadowsRes(context);
		makeUpFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
		// A shadow filter already in the group is reused and counted as active. A new one stays
		// out of the group until applySelect adds it. The mix alpha is restored from the saved
		// progress either way.
		GPUImageFilter filter = makeUpFilterGroup.peekFilter(GPUImageEyeShadowFilter.class);
		if (filter != null && filter instanceof GPUImageEyeShadowFilter) {
			eyeShadowFilter = (GPUImageEyeShadowFilter) filter;
			filterActive = true;
			beautyView.setInteractive(filterActive);
		} else {
			eyeShadowFilter = FilterFactory.createEyeShadowFilter(context);
		}
		eyeShadowFilter.setMixAlpha(MathUtil.interpolate(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress, 0.0f, 1.0f));
	}



	/**
	 * 
	 * @param fromNetWork
	 *            是否要更新
	 */
	@Override
	public void applySelect(final boolean fromNetWork, final int... params) {
		// -1 removes the effect, -2 keeps the current selection
		if (params[0] == -1 && RenderStatus.isFinishGPURender) {
			// Reached only with the render flag set. Otherwise -1 goes on to isValidIndex like any
			// other index.
			filterActive = false;
			beautyView.setInteractive(filterActive);
			makeUpFilterGroup.takeFilter(GPUImageEyeShadowFilter.class);
			if (fromNetWork) {
				// The view gets the filters after the removed one, or no filter when that group is
				// empty.
				GPUImageBeautyFilterGroup filterGroup = makeUpFilterGroup.getFiltersAfter(eyeShadowFilter);
				if (filterGroup.isEmpty()) {
					beautyView.setFilter((GPUImageFilter) null);
				} else {
					beautyView.setFilter(filterGroup);
				}
			}
			return;
		}
		// A rejected index returns before any change. -2 skips the texture but still adds an
		// inactive filter to the group.
		if (params[0] != -2) {
			if (!eyeShadowRes.isValidIndex(params[0])) {
				return;
			}
			// The captured params[0] is resolved to a bitmap only when the filter calls generate.
			// For example, applySelect(true, 1) validates index 1, installs its generator, adds
			// the filter if needed and refreshes the view.
			eyeShadowFilter.setBitmapGenerator(new BitmapGenerator() {
				@Override
				public Bitmap generate() {
					return eyeShadowRes.getBitmap(params[0]);
				}
			});
		}
		if (!filterActive) {
			filterActive = true;
			beautyView.setInteractive(filterActive);
			makeUpFilterGroup.addFilter(eyeShadowFilter);
		}
		if (fromNetWork) {
			updateDisplay();
		}
	}

	@Override
	public void applyAdjust(boolean fromNetWork, final int... params) {
		// 索引位0
		if (eyeShadowFilter != null) {
			eyeShadowFilter.setMixAlpha(MathUtil.interpolate(params[0], 0f, 1f));
			if (fromNetWork) {
				updateDisplay();
			}
		}

	}

	private void updateDisplay() {
		// Computed on the first call and reused after that; an empty chain means the filter is
		// shown alone.
		if (this.beautyFilterGroup == null) {
			this.beautyFilterGroup = makeUpFilterGroup.getFiltersFrom(eyeShadowFilter);
		}
		if (beautyFilterGroup.isEmpty()) {
			beautyView.setFilter(eyeShadowFilter);
		} else {
			beautyView.setFilter(beautyFilterGroup);
		}
	}
}
