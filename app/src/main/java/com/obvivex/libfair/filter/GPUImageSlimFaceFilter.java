package com.obvivex.libfair.filter;

/**
 * The one-key beauty name of the slim face pass: AdjustRatioFilter with the face points, the slim
 * level (ratio) and the offsets under the names its callers use.
 */
public class GPUImageSlimFaceFilter extends AdjustRatioFilter {
    public GPUImageSlimFaceFilter(String fragmentShader, int pointSize) {
        super(fragmentShader, pointSize);
    }

    public void setFacePoint(int index, float[] point) {
        loadPoint(index, point);
    }

    public void setSlimLevel(float level) {
        setRatio(level);
    }

    public void setSlimOffset(float offset) {
        setAdjustRatio(offset);
    }

    public void setLeftOffset(float[] offset) {
        setAdjustSrc(offset);
    }

    public void setRightOffset(float[] offset) {
        setAdjustDst(offset);
    }
}
