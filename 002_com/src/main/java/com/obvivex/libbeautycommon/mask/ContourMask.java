/*
 * Draws one red region bounded by points 0–32 and 42 back to 33, then three black regions over it
 * from smoothed rings of face points, all with a blur of radius 4. The canvas starts black, so the
 * black fills return those areas to the background color.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.util.PointArrayUtil;

public class ContourMask extends BaseMask {

	public ContourMask(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, float[] points) {
			// The passed points are ignored, so the base polygon path draws nothing here.
			drawParts(canvas, paint);
	}

	private void drawParts(Canvas canvas, Paint paint) {
		paint.setMaskFilter(null);

		// Replaces the 2.5 blur set in BaseMask on the shared paint, also for later calls.
		paint.setMaskFilter(new BlurMaskFilter(4, Blur.NORMAL));

		// Red must come first so the black outlines drawn after it can cut into it.
		drawOutlineD(canvas, paint);
		
		drawOutlineA(canvas, paint);
		
		drawOutlineB(canvas, paint);
		drawOutlineC(canvas, paint);
	}

	private void drawOutlineA(Canvas canvas, Paint paint) {
		int pointcIntA[]={52, 53, 72, 54, 55, 56, 73, 57};
		float[] pointcA=PointArrayUtil.toClosedCurvePoints(toPointFs(pointcIntA), 2);
		
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointcA);
	}
	
	private void drawOutlineB(Canvas canvas, Paint paint) {
		int pointcIntA[]={58, 59, 75, 60, 61, 62, 76, 63};
		float[] pointcA=PointArrayUtil.toClosedCurvePoints(toPointFs(pointcIntA), 2);
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointcA);
	}
	
	private void drawOutlineC(Canvas canvas, Paint paint) {
		int pointcIntA[]={84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
		float[] pointcA=PointArrayUtil.toClosedCurvePoints(toPointFs(pointcIntA), 2);
		
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointcA);
	}
	
	private void drawOutlineD(Canvas canvas, Paint paint) {
		// The index order runs out along 0–32 and back along 42 down to 33, forming a single loop.
		int pointcIntA[]={0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 42, 41, 40, 39, 38, 37, 36, 35, 34, 33};
		float[] pointcA=PointArrayUtil.toClosedCurvePoints(toPointFs(pointcIntA), 2);
		
		paint.setColor(Color.RED);
			super.drawMask(canvas, paint, pointcA);
	}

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
