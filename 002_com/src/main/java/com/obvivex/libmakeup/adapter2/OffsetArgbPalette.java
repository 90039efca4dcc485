/*
 * Holds a transparent none entry at index 0 followed by foundation shades, and exposes them as raw
 * ARGB ints or as normalized RGBA floats. Because of the none entry, getCount includes one more
 * slot than there are real shades.
 */
package com.obvivex.libmakeup.adapter2;

import android.graphics.Color;

public class OffsetArgbPalette implements ColorPaletteSource {
    // Index 0 is the "none" entry of the foundation list; then light to dark shades.
    private int[] colors = {
            0x00000000,
            0xFFF6E3D4, 0xFFF3D9C6, 0xFFEBCBB0, 0xFFE2BC9C,
            0xFFD8AD8A, 0xFFC99A74, 0xFFB7845F, 0xFFA06E4C,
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
        // Index 0, the none entry, and negative indices return null rather than four zeros; a
        // shade at index 1 to 8 has each channel divided by 255, so a red of 204 becomes 0.8.
        if (index > 0 && index <= colors.length) {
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
