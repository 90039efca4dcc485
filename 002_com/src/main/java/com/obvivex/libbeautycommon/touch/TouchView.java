package com.obvivex.libbeautycommon.touch;

import android.view.View;

/**
 * Touch handler that binds to a view and can reset its state.
 */
public interface TouchView extends TouchHandler, GestureCallback {

    void attachView(final View view);

    void reset();
}
