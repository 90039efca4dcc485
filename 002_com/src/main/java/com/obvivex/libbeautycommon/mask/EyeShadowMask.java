/*
 * Paints six filled regions from face points, without blur, in a fixed order: a white region, a
 * green one, three black ones and a blue one. Each later fill covers earlier ones where they
 * overlap, so the black regions clear whatever white or green lies under them. Some vertices are
 * scaled away from a centre point before drawing, and collectPoints supplies the rest unchanged.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class EyeShadowMask extends BaseMask {

	public EyeShadowMask(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, float[] points) {
		// Clears the base blur on the shared paint, also for later calls.
		paint.setMaskFilter(null);
			drawParts(canvas, paint);
	}

	private void drawParts(Canvas canvas, Paint paint) {
		drawWhiteFill(canvas, paint);
		drawBrowArch(canvas, paint);
		drawInnerEyeA(canvas, paint);
		drawInnerEyeB(canvas, paint);
		drawBlackFill(canvas, paint);
		drawBlueFill(canvas, paint);
	}

	private void drawInnerEyeA(Canvas canvas, Paint paint) {
		int [] noseL={52, 72, 55, 73};
		float [] c0=points.getPoint(74);
		float pointsFloatNoseL[]=new float[noseL.length*2];
		for(int i=0;i<noseL.length;i++){
			float[] p=points.getPoint(noseL[i]);
			// Points are pushed to 1.35 times their distance from point 74: x 0.30 about 0.40
			// gives 0.265.
			pointsFloatNoseL[i*2] = (p[0] - c0[0])*1.35f+ c0[0];
			pointsFloatNoseL[i*2 + 1] = (p[1] - c0[1])*1.35f+ c0[1];
		}
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointsFloatNoseL);
	}

	private void drawInnerEyeB(Canvas canvas, Paint paint) {
		int [] noseR={58, 75, 61, 76};
		// Same scaling as drawInnerEyeA, but about point 77.
		float [] c0=points.getPoint(77);
		float pointsFloatNoseR[]=new float[noseR.length*2];
		for(int i=0;i<noseR.length;i++){
			float[] p=points.getPoint(noseR[i]);
			pointsFloatNoseR[i*2] = (p[0] - c0[0])*1.35f+ c0[0];
			pointsFloatNoseR[i*2 + 1] = (p[1] - c0[1])*1.35f+ c0[1];
		}
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, pointsFloatNoseR);
	}

	private void drawBlackFill(Canvas canvas, Paint paint) {
		int pointToF[]={84, 86, 87, 88, 90, 92, 93, 94};
		paint.setColor(Color.BLACK);
			super.drawMask(canvas, paint, collectPoints(pointToF));
	}

	private void drawBlueFill(Canvas canvas, Paint paint) {
		// Drawn last, so it covers any black beneath it.
		int pointToF[]={46, 82, 86, 87, 88, 83};
		paint.setColor(Color.BLUE);
			super.drawMask(canvas, paint, collectPoints(pointToF));
	}

	private void drawWhiteFill(Canvas canvas, Paint paint) {
		// Every fourth point from 0 to 32, then the odd points from 117 down to 107, closed back
		// to point 0.
		int pointToF[]={0, 4, 8, 12, 16, 20, 24, 28, 32, 117, 115, 113, 111, 109, 107};
		paint.setColor(Color.WHITE);
			super.drawMask(canvas, paint, collectPoints(pointToF));
	}

	private void drawBrowArch(Canvas canvas, Paint paint) {
		// Entries 1–6 are not read from this array; they are computed below from the same indices.
		int pointToF[]={0, 33, 34, 35, 40, 41, 42, 32, 117, 115, 113, 111, 109, 107};
		float[] pointsBrow=new float[pointToF.length*2];
		int i=0;
		pointsBrow[0]=points.getPoint(pointToF[0])[0];
		pointsBrow[1]=points.getPoint(pointToF[0])[1];
		// Scaled 1.2 times away from point 46: with 46 at y 0.50 and 33 at y 0.30, y = -0.20 * 1.2
		// + 0.50 = 0.26.
		pointsBrow[2]=(points.getPoint(33)[0] - points.getPoint(46)[0])* 1.2f+ points.getPoint(46)[0];
		pointsBrow[3] = (points.getPoint(33)[1] - points.getPoint(46)[1])* 1.2f+ points.getPoint(46)[1];
		
		pointsBrow[4]=(points.getPoint(34)[0] - points.getPoint(46)[0])* 1.2f+ points.getPoint(46)[0];
		pointsBrow[5] =(points.getPoint(34)[1] - points.getPoint(46)[1])* 1.2f+ points.getPoint(46)[1];
		
		pointsBrow[6]=(points.getPoint(35)[0] - points.getPoint(46)[0])* 1.2f+ points.getPoint(46)[0];
		pointsBrow[7] =(points.getPoint(35)[1] - points.getPoint(46)[1])* 1.2f+ points.getPoint(46)[1];
		
		pointsBrow[8]=(points.getPoint(40)[0] - points.getPoint(46)[0])* 1.2f+ points.getPoint(46)[0];
		pointsBrow[9] =(points.getPoint(40)[1] - points.getPoint(46)[1])* 1.2f+ points.getPoint(46)[1];
		
		pointsBrow[10]=(points.getPoint(41)[0] - points.getPoint(46)[0])* 1.2f+ points.getPoint(46)[0];
		pointsBrow[11] =(points.getPoint(41)[1] - points.getPoint(46)[1])* 1.2f+ points.getPoint(46)[1];
		
		pointsBrow[12]=(points.getPoint(42)[0] - points.getPoint(46)[0])* 1.2f+ points.getPoint(46)[0];
		pointsBrow[13] =(points.getPoint(42)[1] - points.getPoint(46)[1])* 1.2f+ points.getPoint(46)[1];
		
		// Copies entries 7–13 (index 32, then 117 down to 107) unchanged.
		for(i=7;i<14;i++){
			pointsBrow[i*2]=points.getPoint(pointToF[i])[0];
			pointsBrow[i*2+1]=points.getPoint(pointToF[i])[1];
		}
		paint.setColor(Color.GREEN);
			super.drawMask(canvas, paint, pointsBrow);
	}

	/**
	 * 收集对应序号点
	 * 
	 * @param indeces
	 *            点序号数组
	 * @return 点坐标数组
	 */
	private float[] collectPoints(int[] indeces) {
		// Output is x,y pairs in index order, the layout drawMask expects.
		float[] collectedPoints = new float[indeces.length * 2];
		int i;
		for (i = 0; i < indeces.length; i++) {
			float[] p = points.getPoint(indeces[i]);
			collectedPoints[i * 2] = p[0];
			collectedPoints[i * 2 + 1] = p[1];
		}
		return collectedPoints;
	}
}
