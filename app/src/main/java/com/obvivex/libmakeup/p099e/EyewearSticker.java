package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * Glasses: 1.15 times the face width wide (height keeps the bitmap's aspect), centred across face
 * point 43 with 48% of the height above it, turned with the line from point 43 to point 16.
 */
public class EyewearSticker extends FaceSticker {

    public EyewearSticker(Context context) {
        super(context);
    }

    @Override
    public Matrix createInitMatrix() {
        Bitmap bitmap = getInfo().getBitmap();
        float width = faceWidth() * 1.15f;
        float height = bitmap.getHeight() * 1.0f / bitmap.getWidth() * width;
        float[] center = point(43);
        float[] chin = point(16);
        float x = center[0] - width * 0.5f;
        float y = center[1] - height * 0.48f;
        float scale = width / bitmap.getWidth();
        float angle = MathUtil.getAngleAtPoint(new float[]{center[0], chin[1]}, chin, center);
        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        matrix.postScale(scale, scale, x, y);
        matrix.postRotate(angle, center[0], center[1]);
        return matrix;
    }
}
