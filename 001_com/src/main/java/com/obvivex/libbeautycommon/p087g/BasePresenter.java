package com.obvivex.libbeautycommon.p087g;

/**
 * 基础presenter
 */
public interface BasePresenter {

    /**
     * 当开始使用
     */
    void onStart();

    /**
     * 结束使用后
     */
    void onDestroy();

}
