/*
 * Makeup bottom bar that supplies AbsCameraBottomBarView with its layout and item container id,
 * plus setSelectedPos to mark one child of that container as selected.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import meltavik.best.libfacestickercamera.R;

public class CameraMakeUpTitleBarView extends AbsCameraBottomBarView {
	public CameraMakeUpTitleBarView(Context context) {
		super(context);
	}

	public CameraMakeUpTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_camera_makeup_bottom_bar;
	}

	@Override
	protected int getBottomItemsContainerId() {
		return R.id.bottom_makeup_items_container;
	}

	/**
	 * Only sets the child's selected state to true and clears no other child. A position outside
	 * the child range makes getChildAt return null, so the call throws.
	 */
	public void setSelectedPos(int position) {
		((ViewGroup) findViewById(getBottomItemsContainerId())).getChildAt(position).setSelected(true);
	}
}
