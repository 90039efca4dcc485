/*
 * Adds gesture begin and end notifications to the touch listener and start/end callbacks.
 */
package com.obvivex.libbeautycommon.touch;

import com.obvivex.libbeautycommon.callback.listener.TouchListener;

public interface GestureCallback extends TouchListener, TouchCallback {

    void onGestureBegin();

    void onGestureEnd();
}
