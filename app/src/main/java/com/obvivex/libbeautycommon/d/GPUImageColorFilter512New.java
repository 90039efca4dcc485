package com.obvivex.libbeautycommon.d;

/** A colour lookup filter with a 512 x 512 table: 8 x 8 tiles, 64 levels a channel. */
public class GPUImageColorFilter512New extends GPUImageLookupColorFilter {
    public GPUImageColorFilter512New() {
        super(8);
    }
}
