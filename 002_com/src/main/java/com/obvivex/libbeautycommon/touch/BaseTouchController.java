/*
 * Scales touch distances by the current zoom before passing them on. getPresenter() is called for
 * each callback and must return a presenter.
 */
package com.obvivex.libbeautycommon.touch;

import android.view.MotionEvent;

import com.obvivex.libbeautycommon.mask.MaskPresenter;

/**
 * Forwards touch, eraser, undo and redo callbacks to the presenter returned by getPresenter().
 */
public abstract class BaseTouchController implements TouchView {

    private float scale = 1.f;

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void onTouch(MotionEvent event, float x, float y, float distance) {
        // A scale of 0 or below leaves the distance unchanged; a scale of 2 turns 30 into 15.
        if (scale > 0) {
            distance = distance / scale;
        }
        getPresenter().onTouch(event, x, y, distance);
    }

    @Override
    public void toggleEraser() {
        getPresenter().toggleEraser();
    }

    protected abstract MaskPresenter getPresenter();

    @Override
    public void undo() {
        getPresenter().undo();
    }

    @Override
    public void redo() {
        getPresenter().redo();
    }
}
