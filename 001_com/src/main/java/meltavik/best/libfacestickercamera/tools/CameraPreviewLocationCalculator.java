/*
 * Computes a rectangle with a 9:16 width-to-height shape that covers a reference area and is
 * centered on it, overflowing on one axis with a negative offset.
 */
package meltavik.best.libfacestickercamera.tools;

import android.graphics.RectF;

public class CameraPreviewLocationCalculator {

    public static RectF calculatePreviewRect(float refWidth, float refHeight) {
        float localWidth, localHeight;
        float offsetX, offsetY;

        float refRatio = refHeight * 1f / refWidth;
        // With 1080x1440 the ratio 1.33 is below 16/9, so height becomes 1920 and top -240; with
        // 1080x2400 the width becomes 1350 and left -135.
        if (refRatio < 16 / 9f) {
            localWidth = refWidth;
            localHeight = localWidth * (16 / 9f);
            offsetX = 0;
            offsetY = -(localHeight - refHeight) * 0.5f;
        } else {
            localHeight = refHeight;
            localWidth = localHeight / (16 / 9f);
            offsetX = -(localWidth - refWidth) * 0.5f;
            offsetY = 0;
        }
        RectF rect = new RectF();
        rect.left = offsetX;
        rect.top = offsetY;
        rect.right = rect.left + localWidth;
        rect.bottom = rect.top + localHeight;
        return rect;
    }
}
