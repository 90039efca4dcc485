package com.obvivex.libmakeup.adapter2;

import android.graphics.Color;

public class ColorListPalette implements ColorPaletteSource {
    private int[] colors = {};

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
        if (index <= 0 || index >= colors.length)
            return null;
        int color = colors[index];
        return new float[] {
                Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f
        };
    }
}
