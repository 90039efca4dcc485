package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

/**
 * The earring on the ear by face point 4: hung 5% of the face width outwards from it, 15% of the
 * face width wide.
 */
public class LeftEarringSticker extends FaceSticker {

    public LeftEarringSticker(Context context) {
        super(context);
    }

    @Override
    public Matrix createInitMatrix() {
        return earringMatrix(this, point(4), point(0), point(32));
    }

    /** Hangs the sticker's top centre at {@code ear}, moved 5% of the from-to span. */
    static Matrix earringMatrix(FaceSticker sticker, float[] ear, float[] from, float[] to) {
        int width = sticker.getInfo().getBitmap().getWidth();
        float x = ear[0] + (from[0] - to[0]) * 0.05f - width * 0.5f;
        float y = ear[1] + (from[1] - to[1]) * 0.05f;
        float scale = sticker.faceWidth() * 0.15f / width;
        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        matrix.postScale(scale, scale, ear[0], ear[1]);
        return matrix;
    }
}
