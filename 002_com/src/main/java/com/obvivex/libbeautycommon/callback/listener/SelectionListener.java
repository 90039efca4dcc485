/*
 * Reports a changed selection state along with zero or more mode values.
 */
package com.obvivex.libbeautycommon.callback.listener;

public interface SelectionListener {
    void onSelectionChanged(boolean selected, int... mode);
}
