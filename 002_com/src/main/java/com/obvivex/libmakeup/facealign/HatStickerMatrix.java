/*
 * Fits a sticker to the line between landmarks 0 and 32 using anchor columns and a row from
 * HatParam given in bitmap pixels. setHatParam must be called before createBaseMatrix, which reads
 * hatParam without a null check. Landmarks come from the current face at construction and are
 * converted from normalized values to bitmap pixels.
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
import com.obvivex.libmakeup.data.HatParam;

public class HatStickerMatrix extends StickerItem {
    private FacePoints facePoints;
    /**
     * leftX and leftY mark the bitmap point placed on landmark 0; the span from leftX to rightX is
     * what gets matched to the landmark distance.
     */
    private HatParam hatParam;

    public HatStickerMatrix(Context context) {
        super(context);
        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
    }

    public void setHatParam(HatParam hatParam) {
        this.hatParam = hatParam;
    }

    @Override
    public Matrix createBaseMatrix() {
        Matrix matrix = new Matrix();
        float[] point0 = toBmpCoords(facePoints.getPoint(0));
        float[] point1 = toBmpCoords(facePoints.getPoint(32));
        float mouthWidth = FaceGeometry.getDistance(point0, point1);

        int leftX = hatParam.getLeftX();
        int leftY = hatParam.getLeftY();
        int rightX = hatParam.getRightX();
        // The translation puts the HatParam left anchor on landmark 0, and both the scale and the
        // rotation pivot there, so that point stays fixed.
        float x = point0[0] - leftX;
        float y = point0[1] - leftY;
        // Example: leftX 50, rightX 350 and a landmark distance of 450 px give s = 1.5, stretching
        // the 300 px anchor span to 450 px.
        float s = mouthWidth / (rightX - leftX);
        float rotation = updateCenter();
        matrix.postTranslate(x, y);
        matrix.postScale(s, s, point0[0], point0[1]);
        matrix.postRotate(rotation, point0[0], point0[1]);
        return matrix;
    }

    @Override
    protected Matrix getExtraMatrix() {
        Matrix extraMatrix = new Matrix();
        Bitmap bitmap = getStickerData().getBitmap();
        float[] c = {bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f};
        // Halves the sticker about its bitmap centre.
        extraMatrix.postScale(0.5f, 0.5f, c[0], c[1]);
        return extraMatrix;
    }

    private float[] toBmpCoords(float[] point) {
        float[] dst = new float[point.length];
        dst[0] = BmpData.sBmpWidth * point[0];
        dst[1] = BmpData.sBmpHeight * point[1];
        return dst;
    }

    /**
     * refPoint has landmark 32's x and landmark 0's y; the rotation is the angle getAngleBetween
     * returns for these points, applied about landmark 0.
     */
    private float updateCenter() {
        float[] point0 = toBmpCoords(facePoints.getPoint(0));
        float[] point1 = toBmpCoords(facePoints.getPoint(32));
        float[] refPoint = new float[]{point1[0], point0[1]};
        return FaceGeometry.getAngleBetween(refPoint, point1, point0);
    }
}
