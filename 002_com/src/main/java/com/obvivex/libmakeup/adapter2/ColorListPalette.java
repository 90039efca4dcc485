/*
 * Holds the lipstick colour table: 54 ARGB entries, with slot 0 reserved for "none". getCount and
 * getColor expose the raw entries, and getRgba gives normalised channel floats for real colours
 * only. LipstickThumbSource also builds 54 entries, so one index can address a thumbnail and its
 * colour.
 */
package com.obvivex.libmakeup.adapter2;

import android.graphics.Color;

public class ColorListPalette implements ColorPaletteSource {
    // Index 0 is the "none" entry of the lipstick list; the others follow the thumbs
    // makeup/lipstick_thumb/thumb_NN.png in order.
    private int[] colors = {
            0x00000000, // none
            0xFFC78E81, 0xFFC1877B, 0xFFBB8074, 0xFFB5796E, 0xFFB07368, 0xFFAA6C62,
            0xFFA4665D, 0xFF9E5F57, 0xFFF285A6, 0xFFED7B9F, 0xFFE97199, 0xFFE46893,
            0xFFDF5F8D, 0xFFDA5688, 0xFFD64D83, 0xFFD1457E, 0xFFCC3D79, 0xFFF27261,
            0xFFEF6F5B, 0xFFEC6C56, 0xFFE96950, 0xFFE5664B, 0xFFE26445, 0xFFDF6240,
            0xFFDC5F3B, 0xFFD95D36, 0xFFD92121, 0xFFD21E20, 0xFFCC1C1F, 0xFFC51A1E,
            0xFFBF181D, 0xFFB8171C, 0xFFB2151B, 0xFFAB131A, 0xFFA51119, 0xFF9E1018,
            0xFFB22D65, 0xFFAB2A63, 0xFFA32760, 0xFF9B245E, 0xFF93215B, 0xFF8B1E58,
            0xFF831C55, 0xFF7B1952, 0xFF73174E, 0xFF994591, 0xFF903F8A, 0xFF873983,
            0xFF7E337C, 0xFF742E75, 0xFF6A296B, 0xFF5F2462, 0xFF551F59,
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
        // Index 0 is rejected together with out-of-range values, so null here marks either the
        // "none" slot or a bad index. Each channel is then scaled by 1/255 into 0..1.
        if (index <= 0 || index >= colors.length)
            return null;
        int color = colors[index];
        return new float[] {
                Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f
        };
    }
}
