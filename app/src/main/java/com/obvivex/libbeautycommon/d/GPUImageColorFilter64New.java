package com.obvivex.libbeautycommon.d;

/** A colour lookup filter with a 64 x 64 table: 4 x 4 tiles, 16 levels a channel. */
public class GPUImageColorFilter64New extends GPUImageLookupColorFilter {
    public GPUImageColorFilter64New() {
        super(4);
    }
}
