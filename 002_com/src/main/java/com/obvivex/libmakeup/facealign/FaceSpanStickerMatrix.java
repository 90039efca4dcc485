/*
 * Stretches a sticker across the face: the bitmap is scaled to 1.15 times the distance between
 * landmarks 0 and 32, positioned around landmark 43 and turned by an angle derived from landmarks
 * 43 and 16. Landmarks come from the current face at construction and are converted to bitmap
 * pixels by toBmpCoords.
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

public class FaceSpanStickerMatrix extends StickerItem {
    private FacePoints facePoints;

    public FaceSpanStickerMatrix(Context context) {
        super(context);
        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
    }

    @Override
    public Matrix createBaseMatrix() {
        Bitmap bitmap = getStickerData().getBitmap();

        Matrix matrix = new Matrix();
        float e = updateCenter();
        e *= 1.15f;
        // f is the height the bitmap gets once its width becomes e, keeping its aspect ratio.
        // Example: a 400 px face gives e = 460; a 200 x 100 bitmap then gives f = 230 and h = 2.3.
        float f = bitmap.getHeight() * 1.0f / bitmap.getWidth() * e;

        float[] center = toBmpCoords(facePoints.getPoint(43));
        float x = center[0] - e * 0.5f;
        // Centres the bitmap horizontally on landmark 43, with that point 48% of the scaled height
        // below the top edge.
        float y = center[1] - f * 0.48f;
        float h = e / bitmap.getWidth();
        float rotation = updateHandles();
        matrix.postTranslate(x, y);
        // Scaling about (x, y) keeps the top-left corner where the translation put it, so the
        // scaled width is e and the height f.
        matrix.postScale(h, h, x, y);
        matrix.postRotate(rotation, center[0], center[1]);
        return matrix;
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

    /**
     * refPoint shares landmark 43's x and landmark 16's y; the rotation is the angle
     * FaceGeometry.getAngleBetween returns for these three points, applied about landmark 43.
     */
    private float updateHandles() {
        float[] center = toBmpCoords(facePoints.getPoint(43));
        float[] handle = toBmpCoords(facePoints.getPoint(16));
        float[] refPoint = new float[]{center[0], handle[1]};
        return FaceGeometry.getAngleBetween(refPoint, handle, center);
    }
}
