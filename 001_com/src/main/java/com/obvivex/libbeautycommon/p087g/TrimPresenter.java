package com.obvivex.libbeautycommon.p087g;

import com.obvivex.libbeautycommon.listener.action.ActionGesture;

/**
 * 具备裁剪模式的presenter
 */
public interface TrimPresenter extends ActionGesture, BasePresenter {

    /**
     * 裁剪开始
     */
    void onTrimStart();

    /**
     * 裁剪结束
     */
    void onTrimEnd();
}
