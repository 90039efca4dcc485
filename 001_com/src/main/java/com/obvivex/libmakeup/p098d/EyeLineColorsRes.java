/*
 * Holds a fixed palette of 26 packed ARGB ints, offered through ColorsRes and also, via getRgba,
 * through ColorPaletteSource.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

import com.obvivex.libmakeup.adapter2.ColorPaletteSource;

/**
 * Describe:
 *          眼线颜色
 */

public class EyeLineColorsRes implements ColorsRes, ColorPaletteSource {

    /**
     * Index 0 holds the same value as index 0 of the brow and eyelash palettes.
     */
    private int[] colors = {
    		 -16777216,
    		    -14277082,
    		    -12967901,
    		    -11652562,
    		    -11639587,
    		    -14918761,
    		    -10401600,
    		    -16704130,
    		    -16119990,
    		    -6212740,
    		    -11986858,
    		    -491220,
    		    -1159604,
    		    -4117758,
    		    -8712681,
    		    -2967040,
    		    -10377430,
    		    -16483327,
    		    -4282258,
    		    -6060981,
    		    -4755919,
    		    -8896745,
    		    -6381635,
    		    -6316129,
    		    -11711155,
    		    -14139819
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int i) {
        // Unchecked: an index outside 0..25 throws ArrayIndexOutOfBoundsException.
        return colors[i];
    }

    @Override
    public float[] getNormalizedColor(int i) {
        // Each channel is divided by 255, in the order red, green, blue, alpha. Outside 0..25 the
        // result is null, and getRgba passes that null on.
        if (i >= 0 && i < colors.length) {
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
