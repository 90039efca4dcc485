package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.BitmapSource;

/**
 * The blush filter under the name the photo-makeup presenters and FilterFactory use: cheek quads
 * and the mask generator are handed to BlushFilter.
 */
public class GPUImageBlushFilter extends BlushFilter {

    public GPUImageBlushFilter(String fragmentShader, Context context) {
        super(fragmentShader, context);
    }

    /** Left and right cheek quads, four corners each (8 floats). */
    public void setCheekPoints(float[] leftCheek, float[] rightCheek) {
        setQuadCorners(leftCheek, rightCheek);
    }

    public void setMaskGenerator(final BitmapGenerator generator) {
        setMaskProvider(new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return generator.generate();
            }
        });
    }
}
