package com.obvivex.libfair.filter;

/** The one-key beauty name of BlackBeautyFilter, with the black level as its strength. */
public class GPUImageBeautyBlackFilter extends BlackBeautyFilter {
    public GPUImageBeautyBlackFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setBlackLevel(float level) {
        setStrength(level);
    }
}
