/*
 * A Path that also carries a stroke width, 30 by default, and an ARGB color, opaque red by
 * default.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Path;

public class ColoredPath extends Path {
	private float width = 30.0f;
	private int color = 0xffff0000;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}
