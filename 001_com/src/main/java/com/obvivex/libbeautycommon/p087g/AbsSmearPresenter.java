/*
 * Forwards smear gestures and reset calls to the mask path that the subclass supplies. Before
 * passing the brush width on, it divides that width by the current scale.
 */
package com.obvivex.libbeautycommon.p087g;

import android.view.MotionEvent;

import com.obvivex.libbeautycommon.mask.SmearMaskPath;

/**
 * 涂抹
 */
public abstract class AbsSmearPresenter implements SmearBeautyPresenter {


    public void setScale(float scale) {
        this.scale = scale;
    }

    private float scale = 1;

    public abstract SmearMaskPath getMaskPath();

    @Override
    public void onGestureTransform(MotionEvent event, float x, float y, float width) {
        // A scale of zero or less leaves the width unchanged. For example, width 30 at scale 2
        // reaches the mask path as 15.
        if (scale > 0) {
            width /= scale;
        }
        getMaskPath().onGestureTransform(event, x, y, width);
    }

    @Override
    public void reset() {
        getMaskPath().clear();
    }

    @Override
    public void onGestureStart() {
        getMaskPath().onGestureStart();
    }

    @Override
    public void onGestureEnd() {
        getMaskPath().onGestureEnd();
    }
}
