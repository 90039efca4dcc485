package com.obvivex.libmakeup.b;

import android.content.Context;

/**
 * The brow blur-and-place pass under the name the photo-makeup presenters use; PositionFilter
 * does the work (setPoints, setBitmap2, setBitmap3).
 */
public class GPUImageBlurBrowFilter extends PositionFilter {

    public GPUImageBlurBrowFilter(String fragmentShader, Context context) {
        super(fragmentShader, context);
    }
}
