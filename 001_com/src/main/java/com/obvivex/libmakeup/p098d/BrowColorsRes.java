/*
 * Holds a fixed palette of 27 packed ARGB ints, served through ColorsRes and also, via getRgba,
 * through ColorPaletteSource.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

import com.obvivex.libmakeup.adapter2.ColorPaletteSource;

public class BrowColorsRes implements ColorsRes, ColorPaletteSource {
    /**
     * The value at index 1 is repeated at index 9, so those two entries give the same colour.
     */
    private int[] colors = {
    		 -16777216,
    		    -14674934,
    		    -10407384,
    		    -9884656,
    		    -12969962,
    		    -13558508,
    		    -12644850,
    		    -13225433,
    		    -14416895,
    		    -14674934,
    		    -13030356,
    		    -13428472,
    		    -9092586,
    		    -6729949,
    		    -11792363,
    		    -13683656,
    		    -8057835,
    		    -10611662,
    		    -16118970,
    		    -4769175,
    		    -15971811,
    		    -13495216,
    		    -9037994,
    		    -15126720,
    		    -15971770,
    		    -13743604,
    		    -11910388
    };

    @Override
    public int getCount()
    {
        return colors.length;
    }

    @Override
    public int getColor(int i)
    {
        // Unchecked: an index outside 0..26 throws ArrayIndexOutOfBoundsException.
        return colors[i];
    }

    @Override
    public float[] getNormalizedColor(int i)
    {
        // Each channel is divided by 255, in the order red, green, blue, alpha. Outside 0..26 the
        // result is null, and getRgba passes that null on.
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

    /** The same colour as getNormalizedColor, for the colour lists and presenters of the editor. */
    @Override
    public float[] getRgba(int i) {
        return getNormalizedColor(i);
    }
}
