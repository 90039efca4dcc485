/*
 * Serves a fixed table of eight ARGB blush colours by index, and getRgba turns one entry into red,
 * green, blue and alpha floats.
 */
package com.obvivex.libmakeup.adapter2;

import android.graphics.Color;

public class ColorArrayPalette implements ColorPaletteSource {
    // Blush colours; index 0 is the default one.
    private int[] colors = {
            0xFFF08C9A, 0xFFF4A09A, 0xFFE86C7A, 0xFFF2927B,
            0xFFD9707F, 0xFFFFB1B9, 0xFFE9967A, 0xFFC95C70,
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    /**
     * An index outside 0..count-1 gives null here, while getColor would throw instead. Each
     * channel byte is divided by 255f, so a channel of 255 becomes 1.0 and 0 stays 0.0.
     */
    @Override
    public float[] getRgba(int index) {
        if (index <0||index >= colors.length)
            return null;

        int color = colors[index];
        return new float[] {
                Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f
        };
    }
}
