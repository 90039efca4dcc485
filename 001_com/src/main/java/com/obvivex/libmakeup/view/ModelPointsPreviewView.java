/*
 * Draws the model face bitmap zoomed around one feature point, with dots over a chosen subset of
 * feature points. Callers set the face points, the subset and the edited point. Each draw then
 * builds one matrix that scales by one dp in pixels and centers the edited point, and the same
 * matrix maps every dot so the dots stay on the bitmap. Nothing is drawn until both the face
 * points and the subset are set.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.ModelFacePoints;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 人脸与特征点预览
 */
public class ModelPointsPreviewView extends View {
	private Paint paint2;
	private Bitmap modelBitmap;
	private float bitmapWidth2;
	private float bitmapHeight2;
	private ModelFacePoints facePoints;
	private int[] trimPoints;
	private int touchPointPos;
	private Matrix matrix2;
	/**
	 * 绘制特征点半径
	 */
	private int pointRadius;
	/**
	 * 绘制选中的特征点半径
	 */
	private int selectedPointRadius;
	/**
	 * Pixels per dp, used as the bitmap zoom, so one bitmap pixel is drawn as one dp.
	 */
	private float scale;
	/**
	 * Reused output buffer for mapPoints, so no array is allocated per dot per frame.
	 */
	private float[] mappedPoint = new float[2];

	public ModelPointsPreviewView(Context context) {
		super(context);
		init();
	}

	public ModelPointsPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		modelBitmap = BitmapUtil.loadBitmap(getResources(), "makeup/model.png");
		bitmapWidth2 = modelBitmap.getWidth();
		bitmapHeight2 = modelBitmap.getHeight();

		paint2 = new Paint();
		paint2.setDither(true);
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setColor(0xFFFFFFFF);

		matrix2 = new Matrix();

		pointRadius = ScreenInfoUtil.dip2px(getContext(), 4);
		selectedPointRadius = ScreenInfoUtil.dip2px(getContext(), 4.5f);

		scale = 1.0f * ScreenInfoUtil.dip2px(getContext(), 1);
	}

	/**
	 * 设置要绘制的人脸特征点
	 */
	public void setModelFacePoints(ModelFacePoints facePoints) {
		this.facePoints = facePoints;
	}

	/**
	 * 设置当前正在编辑的特征点：使用红色绘制
	 */
	public void setTouchPointPos(int touchPointPos) {
		this.touchPointPos = touchPointPos;
	}

	/**
	 * 需要绘制的特征点
	 */
	public void setTrimPointPos(int[] trimPos) {
		trimPoints = trimPos;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (facePoints == null || trimPoints == null) {
			return;
		}

		float[] touchPoint = facePoints.getPoint(touchPointPos);
		// Point coordinates are treated as fractions of the bitmap size and are turned into bitmap
		// pixels here.
		touchPoint[0] *= bitmapWidth2;
		touchPoint[1] *= bitmapHeight2;

		matrix2.setScale(scale, scale);
		// Example: with scale 3, touch point (100, 200) and a 1080x1920 view, the translation is
		// (540-300, 960-600) = (240, 360), so the touch point maps to (540, 960), the view center.
		matrix2.postTranslate(
				(getWidth() >> 1) - touchPoint[0] * scale,
				(getHeight() >> 1) - touchPoint[1] * scale);
		canvas.drawBitmap(modelBitmap, matrix2, null);
		// draw trimPoints
		for (int pos : trimPoints) {
			float[] point = facePoints.getPoint(pos);
			point[0] *= bitmapWidth2;
			point[1] *= bitmapHeight2;
			matrix2.mapPoints(mappedPoint, point);
			// The edited point gets a different color and the larger radius; the others get white
			// and the normal radius. The color is set for every dot because the paint is shared
			// across dots.
			if (touchPointPos == pos) {
				paint2.setColor(0xFFFF4569);
				canvas.drawCircle(mappedPoint[0], mappedPoint[1], selectedPointRadius, paint2);
			} else {
				paint2.setColor(0xFFFFFFFF);
				canvas.drawCircle(mappedPoint[0], mappedPoint[1], pointRadius, paint2);
			}
		}
	}
}
