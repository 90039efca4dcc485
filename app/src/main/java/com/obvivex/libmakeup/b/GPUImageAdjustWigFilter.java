package com.obvivex.libmakeup.b;

/**
 * The wig warp filter under the name the photo-makeup wig presenter uses: a drag from startDrag
 * to endDrag moves the wig around the face anchor points; intensity is the warp radius ratio.
 */
public class GPUImageAdjustWigFilter extends FaceAdjustFilter {

    public GPUImageAdjustWigFilter(String fragmentShader, int pointCount) {
        super(fragmentShader, pointCount);
    }

    public void setPoint(int index, float[] point) {
        setLocationPoint(index, point);
    }

    public void startDrag(float[] point) {
        setSrcPoints(point);
    }

    public void endDrag(float[] point) {
        setDstPoints(point);
    }

    public void setIntensity(float intensity) {
        setRadiusRatio(intensity);
    }
}
