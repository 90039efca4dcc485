package com.obvivex.libbeautycommon.p087g;

import android.view.View;

/**
 * 具备涂抹以及裁剪等效果的美妆
 */
public interface SmearBeautyPresenter extends BeautyPresenter, TrimPresenter {

    /**
     * 清除蒙版的内容
     */
    void reset();

    /**
     * 绑定视图
     */
    void bindView(View view);
}
