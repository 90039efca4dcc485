/*
 * Base for the face masks: it scales the given bitmap with BitmapScaler, fills it black once and
 * keeps a filled, anti-aliased paint with a 2.5 blur. The face points are read from FaceDataHolder
 * once, in the constructor. getBitmap calls drawMask, which subclasses override to build polygons
 * from face point indices and pass back up here, where drawPolygon scales and fills them.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.util.BitmapScaler;

/**
 * 蒙版基类
 * 
 */
public class BaseMask implements BitmapSource {

	private Canvas canvas = null;
	private Paint paint = null;
	private Bitmap bitmap = null;
	protected FacePoints points = null;

	public BaseMask(Bitmap bitmap) {
		this.bitmap = BitmapScaler.scale(bitmap, 600);
		points = FaceDataHolder.getInstance().getCurrentFace().facePoints;
		initCanvas();
	}

	/**
	 * 初始化canvas
	 */
	private void initCanvas() {
		canvas = new Canvas(bitmap);
		// Black is filled only here, so each getBitmap call draws over what earlier calls left.
		canvas.drawColor(Color.BLACK);
		paint = new Paint();
		paint.setDither(true);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		
		BlurMaskFilter blurFilter = new BlurMaskFilter(
				(float) (2.5), Blur.NORMAL);
		paint.setMaskFilter(blurFilter);
	}

	@Override
	public Bitmap getBitmap() {
		if (bitmap == null) {
			return null;
		}
		drawMask(canvas, paint, null);
		return bitmap;
	}

	/**
	 * 绘制蒙版
	 * 
	 * @param canvas
	 *            画布
	 * @param paint
	 *            画笔
	 * @param points
	 *            人脸点数据<br>
	 *            数据结构：x1,y1,x2,y2......xn,yn
	 */
	protected void drawMask(Canvas canvas, Paint paint, float[] points) {
		// Null, which getBitmap passes, draws nothing; a non-null array needs at least one x,y
		// pair.
		if (points != null) {
			drawPolygon(points);
		}
	}

	protected void drawMorphedMask(Canvas canvas, Paint paint, float[] pointsA, float[] pointsB, float step) {
		if (pointsA != null) {
			drawInterpolatedPolygon(pointsA, pointsB, step);
		}
	}

	// 绘制多边形
	private void drawPolygon(float[] points) {
		Path aimPath = new Path();
		// Coordinates are fractions of the bitmap size: x 0.25 on a 400-pixel-wide bitmap lands at
		// 100. Draws with the instance canvas and paint, the same objects getBitmap passes in.
		aimPath.moveTo(points[0]*bitmap.getWidth(), points[1]*bitmap.getHeight());
		for (int i = 0; i < points.length / 2; i++) {
			aimPath.lineTo(points[i * 2]*bitmap.getWidth(), points[i * 2 + 1]*bitmap.getHeight());
		}
		aimPath.lineTo(points[0]*bitmap.getWidth(), points[1]*bitmap.getHeight());
		canvas.drawPath(aimPath, paint);
	}

	// 绘制多边形
	private void drawInterpolatedPolygon(float[] pointsA, float[] pointsB, float step) {
		Path aimPath = new Path();
		// Each vertex is the first point of pointsB moved toward pointsA's vertex by step: with B
		// x 0.2, A x 0.6, width 100 and step 0.5, x = 20 + (60 - 20) * 0.5 = 40.
		aimPath.moveTo(pointsB[0]*bitmap.getWidth()+(pointsA[0]*bitmap.getWidth()-pointsB[0]*bitmap.getWidth())*step,
				pointsB[1]*bitmap.getHeight()+(pointsA[1]*bitmap.getHeight()-pointsB[1]*bitmap.getHeight())*step);
		for (int i = 0; i < pointsA.length / 2; i++) {
			aimPath.lineTo(pointsB[0]*bitmap.getWidth()+(pointsA[i*2]*bitmap.getWidth()-pointsB[0]*bitmap.getWidth())*step,
					pointsB[1]*bitmap.getHeight()+(pointsA[i*2+1]*bitmap.getHeight()-pointsB[1]*bitmap.getHeight())*step);
		}
		aimPath.lineTo(pointsB[0]*bitmap.getWidth()+(pointsA[0]*bitmap.getWidth()-pointsB[0]*bitmap.getWidth())*step,
				pointsB[1]*bitmap.getHeight()+(pointsA[1]*bitmap.getHeight()-pointsB[1]*bitmap.getHeight())*step);
		canvas.drawPath(aimPath, paint);
	}

}
