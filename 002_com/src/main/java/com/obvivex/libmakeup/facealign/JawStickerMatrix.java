/*
 * Fits a sticker between landmarks 8 and 24 using two fixed anchor points in bitmap pixels, then
 * rotates it by the angle derived from landmarks 0 and 32. getExtraMatrix squashes the bitmap to
 * half height from its top-left corner, and getCenterPoint reports the centre of that squashed
 * image. Landmarks come from the current face at construction.
 */
package com.obvivex.libmakeup.facealign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;

public class JawStickerMatrix extends StickerItem {
    /**
     * Fixed bitmap-pixel anchors, 308 px apart horizontally and 6 px vertically: sourceOffset is
     * placed on landmark 8, and their span is scaled to the landmark 8 to 24 distance.
     */
    private final float[] sourceOffset = {74, -121};
    private final float[] targetOffset = {382, -127};
    private FacePoints facePoints;

    public JawStickerMatrix(Context context) {
        super(context);
        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
    }

    @Override
    public Matrix createBaseMatrix() {
        Matrix matrix = new Matrix();
        float[] a = toBmpCoords(facePoints.getPoint(8));
        float[] b = toBmpCoords(facePoints.getPoint(24));

        float sourceLength = FaceGeometry.getDistance(sourceOffset, targetOffset);
        float targetLength = FaceGeometry.getDistance(a, b);

        // The translation puts sourceOffset on landmark 8; scale and rotation both pivot there,
        // keeping that point fixed.
        float x = a[0] - sourceOffset[0];
        float y = a[1] - sourceOffset[1];
        float scale = targetLength / sourceLength;
        float rotation = updateCenter();

        matrix.postTranslate(x, y);
        matrix.postScale(scale, scale, a[0], a[1]);
        matrix.postRotate(rotation, a[0], a[1]);
        return matrix;
    }

    private float[] toBmpCoords(float[] point) {
        float[] dst = new float[point.length];
        dst[0] = BmpData.sBmpWidth * point[0];
        dst[1] = BmpData.sBmpHeight * point[1];
        return dst;
    }


    @Override
    protected Matrix getExtraMatrix() {
        Matrix extraMatrix = new Matrix();
        float[] c = {0, 0};
        // Scale 1 horizontally and 0.5 vertically about (0, 0), so the top edge stays put and the
        // height halves.
        extraMatrix.postScale(1f, 0.5f, c[0], c[1]);
        return extraMatrix;
    }

    @Override
    protected float[] getCenterPoint() {
        Bitmap bitmap = getStickerData().getBitmap();
        float[] point = new float[2];
        point[0] = bitmap.getWidth() * 0.5f;
        point[1] = bitmap.getHeight() * 0.25f;
        return point;
    }

    /**
     * refPoint takes landmark 32's x and landmark 0's y; the angle comes from getAngleBetween on
     * these points and is applied about landmark 8.
     */
    private float updateCenter() {
        float[] point0 = toBmpCoords(facePoints.getPoint(0));
        float[] point1 = toBmpCoords(facePoints.getPoint(32));
        float[] refPoint = new float[]{point1[0], point0[1]};
        return FaceGeometry.getAngleBetween(refPoint, point1, point0);
    }

}
