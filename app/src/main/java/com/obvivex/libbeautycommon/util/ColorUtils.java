package com.obvivex.libbeautycommon.util;

/** Parses material colours written as numbers ("ff8a3c", "#ff8a3c", "0xff8a3c" or "80ff8a3c"). */
public class ColorUtils {

    /**
     * The colour as {red, green, blue, alpha}, each 0..1, as the filters' colour uniforms take it.
     * Six digits are an opaque RGB colour, eight digits are ARGB; text that is empty or not a
     * number in the radix gives transparent black.
     */
    public static float[] parseColor(String text, int radix) {
        if (text == null) {
            return new float[4];
        }
        String s = text.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        } else if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        int color;
        try {
            color = (int) Long.parseLong(s, radix);
        } catch (NumberFormatException e) {
            return new float[4];
        }
        if (s.length() <= 6) {
            color |= 0xff000000;
        }
        return new float[]{((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f,
                (color & 0xff) / 255f, ((color >>> 24) & 0xff) / 255f};
    }
}
