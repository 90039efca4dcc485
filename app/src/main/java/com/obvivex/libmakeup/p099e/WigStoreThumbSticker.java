package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.StickerInfo;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.sticker.Sticker2;

/**
 * A wig-store thumbnail drawn on the face photo's thumbnail: the thumbnail wig's temples,
 * (176,202.5) and (319,202.5) in wig pixels, are put on face points 2 and 30 of the face bitmap
 * given here (points are fractions of its size) and turned with the face. It is shown in the
 * store's thumbnail sticker views, hence also a Sticker2.
 */
public class WigStoreThumbSticker extends AbsSticker implements Sticker2 {

    private final float[] srcStart = {176.0f, 202.5f};
    private final float[] srcEnd = {319.0f, 202.5f};
    private final FacePoints facePoints;
    private final Bitmap faceBitmap;

    public WigStoreThumbSticker(Context context, Bitmap faceBitmap) {
        super(context);
        this.faceBitmap = faceBitmap;
        facePoints = SgFace.getInstance().getCurrentFace().facePoints;
    }

    public StickerInfo getStickerInfo() {
        return getInfo();
    }

    @Override
    public Matrix createInitMatrix() {
        float[] a = point(2);
        float[] b = point(30);
        float[] left = point(0);
        float[] right = point(32);
        float scale = MathUtil.getDistance(a, b) / MathUtil.getDistance(srcStart, srcEnd);
        float angle = MathUtil.getAngleAtPoint(new float[]{right[0], left[1]}, right, left);
        Matrix matrix = new Matrix();
        matrix.postTranslate(a[0] - srcStart[0], a[1] - srcStart[1]);
        matrix.postScale(scale, scale, a[0], a[1]);
        matrix.postRotate(angle, a[0], a[1]);
        return matrix;
    }

    private float[] point(int index) {
        float[] p = facePoints.getPoint(index);
        return new float[]{p[0] * faceBitmap.getWidth(), p[1] * faceBitmap.getHeight()};
    }
}
