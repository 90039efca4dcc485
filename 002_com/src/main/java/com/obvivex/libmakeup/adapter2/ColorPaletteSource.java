/*
 * An index-based color source: a count, a packed color per index, and the same color as float
 * channels.
 */
package com.obvivex.libmakeup.adapter2;

public interface ColorPaletteSource {
    int getCount();
    int getColor(int index);
    float[] getRgba(int index);
}
