/*
 * Holds two fixed 39-entry packed ARGB tables. The main table is exposed through
 * ColorPaletteSource, and the alternate table is reachable only through getAltRgba on this class,
 * so callers need the concrete type to use it. Entries equal to -1, which is 0xFFFFFFFF, count as
 * having no color and make both float getters return null.
 */
package com.obvivex.libmakeup.adapter2;

public class ColorPalette implements ColorPaletteSource {
    /**
     * Packed ARGB ints indexed by palette position; the length of this array is what getCount
     * reports.
     */
    private int[] colors;
    /**
     * Uses the same positions as colors; entries 20 through 38 are all 0xFFFFFFFF, so getAltRgba
     * returns null for each of them.
     */
    private int[] altColors;

    public ColorPalette() {
        colors = new int[39];

        // Written in hex but equal to -1, the value getRgba checks for, so getRgba(0) returns
        // null.
        colors[0] = 0xFFFFFFFF;
        colors[1] = -7574831;
        colors[2] = -10893057;
        colors[3] = -3289133;
        colors[4] = -7574831;
        colors[5] = -1247233;
        colors[6] = -4116981;
        colors[7] = -13238328;
        colors[8] = -14809028;
        colors[9] = -7920128;
        colors[10] = -5673125;
        colors[11] = -7895420;
        colors[12] = -10019565;
        colors[13] = -17548;
        colors[14] = -11711671;
        colors[15] = -505883;
        colors[16] = -13960007;
        colors[17] = -8376;
        colors[18] = -3553;
        colors[19] = -41017;
        colors[20] = -461400;
        colors[21] = -3432330;
        colors[22] = -6725314;
        colors[23] = -10204096;
        colors[24] = -8105704;
        colors[25] = -10342379;
        colors[26] = -9568255;
        colors[27] = -14153982;
        colors[28] = -15658477;
        colors[29] = -2316359;
        colors[30] = -5866871;
        colors[31] = -10263711;
        colors[32] = -3094558;
        colors[33] = -4210242;
        colors[34] = -8290116;
        colors[35] = -11448413;
        colors[36] = -12885163;
        colors[37] = -4495838;
        colors[38] = -7061649;

        altColors = new int[39];
        altColors[0] = 0xFFFFFFFF;
        altColors[1] = -16711714;
        altColors[2] = -5105501;
        altColors[3] = -12548119;
        altColors[4] = -893789;
        altColors[5] = -16489030;
        altColors[6] = -13297717;
        altColors[7] = -14926188;
        altColors[8] = -912490;
        altColors[9] = -13461914;
        altColors[10] = -36228;
        altColors[11] = -6016219;
        altColors[12] = -893789;
        altColors[13] = -41635;
        altColors[14] = -961007;
        altColors[15] = -4623099;
        altColors[16] = -2193384;
        altColors[17] = -4650441;
        altColors[18] = -7072937;
        altColors[19] = -13888636;
        altColors[20] = 0xFFFFFFFF;
        altColors[21] = 0xFFFFFFFF;
        altColors[22] = 0xFFFFFFFF;
        altColors[23] = 0xFFFFFFFF;
        altColors[24] = 0xFFFFFFFF;
        altColors[25] = 0xFFFFFFFF;
        altColors[26] = 0xFFFFFFFF;
        altColors[27] = 0xFFFFFFFF;
        altColors[28] = 0xFFFFFFFF;
        altColors[29] = 0xFFFFFFFF;
        altColors[30] = 0xFFFFFFFF;
        altColors[31] = 0xFFFFFFFF;
        altColors[32] = 0xFFFFFFFF;
        altColors[33] = 0xFFFFFFFF;
        altColors[34] = 0xFFFFFFFF;
        altColors[35] = 0xFFFFFFFF;
        altColors[36] = 0xFFFFFFFF;
        altColors[37] = 0xFFFFFFFF;
        altColors[38] = 0xFFFFFFFF;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        // Unlike getRgba there is no bounds check, so an index outside 0..38 throws
        // ArrayIndexOutOfBoundsException.
        return colors[index];
    }

    @Override
    public float[] getRgba(int index) {
        if (index >= 0 && index < colors.length) {
            int c = colors[index];
            // white marks an entry without color
            if (c == -1) {
                return null;
            }
            // Each channel is scaled from 0..255 into 0..1; for example, a red of 255 becomes 1.0
            // and a red of 51 becomes 0.2. Alpha is forced to 1.0 whatever the stored alpha byte
            // is.
            return new float[] {
                    android.graphics.Color.red(c) / 255.0f,
                    android.graphics.Color.green(c) / 255.0f,
                    android.graphics.Color.blue(c) / 255.0f,
                    1.0f
            };
        }
        return null;
    }

    /**
     * Uses the same conversion as getRgba, but over altColors; it returns null for out-of-range
     * indices as well as for -1 entries.
     */
    public float[] getAltRgba(int index) {
        if (index >= 0 && index < altColors.length) {
            int c = altColors[index];
            if (c == -1) {
                return null;
            }
            return new float[] {
                    android.graphics.Color.red(c) / 255.0f,
                    android.graphics.Color.green(c) / 255.0f,
                    android.graphics.Color.blue(c) / 255.0f,
                    1.0f
            };
        }

        return null;
    }

}
