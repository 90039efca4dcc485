package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

/**
 * The earring on the ear by face point 28: hung 5% of the face width outwards from it, 15% of the
 * face width wide.
 */
public class RightEarringSticker extends FaceSticker {

    public RightEarringSticker(Context context) {
        super(context);
    }

    @Override
    public Matrix createInitMatrix() {
        return LeftEarringSticker.earringMatrix(this, point(28), point(32), point(0));
    }
}
