/*
 * Gesture hooks: start and end notices, per-event rotation and translation values, and queries on
 * whether scaling or rotation is allowed.
 */
package com.obvivex.libbeautycommon.listener.action;

import android.view.MotionEvent;

/**
 * 手势操作
 */

public interface ActionGesture {

    void onGestureTransform(MotionEvent e, float rotate, float transX, float transY);

    void onGestureStart();

    void onGestureEnd();

    boolean canScale();

    boolean canRotate();
}
