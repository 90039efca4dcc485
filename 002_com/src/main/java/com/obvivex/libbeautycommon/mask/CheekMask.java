/*
 * Draws four filled regions from face points, each in its own color, after clearing the blur from
 * the shared paint. Two are eight-point rings scaled 1.35 times about a centre point and smoothed
 * by PointArrayUtil. The other two are five-point polygons built from points, midpoints and one
 * extrapolated point.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

public class CheekMask extends BaseMask {

	public CheekMask(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, float[] polygon) {
		super.drawMask(canvas, paint, polygon);
		// This changes the paint kept by BaseMask, so the blur also stays off for later calls on
		// this instance.
		paint.setMaskFilter(null);

		PointF[] pointcIntA = toPointFs(new int[] {52, 53, 72, 54, 55, 56, 73, 57});
		
		// Scaling in place works because each index is read before it is written: x 0.30 about a
		// centre at 0.40 becomes (0.30 - 0.40) * 1.35 + 0.40 = 0.265.
		scalePoints(pointcIntA, pointcIntA, 1.35f, 1.35f, points.getPoint(74));
		
		paint.setColor(Color.RED);
		super.drawMask(canvas, paint, PointArrayUtil.toClosedCurvePoints(pointcIntA, 2));
		
		PointF[] pointcIntB = toPointFs(new int[] {58, 59, 75, 60, 61, 62, 76, 63});
		
		scalePoints(pointcIntB, pointcIntB, 1.35f, 1.35f, points.getPoint(77));
		
		paint.setColor(Color.GREEN);
		super.drawMask(canvas, paint, PointArrayUtil.toClosedCurvePoints(pointcIntB, 2));
		
				// Vertices are point 78, the midpoint of 82 and 73, the midpoint of 7 and 52,
				// point 52 pushed to 1.4 times its distance from 104, and point 73.
				float pointsFloatRed[]=new float[]{
				points.getPoint(78)[0],points.getPoint(78)[1],
				(points.getPoint(82)[0]+points.getPoint(73)[0])/2,(points.getPoint(82)[1]+points.getPoint(73)[1])/2,
				(points.getPoint(7)[0]+points.getPoint(52)[0])/2,(points.getPoint(7)[1]+points.getPoint(52)[1])/2,
				(points.getPoint(52)[0]-points.getPoint(104)[0])*1.40f+points.getPoint(104)[0],
				(points.getPoint(52)[1]-points.getPoint(104)[1])*1.40f+points.getPoint(104)[1],
				points.getPoint(73)[0],points.getPoint(73)[1]
				};
		
				// Mirrors the array above with indices 79, 83, 76, 25, 61 and 105.
				float pointsFloatBlue[]=new float[]{
				points.getPoint(79)[0],points.getPoint(79)[1],
						(points.getPoint(83)[0]+points.getPoint(76)[0])/2,(points.getPoint(83)[1]+points.getPoint(76)[1])/2,
						(points.getPoint(25)[0]+points.getPoint(61)[0])/2,(points.getPoint(25)[1]+points.getPoint(61)[1])/2,
						(points.getPoint(61)[0]-points.getPoint(105)[0])*1.40f+points.getPoint(105)[0],
						(points.getPoint(61)[1]-points.getPoint(105)[1])*1.40f+points.getPoint(105)[1],
						points.getPoint(76)[0],points.getPoint(76)[1]
						};
		
		// Later fills cover earlier ones where they overlap, so this order decides which color
		// shows.
		paint.setColor(Color.BLUE);
			super.drawMask(canvas, paint, pointsFloatRed);
		
		paint.setColor(Color.WHITE);
			super.drawMask(canvas, paint, pointsFloatBlue);
		
	}
	
	// 点坐标转PointF
		private PointF[] toPointFs(int[] indeces) {
			PointF[] arrayPoint = new PointF[indeces.length];
			for (int i = 0; i < arrayPoint.length; i++) {
				float[] point = points.getPoint(indeces[i]);
				PointF pf = new PointF();
				pf.x = point[0];
				pf.y = point[1];
				arrayPoint[i] = pf;
			}
			return arrayPoint;
		}

		// 计算放大后的新点
		private void scalePoints(PointF[] points, PointF[] newPoints, float scaleX, float scaleY,
				float[] orignPoints) {
			for (int i = 0; i < points.length; i++) {
				PointF point = points[i];
				PointF newPoint = newPoints[i];
				newPoint.x = (point.x - orignPoints[0]) * scaleX + orignPoints[0];
				newPoint.y = (point.y - orignPoints[1]) * scaleY + orignPoints[1];
			}
		}
}
