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
			drawParts(canvas, paint);
	}

	private void drawParts(Canvas canvas, Paint paint) {
		paint.setMaskFilter(null);

		paint.setMaskFilter(new BlurMaskFilter(4, Blur.NORMAL));

		drawOutlineD(canvas, paint);
		
		drawOutlineA(canvas, paint);
		
		drawOutlineB(canvas, paint);
		drawOutlineC(canvas, paint);
	}

	private void drawOutlineA(Canvas canvas, Paint paint) {
		int pointcIntA[]={};
		float[] pointcA=PointArrayUtil.toClosedCurvePoints(toPointFs(pointcIntA), 2);
		
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointcA);
	}
	
	private void drawOutlineB(Canvas canvas, Paint paint) {
		int pointcIntA[]={};
		float[] pointcA=PointArrayUtil.toClosedCurvePoints(toPointFs(pointcIntA), 2);
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointcA);
	}
	
	private void drawOutlineC(Canvas canvas, Paint paint) {
		int pointcIntA[]={};
		float[] pointcA=PointArrayUtil.toClosedCurvePoints(toPointFs(pointcIntA), 2);
		
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointcA);
	}
	
	private void drawOutlineD(Canvas canvas, Paint paint) {
		int pointcIntA[]={};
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
