package com.obvivex.libbeautycommon.d;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;

/**
 * A photo filter with two more inputs (a mask and a second image): the library's MaskBlendFilter,
 * taking them from generators as the makeup filters build them.
 */
public class GPUImageBeautyThreeInputFilter extends MaskBlendFilter {

    public GPUImageBeautyThreeInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setBitmap2(BitmapGenerator generator, boolean flipped) {
        setMask2(GPUImageBeautyTwoInputFilter.source(generator), flipped);
    }

    public void setBitmap3(BitmapGenerator generator, boolean flipped) {
        setMask3(GPUImageBeautyTwoInputFilter.source(generator), flipped);
    }
}
