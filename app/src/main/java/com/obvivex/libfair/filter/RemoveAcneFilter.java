package com.obvivex.libfair.filter;

/**
 * The one-key beauty name of the acne removal pass: SingleStepFilter with the texel size and the
 * step offset under the names its callers use.
 */
public class RemoveAcneFilter extends SingleStepFilter {
    public RemoveAcneFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setTexelWidth(float width) {
        setStepH(width);
    }

    public void setTexelHeight(float height) {
        setStepV(height);
    }

    public void setStepOffset(float offsetX, float offsetY) {
        setOffset(offsetX, offsetY);
    }
}
