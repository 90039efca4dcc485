/*
 * Face landmarks for the camera preview screen, forwarding every method it inherits from
 * FacePoints to its own CameraFacePointsDelegation. Because all eleven methods are overridden, the
 * delegate held by the parent class is never touched through this type. Compared with the parent,
 * the practical difference is the delegate's open-mouth threshold, which is 5% of face height
 * rather than 10%.
 */
package com.obvivex.libbeautycommon.data;

import android.util.Log;

/**
 * 拍照预览界面的脸部点集
 */
public class CameraFacePoints extends FacePoints {

    /**
     * Separate from the parent's private delegate; every override below uses this one.
     */
    private CameraFacePointsDelegation mFacePointsDelegation = new CameraFacePointsDelegation();

    @Override
    public void setPoints(float[] points) {
        mFacePointsDelegation.setPoints(points);
    }

    @Override
    public float[] getPoints() {
        return mFacePointsDelegation.getPoints();
    }

    @Override
    public float[] getPoint(int index) {
        return mFacePointsDelegation.getPoint(index);
    }

    @Override
    public float[] getPointInView(int index){
        // Treats the stored coordinates as fractions of the preview and scales them by
        // GlobalData.previewSize. For example, (0.5, 0.25) with a 720x1280 preview gives (360,
        // 320). An index outside the mapped ranges makes getPoint return null, and this line then
        // throws.
        float[] mPoint = mFacePointsDelegation.getPoint(index);
        Log.i("devsize", "getPointInView " +
                " " + " GlobalData.previewSize[0]:" + GlobalData.previewSize[0] + "   GlobalData.previewSize[1]:" + GlobalData.previewSize[1]);
        float[] point = new float[]{
                mPoint[0] * GlobalData.previewSize[0],
                mPoint[1] * GlobalData.previewSize[1]
        };

        return point;
    }

    @Override
    public void setPoint(int index, float[] point) {
        mFacePointsDelegation.setPoint(index, point);
    }

    @Override
    public void setForeheadPoints(float[] points) {
        mFacePointsDelegation.setForeheadPoints(points);
    }

    @Override
    public void setForeheadPointsCircle(float[] points) {
        mFacePointsDelegation.setForeheadPointsCircle(points);
    }

    @Override
    public void setNewBrowPoints(float[] newBrowPoints) {
        mFacePointsDelegation.setNewBrowPoints(newBrowPoints);
    }

    @Override
    public float[] getNewBrowPoints() {
        return mFacePointsDelegation.getNewBrowPoints();
    }

    @Override
    public boolean isOpenMouth() {
        return mFacePointsDelegation.isOpenMouth();
    }

    @Override
    public void setOpenMouth(boolean openMouth) {
        mFacePointsDelegation.setOpenMouth(openMouth);
    }
}
