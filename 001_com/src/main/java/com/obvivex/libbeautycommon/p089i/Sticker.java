/*
 * Contract for one sticker or a group of them. draw paints over the image viewport, and
 * onTouchEvent returns whether the event was handled.
 */
package com.obvivex.libbeautycommon.p089i;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.view.SgImageView;

public interface Sticker extends com.obvivex.libbeautycommon.sticker.Sticker2 {

    void draw(Canvas canvas, SgImageView.ImageInfo2 imageInfo);

    boolean onTouchEvent(MotionEvent event);
}
