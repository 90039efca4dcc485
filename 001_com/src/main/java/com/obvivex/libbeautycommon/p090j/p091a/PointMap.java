/*
 * Converts 2D points stored as flat x,y arrays between view coordinates, 0-to-1 fractions of the
 * displayed image, and the -1..1 range of GL clip space. The view-based methods read the displayed
 * image bounds from an SgImageView.ImageLocation2, and the clip methods use the scaleX and scaleY
 * given at construction. Results are written into caller-supplied arrays.
 */
package com.obvivex.libbeautycommon.p090j.p091a;

import com.obvivex.libbeautycommon.view.SgImageView;

public class PointMap {

    /**
     * The clip methods divide by scaleX and scaleY, so both must be nonzero for them; the
     * no-argument constructor sets both to zero.
     */
    private float scaleX;
    private float scaleY;
    public PointMap() {
        this(0, 0);
    }

    public PointMap(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    /**
     * Normalize a point to a fraction (0 to 1) of the distance between the
     * view's mapped origin and its mapped size.
     */
    public void normalize(float[] dragPoints, float[] result, SgImageView.ImageLocation2 view) {
        float[] anchor = view.getDisplayTopLeft();
        float[] size = view.getDisplayBottomRight();

        // Only the first pair is converted. Example: top-left (100,50), bottom-right (300,250) and
        // point (200,150) give (0.5,0.5); a zero-width or zero-height display makes the float
        // division give infinity or NaN.
        result[0] = (dragPoints[0] - anchor[0]) / (size[0] - anchor[0]);
        result[1] = (dragPoints[1] - anchor[1]) / (size[1] - anchor[1]);
    }

    /**
     * Maps normalized coordinates to view coordinates.
     */
    public void mapToView(float[] normalized, float[] result, SgImageView.ImageLocation2 view) {
        int pointCount = normalized.length / 2;
        float mappedWidth = view.getDisplayWidth();
        float mappedHeight = view.getDisplayHeight();

        // Reverses normalize for every pair: x = fraction * display width + left, so 0.5 over a
        // 200-wide display with left 100 gives 200.
        for (int i = 0; i < pointCount; i++) {
            float width = normalized[2 * i] * mappedWidth;
            float height = normalized[2 * i + 1] * mappedHeight;
            result[2 * i] = width + view.getDisplayTopLeft()[0];
            result[2 * i + 1] = height + view.getDisplayTopLeft()[1];
        }
    }

    public void toGlCoords(float[] inputData, float[] result, int pointerCount) {
        // pointerCount counts floats, not points, so 4 converts two points; y is flipped, so (0,0)
        // maps to (-1,1) and (1,1) maps to (1,-1).
        for (int i = 0; i < pointerCount / 2; i++) {
            float x = inputData[2 * i];
            float y = inputData[2 * i + 1];
            result[2 * i] = x * 2 - 1;
            result[2 * i + 1] = 1 - y * 2;
        }
    }

    /**
     * Map normalized coordinates to clip area (flip y axis).
     */
    public void mapToClip(float[] normalized, float[] result) {

        float clipWidth = scaleX;
        float clipHeight = scaleY;
        int pointCount = normalized.length / 2;

        for (int i = 0; i < pointCount; i++) {
            float width = normalized[2 * i] * clipWidth;
            float height = normalized[2 * i + 1] * clipHeight;

            // Multiplying by clipWidth and dividing by scaleX cancel out, so x becomes 2x-1 and y
            // becomes 1-2y; (0.25,0.75) maps to (-0.5,-0.5).
            result[2 * i] = width / scaleX * 2 - 1;
            result[2 * i + 1] = 1 - height / scaleY * 2;
        }
    }

    public void mapToClipInverse(float[] normalized, float[] result) {

        float clipWidth = scaleX;
        float clipHeight = scaleY;
        int pointCount = normalized.length / 2;

        for (int i = 0; i < pointCount; i++) {
            float width = normalized[2 * i] * clipWidth;
            float height = normalized[2 * i + 1] * clipHeight;
            // Same as mapToClip but without the y flip: (0.25,0.75) maps to (-0.5,0.5).
            result[2 * i] = width / scaleX * 2 - 1;
            result[2 * i + 1] = height / scaleY * 2 - 1;
        }
    }

}
