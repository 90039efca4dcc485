/*
 * Holds a fixed palette of foundation ARGB colors and returns each one either as a packed int or
 * as RGBA floats in 0 to 1.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

//粉底颜色
public class FoundationColorsRes implements ColorsRes
{
	private int colors[] = new int[] 
	{
		0xFFFFFFFF,
		0xFFFFF3F6,
		0xFFFBCFCC,
		0xFFFFADA6,
		0XFFEE8981,
		0XFFFFDAB2,
		0XFFF3D7C1,
		0XFFDFBDA6,
		0XFFE2B592,
		0XFFD9A18C,
		0XFFE6AD74,
		0XFFCC955B,
		0XFF985D33,
		0XFF83574A,
		0XFF5F3C28,
		0XFF3C1906
	};

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public int getColor(int index) {
		return colors[index];
	}

	@Override
	public float[] getNormalizedColor(int index) {
		
		// Index 0 and out-of-range indices return null. Other indices map each channel to
		// channel/255, so 255 gives 1.0 and 128 gives about 0.502.
		if(index>0&&index<colors.length){
			float[] rgba = new float[4];
			int color=colors[index];
			rgba[0] = Color.red(color)/255.0f;
			rgba[1] = Color.green(color)/255.0f;
			rgba[2] = Color.blue(color)/255.0f;
			rgba[3] = Color.alpha(color)/255.0f;
			return rgba;
		}
		return null;
	}
}
