/*
 * Joins flag, selection and start/end callbacks into one type without adding methods.
 */
package com.obvivex.libbeautycommon.touch;

import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.callback.listener.SelectionListener;

public interface TouchHandler extends
        FlagListener,
        SelectionListener,
        TouchCallback {

}
