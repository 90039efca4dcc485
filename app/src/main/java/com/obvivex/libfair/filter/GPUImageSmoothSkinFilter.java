package com.obvivex.libfair.filter;

import android.content.Context;

/**
 * The one-key beauty name of the skin smoothing pass: SmoothMixFilter with the smooth level under
 * the name its callers use.
 */
public class GPUImageSmoothSkinFilter extends SmoothMixFilter {
    public GPUImageSmoothSkinFilter(String fragmentShader, Context context) {
        super(fragmentShader, context);
    }

    public void setSmoothLevel(float level) {
        setSmooth(level);
    }
}
