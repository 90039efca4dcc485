/*
 * Fills one red, unblurred smoothed ring through points 96, 98, 100 and 102 and ignores the points
 * argument.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

public class MouthMask extends BaseMask {

	public MouthMask(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, float[] points) {
		// This alters the paint BaseMask keeps, so later calls on this instance are unblurred as
		// well.
		paint.setMaskFilter(null);

		paint.setColor(Color.RED);
		float[] mPointsAllRight = PointArrayUtil.toClosedCurvePoints(toPointFs(new int[] { 96, 98,
				100, 102 }), 5);
		super.drawMask(canvas, paint, mPointsAllRight);

	}

	// 点坐标转PointF
	private PointF[] toPointFs(int[] indeces) {
		// Copies each point's x and y into a new PointF, in index order.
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
