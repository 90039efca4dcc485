/*
 * Builds the smallest rectangle with height over width of 16/9 that covers a source of the given
 * size, centred on it, with offsets going negative where it overhangs.
 */
package meltavik.best.libfacestickercamera.tools;

import android.graphics.RectF;

public class AspectRatioRects {

    public static RectF rectForRatio16x9(float sourceWidth, float sourceHeight) {
        RectF result = new RectF();
        float left;
        float top;
        float width;
        float height;
        float sourceRatio = (float) sourceHeight / (float) sourceWidth;
        float destRatio = (float) 16 / 9;
        // Example: 1080 x 1440 gives 1.333 < 1.778, so width stays 1080, height becomes 1920 and
        // top is -(1920 - 1440) / 2 = -240.
        if (destRatio > sourceRatio) {
            width = sourceWidth;
            height = sourceWidth * destRatio;
            left = 0;
            top = -(height - sourceHeight) * 0.5f;
        } else {
            // Source taller than 16:9, so its height is kept, the width grows, and a negative left
            // keeps the result centred.
            width = sourceHeight / destRatio;
            height = sourceHeight;
            left = -(width - sourceWidth) * 0.5f;
            top = 0;
        }
        result.left = left;
        result.top = top;
        result.right = result.left + width;
        result.bottom = result.top + height;
        return result;
    }
}
