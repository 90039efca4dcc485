package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * A necklace: the template segment (74,-121)-(382,-127) in necklace bitmap pixels is put on the
 * jaw from face point 8 to point 24, turned with the face.
 */
public class NecklaceSticker extends FaceSticker {

    private final float[] srcStart = {74, -121};
    private final float[] srcEnd = {382, -127};

    public NecklaceSticker(Context context) {
        super(context);
    }

    @Override
    public Matrix createInitMatrix() {
        float[] a = point(8);
        float[] b = point(24);
        float scale = MathUtil.getDistance(a, b) / MathUtil.getDistance(srcStart, srcEnd);
        Matrix matrix = new Matrix();
        matrix.postTranslate(a[0] - srcStart[0], a[1] - srcStart[1]);
        matrix.postScale(scale, scale, a[0], a[1]);
        matrix.postRotate(faceAngle(), a[0], a[1]);
        return matrix;
    }
}
