/*
 * Holds a fixed lipstick palette of packed ARGB ints, returned either as raw ints or as RGBA
 * floats scaled to 0 to 1.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

//口红颜色
public class LipstickColorsRes implements ColorsRes 
{
	/**
	 * Mixes one hex literal with signed decimals. Both are ARGB ints, and the negative values
	 * simply have the top alpha bit set.
	 */
	private int colors[] = new int[] 
	{
	0xffffffff, 
	-2014085,
	-117606,
	-2089096,
	-2155432,
	-2226104,
	-1048576,
	-61681,
	-43906,
	-1081694,
	-91482,
	-492100,
	-5826255,
	-4193746,
	-2030294,
	-2932135,
	-940876,
	-35876,
	-3043354,
	-20737,
	-8841899,
	-7335084,
	-5092723,
	-5483914,
	-4246684,
	-2149281,
	-1621174,
	-2479844,
	-44720,
	-369597,
	-174299,
	-30105,
	-32767,
	-1409698,
	-2588304,
	-2845560,
	-4693156,
	-4884131,
	-5612713,
	-5552813,
	-6473931,
	-7012096,
	-5177331,
	-10018012,
	-9885385,
	-11138763,
	-12310990,
	-16579579,
	-15966942,
	-12379927,
	-15146476,
	-14749986,
	-15104,
	-5065549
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
		// Index 0 and out-of-range indices return null, so only 1 to length-1 give components,
		// with each channel and the stored alpha divided by 255.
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
