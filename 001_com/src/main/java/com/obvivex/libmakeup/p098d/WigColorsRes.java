/*
 * Holds two fixed tables of packed ARGB colour ints and hands them out by index, either raw or as
 * RGBA floats in the range 0 to 1. getColor reads the main table directly. getNormalizedColor and
 * getAltNormalizedColor share one conversion, in which an entry equal to -1 (0xFFFFFFFF) yields
 * null. getCount reports only the length of the main table.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

public class WigColorsRes implements ColorsRes
{
    public WigColorsRes()
    {
        super();
    }

    @Override
    public int getCount()
    {
        // Counts only the main table; altColors is not consulted, though both tables currently
        // hold 39 entries.
        return colors.length;
    }

    private int[] colors = new int[]{
            -1,
            -7574831,
            -10893057,
            -3289133,
            -7574831,
            -1247233,
            -4116981,
            -13238328,
            -14809028,
            -7920128,
            -5673125,
            -7895420,
            -10019565,
            -17548,
            -11711671,
            -505883,
            -13960007,
            -8376,
            -3553,
            -41017,
            -461400,
            -3432330,
            -6725314,
            -10204096,
            -8105704,
            -10342379,
            -9568255,
            -14153982,
            -15658477,
            -2316359,
            -5866871,
            -10263711,
            -3094558,
            -4210242,
            -8290116,
            -11448413,
            -12885163,
            -4495838,
            -7061649
    };

    @Override
    public int getColor(int index)
    {
        // There is no bounds check, so an index outside 0..38 throws
        // ArrayIndexOutOfBoundsException, whereas getNormalizedColor returns null for the same
        // index.
        return colors[index];
    }

    @Override
    public float[] getNormalizedColor(int index)
    {
        float[] color = null;
        // An out-of-range index leaves color as null instead of throwing.
        if (index >= 0 && index < colors.length)
        {
            final int c = colors[index];
            // An entry equal to -1 also returns null, so callers receive null both for this entry
            // and for an invalid index and cannot tell the two apart.
            if (c == 0xFFFFFFFF)
            {
                return null;
            }
            // Each channel is divided by 255: for example, a channel of 255 gives 1.0 and 128
            // gives about 0.502. Alpha is always set to 1.0, whatever the alpha byte of c is.
            color = new float[]{
                    (float) Color.red(c) / 255f,
                    (float) Color.green(c) / 255f,
                    (float) Color.blue(c) / 255f,
                    1.0f
            };
        }
        return color;
    }

    /**
     * Index 0 and every index from 20 to 38 hold -1, so getAltNormalizedColor returns null for all
     * of them and a colour only for indexes 1 to 19.
     */
    private int[] altColors = new int[]{
            -1,
            -16711714,
            -5105501,
            -12548119,
            -893789,
            -16489030,
            -13297717,
            -14926188,
            -912490,
            -13461914,
            -36228,
            -6016219,
            -893789,
            -41635,
            -961007,
            -4623099,
            -2193384,
            -4650441,
            -7072937,
            -13888636,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1};

    public float[] getAltNormalizedColor(int index)
    {
        float[] color = null;
        if (index >= 0 && index < altColors.length)
        {
            final int c = altColors[index];
            if (c == 0xFFFFFFFF)
            {
                return null;
            }
            color = new float[]{
                    (float) Color.red(c) / 255f,
                    (float) Color.green(c) / 255f,
                    (float) Color.blue(c) / 255f,
                    1.0f
            };
        }
        return color;
    }
}
