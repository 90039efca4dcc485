package com.obvivex.libmakeup.p098d;

public interface ColorsRes
{

    int getCount();

    /**
     * Packed ARGB int at index i. Each implementation decides how an out-of-range index is
     * handled.
     */
    int getColor(int i);

    /** Color at the given index as red, green, blue and alpha in the range 0..1, or null. */
    float[] getNormalizedColor(int i);

}
