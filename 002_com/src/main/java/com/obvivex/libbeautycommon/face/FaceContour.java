/*
 * Derives two sets of 11 lower-face points, as x,y fractions of the bitmap size, from face
 * landmarks and, for one set, from the bitmap's pixels. The constructor builds a rectangular
 * search region and 11 pixel anchor points, most of them shifted by a quarter of the vector from
 * landmark 49 to landmark 43. getEdgePoints steps each anchor along a small fraction of that
 * vector until the pixel-based edge test passes or the point leaves the region. getContourPoints
 * ignores pixels and builds its points from landmarks 1, 31, 43 and 49 alone. Each getter
 * reallocates its backing field on every call.
 */
package com.obvivex.libbeautycommon.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Region;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.util.FaceGeometry;

public class FaceContour {

    /**
     * Pixel start points for getEdgePoints; the length of 11 also sizes both output arrays at 22
     * floats, read as pairs (x, y) for index i.
     */
    private PointF[] anchorPoints;

    private float[] skinEdgePoints;

    private float[] contourPoints;

    /**
     * Rectangle that bounds the edge walk in getEdgePoints; it is set once, by initRegion.
     */
    private Region faceRegion;

    private Bitmap bitmap;

    private FacePoints facePoints;

    private int imageWidth, imageHeight;

    public static FaceContour create(Bitmap bitmap, FacePoints points) {
        return new FaceContour(bitmap, points);
    }

    public FaceContour(Bitmap bitmap, FacePoints points) {
        this.bitmap = bitmap;
        imageWidth = this.bitmap.getWidth();
        imageHeight = this.bitmap.getHeight();
        // The order matters: imageWidth and imageHeight must be set before initRegion, and
        // facePoints before the toPixelPoint calls below, because both read these fields.
        facePoints = points;
        initRegion(points);

        anchorPoints = new PointF[11];

        anchorPoints[0] = toPixelPoint(points.getPoint(33));
        anchorPoints[1] = toPixelPoint(points.getPoint(34));
        anchorPoints[2] = toPixelPoint(points.getPoint(35));
        anchorPoints[3] = toPixelPoint(points.getPoint(36));
        anchorPoints[4] = toPixelPoint(points.getPoint(37));

        float[] a = points.getPoint(43);
        float[] n = points.getPoint(46);
        // Reflects landmark 46 through landmark 43 vertically, with no shift: for y values 0.5 and
        // 0.4 at a height of 1000, y = (1.0 - 0.4) * 1000 = 600.
        anchorPoints[5] = new PointF(a[0] * imageWidth, (2 * a[1] - n[1]) * imageHeight);

        anchorPoints[6] = toPixelPoint(points.getPoint(38));
        anchorPoints[7] = toPixelPoint(points.getPoint(39));
        anchorPoints[8] = toPixelPoint(points.getPoint(40));
        anchorPoints[9] = toPixelPoint(points.getPoint(41));
        anchorPoints[10] = toPixelPoint(points.getPoint(42));
    }

    /**
     * Scales to pixels and shifts by a quarter of the 49→43 vector, truncating to int. Example
     * with a 1000x1000 image and a vector of (0, 0.1): dx = 0, dy = 25, so (0.3, 0.6) becomes
     * (300, 625).
     */
    private PointF toPixelPoint(float[] point) {
        float sensitive = 0.25f;
        int dx = (int) ((facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0]) * imageWidth * sensitive);
        int dy = (int) ((facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]) * imageHeight * sensitive);
        int x = (int) (point[0] * imageWidth + dx);
        int y = (int) (point[1] * imageHeight + dy);
        return new PointF(x, y);
    }

    /**
     * Each anchor walks in steps of 2% of the 49→43 vector. The first position where isOnFaceEdge
     * holds is stored, normalized by the image size. Example: a vector of (0, 0.1) at a height of
     * 1000 gives dy = (int) 2 pixels per step.
     */
    public float[] getEdgePoints() {
        skinEdgePoints = new float[anchorPoints.length * 2];
        float sensitive = 0.02f;
        int scaled_dx = (int) ((facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0]) * imageWidth * sensitive);
        int scaled_dy = (int) ((facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]) * imageHeight * sensitive);
        // Truncation can zero both step parts, which would leave the walk stuck. Forcing dy to -1
        // keeps every walk moving, so it always exits the finite region.
        if (scaled_dy == 0) scaled_dy = -1;
        for (int i = 0; i < anchorPoints.length; ++i) {
            PointF pointF = anchorPoints[i];
            int x = (int) pointF.x;
            int y = (int) pointF.y;
            boolean stop = false;
            while (isInRegion(x, y)) {
                if (isOnFaceEdge(x, y)) {
                    skinEdgePoints[i * 2] = x * 1f / imageWidth;
                    skinEdgePoints[i * 2 + 1] = y * 1f / imageHeight;
                    stop = true;
                    break;
                } else {
                    x += scaled_dx;
                    y += scaled_dy;
                }
            }
            // No edge was found, so the stored value is the first position outside the region, or
            // the anchor itself if the anchor already lay outside.
            if (!stop) {
                skinEdgePoints[i * 2] = x * 1f / imageWidth;
                skinEdgePoints[i * 2 + 1] = y * 1f / imageHeight;
            }
        }
        return skinEdgePoints;
    }

    /**
     * Points 0 to 4 lie along the segment from landmark 1 to landmark 43, and points 6 to 9 along
     * the segment from 43 to 31. Each is pushed along the 49→43 direction by a share of bugle that
     * rises to the full amount at point 5 and falls back to zero at the ends.
     */
    public float[] getContourPoints() {
        contourPoints = new float[anchorPoints.length * 2];

        PointF topLeft = new PointF(facePoints.getPoint(1)[0] * imageWidth, facePoints.getPoint(1)[1] * imageHeight);
        PointF topRight = new PointF(facePoints.getPoint(31)[0] * imageWidth, facePoints.getPoint(31)[1] * imageHeight);
        float bugleStrength = 0.2f;
        float bugle = FaceGeometry.getPointDistance(topLeft, topRight) / 2 * (1 + bugleStrength);
        float dx_0 = (facePoints.getPoint(43)[0] - facePoints.getPoint(1)[0]) * imageWidth;
        float dy_0 = (facePoints.getPoint(43)[1] - facePoints.getPoint(1)[1]) * imageHeight;
        float dx_1 = (facePoints.getPoint(31)[0] - facePoints.getPoint(43)[0]) * imageWidth;
        float dy_1 = (facePoints.getPoint(31)[1] - facePoints.getPoint(43)[1]) * imageHeight;
        float dx_2 = (facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0]) * imageWidth;
        float dy_2 = (facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]) * imageHeight;
        PointF point_A = new PointF(facePoints.getPoint(43)[0] * imageWidth, facePoints.getPoint(43)[1] * imageHeight);
        PointF point_B = new PointF(facePoints.getPoint(49)[0] * imageWidth, facePoints.getPoint(49)[1] * imageHeight);
        float ratio = FaceGeometry.getPointDistance(point_A, point_B);
        // Scales the 49→43 vector to length bugle. Example: with landmarks 1 and 31 400 pixels
        // apart, bugle = 200 * 1.2 = 240; with 43 and 49 100 pixels apart, ratio_x = 2.4.
        // Landmarks 43 and 49 must differ, since ratio is a divisor here.
        float ratio_x = bugle / ratio;

        for (int i = 0; i < 5; ++i) {
            float x = 0, y = 0;
            switch (i) {
                case 0:
                    x = (int) (facePoints.getPoint(1)[0] * imageWidth);
                    y = (int) (facePoints.getPoint(1)[1] * imageHeight);
                    break;
                case 1:
                    // Only the along-segment part is truncated to int; the bugle offset is added
                    // afterwards as a float.
                    x = (int) (facePoints.getPoint(1)[0] * imageWidth + dx_0 * 0.049000025f) + dx_2 * ratio_x * 0.309f;
                    y = (int) (facePoints.getPoint(1)[1] * imageHeight + dy_0 * 0.049000025f) + dy_2 * ratio_x * 0.309f;
                    break;
                case 2:
                    x = (int) (facePoints.getPoint(1)[0] * imageWidth + dx_0 * 0.19099998f) + dx_2 * ratio_x * 0.587f;
                    y = (int) (facePoints.getPoint(1)[1] * imageHeight + dy_0 * 0.19099998f) + dy_2 * ratio_x * 0.587f;
                    break;
                case 3:
                    x = (int) (facePoints.getPoint(1)[0] * imageWidth + dx_0 * 0.413f) + dx_2 * ratio_x * 0.809f;
                    y = (int) (facePoints.getPoint(1)[1] * imageHeight + dy_0 * 0.413f) + dy_2 * ratio_x * 0.809f;
                    break;
                case 4:
                    x = (int) (facePoints.getPoint(1)[0] * imageWidth + dx_0 * 0.691f) + dx_2 * ratio_x * 0.951f;
                    y = (int) (facePoints.getPoint(1)[1] * imageHeight + dy_0 * 0.691f) + dy_2 * ratio_x * 0.951f;
                    break;
            }
            contourPoints[i * 2] = x * 1f / imageWidth;
            contourPoints[i * 2 + 1] = y * 1f / imageHeight;
        }

        for (int i = 5; i < 11; ++i) {
            float x = 0, y = 0;
            switch (i) {
                case 5:
                    // The apex is landmark 43 plus the full bugle vector, untruncated. Example: 43
                    // at (300, 600) with the vector (0, 100) and ratio_x 2.4 gives (300, 840).
                    x = facePoints.getPoint(43)[0] * imageWidth + dx_2 * ratio_x;
                    y = facePoints.getPoint(43)[1] * imageHeight + dy_2 * ratio_x;
                    break;
                case 6:
                    x = (int) (facePoints.getPoint(43)[0] * imageWidth + dx_1 * 0.309f) + dx_2 * ratio_x * 0.951f;
                    y = (int) (facePoints.getPoint(43)[1] * imageHeight + dy_1 * 0.309f) + dy_2 * ratio_x * 0.951f;
                    break;
                case 7:
                    x = (int) (facePoints.getPoint(43)[0] * imageWidth + dx_1 * 0.5877f) + dx_2 * ratio_x * 0.809f;
                    y = (int) (facePoints.getPoint(43)[1] * imageHeight + dy_1 * 0.5877f) + dy_2 * ratio_x * 0.809f;
                    break;
                case 8:
                    x = (int) (facePoints.getPoint(43)[0] * imageWidth + dx_1 * 0.809f) + dx_2 * ratio_x * 0.587f;
                    y = (int) (facePoints.getPoint(43)[1] * imageHeight + dy_1 * 0.809f) + dy_2 * ratio_x * 0.587f;
                    break;
                case 9:
                    x = (int) (facePoints.getPoint(43)[0] * imageWidth + dx_1 * 0.951f) + dx_2 * ratio_x * 0.309f;
                    y = (int) (facePoints.getPoint(43)[1] * imageHeight + dy_1 * 0.951f) + dy_2 * ratio_x * 0.309f;
                    break;
                case 10:
                    x = (int) (facePoints.getPoint(31)[0] * imageWidth);
                    y = (int) (facePoints.getPoint(31)[1] * imageHeight);
                    break;
            }
            contourPoints[i * 2] = x * 1f / imageWidth;
            contourPoints[i * 2 + 1] = y * 1f / imageHeight;
        }
        return contourPoints;
    }

    /**
     * Only the red channel is tested; any pixel with red above 128 counts as skin.
     */
    private boolean isSkinColor(int color) {
        return Color.red(color) > 128;
    }

    private boolean isInRegion(int x, int y) {
        return faceRegion.contains(x, y);
    }

    // A point counts as edge when an unbroken skin run of 60 pixels is found
    // horizontally (left + right) or vertically (up + down); each run may drift
    // sideways by up to 4 pixels per step to follow the skin.
    private boolean isOnFaceEdge(int x, int y) {
        if (!isInBounds(x, y)) return false;
        int pixelColor = bitmap.getPixel(x, y);
        if (!isSkinColor(pixelColor)) return false;

        boolean result = false;

        int length = 60;
        // Nearest rows or columns are tried first, with negative offsets before positive ones, so
        // a run drifts only when the straight-ahead pixel fails.
        int[] offsets = {0, -1, 1, -2, 2, -3, 3, -4, 4};
        int count = 0;
        int x_temp_A = 0, y_temp_A = 0;
        for (int i = 0; i < length; ++i) {
            if (i == 0) {
                x_temp_A = x;
                y_temp_A = y;
            }
            --x_temp_A;
            boolean found = false;
            for (int offset : offsets) {
                if (isInBounds(x_temp_A, y_temp_A + offset)
                        && isSkinColor(bitmap.getPixel(x_temp_A, y_temp_A + offset))) {
                    y_temp_A += offset;
                    ++count;
                    found = true;
                    break;
                }
            }
            if (!found) break;
        }
        int x_temp_B = 0, y_temp_B = 0;
        for (int i = 0; i < length; ++i) {
            if (i == 0) {
                x_temp_B = x;
                y_temp_B = y;
            }
            ++x_temp_B;
            boolean found = false;
            for (int offset : offsets) {
                if (isInBounds(x_temp_B, y_temp_B + offset)
                        && isSkinColor(bitmap.getPixel(x_temp_B, y_temp_B + offset))) {
                    y_temp_B += offset;
                    ++count;
                    found = true;
                    break;
                }
            }
            if (!found) break;
        }
        // The counts from both directions are summed, so 25 steps left plus 35 steps right reaches
        // 60; a single axis can count at most 120.
        if (count >= 60) result = true;

        // The vertical axis is judged on its own count; a pass on either axis sets result.
        count = 0;
        int x_temp_C = 0, y_temp_C = 0;
        for (int i = 0; i < length; ++i) {
            if (i == 0) {
                x_temp_C = x;
                y_temp_C = y;
            }
            --y_temp_C;
            boolean found = false;
            for (int offset : offsets) {
                if (isInBounds(x_temp_C + offset, y_temp_C)
                        && isSkinColor(bitmap.getPixel(x_temp_C + offset, y_temp_C))) {
                    x_temp_C += offset;
                    ++count;
                    found = true;
                    break;
                }
            }
            if (!found) break;
        }
        int x_temp_D = 0, y_temp_D = 0;
        for (int i = 0; i < length; ++i) {
            if (i == 0) {
                x_temp_D = x;
                y_temp_D = y;
            }
            ++y_temp_D;
            boolean found = false;
            for (int offset : offsets) {
                if (isInBounds(x_temp_D + offset, y_temp_D)
                        && isSkinColor(bitmap.getPixel(x_temp_D + offset, y_temp_D))) {
                    x_temp_D += offset;
                    ++count;
                    found = true;
                    break;
                }
            }
            if (!found) break;
        }
        if (count >= 60) result = true;
        return result;
    }

    private boolean isInBounds(int x, int y) {
        return (x >= 0 && x < imageWidth && y >= 0 && y < imageHeight);
    }

    /**
     * Example with a 1000x1000 image: landmark 33 x = 0.3 and landmark 32 x = 0.7 give left 270
     * and right 770; landmark 43 y = 0.5 and landmark 46 y = 0.4 give top 500 and bottom 730. If
     * right ≤ left, the region is empty and every edge walk ends at once.
     */
    private void initRegion(FacePoints facePoints) {
        faceRegion = new Region();
        float[] left = facePoints.getPoint(33);
        float[] right = facePoints.getPoint(32);
        float[] nasal_tip = facePoints.getPoint(43);
        float[] nasal_root = facePoints.getPoint(46);
        faceRegion.set((int) (imageWidth * left[0] * 0.9),
                (int) (imageHeight * nasal_tip[1]),
                (int) (imageWidth * right[0] * 1.1),
                (int) (imageHeight * (nasal_tip[1] + 2.3 * (nasal_tip[1] - nasal_root[1]))));
    }
}
