/*
 * Holds a fixed hair color palette as packed ARGB ints and serves it both through the
 * color-resource interface and, via getRgba, as a palette source.
 */
package com.obvivex.libmakeup.p098d;

import android.graphics.Color;

//头发颜色
public class HairColorsRes implements ColorsRes, com.obvivex.libmakeup.adapter2.ColorPaletteSource
{
	/**
	 * Values are written as signed decimals, since any ARGB int with the top alpha bit set is
	 * negative in Java.
	 */
	private int colors[] = new int[] 
	{
		-3294265,
		-4809569,
		-9150630,
		-7507636,
		-7900589,
		-8165027,
		-7770535,
		-7840452,
		-10721948,
		-11584459,
		-10198980,
		-3888288,
		-3361430,
		-4474771,
		-5661851,
		-4871555,
		-3688041,
		-4488885,
		-6533056,
		-8441566,
		-10931934,
		-11130856,
		-5997937,
		-7903097,
		-10526065,
		-11839634,
		-13481325,
		-11912073,
		-8372127,
		-2263917,
		-2123847,
		-6213069,
		-3242182,
		-6973860,
		-11509695,
		-11376325,
		-7497043,
		-5323102,
		-5462127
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
		// Unlike the other palettes, index 0 is accepted, and only indices outside 0 to length-1
		// return null.
		if(index>=0&&index<colors.length){
			float[] rgba = new float[4];
			int color=colors[index];
			rgba[0] = Color.red(color)/255.0f;
			rgba[1] = Color.green(color)/255.0f;
			rgba[2] = Color.blue(color)/255.0f;
			// Alpha is forced to 1.0 whatever the stored alpha byte holds.
			rgba[3] = 1.0f;
			return rgba;
		}
		return null;
	}

	@Override
	public float[] getRgba(int index) {
		return getNormalizedColor(index);
	}
}
