/*
 * Builds the placement matrices for a fixed preview sticker from hard-coded reference points.
 * createInitMatrix maps a source segment onto a destination segment, getExtraMatrix stretches the
 * sticker's bitmap into a mask rectangle, and getCenter reports that rectangle's midpoint.
 * getExtraMatrix reads the bitmap from getInfo(), so that info must hold a bitmap when it runs.
 */
package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p090j.MathUtil;

public class WigStoreVipPreviewSticker extends AbsSticker {

    private final float[] srcStart = { 176, 202.5f };
    private final float[] srcEnd = { 319, 202.5f };

    private final float[] dstStart = { 179, 185 };
    private final float[] dstEnd = { 288, 166 };

    private final float[] maskTopLeft = { 176, 107 };
    private final float[] maskBottomRight = { 319, 298 };

    public WigStoreVipPreviewSticker(Context context) {
        super(context);
    }

    @Override
    public Matrix createInitMatrix() {
        Matrix matrix = new Matrix();
        // Only the two segment lengths are compared, not their directions: 143 for the source and
        // about 110.6 for the destination, so scale is about 0.774.
        float scale = MathUtil.getDistance(dstStart, dstEnd) / MathUtil.getDistance(srcStart, srcEnd);
        // Translating first moves srcStart onto dstStart, and scaling about dstStart then keeps
        // that point fixed.
        matrix.postTranslate(dstStart[0] - srcStart[0], dstStart[1] - srcStart[1]);
        matrix.postScale(scale, scale, dstStart[0], dstStart[1]);
        return matrix;
    }

    @Override
    public Matrix getExtraMatrix() {
        Bitmap showPngBmp = getInfo().getBitmap();

        Matrix maskMatrix = new Matrix();
        float scaleX = (maskBottomRight[0] - maskTopLeft[0]) / showPngBmp.getWidth();
        float scaleY = (maskBottomRight[1] - maskTopLeft[1]) / showPngBmp.getHeight();

        // Picks the pivot that sends the bitmap origin to maskTopLeft, so the scaled bitmap covers
        // exactly the mask rectangle; e.g. a bitmap width of 286 gives scaleX 0.5 and pivot x (176
        // - 0) / (1 - 0.5) = 352.
        float[] scaleCenter = getScaleCenter(new float[] { 0f, 0f }, maskTopLeft, scaleX, scaleY);
        maskMatrix.postScale(scaleX, scaleY, scaleCenter[0], scaleCenter[1]);
        return maskMatrix;
    }

    @Override
    public float[] getCenter() {
        return new float[] { (maskTopLeft[0] + maskBottomRight[0]) * 0.5f, (maskTopLeft[1] + maskBottomRight[1]) * 0.5f };
    }

    /**
     * 求postScale变化的中心点
     *
     * @param srcPoint
     *            原图上的点
     * @param dstPoint
     *            变化过后的对应点
     * @param scaleX
     *            x方向的缩放值
     * @param scaleY
     *            y方向的缩放值
     */
    private float[] getScaleCenter(float[] srcPoint, float[] dstPoint, float scaleX, float scaleY) {
        // Solves c + s(p - c) = d for the pivot c on each axis, giving c = (d - s*p) / (1 - s);
        // when s is exactly 1 the pivot has no effect, so that axis stays 0.
        float[] scaleCenter = new float[2];
        if (scaleX != 1) {
            scaleCenter[0] = (dstPoint[0] - srcPoint[0] * scaleX) / (1 - scaleX);
        }
        if (scaleY != 1) {
            scaleCenter[1] = (dstPoint[1] - srcPoint[1] * scaleY) / (1 - scaleY);
        }
        return scaleCenter;
    }
}
