package com.obvivex.libmakeup.data;

/**
 * Vertical range of a wig's hair colour gradient, read with fastjson from the wig's params JSON.
 * topY and bottomY are pixels in the wig bitmap; callers divide them by the bitmap height.
 */
public class HairColorGradientParam {
    private float topY;
    private float bottomY;

    public float getTopY() {
        return topY;
    }

    public void setTopY(float topY) {
        this.topY = topY;
    }

    public float getBottomY() {
        return bottomY;
    }

    public void setBottomY(float bottomY) {
        this.bottomY = bottomY;
    }
}
