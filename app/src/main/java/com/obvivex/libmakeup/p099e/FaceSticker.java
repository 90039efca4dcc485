package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * A makeup sticker placed on the current face. Face points are fractions of the photo size and
 * are turned into photo pixels here; the face angle is that of the line from point 0 to point 32.
 */
abstract class FaceSticker extends AbsSticker {

    protected final FacePoints facePoints;

    protected FaceSticker(Context context) {
        super(context);
        facePoints = SgFace.getInstance().getCurrentFace().facePoints;
    }

    /** Face point {@code index} in photo pixels. */
    protected float[] point(int index) {
        float[] p = facePoints.getPoint(index);
        return new float[]{p[0] * BmpData.sBmpWidth, p[1] * BmpData.sBmpHeight};
    }

    /** Tilt of the face in degrees: the angle at point 0 from the horizontal to point 32. */
    protected float faceAngle() {
        float[] left = point(0);
        float[] right = point(32);
        return MathUtil.getAngleAtPoint(new float[]{right[0], left[1]}, right, left);
    }

    /**
     * Puts the bitmap segment srcStart-srcEnd on the photo segment a-b: moved to a, scaled to its
     * length and turned with the face.
     */
    protected Matrix segmentMatrix(float[] srcStart, float[] srcEnd, float[] a, float[] b) {
        float scale = MathUtil.getDistance(a, b) / MathUtil.getDistance(srcStart, srcEnd);
        Matrix matrix = new Matrix();
        matrix.postTranslate(a[0] - srcStart[0], a[1] - srcStart[1]);
        matrix.postScale(scale, scale, a[0], a[1]);
        matrix.postRotate(faceAngle(), a[0], a[1]);
        return matrix;
    }

    /** Width of the face, from point 0 to point 32, in photo pixels. */
    protected float faceWidth() {
        return MathUtil.getDistance(point(0), point(32));
    }
}
