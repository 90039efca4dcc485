/*
 * Copies the bitmap's pixels into an int array and blurs them with box passes that alternate
 * between that array and a scratch array. The result is then written back into the bitmap.
 */
package org.obvivex.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Blur on the CPU: three horizontal and vertical box passes of the given radius (close to a
 * Gaussian). With canReuseInBitmap the pixels are written back into the source when it is
 * mutable; otherwise a copy is blurred.
 */
public class FastBlurFilter {
    private FastBlurFilter() {
    }

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // When the source is reused, the caller's own bitmap is changed and returned. Otherwise
        // the mutable copy lets setPixels write into it, and a null copy is returned as is.
        Bitmap bitmap = canReuseInBitmap && source.isMutable()
                ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap unblurred, which may be the fresh copy.
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // There are two full-size buffers of w*h ints each, so a 1000x1000 image needs two arrays
        // of 4 MB.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into temp and then columns from temp back into pixels.
        // After the loop, pixels holds the result.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box pass along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // The number of samples averaged per output; r = 2 gives 5.
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            // Seeds the running sums with the window centred on index 0. Indices below 0 repeat
            // the first pixel of the line.
            for (int i = -r; i <= r; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is the window mean, truncated by integer division. Alpha is read
                // with >>> so it stays within 0 to 255.
                out[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step by adding index i+r+1 and dropping i-r. With length 4
                // and r = 1, at i = 3 the added index clamps to 3.
                int add = in[start + clamp(i + r + 1, length) * step];
                int remove = in[start + clamp(i - r, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
