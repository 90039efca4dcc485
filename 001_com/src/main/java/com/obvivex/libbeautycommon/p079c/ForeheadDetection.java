/*
 * Locates forehead points on a face image from landmark coordinates given as fractions of the
 * bitmap size. The constructor converts landmarks to pixels, builds a rectangular search area from
 * landmarks 32, 33, 43 and 46, and prepares eleven start points shifted a quarter of the way along
 * the vector from landmark 49 to landmark 43. detectBoundary walks each start point along that
 * same vector until a pixel passes a red-channel skin test backed by long runs of similar pixels.
 * computeContour instead places eleven points on a geometric arc from landmark 1 to landmark 31,
 * pushed out along the 49-to-43 direction. Both return 22 floats as x,y pairs divided by the
 * bitmap width and height, and keep that array in a field.
 */
package com.obvivex.libbeautycommon.p079c;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Region;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p090j.MathUtil;

public class ForeheadDetection {
    private FacePoints facePoints;
    /**
     * Eleven pixel-space start points for detectBoundary, in the order the constructor fills them.
     */
    private PointF[] keyPoints;
    private Bitmap bitmap;
    /**
     * Search rectangle from initRegion; a start point only moves while it stays inside it.
     */
    private Region region;

    private int width;
    private int height;

    /**
     * Last results of detectBoundary and computeContour, 22 floats each, rebuilt on every call.
     */
    private float[] boundaryPoints;
    private float[] contourPoints;

    public static ForeheadDetection create(Bitmap input, FacePoints facePoints) {
        return new ForeheadDetection(input, facePoints);
    }

    public ForeheadDetection(Bitmap input, FacePoints facePoints) {
        this.bitmap = input;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        this.facePoints = facePoints;

        // initRegion must come after width and height are set, because it scales the landmark
        // fractions by them.
        initRegion(facePoints);

        // Slots 0 to 4 come from landmarks 33 to 37 and slots 6 to 10 from 38 to 42, each shifted
        // by toPoint; slot 5 is computed without that shift.
        keyPoints = new PointF[11];
        keyPoints[0] = toPoint(facePoints.getPoint(33));
        keyPoints[1] = toPoint(facePoints.getPoint(34));
        keyPoints[2] = toPoint(facePoints.getPoint(35));
        keyPoints[3] = toPoint(facePoints.getPoint(36));
        keyPoints[4] = toPoint(facePoints.getPoint(37));
        float[] basePoint = facePoints.getPoint(43);
        // x is landmark 43's x; y mirrors landmark 46's y about landmark 43's y. Example: with
        // height 1000, y43 0.5 and y46 0.6 give (1.0 - 0.6) * 1000, about 400.
        keyPoints[5] = new PointF(basePoint[0] * width, (2 * basePoint[1] - facePoints.getPoint(46)[1]) * height);
        keyPoints[6] = toPoint(facePoints.getPoint(38));
        keyPoints[7] = toPoint(facePoints.getPoint(39));
        keyPoints[8] = toPoint(facePoints.getPoint(40));
        keyPoints[9] = toPoint(facePoints.getPoint(41));
        keyPoints[10] = toPoint(facePoints.getPoint(42));
    }


    /**
     * Converts one landmark's fractions to pixels and adds a quarter of the vector from landmark
     * 49 to landmark 43, truncating both the offset and the result to whole pixels. Example:
     * height 1000, y43 0.25 and y49 0.75 give addY = (int)(-0.5 * 1000 * 0.25) = -125, so the
     * point moves 125 pixels toward smaller y.
     */
    private PointF toPoint(float[] points) {
        int addX = (int) ((facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0])*width*0.25f);
        int addY = (int) ((facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1])*height*0.25f);

        float x = (int)(points[0]*width + addX);
        float y = (int)(points[1]*height + addY);
        return new PointF(x, y);
    }

    /**
     * For each start point, steps by 2% of the 49-to-43 vector while the point stays inside the
     * search rectangle, and records the first position where isInsideForehead holds. If none
     * holds, the position where the walk stopped is recorded instead: the first step outside the
     * rectangle, or the start point itself when it already lies outside. Each start point is
     * handled on its own.
     */
    public float[] detectBoundary() {
        boundaryPoints = new float[keyPoints.length*2];

        // Steps are truncated to whole pixels. Example: a 49-to-43 vector of (-30, -500) pixels
        // gives stepX = (int)(-0.6) = 0 and stepY = -10, so the walk moves straight toward smaller
        // y in 10-pixel steps.
        int stepX = (int) ((facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0])*width * 0.02f);
        int stepY = (int) ((facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1])*height * 0.02f);

        // After this stepY is never zero, so y changes on every step and the walk must leave the
        // bounded rectangle; with both steps zero, a point inside it that fails the test would
        // never move.
        if (stepY == 0) {
            stepY = -1;
        }

        for (int i = 0; i < keyPoints.length; i++) {
            PointF keyPoint = keyPoints[i];
            int keyX = (int) keyPoint.x;
            int keyY = (int) keyPoint.y;
            boolean isSuccess = false;
            while(isInRegion(keyX, keyY)) {
                // 判断点是否在区域内
                if (isInsideForehead(keyX, keyY)) {
                    // Stored as fractions of width and height, the same form the landmarks use.
                    boundaryPoints[i*2] = keyX * 1.0f / width;
                    boundaryPoints[i*2 + 1] = keyY * 1.0f / height;
                    isSuccess = true;
                    break;
                }
                keyX += stepX;
                keyY += stepY;
            }
            if (!isSuccess) {
                boundaryPoints[i*2] = keyX * 1.0f / width;
                boundaryPoints[i*2 + 1] = keyY * 1.0f / height;
            }
        }

        return boundaryPoints;
    }

    /**
     * Index 0 and 10 sit on landmarks 1 and 31; indices 1 to 4 lie on the segment from landmark 1
     * to 43 and indices 6 to 9 on the segment from 43 to 31, at growing fractions of each. Each of
     * those is then pushed along the 49-to-43 direction by a share of radius that rises toward the
     * middle and falls after it, and index 5 is landmark 43 pushed by the full share. Unlike
     * detectBoundary, no pixels are read.
     */
    public float[] computeContour() {
        contourPoints = new float[keyPoints.length*2];

        // radius is the value MathUtil.getDistance gives for landmarks 1 and 31 in pixels, halved
        // and scaled by 1.2. Example: if it gives 400, radius is 400 / 2 * 1.2 = 240.
        float radius = MathUtil.getDistance(new PointF(facePoints.getPoint(1)[0]*width, facePoints.getPoint(1)[1]*height),
                new PointF(facePoints.getPoint(31)[0]*width, facePoints.getPoint(31)[1]*height)) / 2 * 1.2f;


        // 1 to 43
        float vecX = (facePoints.getPoint(43)[0] - facePoints.getPoint(1)[0])*width;
        float vecY = (facePoints.getPoint(43)[1] - facePoints.getPoint(1)[1])*height;

        // 43 to 31
        float vec2X = (facePoints.getPoint(31)[0] - facePoints.getPoint(43)[0])*width;
        float vec2Y = (facePoints.getPoint(31)[1] - facePoints.getPoint(43)[1])*height;

        float vec3X = (facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0])*width;
        float vec3Y = (facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1])*height;

        PointF startPoint = new PointF(facePoints.getPoint(43)[0]*width, facePoints.getPoint(43)[1]*height);
        PointF endPoint = new PointF(facePoints.getPoint(49)[0]*width, facePoints.getPoint(49)[1]*height);
        float d = MathUtil.getDistance(startPoint, endPoint);
        // Example: d 300 and radius 240 give vecScale 0.8, so index 5 lies 0.8 times vec3 beyond
        // landmark 43.
        float vecScale = radius/d;


        for (int i = 0; i < 11; i++) {
            float x = 0;
            float y = 0;
            switch (i) {
                case 0:
                    x = (int)(facePoints.getPoint(1)[0]*width);
                    y = (int)(facePoints.getPoint(1)[1]*height);
                    break;
                case 1:
                    // The on-segment position is truncated to whole pixels before the push is
                    // added, so these results keep a fractional part while indices 0 and 10 are
                    // whole pixels.
                    x = (int)(facePoints.getPoint(1)[0] * width + 0.049000025f * vecX);
                    y = (int)(facePoints.getPoint(1)[1] * height + 0.049000025f * vecY);
                    x += vec3X * vecScale * 0.309f;
                    y += vec3Y * vecScale * 0.309f;
                    break;
                case 2:
                    x = (int)(facePoints.getPoint(1)[0] * width + 0.19099998f * vecX);
                    y = (int)(facePoints.getPoint(1)[1] * height + 0.19099998f * vecY);
                    x += vec3X * vecScale * 0.587f;
                    y += vec3Y * vecScale * 0.587f;
                    break;
                case 3:
                    x = (int)(facePoints.getPoint(1)[0] * width + 0.413f * vecX);
                    y = (int)(facePoints.getPoint(1)[1] * height + 0.413f * vecY);
                    x += vec3X * vecScale * 0.809f;
                    y += vec3Y * vecScale * 0.809f;
                    break;
                case 4:
                    x = (int)(facePoints.getPoint(1)[0] * width + 0.691f * vecX);
                    y = (int)(facePoints.getPoint(1)[1] * height + 0.691f * vecY);
                    x += vec3X * vecScale * 0.951f;
                    y += vec3Y * vecScale * 0.951f;
                    break;
                case 5:
                    x = facePoints.getPoint(43)[0]*width + vec3X * vecScale;
                    y = facePoints.getPoint(43)[1]*height + vec3Y * vecScale;
                    break;
                case 6:
                    x = (int)(facePoints.getPoint(43)[0] * width + 0.309f * vec2X);
                    y = (int)(facePoints.getPoint(43)[1] * height + 0.309f * vec2Y);
                    x += vec3X * vecScale * 0.951f;
                    y += vec3Y * vecScale * 0.951f;
                    break;
                case 7:
                    x = (int)(facePoints.getPoint(43)[0] * width + 0.5877f * vec2X);
                    y = (int)(facePoints.getPoint(43)[1] * height + 0.5877f * vec2Y);
                    x += vec3X * vecScale * 0.809f;
                    y += vec3Y * vecScale * 0.809f;
                    break;
                case 8:
                    x = (int)(facePoints.getPoint(43)[0] * width + 0.809f * vec2X);
                    y = (int)(facePoints.getPoint(43)[1] * height + 0.809f * vec2Y);
                    x += vec3X * vecScale * 0.587f;
                    y += vec3Y * vecScale * 0.587f;
                    break;
                case 9:
                    x = (int)(facePoints.getPoint(43)[0] * width + 0.951f * vec2X);
                    y = (int)(facePoints.getPoint(43)[1] * height + 0.951f * vec2Y);
                    x += vec3X * vecScale * 0.309f;
                    y += vec3Y * vecScale * 0.309f;
                    break;
                case 10:
                    x = (int)(facePoints.getPoint(31)[0] * width);
                    y = (int)(facePoints.getPoint(31)[1] * height);
                    break;
            }
            // Divided back to fractions so the output matches the landmark form.
            contourPoints[i*2] = x * 1.0f / width;
            contourPoints[i*2 + 1] = y * 1.0f / height;
        }

        return contourPoints;
    }

    /**
     * 简单判断一下肤色
     */
    private boolean isSkinColor(int color) {
        // Only the red channel decides: values 129 to 255 count as skin, whatever green, blue and
        // alpha are.
        if (Color.red(color) > 128) {
            return true;
        }
        return false;
    }

    private boolean isInRegion(int x, int y) {
        return region.contains(x, y);
    }

    /**
     * A skin pixel counts as forehead only when the skin around it is wide or tall enough: four
     * walks (left, right, up, down) of at most 60 steps each count skin pixels, and either the
     * left plus right counts or the up plus down counts must reach 60. Example: 35 to the left and
     * 25 to the right give 60 and return true.
     */
    private boolean isInsideForehead(int pointX, int pointY) {
        // getPixel throws for coordinates outside the bitmap, so the start and every probe are
        // range-checked first.
        if (!isInBitmap(pointX, pointY)) return false;
        // 简单判断一下该点是否肤色
        int pointColor = bitmap.getPixel(pointX, pointY);
        if (isSkinColor(pointColor)) {
            // 60 both caps each walk and is the threshold for each pair's sum, so one side alone
            // reaches it only when all of its steps count.
            int limitNum = 60;
            // 沿肤色像素向左右上下各走最多 limitNum 步，统计连续肤色点数
            int leftNum = 0;
            int leftX = 0;
            int leftY = 0;
            for (int i = 0; i < limitNum; i++) {
                // The start is set on the first pass only; later passes continue from where the
                // previous step left the walk.
                if (i == 0) {
                    leftX = pointX;
                    leftY = pointY;
                }
                // 先判断前方相邻点，没有再判断斜方向
                leftX--;
                if (isInBitmap(leftX, leftY) && isSkinColor(bitmap.getPixel(leftX, leftY))) {
                    leftNum++;
                } else if (isInBitmap(leftX, leftY - 1) && isSkinColor(bitmap.getPixel(leftX, leftY - 1))) {
                    leftY--;
                } else if (isInBitmap(leftX, leftY + 1) && isSkinColor(bitmap.getPixel(leftX, leftY + 1))) {
                    leftY++;
                } else if (isInBitmap(leftX, leftY - 2) && isSkinColor(bitmap.getPixel(leftX, leftY - 2))) {
                    leftNum++;
                    leftY++;
                } else if (isInBitmap(leftX, leftY + 2) && isSkinColor(bitmap.getPixel(leftX, leftY + 2))) {
                    leftNum++;
                    leftY++;
                } else if (isInBitmap(leftX, leftY + 1) && isSkinColor(bitmap.getPixel(leftX, leftY + 1))) {
                    leftY++;
                } else if (isInBitmap(leftX, leftY - 3) && isSkinColor(bitmap.getPixel(leftX, leftY - 3))) {
                    leftY -= 3;
                } else if (isInBitmap(leftX, leftY + 3) && isSkinColor(bitmap.getPixel(leftX, leftY + 3))) {
                    leftY += 3;
                } else if (isInBitmap(leftX, leftY - 4) && isSkinColor(bitmap.getPixel(leftX, leftY - 4))) {
                    leftY -= 4;
                } else if (isInBitmap(leftX, leftY + 4) && isSkinColor(bitmap.getPixel(leftX, leftY + 4))) {
                    leftNum++;
                    leftY -= 4;
                } else {
                    // No skin in any probed row: the walk stops and keeps its count so far.
                    break;
                }
            }

            int rightNum = 0;
            int rightX = 0;
            int rightY = 0;
            for (int i = 0; i < limitNum; i++) {
                if (i == 0) {
                    rightX = pointX;
                    rightY = pointY;
                }
                rightX++;
                // Same shape as the left walk, but here every matching branch adds to rightNum.
                if (isInBitmap(rightX, rightY) && isSkinColor(bitmap.getPixel(rightX, rightY))) {
                    rightNum++;
                } else if (isInBitmap(rightX, rightY - 1) && isSkinColor(bitmap.getPixel(rightX, rightY - 1))) {
                    rightNum++;
                    rightY--;
                } else if (isInBitmap(rightX, rightY + 1) && isSkinColor(bitmap.getPixel(rightX, rightY + 1))) {
                    rightNum++;
                    rightY++;
                } else if (isInBitmap(rightX, rightY - 2) && isSkinColor(bitmap.getPixel(rightX, rightY - 2))) {
                    rightNum++;
                    rightY -= 2;
                } else if (isInBitmap(rightX, rightY + 2) && isSkinColor(bitmap.getPixel(rightX, rightY + 2))) {
                    rightNum++;
                    rightY += 2;
                } else if (isInBitmap(rightX, rightY - 3) && isSkinColor(bitmap.getPixel(rightX, rightY - 3))) {
                    rightNum++;
                    rightY -= 3;
                } else if (isInBitmap(rightX, rightY + 3) && isSkinColor(bitmap.getPixel(rightX, rightY + 3))) {
                    rightNum++;
                    rightY += 3;
                } else if (isInBitmap(rightX, rightY - 4) && isSkinColor(bitmap.getPixel(rightX, rightY - 4))) {
                    rightNum++;
                    rightY -= 4;
                } else if (isInBitmap(rightX, rightY + 4) && isSkinColor(bitmap.getPixel(rightX, rightY + 4))) {
                    rightNum++;
                    rightY -= 4;
                } else {
                    break;
                }
            }



            int topNum = 0;
            int topX = 0;
            int topY = 0;
            for (int i = 0; i < limitNum; i++) {
                if (i == 0) {
                    topX = pointX;
                    topY = pointY;
                }
                // Vertical walk toward smaller y, one row per step, probing columns up to four to
                // either side.
                topY--;
                if (isInBitmap(topX, topY) && isSkinColor(bitmap.getPixel(topX, topY))) {
                    topNum++;
                } else if (isInBitmap(topX - 1, topY) && isSkinColor(bitmap.getPixel(topX - 1, topY))) {
                    topNum++;
                    topX--;
                } else if (isInBitmap(topX + 1, topY) && isSkinColor(bitmap.getPixel(topX + 1, topY))) {
                    topNum++;
                    topX++;
                } else if (isInBitmap(topX - 2, topY) && isSkinColor(bitmap.getPixel(topX - 2, topY))) {
                    topNum++;
                    topX -= 2;
                } else if (isInBitmap(topX + 2, topY) && isSkinColor(bitmap.getPixel(topX + 2, topY))) {
                    topNum++;
                    topX += 2;
                } else if (isInBitmap(topX - 3, topY) && isSkinColor(bitmap.getPixel(topX - 3, topY))) {
                    topNum++;
                    topX -= 3;
                } else if (isInBitmap(topX + 3, topY) && isSkinColor(bitmap.getPixel(topX + 3, topY))) {
                    topNum++;
                    topX += 3;
                } else if (isInBitmap(topX - 4, topY) && isSkinColor(bitmap.getPixel(topX - 4, topY))) {
                    topNum++;
                    topX -= 4;
                } else if (isInBitmap(topX + 4, topY) && isSkinColor(bitmap.getPixel(topX + 4, topY))) {
                    topNum++;
                    topX -= 4;
                } else {
                    break;
                }
            }

            int bottomNum = 0;
            int bottomX = 0;
            int bottomY = 0;
            for (int i = 0; i < limitNum; i++) {
                if (i == 0) {
                    bottomX = pointX;
                    bottomY = pointY;
                }
                // Vertical walk toward larger y, probing columns the same way as the upward walk.
                bottomY++;
                if (isInBitmap(bottomX, bottomY) && isSkinColor(bitmap.getPixel(bottomX, bottomY))) {
                    bottomNum++;
                } else if (isInBitmap(bottomX - 1, bottomY) && isSkinColor(bitmap.getPixel(bottomX - 1, bottomY))) {
                    bottomNum++;
                    bottomX--;
                } else if (isInBitmap(bottomX + 1, bottomY) && isSkinColor(bitmap.getPixel(bottomX + 1, bottomY))) {
                    bottomNum++;
                    bottomX++;
                } else if (isInBitmap(bottomX - 2, bottomY) && isSkinColor(bitmap.getPixel(bottomX - 2, bottomY))) {
                    bottomNum++;
                    bottomX -= 2;
                } else if (isInBitmap(bottomX + 2, bottomY) && isSkinColor(bitmap.getPixel(bottomX + 2, bottomY))) {
                    bottomNum++;
                    bottomX += 2;
                } else if (isInBitmap(bottomX - 3, bottomY) && isSkinColor(bitmap.getPixel(bottomX - 3, bottomY))) {
                    bottomNum++;
                    bottomX -= 3;
                } else if (isInBitmap(bottomX + 3, bottomY) && isSkinColor(bitmap.getPixel(bottomX + 3, bottomY))) {
                    bottomNum++;
                    bottomX += 3;
                } else if (isInBitmap(bottomX - 4, bottomY) && isSkinColor(bitmap.getPixel(bottomX - 4, bottomY))) {
                    bottomNum++;
                    bottomX -= 4;
                } else if (isInBitmap(bottomX + 4, bottomY) && isSkinColor(bitmap.getPixel(bottomX + 4, bottomY))) {
                    bottomNum++;
                    bottomX -= 4;
                } else {
                    break;
                }
            }

            // Either sum is enough on its own; horizontal and vertical counts are never added
            // together.
            if (leftNum + rightNum >= limitNum || topNum + bottomNum >= limitNum) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Half-open bounds: x from 0 to width - 1 and y from 0 to height - 1, the range getPixel
     * accepts.
     */
    private boolean isInBitmap(int x, int y) {
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    /**
     * 初始化检测区域
     */
    private void initRegion(FacePoints facePoints) {
        // Left and right are landmark 33's and 32's x in pixels times 0.9 and 1.1, so the margins
        // grow with the x coordinates themselves; bottom is landmark 43's y and top is y43 plus
        // 2.3 times (y43 - y46). Example: width and height 1000, x33 0.3, x32 0.7, y43 0.5 and y46
        // 0.6 give left about 270, right about 770, top about 270 and bottom 500.
        region = new Region();
        float[] leftPoint = facePoints.getPoint(33);
        float[] rightPoint = facePoints.getPoint(32);
        float[] basePoint = facePoints.getPoint(43);
        float[] point3 = facePoints.getPoint(46);
        int left = (int) (width * leftPoint[0] * 0.9);
        int right = (int) (width * rightPoint[0] * 1.1);
        int top = (int) (height * (basePoint[1] + 2.3*(basePoint[1] - point3[1])));
        int bottom = (int) (height * basePoint[1]);
        // Region.set replaces any previous content with this single rectangle.
        region.set(left, top, right, bottom);
    }
}
