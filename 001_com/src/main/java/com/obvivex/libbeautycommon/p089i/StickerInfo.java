/*
 * Mutable state of one sticker, shared between AbsSticker and its callers. It holds the bitmap,
 * corner location, three matrices, control visibility, mirroring and alpha.
 */
package com.obvivex.libbeautycommon.p089i;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class StickerInfo {
    private Bitmap bitmap;

    private StickerLocation location;

    /**
     * AbsSticker.draw rebuilds this on every frame from the mirror, draw, user and display
     * matrices. getInfo and touch hit tests update the location from it.
     */
    private Matrix baseMatrix;
    /**
     * Built by the sticker's createInitMatrix when a bitmap is set. It is null before then.
     */
    private Matrix drawMatrix;
    /**
     * Built up by gestures, rotate and zoom, and replaced by a new identity matrix on reset or on
     * a size change.
     */
    private Matrix userMatrix;

    /**
     * Decides whether draw paints icons without clipping and whether moves are handled.
     */
    private boolean showControls;

    private boolean mirrored;
    /**
     * Starts fully opaque at 255, the top of Paint's 0 to 255 range.
     */
    private int alpha = 255;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setLocation(StickerLocation location) {
        this.location = location;
    }

    public StickerLocation getLocation() {
        return location;
    }

    public void setDrawMatrix(Matrix drawMatrix) {
        this.drawMatrix = drawMatrix;
    }

    public Matrix getDrawMatrix() {
        return drawMatrix;
    }

    public void setUserMatrix(Matrix userMatrix) {
        this.userMatrix = userMatrix;
    }

    public Matrix getUserMatrix() {
        return userMatrix;
    }

    public void setBaseMatrix(Matrix baseMatrix) {
        this.baseMatrix = baseMatrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
