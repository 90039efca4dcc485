/*
 * Holds a fixed palette of 20 packed ARGB ints, offered through ColorsRes and also, via getRgba,
 * through ColorPaletteSource.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

import com.obvivex.libmakeup.adapter2.ColorPaletteSource;

/**
 * Describe:
 *          睫毛颜色
 */

public class EyeLashColorsRes implements ColorsRes, ColorPaletteSource {

    private int[] colors = { -16777216,
    		 -11718355,
    		 -13033694,
    		 -14277082,
    		 -3094558,
    		 -8290116,
    		 -11448413,
    		 -16704130,
    		 -4210242,
    		 -10263711,
    		 -10204096,
    		 -2316359,
    		 -5866871,
    		 -461400,
    		 -3432330,
    		 -6725314,
    		 -8105704,
    		 -10342379,
    		 -9568255,
    		 -14153982
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int i) {
        // Unchecked: an index outside 0..19 throws ArrayIndexOutOfBoundsException.
        return colors[i];
    }

    @Override
    public float[] getNormalizedColor(int i) {
        // Channels come out as red, green, blue, alpha, each divided by 255, so 255 becomes 1.0.
        // Out of range gives null, which getRgba also returns.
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
