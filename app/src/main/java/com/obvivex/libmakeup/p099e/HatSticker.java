package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

import com.obvivex.libmakeup.data.HatParam;

/**
 * A hat: the hat's left point (HatParam, hat bitmap pixels) is put on face point 0 and its
 * left-to-right span is scaled to the face width, then turned with the face. setHatParam must be
 * called before setBitmap.
 */
public class HatSticker extends FaceSticker {

    private HatParam hatParam;

    public HatSticker(Context context) {
        super(context);
    }

    public void setHatParam(HatParam hatParam) {
        this.hatParam = hatParam;
    }

    @Override
    public Matrix createInitMatrix() {
        Matrix matrix = new Matrix();
        float[] left = point(0);
        float scale = faceWidth() / (hatParam.getRightX() - hatParam.getLeftX());
        matrix.postTranslate(left[0] - hatParam.getLeftX(), left[1] - hatParam.getLeftY());
        matrix.postScale(scale, scale, left[0], left[1]);
        matrix.postRotate(faceAngle(), left[0], left[1]);
        return matrix;
    }
}
