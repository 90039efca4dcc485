/*
 * Builds a strongly blurred mask from face landmarks, ignoring the polygon passed to drawPolygon.
 * The face contour is smoothed through the curve helper and drawn in red with drawWarpedPolygon.
 * The shape is anchored at landmark 46 with a factor of 0.8. Three black regions are then painted
 * over the contour, taken from the same landmark sets as the brow face-region mask.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

public class DeGlossRegionMaskGenerator extends MaskGenerator {

  public DeGlossRegionMaskGenerator(Bitmap bitmap) {
    super(bitmap);

  }

  @Override
  public void drawPolygon(Canvas canvas, Paint paint, float[] polygon) {
    drawRegions(canvas, paint);
  }

  private void drawRegions(Canvas canvas, Paint paint) {
    // The second call replaces whatever filter the first set, leaving an 18-pixel NORMAL blur for
    // every region drawn below.
    paint.setMaskFilter(null);
    paint.setMaskFilter(new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL));
    // The red central region is drawn first so the black regions that follow overwrite it.
    drawCentralRegion(canvas, paint);
    drawUpperLidRegion(canvas, paint);
    drawLowerLidRegion(canvas, paint);
    drawMouthRegion(canvas, paint);
  }

  private void drawUpperLidRegion(Canvas canvas, Paint paint) {
    float[] p = BeizerCurveHelper.getCurvePoints(toPointFArray(new int[] { 52, 53, 72, 54, 55, 56, 73, 57 }), 2);
    paint.setColor(Color.BLACK);
    super.drawPolygon(canvas, paint, p);
  }

  private void drawLowerLidRegion(Canvas canvas, Paint paint) {
    float[] p = BeizerCurveHelper.getCurvePoints(toPointFArray(new int[] { 58, 59, 75, 60, 61, 62, 76, 63 }), 2);

    paint.setColor(Color.BLACK);
    super.drawPolygon(canvas, paint, p);
  }

  private void drawMouthRegion(Canvas canvas, Paint paint) {
    float[] p = BeizerCurveHelper.getCurvePoints(
        toPointFArray(new int[] { 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95 }), 2);
    paint.setColor(Color.BLACK);
    super.drawPolygon(canvas, paint, p);
  }

  /**
   * Unlike the straight-edged contour elsewhere, these nineteen contour indices are curve-smoothed
   * before drawing. The result goes to drawWarpedPolygon with landmark 46 and 0.8 rather than to
   * plain drawPolygon.
   */
  private void drawCentralRegion(Canvas canvas, Paint paint) {
    float[] p = BeizerCurveHelper.getCurvePoints(toPointFArray(
        new int[] { 0, 4, 8, 10, 12, 14, 16, 18, 20, 22, 24, 28, 32, 117, 115, 113, 111, 109, 107 }), 2);

    paint.setColor(Color.RED);
    super.drawWarpedPolygon(canvas, paint, p, facePoints.getPoint(46), 0.8f);

  }

  /**
   * Copies each indexed landmark into a PointF, keeping the order of the index list.
   */
  private PointF[] toPointFArray(int[] points) {
    PointF[] pointFArray = new PointF[points.length];
    for (int i = 0; i < pointFArray.length; i++) {
      float[] point = facePoints.getPoint(points[i]);
      PointF pointF = new PointF();
      pointF.x = point[0];
      pointF.y = point[1];
      pointFArray[i] = pointF;
    }
    return pointFArray;
  }

}
