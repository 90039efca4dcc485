/*
 * Supplies AbsBottomBarView with the makeup bottom bar layout and the id of the container that
 * holds its items.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvivex.libbeautycommon.view.AbsBottomBarView;
import com.belnonex.photo.camera.beauty.pro.R;

public class MakeUpBottomBarView extends AbsBottomBarView {

    public MakeUpBottomBarView(Context context) {
        super(context);
    }

    public MakeUpBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_makeup_bottom_bar;
    }

    @Override
    public int getBottomItemsContainerId() {
        return R.id.bottom_makeup_items_container;
    }
}
