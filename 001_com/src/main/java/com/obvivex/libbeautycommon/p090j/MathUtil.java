/*
 * Static 2D geometry helpers over PointF values and two-element arrays: distances and angles,
 * cubic Bezier smoothing of a closed contour, and builders that place extra landmark points from a
 * few inputs by fixed ratios. smoothContour drives generateBezierCurve, which samples the curve
 * with bezierX and bezierY, and computeTriangleHeight uses pointDistance. Only
 * computeEyeNosePoints reads shared state: the static BmpData.sBmpWidth and sBmpHeight, which must
 * hold the bitmap size before it is called.
 */
package com.obvivex.libbeautycommon.p090j;

import android.graphics.PointF;
import android.util.Log;

import com.obvivex.libbeautycommon.data.BmpData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MathUtil {

    /**
     * Cubic Bezier x with the parameter reversed: f = 1 gives point 0, f = 0 gives point 3, and f
     * = 0.5 gives (p0 + 3p1 + 3p2 + p3) / 8.
     */
    public static float bezierX(float f, PointF[] pointFArr) {
        float f2 = 1.0f - f;
        float f3 = pointFArr[2].x * 3.0f * f * f2 * f2;
        return pointFArr[0].x * f * f * f + pointFArr[1].x * 3.0f * f * f * f2 + f3 + pointFArr[3].x * f2 * f2 * f2;
    }

    public static float bezierY(float f, PointF[] pointFArr) {
        float f2 = 1.0f - f;
        float f3 = pointFArr[2].y * 3.0f * f * f2 * f2;
        return pointFArr[0].y * f * f * f + pointFArr[1].y * 3.0f * f * f * f2 + f3 + pointFArr[3].y * f2 * f2 * f2;
    }

    /**
     * Treats i as a percentage of the way from f to f2: f = 10, f2 = 30 and i = 25 give 25 * 20 /
     * 100 + 10 = 15, and an i outside 0 to 100 extrapolates.
     */
    public static float interpolate(int i, float f, float f2) {
        return (((float) i) * (f2 - f)) / 100.0f + f;
    }

    /**
     * Bearing from the first point to the second in y-down screen coordinates, in degrees
     * clockwise from straight up, from 0 up to 360. Negating atan2 undoes the downward y axis,
     * then each quadrant is remapped: right gives 90, down 180, left 270, and dx = dy = -1 gives
     * 360 - (135 - 90) = 315.
     */
    public static double getPointAngle(PointF pointF, PointF pointF2) {
        double atan2 = -Math.atan2((double) (pointF2.y - pointF.y), (double) (pointF2.x - pointF.x));
        atan2 = Math.toDegrees(atan2);
        if (atan2 >= 0.0d && atan2 <= 90.0d) {
            return 90.0d - atan2;
        }
        if (atan2 > 90.0d && atan2 <= 180.0d) {
            return 360.0d - (atan2 - 90.0d);
        }
        if (atan2 < 0.0d && atan2 >= -90.0d) {
            return -atan2 + 90.0d;
        }
        return (atan2 < -90.0d && atan2 >= -180.0d) ? -atan2 + 90.0d : atan2;
    }

    /**
     * Angle at vertex fArr3 between the vectors to fArr and fArr2, from acos of the normalised dot
     * product: (1, 0) and (0, 1) about (0, 0) give +90, and swapping the first two gives -90. A
     * zero-length vector returns 0 rather than dividing by zero.
     */
    public static float getAngleAtPoint(float[] fArr, float[] fArr2, float[] fArr3) {
        float f = fArr[0] - fArr3[0];
        float f2 = fArr[1] - fArr3[1];
        float f3 = fArr2[0] - fArr3[0];
        float f4 = fArr2[1] - fArr3[1];
        float f5 = (f * f3) + (f2 * f4);
        float f6 = (float) (Math.sqrt((double) ((f * f) + (f2 * f2))) * Math.sqrt((double) ((f3 * f3) + (f4 * f4))));
        if (f6 == 0.0f) {
            return 0.0f;
        }
        float f7 = (float) ((Math.acos((double) (f5 / f6)) * 180.0d) / 3.141592653589793d);
        // Sign follows the cross product of the two vectors
        return (f * f4) - (f2 * f3) < 0.0f ? -f7 : f7;
    }

    /**
     * Euclidean distance computed in double and narrowed to float; the int[] and float[] overloads
     * use the first two elements the same way.
     */
    public static float getDistance(PointF pointF, PointF pointF2) {
        double d = (double) (pointF.x - pointF2.x);
        double d2 = (double) (pointF.y - pointF2.y);
        return (float) Math.sqrt((d * d) + (d2 * d2));
    }

    public static float getDistance(int[] iArr, int[] iArr2) {
        double d = (double) (iArr[0] - iArr2[0]);
        double d2 = (double) (iArr[1] - iArr2[1]);
        return (float) Math.sqrt((d * d) + (d2 * d2));
    }

    public static float getDistance(float[] fArr, float[] fArr2) {
        double d = (double) (fArr[0] - fArr2[0]);
        double d2 = (double) (fArr[1] - fArr2[1]);
        return (float) Math.sqrt((d * d) + (d2 * d2));
    }

    /**
     * Scales x by f and y by f2 before measuring: (0, 0) to (0.5, 0.5) with f = 200 and f2 = 100
     * gives sqrt(100*100 + 50*50), about 111.8.
     */
    public static float getScaledDistance(float[] fArr, float[] fArr2, float f, float f2) {
        double d = (double) ((fArr[0] * f) - (fArr2[0] * f));
        double d2 = (double) ((fArr[1] * f2) - (fArr2[1] * f2));
        return (float) Math.sqrt((d * d) + (d2 * d2));
    }

    public static float[] getMidpoint(float[] fArr, float[] fArr2) {
        return new float[]{(fArr[0] + fArr2[0]) / 2.0f, (fArr[1] + fArr2[1]) / 2.0f};
    }

    /**
     * Builds 20 named points from four point pairs in normalised coordinates. Each output is an
     * anchor, made by extending pointF-pointF2 or pointF5-pointF6 past one end, pushed along
     * pointF3 to pointF4 (left) or pointF7 to pointF8 (right), backwards by shortScale or forwards
     * by longScale. The scale comes from the left pairs alone and is used for both sides.
     */
    public static HashMap<String, float[]> computeEyeNosePoints(PointF pointF, PointF pointF2, PointF pointF3, PointF pointF4, PointF pointF5, PointF pointF6, PointF pointF7, PointF pointF8) {
        // Ratio of the first segment to the second one, measured in bitmap pixels
        float scale = getDistance(new PointF(pointF.x * BmpData.sBmpWidth, pointF.y * BmpData.sBmpHeight), new PointF(pointF2.x * BmpData.sBmpWidth, pointF2.y * BmpData.sBmpHeight)) * 2.536f * 0.667f
                / getDistance(new PointF(pointF3.x * BmpData.sBmpWidth, pointF3.y * BmpData.sBmpHeight), new PointF(pointF4.x * BmpData.sBmpWidth, pointF4.y * BmpData.sBmpHeight));
        // If pointF3 and pointF4 coincide, the divisor above is zero and scale turns infinite or
        // NaN in every output. Equal pixel lengths for both pairs give scale = 2.536 * 0.667,
        // about 1.69, so shortScale is about 0.805 and longScale about 0.887.
        float shortScale = 0.4758f * scale;
        float longScale = scale * 0.52419996f;
        // Anchor A extends past pointF2 by 0.744 of the pair's length and anchor B past pointF by
        // 0.792: pointF = (0, 0) and pointF2 = (1, 0) give A = (1.744, 0) and B = (-0.792, 0).
        float leftAnchorAX = pointF2.x + (pointF2.x - pointF.x) * 0.744f;
        float leftAnchorAY = pointF2.y + (pointF2.y - pointF.y) * 0.744f;
        float leftAnchorBX = pointF.x + (pointF.x - pointF2.x) * 0.792f;
        float leftAnchorBY = pointF.y + (pointF.y - pointF2.y) * 0.792f;
        float noseLeftX = (pointF4.x - pointF3.x) * longScale + leftAnchorAX;
        float noseLeftY = (pointF4.y - pointF3.y) * longScale + leftAnchorAY;
        float browLeftX = leftAnchorAX + (pointF3.x - pointF4.x) * shortScale;
        float browLeftY = leftAnchorAY + (pointF3.y - pointF4.y) * shortScale;
        float leftEyeTopX = (pointF3.x - pointF4.x) * shortScale + leftAnchorBX;
        float leftEyeTopY = (pointF3.y - pointF4.y) * shortScale + leftAnchorBY;
        float leftEyeBottomX = leftAnchorBX + (pointF4.x - pointF3.x) * longScale;
        float leftEyeBottomY = leftAnchorBY + (pointF4.y - pointF3.y) * longScale;
        // The right side swaps the roles, so pointF6 takes the 0.792 extension and pointF5 the
        // 0.744 one.
        float rightAnchorBX = pointF6.x + (pointF6.x - pointF5.x) * 0.792f;
        float rightAnchorBY = pointF6.y + (pointF6.y - pointF5.y) * 0.792f;
        float rightAnchorAX = pointF5.x + (pointF5.x - pointF6.x) * 0.744f;
        float rightAnchorAY = pointF5.y + (pointF5.y - pointF6.y) * 0.744f;
        float rightEyeBottomX = (pointF8.x - pointF7.x) * longScale + rightAnchorBX;
        float rightEyeBottomY = (pointF8.y - pointF7.y) * longScale + rightAnchorBY;
        float rightEyeTopX = rightAnchorBX + (pointF7.x - pointF8.x) * shortScale;
        float rightEyeTopY = rightAnchorBY + (pointF7.y - pointF8.y) * shortScale;
        float browRightX = (pointF7.x - pointF8.x) * shortScale + rightAnchorAX;
        float browRightY = (pointF7.y - pointF8.y) * shortScale + rightAnchorAY;
        float noseRightX = rightAnchorAX + (pointF8.x - pointF7.x) * longScale;
        float noseRightY = rightAnchorAY + (pointF8.y - pointF7.y) * longScale;
        HashMap<String, float[]> hashMap = new HashMap<>();
        hashMap.put("noseCenterLeft", new float[]{noseLeftX, noseLeftY});
        hashMap.put("noseCenterRight", new float[]{noseRightX, noseRightY});
        hashMap.put("eyebrowCenterLeft", new float[]{browLeftX, browLeftY});
        hashMap.put("eyebrowCenterRight", new float[]{browRightX, browRightY});
        hashMap.put("leftEyeTop", new float[]{leftEyeTopX, leftEyeTopY});
        float leftTopDx = leftEyeTopX - browLeftX;
        float leftTopDy = leftEyeTopY - browLeftY;
        hashMap.put("leftEyeTop_1", new float[]{leftTopDx * 0.25f + browLeftX, leftTopDy * 0.25f + browLeftY});
        hashMap.put("leftEyeTop_2", new float[]{leftTopDx * 0.5f + browLeftX, leftTopDy * 0.5f + browLeftY});
        hashMap.put("leftEyeTop_3", new float[]{leftTopDx * 0.75f + browLeftX, leftTopDy * 0.75f + browLeftY});
        hashMap.put("leftEyeBottom", new float[]{leftEyeBottomX, leftEyeBottomY});
        float leftBottomDx = leftEyeBottomX - noseLeftX;
        float leftBottomDy = leftEyeBottomY - noseLeftY;
        hashMap.put("leftEyeBottom_1", new float[]{leftBottomDx * 0.25f + noseLeftX, leftBottomDy * 0.25f + noseLeftY});
        hashMap.put("leftEyeBottom_2", new float[]{leftBottomDx * 0.5f + noseLeftX, leftBottomDy * 0.5f + noseLeftY});
        hashMap.put("leftEyeBottom_3", new float[]{leftBottomDx * 0.75f + noseLeftX, leftBottomDy * 0.75f + noseLeftY});
        hashMap.put("rightEyeTop", new float[]{rightEyeTopX, rightEyeTopY});
        // The right side numbers its quarters in reverse, so rightEyeTop_1 is 0.75 of the way from
        // eyebrowCenterRight; the bottom points below follow the same order.
        float rightTopDx = rightEyeTopX - browRightX;
        float rightTopDy = rightEyeTopY - browRightY;
        hashMap.put("rightEyeTop_1", new float[]{rightTopDx * 0.75f + browRightX, rightTopDy * 0.75f + browRightY});
        hashMap.put("rightEyeTop_2", new float[]{rightTopDx * 0.5f + browRightX, rightTopDy * 0.5f + browRightY});
        hashMap.put("rightEyeTop_3", new float[]{rightTopDx * 0.25f + browRightX, rightTopDy * 0.25f + browRightY});
        hashMap.put("rightEyeBottom", new float[]{rightEyeBottomX, rightEyeBottomY});
        float rightBottomDx = rightEyeBottomX - noseRightX;
        float rightBottomDy = rightEyeBottomY - noseRightY;
        hashMap.put("rightEyeBottom_1", new float[]{rightBottomDx * 0.75f + noseRightX, 0.75f * rightBottomDy + noseRightY});
        hashMap.put("rightEyeBottom_2", new float[]{rightBottomDx * 0.5f + noseRightX, rightBottomDy * 0.5f + noseRightY});
        hashMap.put("rightEyeBottom_3", new float[]{rightBottomDx * 0.25f + noseRightX, rightBottomDy * 0.25f + noseRightY});
        return hashMap;
    }

    /**
     * Reads x, y pairs, dropping a trailing odd value, smooths them as a closed polygon and
     * flattens the result. n points give 4n floats, and an empty array gives an empty one.
     */
    public static float[] smoothContour(float[] fArr) {
        PointF[] pointFArr = new PointF[(fArr.length / 2)];
        for (int i = 0; i < fArr.length / 2; i++) {
            pointFArr[i] = new PointF(fArr[i * 2], fArr[(i * 2) + 1]);
        }
        ArrayList<PointF> arrayList = new ArrayList<>();
        generateBezierCurve(pointFArr, arrayList);
        float[] fArr2 = new float[(arrayList.size() * 2)];
        int i2 = 0;
        while (i2 < arrayList.size()) {
            fArr2[i2 * 2] = arrayList.get(i2).x;
            fArr2[(i2 * 2) + 1] = arrayList.get(i2).y;
            i2++;
        }
        return fArr2;
    }

    /**
     * Appends one cubic segment per edge, including the closing edge back to vertex 0, and does
     * not clear arrayList first. The two controls at each vertex lie on opposite sides of it along
     * one line, so neighbouring segments share a tangent there.
     */
    public static void generateBezierCurve(PointF[] pointFArr, ArrayList<PointF> arrayList) {
        int length = pointFArr.length;
        PointF[] pointFArr2 = new PointF[length];
        for (int i = 0; i < pointFArr2.length; i++) {
            pointFArr2[i] = new PointF();
        }
        // pointFArr2[i] is the midpoint of the edge from vertex i to vertex i + 1, wrapping to
        // vertex 0.
        for (int i2 = 0; i2 < length; i2++) {
            int i3 = (i2 + 1) % length;
            pointFArr2[i2].x = (pointFArr[i2].x + pointFArr[i3].x) / 2.0f;
            pointFArr2[i2].y = (pointFArr[i2].y + pointFArr[i3].y) / 2.0f;
        }
        // Two control points per vertex, pulled towards the vertex by a factor of 0.6
        PointF[] pointFArr3 = new PointF[(length * 2)];
        for (int i3 = 0; i3 < pointFArr3.length; i3++) {
            pointFArr3[i3] = new PointF();
        }
        // Both adjacent edge midpoints are shifted so their own midpoint lands on the vertex, then
        // pulled in. For the square (0, 0), (2, 0), (2, 2), (0, 2), vertex (2, 0) has midpoints
        // (1, 0) and (2, 1), offset (0.5, -0.5), and controls (1.7, -0.3) and (2.3, 0.3).
        for (int i4 = 0; i4 < length; i4++) {
            int i5 = (i4 + 1) % length;
            // Adding length before subtracting keeps the index non-negative, so vertex 0 takes the
            // last edge as its previous one.
            int i6 = ((i4 + length) - 1) % length;
            PointF pointF = new PointF();
            pointF.x = (pointFArr2[i4].x + pointFArr2[i6].x) / 2.0f;
            pointF.y = (pointFArr2[i4].y + pointFArr2[i6].y) / 2.0f;
            float f = pointFArr[i4].x - pointF.x;
            float f2 = pointFArr[i4].y - pointF.y;
            pointFArr3[i4 * 2].x = pointFArr2[i6].x + f;
            pointFArr3[i4 * 2].y = pointFArr2[i6].y + f2;
            pointFArr3[i4 * 2].x = (0.6f * (pointFArr3[i4 * 2].x - pointFArr[i4].x)) + pointFArr[i4].x;
            pointFArr3[i4 * 2].y = (0.6f * (pointFArr3[i4 * 2].y - pointFArr[i4].y)) + pointFArr[i4].y;
            int length2 = ((i4 * 2) + 1) % pointFArr3.length;
            pointFArr3[length2].x = pointFArr2[i4].x + f;
            pointFArr3[length2].y = pointFArr2[i4].y + f2;
            pointFArr3[length2].x = pointFArr[i4].x + (0.6f * (pointFArr3[length2].x - pointFArr[i4].x));
            pointFArr3[length2].y = pointFArr[i4].y + (0.6f * (pointFArr3[length2].y - pointFArr[i4].y));
        }

        PointF[] pointFArr4 = new PointF[4];
        for (int i7 = 1; i7 < 4; i7++) {
            pointFArr4[i7] = new PointF();
        }
        // Segment i uses vertex i, its outgoing control in slot 2i + 1, the next vertex's incoming
        // control in slot 2i + 2 (wrapped), and vertex i + 1.
        for (int i8 = 0; i8 < length; i8++) {
            pointFArr4[0] = pointFArr[i8];
            pointFArr4[1] = pointFArr3[(i8 * 2) + 1];
            pointFArr4[2] = pointFArr3[((i8 * 2) + 2) % pointFArr3.length];
            pointFArr4[3] = pointFArr[(i8 + 1) % length];
            // Only f = 1.0 and 0.5 pass the test, so each segment adds its start vertex and its
            // midpoint; the next segment adds the end vertex.
            for (float f3 = 1.0f; ((double) f3) > 0.1d; f3 = (float) (((double) f3) - 0.5d)) {
                float bezierX = bezierX(f3, pointFArr4);
                float bezierY = bezierY(f3, pointFArr4);
                arrayList.add(new PointF(bezierX, bezierY));
            }
        }
    }

    /**
     * Distance from (f5, f6) to the segment from (f, f2) to (f3, f4). It is 0 when the float side
     * lengths add up exactly, and the distance to an end when the segment is at most 1e-6 long or
     * the angle at that end is not acute. Otherwise it is twice the Heron area divided by the
     * base.
     */
    public static float computeTriangleHeight(float f, float f2, float f3, float f4, float f5, float f6) {
        float distance = pointDistance(f, f2, f3, f4);
        float distance2 = pointDistance(f, f2, f5, f6);
        float distance3 = pointDistance(f3, f4, f5, f6);
        if (distance3 + distance2 == distance) {
            return 0.0f;
        }
        if (distance <= 1.0E-6d) {
            return distance2;
        }
        float f7 = distance3 * distance3;
        float f8 = distance * distance;
        float f9 = distance2 * distance2;
        // Ends (0, 0) and (4, 0) with point (-3, 4) give 65 >= 16 + 25, so the first end is
        // nearest and 5 is returned.
        if (f7 >= f8 + f9) {
            return distance2;
        }
        if (f9 >= f8 + f7) {
            return distance3;
        }
        // Ends (0, 0) and (4, 0) with point (2, 3) give sides 4, 3.606 and 3.606, s about 5.606
        // and area 6, so the height is 2 * 6 / 4 = 3.
        f7 = (distance + distance2) + distance3;
        f7 /= 2.0f;
        return (((float) Math.sqrt((double) (((f7 * (f7 - distance)) * (f7 - distance2)) * (f7 - distance3)))) * 2.0f) / distance;
    }

    private static float pointDistance(float f, float f2, float f3, float f4) {
        f -= f3;
        f2 -= f4;
        return (float) Math.sqrt((double) ((f * f) + (f2 * f2)));
    }

    /**
     * Returns six points: three on the fArr side, then three on the fArr5 side, each from a weight
     * pair (u, v) taken from fArr9, fArr10 and fArr11 in that order. A first-side point is fArr +
     * u(fArr2 - fArr) + v(fArr4 - fArr). Inputs are scaled by f for x and f2 for y and divided
     * back at the end, so results keep the input units, and a zero f or f2 yields NaN or infinity.
     */
    public static List<float[]> computeLandmarkPoints(float[] fArr, float[] fArr2, float[] fArr3, float[] fArr4, float[] fArr5, float[] fArr6, float[] fArr7, float[] fArr8, float[] fArr9, float[] fArr10, float[] fArr11, float f, float f2) {
        List<float[]> arrayList = new ArrayList<>();
        fArr = new float[]{fArr[0] * f, fArr[1] * f2};
        float[] fArr12 = new float[]{fArr2[0] * f, fArr2[1] * f2};
        float[] fArr13 = new float[]{fArr4[0] * f, fArr4[1] * f2};
        float[] fArr14 = new float[]{fArr3[0] * f, fArr3[1] * f2};
        float[] fArr15 = new float[]{fArr5[0] * f, fArr5[1] * f2};
        float[] fArr16 = new float[]{fArr6[0] * f, fArr6[1] * f2};
        float[] fArr17 = new float[]{fArr8[0] * f, fArr8[1] * f2};
        float[] fArr18 = new float[]{fArr7[0] * f, fArr7[1] * f2};
        float[] fArr19 = new float[]{fArr12[0] - fArr[0], fArr12[1] - fArr[1]};
        float[] fArr20 = new float[]{fArr13[0] - fArr[0], fArr13[1] - fArr[1]};
        float f3 = fArr9[0];
        float[] fArr21 = new float[]{fArr[0] + (f3 * fArr19[0]), fArr[1] + (fArr9[0] * fArr19[1])};
        float f4 = fArr21[0] + (fArr9[1] * fArr20[0]);
        fArr21[0] = f4;
        fArr21[1] = fArr21[1] + (fArr9[1] * fArr20[1]);
        fArr13 = new float[]{f4 / f, fArr21[1] / f2};
        arrayList.add(fArr13);
        f4 = fArr10[0];
        fArr21 = new float[]{fArr[0] + (f4 * fArr19[0]), fArr[1] + (fArr10[0] * fArr19[1])};
        f4 = fArr21[0] + (fArr10[1] * fArr20[0]);
        fArr21[0] = f4;
        fArr21[1] = fArr21[1] + (fArr10[1] * fArr20[1]);
        float[] fArr22 = new float[]{f4 / f, fArr21[1] / f2};
        arrayList.add(fArr22);
        f4 = fArr11[0];
        fArr21 = new float[]{fArr[0] + (f4 * fArr19[0]), fArr[1] + (fArr11[0] * fArr19[1])};
        f4 = fArr21[0] + (fArr11[1] * fArr20[0]);
        fArr21[0] = f4;
        fArr21[1] = fArr21[1] + (fArr11[1] * fArr20[1]);
        float[] fArr23 = new float[]{f4 / f, fArr21[1] / f2};
        arrayList.add(fArr23);
        // The second side is mirrored along its first axis
        float[] fArr24 = new float[]{fArr16[0] - fArr15[0], fArr16[1] - fArr15[1]};
        float[] fArr25 = new float[]{fArr17[0] - fArr15[0], fArr17[1] - fArr15[1]};
        f4 = fArr9[0];
        // On this side the point is fArr5 + (1 - u)(fArr6 - fArr5) + v(fArr8 - fArr5): fArr5 = (2,
        // 0), fArr6 = (3, 0) and fArr8 = (2, 1) with weights (0.25, 0.5) give (2.75, 0.5).
        fArr21 = new float[]{fArr15[0] + ((1.0f - f4) * fArr24[0]), fArr15[1] + ((1.0f - fArr9[0]) * fArr24[1])};
        f4 = fArr21[0] + (fArr9[1] * fArr25[0]);
        fArr21[0] = f4;
        fArr21[1] = fArr21[1] + (fArr9[1] * fArr25[1]);
        fArr13 = new float[]{f4 / f, fArr21[1] / f2};
        arrayList.add(fArr13);
        f4 = fArr10[0];
        fArr21 = new float[]{fArr15[0] + ((1.0f - f4) * fArr24[0]), fArr15[1] + ((1.0f - fArr10[0]) * fArr24[1])};
        f4 = fArr21[0] + (fArr10[1] * fArr25[0]);
        fArr21[0] = f4;
        fArr21[1] = fArr21[1] + (fArr10[1] * fArr25[1]);
        fArr22 = new float[]{f4 / f, fArr21[1] / f2};
        arrayList.add(fArr22);
        f4 = fArr11[0];
        fArr21 = new float[]{fArr15[0] + ((1.0f - f4) * fArr24[0]), fArr15[1] + ((1.0f - fArr11[0]) * fArr24[1])};
        f4 = fArr21[0] + (fArr11[1] * fArr25[0]);
        fArr21[0] = f4;
        fArr21[1] = fArr21[1] + (fArr11[1] * fArr25[1]);
        float[] fArr26 = new float[]{f4 / f, fArr21[1] / f2};
        Log.i("facepos", "");
        arrayList.add(fArr26);
        return arrayList;
    }

    /**
     * Mirrors normalised x, y pairs horizontally into fArr2, which must be at least as long as
     * fArr: even indices become 1 - x, so (0.2, 0.7) becomes (0.8, 0.7). The same array may be
     * passed for both, since each slot reads only its own index.
     */
    public static void flipCoordinates(float[] fArr, float[] fArr2) {
        for (int i = 0; i < fArr.length; i++) {
            if (i == 0 || i % 2 == 0) {
                fArr2[i] = 1.0f - fArr[i];
            } else {
                fArr2[i] = fArr[i];
            }
        }
    }
}
