/*
 * Extends AbsBottomBarView by supplying only the makeup bar's layout resource and the id of its
 * item container; both constructors pass straight through to the superclass.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvivex.libbeautycommon.view.AbsBottomBarView;
import com.obvivex.libmakeup.R;

public class MakeUpBottomBarView extends AbsBottomBarView {
    public MakeUpBottomBarView(Context context) {
        super(context);
    }

    public MakeUpBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_makeup_bottom_bar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_makeup_items_container;
    }
}
