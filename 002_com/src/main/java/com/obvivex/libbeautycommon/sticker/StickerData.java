/*
 * Holds one sticker's state for drawing and export: bitmap, corners, base, user and temp matrices,
 * selection, mirror and alpha. Package-private setters leave points, base matrix, temp matrix,
 * mirror and alpha to sticker-package code such as StickerItem.
 */
package com.obvivex.libbeautycommon.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class StickerData {

    private StickerPoints points;

    private Bitmap bitmap;

    /**
     * Initial placement supplied by the subclass; it is replaced when the bitmap size changes.
     */
    private Matrix baseMatrix;
    /**
     * User gestures, post-concatenated after the base; identity means the sticker is untouched.
     */
    private Matrix matrix;
    /**
     * Full transform of the last draw, reused for hit testing and corner mapping.
     */
    private Matrix tempMatrix;

    /**
     * selected shows the handles, drops image clipping and enables touch edits; mirrored flips the
     * bitmap horizontally.
     */
    private boolean selected;
    private boolean mirrored;

    /**
     * Ranges from 0 to 255 and starts opaque; StickerItem copies it to its bitmap paint.
     */
    private int alpha = 255;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    void setPoints(StickerPoints points) {
        this.points = points;
    }

    public StickerPoints getPoints() {
        return points;
    }

    void setBaseMatrix(Matrix matrix) {
        baseMatrix = matrix;
    }

    public Matrix getBaseMatrix(){
        return baseMatrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    void setTempMatrix(Matrix matrix) {
        tempMatrix = matrix;
    }

    Matrix getTempMatrix() {
        return tempMatrix;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    void setMirrored(boolean mirror) {
        this.mirrored = mirror;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
