package com.obvivex.libfair.filter;

/** The one-key beauty name of WhiteBeautyFilter, with the white level as its strength. */
public class GPUImageBeautyWhiteFilter extends WhiteBeautyFilter {
    public GPUImageBeautyWhiteFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setWhiteLevel(float level) {
        setStrength(level);
    }
}
