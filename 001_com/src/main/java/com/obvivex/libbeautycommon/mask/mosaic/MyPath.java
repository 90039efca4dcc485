/*
 * Records one stroke for replay: its Path, stroke width, mode and per-event lists of effect
 * bitmaps, stamp angles and target rects. Setters keep the list references as given, so DrawMosaic
 * goes on appending to them while the stroke is drawn.
 */
package com.obvivex.libbeautycommon.mask.mosaic;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.List;

/**
 * 记录每笔操作
 */
public class MyPath {
	private Path path;
	private int strokeWidth;
	private DrawMosaic.Mode mode;
	/**
	 * bitmaps, angles and rects each gain one entry per touch event, so index i in every list
	 * describes the same stamp.
	 */
	private List<Bitmap> bitmaps;
	private List<Float> angles;

	private List<Rect> rects;

	public List<Rect> getRects() {
		return rects;
	}

	public void setRects(List<Rect> rects) {
		this.rects = rects;
	}

	public void setAngles(List<Float> angles) {
		this.angles = angles;
	}

	public List<Float> getAngles() {
		return angles;
	}

	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public DrawMosaic.Mode getMode() {
		return mode;
	}

	public Path getPath() {
		return path;
	}

	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}

	public void setMode(DrawMosaic.Mode mode) {
		this.mode = mode;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setPath(Path path) {
		this.path = path;
	}
}
