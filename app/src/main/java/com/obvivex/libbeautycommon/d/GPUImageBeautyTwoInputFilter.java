package com.obvivex.libbeautycommon.d;

import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.BitmapSource;

/**
 * A photo filter with a mask as second input: the library's MaskFilter, taking the mask from a
 * generator as the makeup filters build it.
 */
public class GPUImageBeautyTwoInputFilter extends MaskFilter {

    public GPUImageBeautyTwoInputFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public GPUImageBeautyTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /** The generator runs when the mask is loaded on the draw thread; flipped as setMask takes it. */
    public void setBitmap(BitmapGenerator generator, boolean flipped) {
        setMask(source(generator), flipped);
    }

    static BitmapSource source(final BitmapGenerator generator) {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return generator.generate();
            }
        };
    }
}
