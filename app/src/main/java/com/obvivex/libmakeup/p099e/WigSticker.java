package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * A wig. Wig bitmaps are drawn on a template face whose temples, (352,405) and (638,405) in wig
 * pixels, are put on face points 2 and 30 and turned with the face.
 */
public class WigSticker extends FaceSticker {

    private final float[] srcStart = {352.0f, 405.0f};
    private final float[] srcEnd = {638.0f, 405.0f};

    public WigSticker(Context context) {
        super(context);
    }

    @Override
    public Matrix createInitMatrix() {
        float[] a = point(2);
        float[] b = point(30);
        float scale = MathUtil.getDistance(a, b) / MathUtil.getDistance(srcStart, srcEnd);
        Matrix matrix = new Matrix();
        matrix.postTranslate(a[0] - srcStart[0], a[1] - srcStart[1]);
        matrix.postScale(scale, scale, a[0], a[1]);
        matrix.postRotate(faceAngle(), a[0], a[1]);
        return matrix;
    }
}
