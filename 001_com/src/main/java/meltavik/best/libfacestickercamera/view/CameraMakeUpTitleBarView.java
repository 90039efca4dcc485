/*
 * Supplies AbsCameraBottomBarView with the makeup bottom-bar layout and the id of its tab
 * container, and lets callers mark one tab selected by index.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belnonex.photo.camera.beauty.pro.R;

public class CameraMakeUpTitleBarView extends AbsCameraBottomBarView {
    public CameraMakeUpTitleBarView(Context context) {
        super(context);
    }

    public CameraMakeUpTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets the selected flag on that tab and leaves the other tabs as they are. The position
     * must be below the container's child count, because getChildAt returns null otherwise.
     */
    public void setSelectedPos(int position) {
        ViewGroup tabContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        final View tabView = tabContainer.getChildAt(position);
        tabView.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_camera_makeup_bottom_bar;
    }

    @Override
    public int getBottomItemsContainerId() {
        return R.id.bottom_makeup_items_container;
    }
}
