/*
 * Draws two red polygons, one for each brow, from face landmarks. Each vertex is a landmark pushed
 * away from a partner landmark by p + (p - partner) * k * intensity, with k equal to 0.15 or 0.2,
 * so raising intensity widens the shape. The outer tip of each brow (landmarks 33 and 42) is
 * shifted by 0.4 times the vector between landmarks 78 and 79. That shift ignores intensity, and
 * the two tips move in opposite directions. Blur is switched on or off on the supplied paint
 * before each draw.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BrowMaskGenerator extends MaskGenerator {
  /**
   * Multiplies every offset except the two tip shifts. At 0 those vertices sit on the raw
   * landmarks, and a negative value pulls them toward their partners.
   */
  private float intensity = 1.0f;

  /**
   * Chooses between a 10-pixel blur and no mask filter when drawing.
   */
  private boolean blurEnabled = false;

  /**
   * @param intensity
   *          how far the brow outline is pushed outwards; larger value means
   *          thicker brow
   * @param blurEnabled
   *          whether the brow edges are blurred
   */
  public BrowMaskGenerator(Bitmap bitmap, float intensity, boolean blurEnabled) {
    super(bitmap);

    this.intensity = intensity;
    this.blurEnabled = blurEnabled;
  }

  /**
   * Ignores the given polygon and draws both brows, expanded by the intensity.
   */
  @Override
  public void drawPolygon(Canvas canvas, Paint paint, float[] polygon) {
    // The filter is cleared explicitly in the else branch because the paint is shared and may
    // still carry a filter set earlier.
    if (blurEnabled) {
      paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
    } else {
      paint.setMaskFilter(null);
    }

    // Nine vertices (18 floats). The outline runs along landmarks 33 to 37, then back along 67 to
    // 64, so it forms a closed ring. Example at intensity 1: p34 = (50, 40) and p64 = (50, 60)
    // give (50, 40 + (40 - 60) * 0.2) = (50, 36); at intensity 2 the result is (50, 32).
    float[] polygon1 = new float[] {
        facePoints.getPoint(33)[0] + (facePoints.getPoint(78)[0] - facePoints.getPoint(79)[0]) * 0.4f,
        facePoints.getPoint(33)[1] + (facePoints.getPoint(78)[1] - facePoints.getPoint(79)[1]) * 0.4f,

        facePoints.getPoint(34)[0] + (facePoints.getPoint(34)[0] - facePoints.getPoint(64)[0]) * 0.2f * intensity,
        facePoints.getPoint(34)[1] + (facePoints.getPoint(34)[1] - facePoints.getPoint(64)[1]) * 0.2f * intensity,

        facePoints.getPoint(35)[0] + (facePoints.getPoint(35)[0] - facePoints.getPoint(65)[0]) * 0.2f * intensity,
        facePoints.getPoint(35)[1] + (facePoints.getPoint(35)[1] - facePoints.getPoint(65)[1]) * 0.2f * intensity,

        facePoints.getPoint(36)[0] + (facePoints.getPoint(36)[0] - facePoints.getPoint(66)[0]) * 0.2f * intensity,
        facePoints.getPoint(36)[1] + (facePoints.getPoint(36)[1] - facePoints.getPoint(66)[1]) * 0.2f * intensity,

        facePoints.getPoint(37)[0] + (facePoints.getPoint(37)[0] - facePoints.getPoint(66)[0]) * 0.15f * intensity,
        facePoints.getPoint(37)[1] + (facePoints.getPoint(37)[1] - facePoints.getPoint(66)[1]) * 0.15f * intensity,

        facePoints.getPoint(67)[0] + (facePoints.getPoint(67)[0] - facePoints.getPoint(36)[0]) * 0.15f * intensity,
        facePoints.getPoint(67)[1] + (facePoints.getPoint(67)[1] - facePoints.getPoint(36)[1]) * 0.15f * intensity,

        facePoints.getPoint(66)[0] + (facePoints.getPoint(66)[0] - facePoints.getPoint(36)[0]) * 0.2f * intensity,
        facePoints.getPoint(66)[1] + (facePoints.getPoint(66)[1] - facePoints.getPoint(36)[1]) * 0.2f * intensity,

        facePoints.getPoint(65)[0] + (facePoints.getPoint(65)[0] - facePoints.getPoint(35)[0]) * 0.2f * intensity,
        facePoints.getPoint(65)[1] + (facePoints.getPoint(65)[1] - facePoints.getPoint(35)[1]) * 0.2f * intensity,

        facePoints.getPoint(64)[0] + (facePoints.getPoint(64)[0] - facePoints.getPoint(34)[0]) * 0.2f * intensity,
        facePoints.getPoint(64)[1] + (facePoints.getPoint(64)[1] - facePoints.getPoint(34)[1]) * 0.2f * intensity,

    };

    // The mirror brow, also nine vertices. It runs along landmarks 38 to 42, then back along 71 to
    // 68. Its tip at 42 uses 79 minus 78, the opposite of the 78 minus 79 used for landmark 33.
    float[] polygon2 = new float[] {
        facePoints.getPoint(38)[0] + (facePoints.getPoint(38)[0] - facePoints.getPoint(69)[0]) * 0.15f * intensity,
        facePoints.getPoint(38)[1] + (facePoints.getPoint(38)[1] - facePoints.getPoint(69)[1]) * 0.15f * intensity,

        facePoints.getPoint(39)[0] + (facePoints.getPoint(39)[0] - facePoints.getPoint(69)[0]) * 0.2f * intensity,
        facePoints.getPoint(39)[1] + (facePoints.getPoint(39)[1] - facePoints.getPoint(69)[1]) * 0.2f * intensity,

        facePoints.getPoint(40)[0] + (facePoints.getPoint(40)[0] - facePoints.getPoint(70)[0]) * 0.2f * intensity,
        facePoints.getPoint(40)[1] + (facePoints.getPoint(40)[1] - facePoints.getPoint(70)[1]) * 0.2f * intensity,
        facePoints.getPoint(41)[0] + (facePoints.getPoint(41)[0] - facePoints.getPoint(71)[0]) * 0.2f * intensity,
        facePoints.getPoint(41)[1] + (facePoints.getPoint(41)[1] - facePoints.getPoint(71)[1]) * 0.2f * intensity,

        facePoints.getPoint(42)[0] + (facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0]) * 0.4f,
        facePoints.getPoint(42)[1] + (facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1]) * 0.4f,

        facePoints.getPoint(71)[0] + (facePoints.getPoint(71)[0] - facePoints.getPoint(41)[0]) * 0.2f * intensity,
        facePoints.getPoint(71)[1] + (facePoints.getPoint(71)[1] - facePoints.getPoint(41)[1]) * 0.2f * intensity,

        facePoints.getPoint(70)[0] + (facePoints.getPoint(70)[0] - facePoints.getPoint(40)[0]) * 0.2f * intensity,
        facePoints.getPoint(70)[1] + (facePoints.getPoint(70)[1] - facePoints.getPoint(40)[1]) * 0.2f * intensity,

        facePoints.getPoint(69)[0] + (facePoints.getPoint(69)[0] - facePoints.getPoint(39)[0]) * 0.2f * intensity,
        facePoints.getPoint(69)[1] + (facePoints.getPoint(69)[1] - facePoints.getPoint(39)[1]) * 0.2f * intensity,

        facePoints.getPoint(68)[0] + (facePoints.getPoint(68)[0] - facePoints.getPoint(39)[0]) * 0.15f * intensity,
        facePoints.getPoint(68)[1] + (facePoints.getPoint(68)[1] - facePoints.getPoint(39)[1]) * 0.15f * intensity,
    };

    // Both brows are drawn in the same colour through the inherited polygon routine.
    paint.setColor(Color.RED);
    super.drawPolygon(canvas, paint, polygon1);

    paint.setColor(Color.RED);
    super.drawPolygon(canvas, paint, polygon2);
  }

}
