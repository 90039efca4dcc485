/*
 * Receives touch events with their offsets and the previous scale, and exposes undo/redo actions
 * and the checks for them.
 */
package com.obvivex.libbeautycommon.callback.listener;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent e, float offsetX, float offsetY, float oldScale);

    void undo();

    void redo();

    boolean canUndo();

    boolean canRedo();
}
