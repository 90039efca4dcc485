/*
 * Holds a fixed palette of 16 packed ARGB ints. getColor returns the raw int, and
 * getNormalizedColor splits it into red, green, blue and alpha, each divided by 255.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

public class BlushColorsRes implements ColorsRes
{

    private int[] colors = {
    		 -93309,
    		    -1341055,
    		    -1010330,
    		    -228771,
    		    -38039,
    		    -1352620,
    		    -894603,
    		    -3711637,
    		    -5805962,
    		    -1851941,
    		    -2839870,
    		    -3309925,
    		    -361049,
    		    -1351523,
    		    -185713,
    		    -1621916
    };

    @Override
    public int getCount()
    {
        return colors.length;
    }

    @Override
    public int getColor(int i)
    {
        // No bounds check: an index outside 0..15 throws ArrayIndexOutOfBoundsException.
        return colors[i];
    }

    @Override
    public float[] getNormalizedColor(int i)
    {
        // An index out of range returns null. A channel of 255 becomes 1.0, and 128 becomes about
        // 0.502.
        if (i >= 0 && i < colors.length)
        {
            int color = colors[i];
            return new float[]{Color.red(color) / 255f,
                    Color.green(color) / 255f,
                    Color.blue(color) / 255f,
                    Color.alpha(color) / 255f};
        }

        return null;
    }
}
