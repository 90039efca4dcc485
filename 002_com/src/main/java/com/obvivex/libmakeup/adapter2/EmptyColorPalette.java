/*
 * A palette with no entries: getCount returns 0, getRgba always returns null because no index
 * passes its bounds check, and getColor throws ArrayIndexOutOfBoundsException for any index.
 */
package com.obvivex.libmakeup.adapter2;

import android.graphics.Color;

public class EmptyColorPalette implements ColorPaletteSource {
    private int[] colors = new int[]{};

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
        if (index >= 0 && index < colors.length) {
            int c = colors[index];
            // Unlike ColorPalette, alpha here comes from the stored color instead of being fixed
            // at 1.0.
            return new float[] {
                    Color.red(c) / 255.0f,
                    Color.green(c) / 255.0f,
                    Color.blue(c) / 255.0f,
                    Color.alpha(c) / 255.0f
            };
        }
        return null;
    }
}
