/*
 * Fills two red five-point polygons without blur. The second reuses the first's indices shifted
 * (52 to 61, 104 to 105, 73 to 76, 78 to 79, 80 to 81), except that its last point is 28 instead
 * of 4.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class EyeLinerMask extends BaseMask {

	public EyeLinerMask(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, float[] polygon) {
		// Clears the base blur on the shared paint for this and later calls.
		paint.setMaskFilter(null);
		
		int mCheekOffsetIndex=52;
		int mCheekFixIndex=104;
		int mCheekOffsetIndexRight=61;
		int mCheekFixIndexRight=105;
		
		int mCheekOffsetUpanglea=78;
		int mCheekOffsetUpangleb=73;
		int mCheekOffsetUpanglea1=80;
		
		int mCheekOffsetUpanglea2=4;
		
		// The first vertex pushes point 52 away from point 104 to 1.4 times their distance: 104 at
		// x 0.40 and 52 at 0.50 give 0.10 * 1.4 + 0.40 = 0.54.
		float[] mEyeLinerUpLeftPoint= new float[]{
				(points.getPoint(mCheekOffsetIndex)[0]-points.getPoint(mCheekFixIndex)[0])*1.40f+points.getPoint(mCheekFixIndex)[0],
		        (points.getPoint(mCheekOffsetIndex)[1]-points.getPoint(mCheekFixIndex)[1])*1.40f+points.getPoint(mCheekFixIndex)[1],
				points.getPoint(mCheekOffsetUpangleb)[0],points.getPoint(mCheekOffsetUpangleb)[1],
				points.getPoint(mCheekOffsetUpanglea)[0],points.getPoint(mCheekOffsetUpanglea)[1],
				points.getPoint(mCheekOffsetUpanglea1)[0],points.getPoint(mCheekOffsetUpanglea1)[1],points.getPoint(mCheekOffsetUpanglea2)[0],points.getPoint(mCheekOffsetUpanglea2)[1]
				};
		float[] mEyeLinerUpRightPoint= new float[]{
				(points.getPoint(mCheekOffsetIndexRight)[0]-points.getPoint(mCheekFixIndexRight)[0])*1.40f+points.getPoint(mCheekFixIndexRight)[0],
		        (points.getPoint(mCheekOffsetIndexRight)[1]-points.getPoint(mCheekFixIndexRight)[1])*1.40f+points.getPoint(mCheekFixIndexRight)[1],
				points.getPoint(mCheekOffsetUpangleb+3)[0],points.getPoint(mCheekOffsetUpangleb+3)[1],
				points.getPoint(mCheekOffsetUpanglea+1)[0],points.getPoint(mCheekOffsetUpanglea+1)[1],
				points.getPoint(mCheekOffsetUpanglea1+1)[0],points.getPoint(mCheekOffsetUpanglea1+1)[1],points.getPoint(28)[0],points.getPoint(28)[1]
				};
		// Both fills use one color, so where they overlap nothing changes.
		paint.setColor(Color.RED);
			super.drawMask(canvas, paint, mEyeLinerUpLeftPoint);
		paint.setColor(Color.RED);
			super.drawMask(canvas, paint, mEyeLinerUpRightPoint);
	}

}
