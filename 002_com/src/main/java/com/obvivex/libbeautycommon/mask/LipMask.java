/*
 * Fills one red polygon joining a smoothed open curve through points 84–90 with one through 91–95.
 * When FacePoints reports an open mouth, a black smoothed ring through 96, 98, 100 and 102 is
 * filled over it.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

public class LipMask extends BaseMask {

	public LipMask(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, float[] polygon) {
		float[] pointUp = PointArrayUtil.toCurvePoints(toPointFs(new int[] { 84, 85,
				86, 87, 88, 89, 90 }), 2);
		float[] pointDown = PointArrayUtil.toCurvePoints(toPointFs(new int[] {
				91, 92, 93, 94, 95 }), 2);
		float[] mPointsAllLipPaint = new float[pointUp.length + pointDown.length];

		// The curves are joined end to end; the closing line of drawPolygon links the last point
		// back to the first.
		System.arraycopy(pointUp, 0, mPointsAllLipPaint, 0, pointUp.length);
		System.arraycopy(pointDown, 0, mPointsAllLipPaint, pointUp.length,
				pointDown.length);

		paint.setColor(Color.RED);
			super.drawMask(canvas, paint, mPointsAllLipPaint);

		// 嘴巴:内嘴唇  
		if (points.isOpenMouth()) {
			float[] pointMouth = PointArrayUtil.toClosedCurvePoints(toPointFs(new int[] { 96, 98,
					100, 102 }), 5);
			paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointMouth);
		}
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
}
