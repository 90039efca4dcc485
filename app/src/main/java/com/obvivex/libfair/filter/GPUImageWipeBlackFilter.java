package com.obvivex.libfair.filter;

/**
 * The one-key beauty name of the dark circle wiping pass: SkinToneFilter with the two point groups
 * and the two skin colour spots under the names its callers use.
 */
public class GPUImageWipeBlackFilter extends SkinToneFilter {
    public GPUImageWipeBlackFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setRegionPoints(float[] left, float[] right) {
        setPoints(left, right);
    }

    public void setPointSets(float[] left, float[] right) {
        setPoints(left, right);
    }

    public void setCenters(float[] left, float[] right) {
        setSkinColors(left, right);
    }

    public void setCenterPoints(float[] left, float[] right) {
        setSkinColors(left, right);
    }
}
