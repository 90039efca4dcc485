/*
 * Fits a sticker to the current face on a template whose reference points lie 286 apart and whose
 * target rectangle is 286 by 382. getExtraMatrix scales the sticker into that rectangle.
 * createBaseMatrix moves srcPointA onto landmark 2, scales by the landmark 2–30 span over 286, and
 * rotates by the tilt from updateCenter. Landmarks become pixels through the static
 * BmpData.sBmpWidth and sBmpHeight, so those must hold the image size when createBaseMatrix runs.
 */
package com.obvivex.libmakeup.facealign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;

public class FaceAlignData extends StickerItem{
	private final float[] srcPointA = {352.0f, 405.0f};
	private final float[] srcPointB = {638.0f, 405.0f};
	
	private final float[] dstPointA = {352.0f, 214.0f};
	private final float[] dstPointB = {638.0f, 596.0f};
	
	/**
	 * Looked up once, at construction, from the holder's current face.
	 */
	private FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
	
	public FaceAlignData(Context context) {
		super(context);
	}
	
	@Override
	protected Matrix createBaseMatrix() {
		Matrix matrix = new Matrix();
		float[] dstPA = toBmpDataPixels(facePoints.getPoint(2));
        float[] dstPB = toBmpDataPixels(facePoints.getPoint(30));
        float dstDis = FaceGeometry.getDistance(dstPA, dstPB);
        
        float srcDis = FaceGeometry.getDistance(srcPointA, srcPointB);
		
		float dx = dstPA[0] - srcPointA[0];
		float dy = dstPA[1] - srcPointA[1];
		// Landmarks at (400,500) and (829,500) give scale 429 / 286 = 1.5, dx 48 and dy 95.
		float scale = dstDis / srcDis;
		float degree = updateCenter();
		matrix.postTranslate(dx, dy);
		matrix.postScale(scale, scale, dstPA[0], dstPA[1]);
		// Translate, scale and rotate are applied in that order; after the translate srcPointA
		// sits on dstPA, so using it as pivot keeps it there.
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
    	// A 572x764 sticker gives w = h = 0.5 and pivot (704,428), putting its corners at
    	// (352,214) and (638,596).
    	float w=  dstOffsetX / bmp.getWidth();
    	float h=  dstOffsetY / bmp.getHeight();
    	float[] origin= solveOriginPoint(AFixPointA, dstPointA, w, h);
		matrix.postScale(w, h, origin[0], origin[1]);
    	return matrix;
    }
    
    @Override
    protected float[] getCenterPoint(){
    	// Gives (495,405), which is also the midpoint of srcPointA and srcPointB.
    	return new float[]{
    			(dstPointA[0] + dstPointB[0]) * 0.5f, 
    			(dstPointA[1] + dstPointB[1]) * 0.5f
    	};
    }
    
    private float[] toBmpDataPixels(float[] srcPoint) {
    	float[] dstPoint = new float[srcPoint.length];
    	dstPoint[0] = srcPoint[0] * BmpData.sBmpWidth;
    	dstPoint[1] = srcPoint[1] * BmpData.sBmpHeight;
    	return dstPoint;
	}
    
	// 计算脸部倾斜角度
	private float updateCenter() {
		float[] leftPoint = toBmpDataPixels(facePoints.getPoint(0));
		float[] leftMouth = toBmpDataPixels(facePoints.getPoint(32));
		// The corner point forms a right triangle with landmarks 0 and 32; the returned angle is
		// used as degrees by postRotate.
		float[] yFixedPoint = {leftMouth[0], leftPoint[1]};
		return FaceGeometry.getAngleBetween(yFixedPoint, leftMouth, leftPoint);
	}
	
	// 求缩放中心：以该点缩放 (w, h) 后，A 落到 AFixed
	private float[] solveOriginPoint(float[] A, float AFixed[], float w, float h){
		float[] rst = new float[2];
		if(w != 1.0f)
			rst[0] = (AFixed[0] - A[0]*w)/(1.0f - w);
		if(h != 1.0f)
			rst[1] = (AFixed[1] - A[1]*h)/(1.0f - h);
		return rst;
	}
	

}
