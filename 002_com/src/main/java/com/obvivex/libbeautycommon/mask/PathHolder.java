/*
 * Holds one ColoredPath list; getPaths hands out that list itself, uncopied.
 */
package com.obvivex.libbeautycommon.mask;

import java.util.ArrayList;

public class PathHolder {
	private ArrayList<ColoredPath> paths = new ArrayList<ColoredPath>();

	public ArrayList<ColoredPath> getPaths() {
		return paths;
	}
}
