/*
 * Keeps a sticker's four corners in bitmap pixels, their last mapped positions, and the three
 * handle rectangles in view coordinates. mapCorners needs all four corners set and must run before
 * containsPoint. containsPoint undoes the sticker's tilt about its top-left corner and then runs a
 * box test.
 */
package com.obvivex.libbeautycommon.sticker;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.obvivex.libbeautycommon.util.FaceGeometry;

public class StickerPoints {

    /**
     * Set in bitmap pixels by StickerItem when a bitmap is set or resized.
     */
    private float[] topLeft, topRight, bottomLeft, bottomRight;

    /**
     * Null until the first selected draw, so hit tests check them for null first.
     */
    private RectF deleteRect, zoomRect, mirrorRect;

    //Cache the last results to avoid creating new instances
    private float[] mappedTopLeft = new float[2];
    private float[] mappedTopRight = new float[2];
    private float[] mappedBottomLeft = new float[2];
    private float[] mappedBottomRight = new float[2];

    public void setTopLeft(float[] topLeft) {
        this.topLeft = topLeft;
    }

    public void setTopRight(float[] topRight) {
        this.topRight = topRight;
    }

    public void setBottomLeft(float[] bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public void setBottomRight(float[] bottomRight) {
        this.bottomRight = bottomRight;
    }

    public void setDeleteRect(RectF rect) {
        deleteRect = rect;
    }

    public RectF getDeleteRect() {
        return deleteRect;
    }

    public void setZoomRect(RectF rect) {
        zoomRect = rect;
    }

    public RectF getZoomRect() {
        return zoomRect;
    }

    public void setMirrorRect(RectF rect) {
        this.mirrorRect = rect;
    }

    public RectF getMirrorRect() {
        return mirrorRect;
    }

    /**
     * Overwrites the cached mapped arrays in place, leaving the source corners unchanged.
     */
    public void mapCorners(Matrix matrix) {
        matrix.mapPoints(mappedTopLeft, topLeft);
        matrix.mapPoints(mappedTopRight, topRight);
        matrix.mapPoints(mappedBottomLeft, bottomLeft);
        matrix.mapPoints(mappedBottomRight, bottomRight);
    }

    public boolean containsPoint(float x, float y) {

        // From bottom left
        float[] p1 = mappedBottomLeft;
        // p2 lies directly above or below the top-left corner, so the angle is the left edge's
        // tilt from vertical. The touch point and the bottom-right corner are both rotated about
        // the top-left corner by that angle.
        float[] p2 = new float[]{mappedTopLeft[0], mappedBottomLeft[1]};
        float[] origin = mappedTopLeft;
        float angle = FaceGeometry.getAngleBetween(p1, p2, origin);

        Matrix correction = new Matrix();
        correction.postRotate(angle, origin[0], origin[1]);

        float[] pt = new float[]{x, y};
        correction.mapPoints(pt);

        float[] br = new float[]{mappedBottomRight[0], mappedBottomRight[1]};
        correction.mapPoints(br);

        // Either ordering of the two corners is accepted, so a box whose corners swap sides after
        // mapping still matches.
        return ((pt[0] >= mappedTopLeft[0] && pt[0] <= br[0]) ||
                (pt[0] >= br[0] && pt[0] <= mappedTopLeft[0])) &&
                ((pt[1] >= mappedTopLeft[1] && pt[1] <= br[1] ||
                        (pt[1] >= br[1] && pt[1] <= mappedTopLeft[1])));
    }
}
