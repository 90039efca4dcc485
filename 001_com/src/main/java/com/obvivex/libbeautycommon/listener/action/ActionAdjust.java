/*
 * Applies an adjustment given as integer arguments plus a hasUndo flag.
 */
package com.obvivex.libbeautycommon.listener.action;

public interface ActionAdjust {
    void applyAdjust(boolean hasUndo, int... args);
}
