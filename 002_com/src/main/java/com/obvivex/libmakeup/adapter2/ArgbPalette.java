/*
 * Serves a table of packed ARGB ints as a color palette, giving callers the entry count, the raw
 * int at an index, or the color split into four floats in the 0..1 range.
 */
package com.obvivex.libmakeup.adapter2;

import android.graphics.Color;

public class ArgbPalette implements ColorPaletteSource {
    private int[] colors = {
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    @Override
    public float[] getRgba(int index) {
        // An index outside 0..length-1, negative ones included, returns null; inside it, the ARGB
        // int is returned in red, green, blue, alpha order, each channel divided by 255, so 51
        // becomes 0.2.
        if (index >= 0 && index < colors.length) {
            int color = colors[index];
            return new float[]{(float) Color.red(color) / 255,
                    (float) Color.green(color) / 255,
                    (float) Color.blue(color) / 255,
                    (float) Color.alpha(color) / 255
            };
        } else
            return null;
    }
}
