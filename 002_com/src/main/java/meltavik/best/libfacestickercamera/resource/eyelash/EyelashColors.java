/*
 * Fixed eyelash colour palette that gives each entry either as a packed ARGB int or as four floats
 * in the range 0 to 1.
 */
package meltavik.best.libfacestickercamera.resource.eyelash;

import android.graphics.Color;

import com.obvivex.libmakeup.adapter2.ColorPaletteSource;

/**
 * 睫毛颜色列表类
 */
public class EyelashColors implements ColorPaletteSource {

	private int colors[] = {};

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public int getColor(int position) {
		return colors[position];
	}

	@Override
	public float[] getRgba(int position) {

		// An index outside the array gives null here, while getColor does no such check.
		if (position < 0 || position >= colors.length) {
			return null;
		}
		int color = colors[position];
		// Each channel is divided by 255, so a red of 51 becomes 0.2 and 255 becomes 1.0, in the
		// order red, green, blue, alpha.
		return new float[] { Color.red(color) / 255f, Color.green(color) / 255f,
				Color.blue(color) / 255f, Color.alpha(color) / 255f };
	}
}
