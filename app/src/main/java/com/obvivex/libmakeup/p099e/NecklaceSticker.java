package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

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
        return segmentMatrix(srcStart, srcEnd, point(8), point(24));
    }
}
