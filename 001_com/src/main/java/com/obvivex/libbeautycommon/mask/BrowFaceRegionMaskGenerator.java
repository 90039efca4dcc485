/*
 * Builds a blurred mask from face landmarks read through the inherited facePoints field. Each
 * landmark comes back from getPoint(i) as a two-element array of x then y. The drawPolygon
 * override ignores its polygon argument and always runs one fixed sequence. First it fills the
 * face contour in red. Then it paints three curve-smoothed landmark regions in black on top of the
 * contour, so those areas end up black inside the red face.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

public class BrowFaceRegionMaskGenerator extends MaskGenerator {

  public BrowFaceRegionMaskGenerator(Bitmap bitmap) {
    super(bitmap);

  }

  /**
   * Only the paint and canvas are used; the polygon parameter is discarded, so callers get the
   * same landmark-driven drawing whatever array they pass.
   */
  @Override
  public void drawPolygon(Canvas canvas, Paint paint, float[] polygon) {
    drawBrowRegions(canvas, paint);
  }

  /**
   * The order matters: the red outline goes first so the black regions drawn after it overwrite
   * it. The blur set here stays on the caller's paint after this returns.
   */
  private void drawBrowRegions(Canvas canvas, Paint paint) {
    // A blur radius of 3 with NORMAL style softens the mask edges both inside and outside each
    // shape.
    paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
    drawFaceOutline(canvas, paint);
    drawUpperLidRegion(canvas, paint);
    drawLowerLidRegion(canvas, paint);
    drawMouthRegion(canvas, paint);
  }

  private void drawUpperLidRegion(Canvas canvas, Paint paint) {
    // Landmarks 52 to 57 with 72 and 73 are gathered in this order and passed with 2 to the curve
    // helper, and the float array it returns is drawn as the polygon.
    float[] p = BeizerCurveHelper.getCurvePoints(toPointFArray(new int[] { 52, 53, 72, 54, 55, 56, 73, 57 }), 2);
    paint.setColor(Color.BLACK);
    super.drawPolygon(canvas, paint, p);
  }

  private void drawLowerLidRegion(Canvas canvas, Paint paint) {
    // Same scheme for landmarks 58 to 63 with 75 and 76; the order of the index list sets the
    // order in which the outline is traced.
    float[] p = BeizerCurveHelper.getCurvePoints(toPointFArray(new int[] { 58, 59, 75, 60, 61, 62, 76, 63 }), 2);

    paint.setColor(Color.BLACK);
    super.drawPolygon(canvas, paint, p);
  }

  private void drawMouthRegion(Canvas canvas, Paint paint) {
    // Twelve consecutive landmarks, 84 through 95, form the outline of this black region.
    float[] p = BeizerCurveHelper.getCurvePoints(
        toPointFArray(new int[] { 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95 }), 2);
    paint.setColor(Color.BLACK);
    super.drawPolygon(canvas, paint, p);
  }

  /**
   * Nineteen contour landmarks are used as straight-edged vertices, without the curve helper,
   * stored as interleaved x and y values (38 floats).
   */
  private void drawFaceOutline(Canvas canvas, Paint paint) {
    // face contour points pulled slightly towards point 43
    float SK = 0.98f;
    // Each vertex is p43 + 0.98 * (pi - p43), which moves the point 2 percent of the way toward
    // landmark 43. For example, with p43 = (100, 100) and p0 = (0, 200), the first vertex becomes
    // (2, 198).
    float[] points = new float[] {
        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(0)[0] - facePoints.getPoint(43)[0]),  //0
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(0)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(4)[0] - facePoints.getPoint(43)[0]),  //1
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(4)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(8)[0] - facePoints.getPoint(43)[0]), //2
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(8)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(10)[0] - facePoints.getPoint(43)[0]),  //3
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(10)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(12)[0] - facePoints.getPoint(43)[0]), //4
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(12)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(14)[0] - facePoints.getPoint(43)[0]),  //5
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(14)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(16)[0] - facePoints.getPoint(43)[0]), //6
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(16)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(18)[0] - facePoints.getPoint(43)[0]),  //7
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(18)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(20)[0] - facePoints.getPoint(43)[0]),  //8
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(20)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(22)[0] - facePoints.getPoint(43)[0]), //9
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(22)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(24)[0] - facePoints.getPoint(43)[0]),  //10
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(24)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(28)[0] - facePoints.getPoint(43)[0]), //11
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(28)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(32)[0] - facePoints.getPoint(43)[0]), //12
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(32)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(117)[0] - facePoints.getPoint(43)[0]), //13
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(117)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(115)[0] - facePoints.getPoint(43)[0]), //14
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(115)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(113)[0] - facePoints.getPoint(43)[0]), //15
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(113)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(111)[0] - facePoints.getPoint(43)[0]), //16
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(111)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(109)[0] - facePoints.getPoint(43)[0]), //17
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(109)[1] - facePoints.getPoint(43)[1]),

        facePoints.getPoint(43)[0] + SK * (facePoints.getPoint(107)[0] - facePoints.getPoint(43)[0]), //18
        facePoints.getPoint(43)[1] + SK * (facePoints.getPoint(107)[1] - facePoints.getPoint(43)[1]),

    };

    // The contour is the only part drawn in red; the later black fills mark their regions out of
    // it.
    paint.setColor(Color.RED);
    super.drawPolygon(canvas, paint, points);

  }

  /**
   * Turns a list of landmark indices into PointF objects in the same order, copying x and y from
   * facePoints, for the curve helper.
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
