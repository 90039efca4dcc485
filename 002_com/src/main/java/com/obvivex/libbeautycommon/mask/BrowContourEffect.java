/*
 * Builds two nine-point eyebrow shapes from face landmarks and hands each to the base class's
 * drawMask in red, ignoring the point list it was given. Most points are a landmark pushed outward
 * from a paired landmark by a fixed fraction scaled by strength, so a larger strength widens the
 * shape and zero leaves those points on their landmarks. The outer end of each brow instead moves
 * along the vector between landmarks 78 and 79, in opposite directions for the two brows, and does
 * not depend on strength. The blur flag only decides whether the paint carries a blur filter while
 * both shapes are drawn.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BrowContourEffect extends BaseMask {
    /**
     * Multiplies every pushed offset except the two brow ends; the constructor always overwrites
     * this default.
     */
    private float strength = 1f;
    private boolean blurEnabled = false;

    public BrowContourEffect(Bitmap bitmap, float strength, boolean blurEnabled) {
        super(bitmap);
        this.strength = strength;
        this.blurEnabled = blurEnabled;
    }

    @Override
    protected void drawMask(Canvas canvas, Paint paint, float[] pointList) {
        // The filter is set or cleared on every call, so a filter already on the paint does not
        // carry over when blur is off.
        if (blurEnabled) {
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }
        // Left end: landmark 33 shifted by 0.4 of the vector from 79 to 78; with 79 at (200,100)
        // and 78 at (100,100) its x drops by 40, whatever the strength.
        float x1Left = points.getPoint(33)[0] + (points.getPoint(78)[0] - points.getPoint(79)[0]) * (0.4f);
        float y1Left = points.getPoint(33)[1] + (points.getPoint(78)[1] - points.getPoint(79)[1]) * (0.4f);
        // Pushes 34 away from 64: with 34 at (100,50), 64 at (100,60) and strength 1 the point
        // becomes (100,48); strength 2 gives (100,46).
        float x2Left = points.getPoint(34)[0] + (points.getPoint(34)[0] - points.getPoint(64)[0]) * (0.2f) * strength;
        float y2Left = points.getPoint(34)[1] + (points.getPoint(34)[1] - points.getPoint(64)[1]) * (0.2f) * strength;
        float x3Left = points.getPoint(35)[0] + (points.getPoint(35)[0] - points.getPoint(65)[0]) * (0.2f) * strength;
        float y3Left = points.getPoint(35)[1] + (points.getPoint(35)[1] - points.getPoint(65)[1]) * (0.2f) * strength;
        float x4Left = points.getPoint(36)[0] + (points.getPoint(36)[0] - points.getPoint(66)[0]) * (0.2f) * strength;
        float y4Left = points.getPoint(36)[1] + (points.getPoint(36)[1] - points.getPoint(66)[1]) * (0.2f) * strength;
        // Points 5 and 6 use the smaller factor 0.15 where the path turns from the 33 to 37 row
        // over to the 67 to 64 row.
        float x5Left = points.getPoint(37)[0] + (points.getPoint(37)[0] - points.getPoint(66)[0]) * (0.15f) * strength;
        float y5Left = points.getPoint(37)[1] + (points.getPoint(37)[1] - points.getPoint(66)[1]) * (0.15f) * strength;
        float x6Left = points.getPoint(67)[0] + (points.getPoint(67)[0] - points.getPoint(36)[0]) * (0.15f) * strength;
        float y6Left = points.getPoint(67)[1] + (points.getPoint(67)[1] - points.getPoint(36)[1]) * (0.15f) * strength;
        // From here the second row is walked back from 66 to 64, each point pushed away from its
        // partner in the first row, so the nine points go out along one row and return along the
        // other.
        float x7Left = points.getPoint(66)[0] + (points.getPoint(66)[0] - points.getPoint(36)[0]) * (0.2f) * strength;
        float y7Left = points.getPoint(66)[1] + (points.getPoint(66)[1] - points.getPoint(36)[1]) * (0.2f) * strength;
        float x8Left = points.getPoint(65)[0] + (points.getPoint(65)[0] - points.getPoint(35)[0]) * (0.2f) * strength;
        float y8Left = points.getPoint(65)[1] + (points.getPoint(65)[1] - points.getPoint(35)[1]) * (0.2f) * strength;
        float x9Left = points.getPoint(64)[0] + (points.getPoint(64)[0] - points.getPoint(34)[0]) * (0.2f) * strength;
        float y9Left = points.getPoint(64)[1] + (points.getPoint(64)[1] - points.getPoint(34)[1]) * (0.2f) * strength;

        // Nine x,y pairs, 18 floats, in drawing order.
        float[] leftEyeBrowPts = {
                x1Left, y1Left,
                x2Left, y2Left,
                x3Left, y3Left,
                x4Left, y4Left,
                x5Left, y5Left,
                x6Left, y6Left,
                x7Left, y7Left,
                x8Left, y8Left,
                x9Left, y9Left,
        };

        // The right brow follows the same scheme. The end at point 38 uses 0.15 and is pushed away
        // from point 69.
        float x1Right = points.getPoint(38)[0] + (points.getPoint(38)[0] - points.getPoint(69)[0]) * (0.15f) * strength;
        float y1Right = points.getPoint(38)[1] + (points.getPoint(38)[1] - points.getPoint(69)[1]) * (0.15f) * strength;
        float x2Right = points.getPoint(39)[0] + (points.getPoint(39)[0] - points.getPoint(69)[0]) * (0.2f) * strength;
        float y2Right = points.getPoint(39)[1] + (points.getPoint(39)[1] - points.getPoint(69)[1]) * (0.2f) * strength;
        float x3Right = points.getPoint(40)[0] + (points.getPoint(40)[0] - points.getPoint(70)[0]) * (0.2f) * strength;
        float y3Right = points.getPoint(40)[1] + (points.getPoint(40)[1] - points.getPoint(70)[1]) * (0.2f) * strength;
        float x4Right = points.getPoint(41)[0] + (points.getPoint(41)[0] - points.getPoint(71)[0]) * (0.2f) * strength;
        float y4Right = points.getPoint(41)[1] + (points.getPoint(41)[1] - points.getPoint(71)[1]) * (0.2f) * strength;
        // The right end mirrors the left: the same 0.4 offset but along 78 minus 79, so the two
        // ends move in opposite directions.
        float x5Right = points.getPoint(42)[0] + (points.getPoint(79)[0] - points.getPoint(78)[0]) * (0.4f);
        float y5Right = points.getPoint(42)[1] + (points.getPoint(79)[1] - points.getPoint(78)[1]) * (0.4f);
        float x6Right = points.getPoint(71)[0] + (points.getPoint(71)[0] - points.getPoint(41)[0]) * (0.2f) * strength;
        float y6Right = points.getPoint(71)[1] + (points.getPoint(71)[1] - points.getPoint(41)[1]) * (0.2f) * strength;
        float x7Right = points.getPoint(70)[0] + (points.getPoint(70)[0] - points.getPoint(40)[0]) * (0.2f) * strength;
        float y7Right = points.getPoint(70)[1] + (points.getPoint(70)[1] - points.getPoint(40)[1]) * (0.2f) * strength;
        float x8Right = points.getPoint(69)[0] + (points.getPoint(69)[0] - points.getPoint(39)[0]) * (0.2f) * strength;
        float y8Right = points.getPoint(69)[1] + (points.getPoint(69)[1] - points.getPoint(39)[1]) * (0.2f) * strength;
        float x9Right = points.getPoint(68)[0] + (points.getPoint(68)[0] - points.getPoint(39)[0]) * (0.15f) * strength;
        float y9Right = points.getPoint(68)[1] + (points.getPoint(68)[1] - points.getPoint(39)[1]) * (0.15f) * strength;

        float[] rightEyeBrowPts = {
                x1Right, y1Right,
                x2Right, y2Right,
                x3Right, y3Right,
                x4Right, y4Right,
                x5Right, y5Right,
                x6Right, y6Right,
                x7Right, y7Right,
                x8Right, y8Right,
                x9Right, y9Right,
        };

        // Both brows share this paint, so the filter chosen above applies to both calls; red is
        // set before each.
        paint.setColor(Color.RED);
        super.drawMask(canvas, paint, leftEyeBrowPts);

        paint.setColor(Color.RED);
        super.drawMask(canvas, paint, rightEyeBrowPts);
    }
}
