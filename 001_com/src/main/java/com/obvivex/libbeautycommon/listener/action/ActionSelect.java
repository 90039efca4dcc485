/*
 * Applies a selection given as one or more integer ids, plus a hasUndo flag.
 */
package com.obvivex.libbeautycommon.listener.action;

/**
 * 选择操作
 */

public interface ActionSelect {
    void applySelect(boolean hasUndo, int... id);
}
