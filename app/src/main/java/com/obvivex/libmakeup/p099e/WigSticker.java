package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.graphics.Matrix;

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
        return segmentMatrix(srcStart, srcEnd, point(2), point(30));
    }
}
