/*
 * Fits a sticker to the current face. getExtraMatrix scales the sticker into a fixed template
 * rectangle. createBaseMatrix moves template point srcPointA onto landmark 2, scales by the
 * landmark 2–30 span over the srcPointA–srcPointB span, and rotates by the tilt from updateCenter.
 * Landmarks are turned into pixels of the bitmap passed to the constructor.
 */
package com.obvivex.libmakeup.facealign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;

public class FaceAlignBitmap extends StickerItem{
	private final float[] srcPointA = {176.0f, 202.5f};
	private final float[] srcPointB = {319.0f, 202.5f};
	
	/**
	 * Corners of the template rectangle, 143 wide and 191 tall, centred on the midpoint of
	 * srcPointA and srcPointB.
	 */
	private final float[] dstPointA = {176.0f, 107.0f};
	private final float[] dstPointB = {319.0f, 298.0f};
	
	/**
	 * The current face is looked up once, when the instance is created.
	 */
	private FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
	
	private Bitmap bitmap;
	
	public FaceAlignBitmap(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}
	
	@Override
	protected Matrix createBaseMatrix() {
		Matrix matrix = new Matrix();
		float[] dstPA = toBitmapPixels(facePoints.getPoint(2));
        float[] dstPB = toBitmapPixels(facePoints.getPoint(30));
        float dstDis = FaceGeometry.getDistance(dstPA, dstPB);
        
        float srcDis = FaceGeometry.getDistance(srcPointA, srcPointB);
		
		float dx = dstPA[0] - srcPointA[0];
		float dy = dstPA[1] - srcPointA[1];
		// Landmarks at (300,400) and (586,400) give scale 286 / 143 = 2, dx 124 and dy 197.5.
		float scale = dstDis / srcDis;
		float degree = updateCenter();
		// Post calls apply translate, then scale, then rotate; the translate already puts
		// srcPointA on dstPA, so that pivot stays fixed through the scale and rotation.
		matrix.postTranslate(dx, dy);
		matrix.postScale(scale, scale, dstPA[0], dstPA[1]);
		matrix.postRotate(degree, dstPA[0], dstPA[1]);
		return matrix;
	}
	
	/**
     * 换装位置调整到脸部
     */
    @Override
    protected Matrix getExtraMatrix(){
    	Bitmap bmp = getStickerData().getBitmap();
    	Matrix matrix = new Matrix();
    	float[] AFixPointA = {0.0f, 0.0f};
    	float dstOffsetX = dstPointB[0] - dstPointA[0];
    	float dstOffsetY = dstPointB[1] - dstPointA[1];
    	// A 286x382 sticker gives w = h = 0.5 and pivot (352,214), sending its corners to
    	// (176,107) and (319,298).
    	float w=  dstOffsetX / bmp.getWidth();
    	float h=  dstOffsetY / bmp.getHeight();
    	float[] origin= solveOriginPoint(AFixPointA, dstPointA, w, h);
		matrix.postScale(w, h, origin[0], origin[1]);
    	return matrix;
    }
    
    @Override
    protected float[] getCenterPoint(){
    	return new float[]{
    			(dstPointA[0] + dstPointB[0]) * 0.5f, 
    			(dstPointA[1] + dstPointB[1]) * 0.5f
    	};
    }
    
    private float[] toBitmapPixels(float[] srcPoint) {
    	float[] dstPoint = new float[srcPoint.length];
    	dstPoint[0] = srcPoint[0] * bitmap.getWidth();
    	dstPoint[1] = srcPoint[1] * bitmap.getHeight();
    	return dstPoint;
	}
    
	// 计算脸部倾斜角度
	private float updateCenter() {
		float[] leftPoint = toBitmapPixels(facePoints.getPoint(0));
		float[] leftMouth = toBitmapPixels(facePoints.getPoint(32));
		// The corner point shares x with landmark 32 and y with landmark 0, so the three points
		// form a right triangle; postRotate reads the returned angle as degrees.
		float[] yFixedPoint = {leftMouth[0], leftPoint[1]};
		return FaceGeometry.getAngleBetween(yFixedPoint, leftMouth, leftPoint);
	}
	
	// 求缩放中心：以该点缩放 (w, h) 后，A 落到 AFixed
	private float[] solveOriginPoint(float[] A, float AFixed[], float w, float h){
		float[] rst = new float[2];
		// Scaling about pivot p maps x to p + (x - p) * w, so p = (AFixed - A*w) / (1 - w); a
		// factor of exactly 1 leaves that coordinate at 0 instead of dividing by zero.
		if(w != 1.0f)
			rst[0] = (AFixed[0] - A[0]*w)/(1.0f - w);
		if(h != 1.0f)
			rst[1] = (AFixed[1] - A[1]*h)/(1.0f - h);
		return rst;
	}
	

}
