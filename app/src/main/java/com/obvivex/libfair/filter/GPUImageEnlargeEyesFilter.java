package com.obvivex.libfair.filter;

/**
 * The one-key beauty name of the eye enlarging pass: RatioPointsFilter with the eye points and the
 * enlarge level (ratio) under the names its callers use.
 */
public class GPUImageEnlargeEyesFilter extends RatioPointsFilter {
    public GPUImageEnlargeEyesFilter(String fragmentShader, int pointSize) {
        super(fragmentShader, pointSize);
    }

    public void setFacePoint(int index, float[] point) {
        loadPoint(index, point);
    }

    public void setEnlargeLevel(float level) {
        setRatio(level);
    }
}
