package com.obvivex.libbeautycommon.p089i;

import android.graphics.Matrix;

import com.obvivex.libbeautycommon.sticker.StickerPoints;

/** A sticker's corners and handle rects: the library's StickerPoints under the names AbsSticker uses. */
public class StickerLocation extends StickerPoints {

    public void setLeftTop(float[] point) {
        setTopLeft(point);
    }

    public void setRightTop(float[] point) {
        setTopRight(point);
    }

    public void setLeftBottom(float[] point) {
        setBottomLeft(point);
    }

    public void setRightBottom(float[] point) {
        setBottomRight(point);
    }

    /** Maps the corners to the screen with the matrix. */
    public void update(Matrix matrix) {
        mapCorners(matrix);
    }

    public boolean contains(float x, float y) {
        return containsPoint(x, y);
    }
}
