package org.obvivex.lib.filter.gpu;

/** The kinds of GPU filter the library holds. */
public enum GPUFilterType {
    NOFILTER, BRIGHTNESS, VIGNETTE, GAUSSIAN_BLUR, BILATERAL_BLUR, SOBEL_EDGE_DETECTION
}
