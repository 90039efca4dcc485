package com.obvivex.libmakeup.filter;

import com.obvivex.libmakeup.b.WigFilter;

/**
 * The wig colour filter under the name the wig presenter uses, on WigFilter: mix is the colour
 * strength, original colour draws the wig unchanged, and the gradient colour runs over the
 * gradient range (fractions of the wig height).
 */
public class WigColorFilter extends WigFilter {

    public WigColorFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setMix(float mix) {
        setMixCoef(mix);
    }

    public void setOriginalColor(boolean original) {
        setDrawSrcImage(original);
    }

    public void setColor(float[] rgba) {
        setWigColor(rgba);
    }

    public void setGradientEnabled(boolean enabled) {
        setGradient(enabled);
    }

    public void setGradientColor(float[] rgba) {
        setWigColor2(rgba);
    }

    public void setGradientRange(float[] range) {
        setGradientLocation(range);
    }
}
