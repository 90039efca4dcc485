/*
 * Fills two red seven-point polygons with a blur of radius 12. They are built from point 46 offset
 * along the line between points 82 and 83 and along the direction from 46 to 43. Each small vector
 * helper returns a new two-element array.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class NasolabialMask extends BaseMask {

	public NasolabialMask(Bitmap bitmap) {
		super(bitmap);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, float[] points) {
		drawParts(canvas, paint);
	}

	private void drawParts(Canvas canvas, Paint paint) {
		paint.setMaskFilter(null);
		paint.setMaskFilter(new BlurMaskFilter(12, Blur.NORMAL));
		drawFolds(canvas, paint);
	}

	private void drawFolds(Canvas canvas, Paint paint) {
		float[] v67=points.getPoint(46);
		float[] guya=points.getPoint(82);
		float[] guyb=points.getPoint(83);
		// subtract returns its second argument minus its first, so this is point 46 plus (82 - 83)
		// / 6: with 46 at x 0.5, 82 at 0.4 and 83 at 0.6, v1 x = 0.5 - 0.2 / 6, about 0.467.
		float[] v1=add(v67, scale(subtract(guyb, guya), 1.0f/6));
		float[] v2=add(v67, scale(subtract(guya, guyb), 1.0f/6));
		float[] v3=add(v67, scale(subtract(guyb, guya), 1.0f/2));
		float[] v4=add(v67, scale(subtract(guya, guyb), 1.0f/2));
		
		float[] v13=midpoint(v1, v3);
		float[] v24=midpoint(v2, v4);
		float[] va=points.getPoint(72);
		float[] vb=points.getPoint(75);
		float[] vc=points.getPoint(67);
		float[] vd=points.getPoint(68);
		// Point 43 minus point 46, the direction in which the outer vertices are pushed.
		float[] v43=subtract(v67, points.getPoint(43));
		
		float[] vac=midpoint(va, vc);
		float[] v1Outer=add(v1, scale(v43, 1.1f));
		float[] v13Near=add(v13, scale(v43, 0.2f));
		float[] v13Mid=add(v13, scale(v43, 0.4f));
		float[] v13Far=add(v13, scale(v43, 1.0f));
		// Vertices are the midpoint of 72 and 67, v1 plus 1.1 times v43, v1, v13 plus 0.2 times
		// v43, v3, v13 plus 0.4 times v43, and v13 plus v43.
		float[] foldA=new float[]{ 
			vac[0], vac[1], 
			v1Outer[0], v1Outer[1], 
			v1[0], v1[1], 
			v13Near[0], v13Near[1],
			v3[0], v3[1],
			v13Mid[0], v13Mid[1],
			v13Far[0], v13Far[1]
		};
		float[] vbd=midpoint(vb, vd);
		float[] v2Outer=add(v2, scale(v43, 1.1f));
		float[] v24Near=add(v24, scale(v43, 0.2f));
		float[] v24Mid=add(v24, scale(v43, 0.4f));
		float[] v24Far=add(v24, scale(v43, 1.0f));
		float[] foldB=new float[]{ 
			vbd[0], vbd[1], 
			v2Outer[0], v2Outer[1], 
			v2[0], v2[1], 
			v24Near[0], v24Near[1],
			v4[0], v4[1],
			v24Mid[0], v24Mid[1],
			v24Far[0], v24Far[1]
		};
		paint.setColor(Color.RED);
			super.drawMask(canvas, paint, foldA);
			super.drawMask(canvas, paint, foldB);
	}
	
	private float[] midpoint(float[] p1, float[] p2) {
		return new float[] {0.5f*(p1[0]+p2[0]), 0.5f*(p1[1]+p2[1])};
	}
	
	private float[] add(float[] v1, float[] v2) {
		return new float[] { 
			v1[0]+v2[0],
			v1[1]+v2[1]
		};
	}
	
	private float[] subtract(float[] v1, float[] v2) {
		// The result is v2 minus v1, the reverse of the argument order.
		return new float[] { 
			v2[0]-v1[0], 
			v2[1]-v1[1]
		};
	}
	
	private float[] scale(float[] v, float scale) {
		return new float[] { 
			v[0]*scale, 
			v[1]*scale
		};
	}
}
