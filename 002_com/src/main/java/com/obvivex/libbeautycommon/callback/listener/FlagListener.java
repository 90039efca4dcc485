/*
 * Reports a changed modify flag along with zero or more mode values.
 */
package com.obvivex.libbeautycommon.callback.listener;

public interface FlagListener {
    void onFlagsChanged(boolean modifyFlag, int... mode);
}
