/*
 * A drawable, touchable element that draws with the view's image state and reports whether it
 * handled a touch.
 */
package com.obvivex.libbeautycommon.sticker;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.view.SgImageView;

public interface Sticker2 {

    void draw(Canvas canvas, SgImageView.ImageInfo2 viewState);

    boolean onTouchEvent(MotionEvent event);
}
