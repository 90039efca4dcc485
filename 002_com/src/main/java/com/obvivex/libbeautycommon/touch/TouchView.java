package com.obvivex.libbeautycommon.touch;

import android.view.View;

/**
 * Touch handler that binds to a view and can toggle its eraser.
 */
public interface TouchView extends TouchHandler, GestureCallback {

    void attachView(final View view);

    void toggleEraser();
}
