package com.obvivex.libbeautycommon.p087g;

import com.obvivex.libbeautycommon.listener.action.ActionAdjust;
import com.obvivex.libbeautycommon.listener.action.ActionSelect;

/**
 * 效果presenter基类
 * 具备选中，调整的操作
 */
public interface BeautyPresenter extends ActionAdjust, ActionSelect, BasePresenter {
}
