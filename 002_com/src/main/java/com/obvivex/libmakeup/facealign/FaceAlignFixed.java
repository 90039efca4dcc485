/*
 * Fits a sticker with constant transforms and no face data. getExtraMatrix scales the sticker into
 * the rectangle (176,107)–(319,298). createBaseMatrix moves srcPointA onto srcPointC and scales
 * uniformly about srcPointC by the ratio of the C–D span to the A–B span. No rotation is applied,
 * so the slope from C to D does not carry over.
 */
package com.obvivex.libmakeup.facealign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;

public class FaceAlignFixed extends StickerItem{
	private final float[] srcPointA = {176.0f, 202.5f};
	private final float[] srcPointB = {319.0f, 202.5f};
	
	private final float[] srcPointC = {179.0f, 185.0f};
	private final float[] srcPointD = {288.0f, 166.0f};
	
	private final float[] dstPointA = {176.0f, 107.0f};
	private final float[] dstPointB = {319.0f, 298.0f};
	
	public FaceAlignFixed(Context context) {
		super(context);
	}
	
	@Override
	protected Matrix createBaseMatrix() {
		Matrix matrix = new Matrix();
		
        float dstDis = FaceGeometry.getDistance(srcPointC, srcPointD);
        float srcDis = FaceGeometry.getDistance(srcPointA, srcPointB);
		
		float dx = srcPointC[0] - srcPointA[0];
		float dy = srcPointC[1] - srcPointA[1];
		// With straight-line spans, C–D is about 110.6 and A–B is 143, giving a scale of about
		// 0.774; dx is 3 and dy is -17.5.
		float scale = dstDis / srcDis;
		
		matrix.postTranslate(dx, dy);
		matrix.postScale(scale, scale, srcPointC[0], srcPointC[1]);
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
	
	// 求缩放中心：以该点缩放 (w, h) 后，A 落到 AFixed
	private float[] solveOriginPoint(float[] A, float AFixed[], float w, float h){
		float[] rst = new float[2];
		// A factor of exactly 1 leaves that pivot coordinate at 0 instead of dividing by zero.
		if(w != 1.0f)
			rst[0] = (AFixed[0] - A[0]*w)/(1.0f - w);
		if(h != 1.0f)
			rst[1] = (AFixed[1] - A[1]*h)/(1.0f - h);
		return rst;
	}
	

}
