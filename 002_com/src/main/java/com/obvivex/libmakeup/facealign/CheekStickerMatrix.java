/*
 * Places a sticker bitmap near landmark 28 and sizes it to the face width measured between
 * landmarks 0 and 32. Landmarks are stored normalized, and toBmpCoords scales them by BmpData's
 * bitmap size to get pixels; the landmark set is taken once, in the constructor, from the current
 * face.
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

public class CheekStickerMatrix extends StickerItem {
    private FacePoints facePoints;

    public CheekStickerMatrix(Context context) {
        super(context);
        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
    }

    @Override
    public Matrix createBaseMatrix() {
        Matrix matrix = new Matrix();
        Bitmap bitmap = getStickerData().getBitmap();

        float[] center = toBmpCoords(facePoints.getPoint(28));
        float[] pos = toBmpCoords(facePoints.getPoint(0));
        float[] pos2 = toBmpCoords(facePoints.getPoint(32));

        float x2 = pos2[0] - pos[0];
        float y2 = pos2[1] - pos[1];

        // 沿脸宽方向偏移 5%
        float x = center[0] + x2 * 0.05f - bitmap.getWidth() * .5f;
        // The translation puts the bitmap's horizontal middle and its top edge on the offset
        // anchor; y subtracts nothing, so the top edge is what lines up.
        float y = center[1] + y2 * 0.05f - 0;

        float distance = updateCenter();
        // Scaling by s about landmark 28 makes the bitmap 15% of the face width: a 400 px face and
        // a 200 px wide bitmap give s = 0.3, a drawn width of 60 px.
        float s = (distance * .15f) / bitmap.getWidth();
        matrix.postTranslate(x, y);
        matrix.postScale(s, s, center[0], center[1]);
        return matrix;
    }

    @Override
    protected Matrix getExtraMatrix() {
        Matrix extraMatrix = new Matrix();
        Bitmap bitmap = getStickerData().getBitmap();
        float[] c = {bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f};

        // mapPoints on a fresh identity matrix leaves c unchanged, so the doubling is about the
        // bitmap's own centre.
        extraMatrix.mapPoints(c);
        extraMatrix.postScale(2, 2, c[0], c[1]);
        return extraMatrix;
    }

    private float updateCenter() {
        float[] a = toBmpCoords(facePoints.getPoint(0));
        float[] b = toBmpCoords(facePoints.getPoint(32));
        return FaceGeometry.getDistance(a, b);
    }

    private float[] toBmpCoords(float[] point) {
        float[] dst = new float[point.length];
        dst[0] = BmpData.sBmpWidth * point[0];
        dst[1] = BmpData.sBmpHeight * point[1];
        return dst;
    }
}
