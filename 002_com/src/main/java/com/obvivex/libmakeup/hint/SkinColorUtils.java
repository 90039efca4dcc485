/*
 * Samples pixel colours around a point to estimate skin colour, and grades a colour into one of
 * three brightness levels. Each sampler walks a square grid of offsets around a centre, keeps only
 * points inside the image and averages their RGB channels. Two samplers then prefer a "fair"
 * subset of the samples, and two return a fixed colour when nothing could be sampled.
 * sampleFairBmpColor reads the shared BmpData image and size instead of a passed bitmap.
 */
package com.obvivex.libmakeup.hint;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.util.FaceGeometry;

import java.util.ArrayList;

public class SkinColorUtils {

    /**
     * centerPoint is in pixels. The result is an int RGB triple in 0..255.
     */
    public static int[] sampleSkinColor(Bitmap bitmap, int[] centerPoint) { //采样点样本颜色
        ArrayList<int[]> arrColor = new ArrayList<>();
        int count = 0;
        int totalRed = 0;
        int totalGreen = 0;
        int totalBlue = 0;
        // Offsets are (i - 3) * 2 for i from 0 to 5, so the 6x6 grid spans -6..4 pixels on each
        // axis and is not symmetric around the centre.
        int sampleLengthHalf = 3;
        int sampleLength = 2 * sampleLengthHalf;
        for (int i = 0; i < sampleLength; i++) {
            for (int j = 0; j < sampleLength; j++) {
                int[] curPoint = {centerPoint[0] + (i - sampleLengthHalf) * 2, centerPoint[1] + (j - sampleLengthHalf) * 2};
                if (isInBitmap(curPoint[0], curPoint[1], bitmap)) {
                    int color = bitmap.getPixel(curPoint[0], curPoint[1]);
                    int curRed = Color.red(color);
                    int curGreen = Color.green(color);
                    int curBlue = Color.blue(color);
                    int[] curColor = {curRed, curGreen, curBlue};
                    arrColor.add(curColor);
                    totalRed += curRed;
                    totalGreen += curGreen;
                    totalBlue += curBlue;
                    count++;
                }
            }
        }

        int averageRed = 0;
        int averageGreen = 0;
        int averageBlue = 0;
        // With no in-bounds samples the averages stay 0 and the method returns {0, 0, 0}.
        if (count > 0) {
            averageRed = totalRed / count;
            averageGreen = totalGreen / count;
            averageBlue = totalBlue / count;
        }

        int fairCount = 0;
        int totalFairRed = 0;
        int totalFairGreen = 0;
        int totalFairBlue = 0;
        for (int i = 0; i < arrColor.size(); i++) {
            int[] curColor = arrColor.get(i);
            // Example: with average blue 100, the threshold is 70, so only samples with blue below
            // 70 join the fair average.
            if (curColor[2] < averageBlue * 0.7) {   //获取较白的肤色，并且认为皮肤不会是蓝色
                totalFairRed += curColor[0];
                totalFairGreen += curColor[1];
                totalFairBlue += curColor[2];
                fairCount++;
            }
        }
        // When no sample passes the blue test, the plain average of all samples is returned.
        if (fairCount == 0) {
            return new int[]{averageRed, averageGreen, averageBlue};
        } else {
            return new int[]{totalFairRed / fairCount, totalFairGreen / fairCount, totalFairBlue / fairCount};
        }
    }

    /**
     * Same grid and fair-subset logic as sampleSkinColor, but returns {255, 255, 0} when no grid
     * point falls inside the bitmap.
     */
    public static int[] sampleSkinColorOrDefault(Bitmap bitmap, int[] centerPoint) { //采样点样本颜色
        ArrayList<int[]> arrColor = new ArrayList<>();
        int count = 0;
        int totalRed = 0;
        int totalGreen = 0;
        int totalBlue = 0;
        int sampleLengthHalf = 3;
        int sampleLength = 2 * sampleLengthHalf;
        for (int i = 0; i < sampleLength; i++) {
            for (int j = 0; j < sampleLength; j++) {
                int[] curPoint = {centerPoint[0] + (i - sampleLengthHalf) * 2, centerPoint[1] + (j - sampleLengthHalf) * 2};
                if (isInBitmap(curPoint[0], curPoint[1], bitmap)) {
                    int color = bitmap.getPixel(curPoint[0], curPoint[1]);
                    int curRed = Color.red(color);
                    int curGreen = Color.green(color);
                    int curBlue = Color.blue(color);
                    int[] curColor = {curRed, curGreen, curBlue};
                    arrColor.add(curColor);
                    totalRed += curRed;
                    totalGreen += curGreen;
                    totalBlue += curBlue;
                    count++;
                }
            }
        }

        int averageRed = 0;
        int averageGreen = 0;
        int averageBlue = 0;
        if (count > 0) {
            averageRed = totalRed / count;
            averageGreen = totalGreen / count;
            averageBlue = totalBlue / count;
        }

        // Checked after averaging; an empty sample list would otherwise give {0, 0, 0}.
        if (arrColor.size() == 0) {
            return new int[]{255, 255, 0};
        }

        int fairCount = 0;
        int totalFairRed = 0;
        int totalFairGreen = 0;
        int totalFairBlue = 0;
        for (int i = 0; i < arrColor.size(); i++) {
            int[] curColor = arrColor.get(i);
            if (curColor[2] < averageBlue * 0.7) {   //获取较白的肤色，并且认为皮肤不会是蓝色
                totalFairRed += curColor[0];
                totalFairGreen += curColor[1];
                totalFairBlue += curColor[2];
                fairCount++;
            }
        }
        if (fairCount == 0) {
            return new int[]{averageRed, averageGreen, averageBlue};
        } else {
            return new int[]{totalFairRed / fairCount, totalFairGreen / fairCount, totalFairBlue / fairCount};
        }
    }


    /**
     * Result channels are scaled to 0..1, and a fourth element of 1 is appended.
     */
    public static float[] sampleFairBmpColor(int centerX, int centerY) { //从面部肤色纹理上采样点样本颜色
        int sampleLengthHalf = 5;
        int stepWidth = 7;
        int count = 0;
        int totalRed = 0;
        int totalGreen = 0;
        int totalBlue = 0;
        int sampleLength = 2 * sampleLengthHalf;
        for (int i = 0; i < sampleLength; i++) {
            for (int j = 0; j < sampleLength; j++) {
                // A 10x10 grid with step 7 gives offsets from -35 to 28 pixels on each axis.
                int curPointX = centerX + (i - sampleLengthHalf) * stepWidth;
                int curPointY = centerY + (j - sampleLengthHalf) * stepWidth;
                // Bounds come from BmpData.sBmpWidth and sBmpHeight, not from sFairBmp itself.
                if (isInBmpData(curPointX, curPointY)) {
                    count++;
                    int color = 0;
                    // If sFairBmp is null, an in-bounds point is still counted with colour 0, so
                    // all channels add 0 to the totals.
                    if (BmpData.sFairBmp != null)
                        color = BmpData.sFairBmp.getPixel(curPointX, curPointY);
                    int curRed = Color.red(color);
                    int curGreen = Color.green(color);
                    int curBlue = Color.blue(color);
                    totalRed += curRed;
                    totalGreen += curGreen;
                    totalBlue += curBlue;
                }
            }
        }

        float averageRed = 0;
        float averageGreen = 0;
        float averageBlue = 0;
        if (count > 0) {
            // Example: a red total of 12750 over 100 samples gives 127.5 / 255 = 0.5.
            averageRed = totalRed * 1.0f / count / 255f;
            averageGreen = totalGreen * 1.0f / count / 255f;
            averageBlue = totalBlue * 1.0f / count / 255f;
        }
        return new float[]{averageRed, averageGreen, averageBlue, 1f};
    }


    /**
     * Half-open bounds: x in [0, width) and y in [0, height).
     */
    public static boolean isInBitmap(int pointX, int pointY, Bitmap bitmap) {
        return pointX < bitmap.getWidth() && pointX >= 0 && pointY < bitmap.getHeight() && pointY >= 0;
    }

    public static boolean isInBmpData(int pointX, int pointY) {
        return pointX < BmpData.sBmpWidth && pointX >= 0 && pointY < BmpData.sBmpHeight && pointY >= 0;
    }


    /**
     * The four landmark arguments are normalised coordinates, multiplied by the bitmap width and
     * height to get pixels. Returns the plain grid average with no fair-subset filtering.
     */
    public static int[] sampleCenterColor(Bitmap bitmap, float[] leftEyeBrow, float[] rightEyeBrow, float[] lefLipUp, float[] rightLipUp) { //采样点样本颜色
        float[] pointA;
        float[] pointB;
        float lenEL = FaceGeometry.getScaledDistance(leftEyeBrow, rightEyeBrow, bitmap.getWidth(), bitmap.getHeight());
        float lenLip = FaceGeometry.getScaledDistance(lefLipUp, rightLipUp, bitmap.getWidth(), bitmap.getHeight());
        // The landmark pair with the larger scaled distance sets both the centre and the spacing.
        // A tie selects the lip pair.
        if (lenEL > lenLip) {
            pointA = new float[]{leftEyeBrow[0] * bitmap.getWidth(), leftEyeBrow[1] * bitmap.getHeight()};
            pointB = new float[]{rightEyeBrow[0] * bitmap.getWidth(), rightEyeBrow[1] * bitmap.getHeight()};
        } else {
            pointA = new float[]{lefLipUp[0] * bitmap.getWidth(), lefLipUp[1] * bitmap.getHeight()};
            pointB = new float[]{rightLipUp[0] * bitmap.getWidth(), rightLipUp[1] * bitmap.getHeight()};
        }
        float lengthRange = FaceGeometry.getPointDistance(new PointF(pointA[0], pointA[1]), new PointF(pointB[0], pointB[1]));
        Log.i("lucaskin", "length_range  :" + lengthRange);
        // Example: a 300 px span gives (int)(300 * 0.7 / 6) = 35 px steps, so offsets run from
        // -105 to 70. A span under about 8.6 px gives step 0, so all 36 samples read the centre
        // pixel.
        int lengthEach = (int) (lengthRange * 0.7f / 6);
        Log.i("lucaskin", "item_length  :" + lengthEach);
        float[] center = FaceGeometry.getMidpoint(pointA, pointB);
        Log.i("lucaskin", "center  x:" + center[0] + " y:" + center[1]);
        int[] centerPoint = {(int) center[0], (int) center[1]};
        ArrayList<int[]> arrColor = new ArrayList<>();
        int count = 0;
        int totalRed = 0;
        int totalGreen = 0;
        int totalBlue = 0;
        int sampleLengthHalf = 3;
        int sampleLength = 2 * sampleLengthHalf;
        int stepWidth = lengthEach;
        for (int i = 0; i < sampleLength; i++) {
            for (int j = 0; j < sampleLength; j++) {
                int[] curPoint = {centerPoint[0] + (i - sampleLengthHalf) * stepWidth, centerPoint[1] + (j - sampleLengthHalf) * stepWidth};
                if (isInBitmap(curPoint[0], curPoint[1], bitmap)) {
                    int color = bitmap.getPixel(curPoint[0], curPoint[1]);
                    int curRed = Color.red(color);
                    int curGreen = Color.green(color);
                    int curBlue = Color.blue(color);
                    int[] curColor = {curRed, curGreen, curBlue};
                    arrColor.add(curColor);
                    totalRed += curRed;
                    totalGreen += curGreen;
                    totalBlue += curBlue;
                    count++;
                }
            }
        }

        int averageRed = 0;
        int averageGreen = 0;
        int averageBlue = 0;
        if (count > 0) {
            averageRed = totalRed / count;
            averageGreen = totalGreen / count;
            averageBlue = totalBlue / count;
        }

        // Returns {255, 255, 0} when no grid point lies inside the bitmap.
        if (arrColor.size() == 0) {
            return new int[]{255, 255, 0};
        }
        int aveRed = averageRed;
        int aveGreen = averageGreen;
        int aveBlue = averageBlue;
        return new int[]{aveRed, aveGreen, aveBlue};
    }


    /**
     * Lower numbers mean brighter colour: 1 is brightest and 3 is darkest.
     */
    public static int getLuminanceLevel(int[] rgbColor) {
        Log.i("lucaskin", "rgbColor  r:" + rgbColor[0] + "  g:" + rgbColor[1] + "   b:" + rgbColor[2]);
        // Weighted sum of the normalised channels. The weights add to 1.0, so white gives 1.0 and
        // level 1.
        float luminance = rgbColor[0] / 255f * 0.2125f + rgbColor[1] / 255f * 0.7154f + rgbColor[2] / 255f * 0.0721f;
        Log.i("lucaskin", "luminance:" + luminance);
        // Example: {200, 180, 160} gives (42.5 + 128.772 + 11.536) / 255 = 182.808 / 255. That is
        // just below 183 / 255, so it falls to level 2.
        if (luminance > 183f / 255) {
            return 1;
        } else if (luminance > 140f / 255) {
            return 2;
        } else {
            return 3;
        }
    }
}
