/*
 * Face landmarks behind a public API that forwards every call to a private FacePointsDelegation.
 * The only logic of its own is getPointInView, which converts a stored point into preview
 * coordinates using GlobalData.previewSize. CameraFacePoints overrides every method to use a
 * different delegate instead.
 */
package com.obvivex.libbeautycommon.data;

import android.util.Log;

public class FacePoints {

    /**
     * Created with the object. Each method except getPointInView is a plain pass-through to it.
     */
    private FacePointsDelegation mFacePointsDelegation = new FacePointsDelegation();

    public void setPoints(float[] points) {
        mFacePointsDelegation.setPoints(points);
    }

    public float[] getPoints() {
        return mFacePointsDelegation.getPoints();
    }

    public float[] getPoint(int index) {
        return mFacePointsDelegation.getPoint(index);
    }

    public float[] getPointInView(int index) {
        // Returns a new array: the stored point multiplied by the preview width and height. A
        // point at (0.1, 0.5) in a 1080x1920 preview becomes (108, 960). An unmapped index makes
        // getPoint return null, and the multiplication then throws.
        float[] mPoint = mFacePointsDelegation.getPoint(index);
        // Logs the current preview size on every call.
        Log.i("devsize", "getPointInView " +
                " " + " GlobalData.previewSize[0]:" + GlobalData.previewSize[0] + "   GlobalData.previewSize[1]:" + GlobalData.previewSize[1]);
        float[] point = new float[]{
                mPoint[0] * GlobalData.previewSize[0],
                mPoint[1] * GlobalData.previewSize[1]
        };

        return point;
    }

    public void setPoint(int index, float[] point) {
        mFacePointsDelegation.setPoint(index, point);
    }

    public void setForeheadPoints(float[] points) {
        mFacePointsDelegation.setForeheadPoints(points);
    }

    public void setForeheadPointsCircle(float[] points) {
        mFacePointsDelegation.setForeheadPointsCircle(points);
    }

    public void setNewBrowPoints(float[] newBrowPoints) {
        mFacePointsDelegation.setNewBrowPoints(newBrowPoints);
    }

    public float[] getNewBrowPoints() {
        return mFacePointsDelegation.getNewBrowPoints();
    }

    public boolean isOpenMouth() {
        return mFacePointsDelegation.isOpenMouth();
    }

    public void setOpenMouth(boolean openMouth) {
        mFacePointsDelegation.setOpenMouth(openMouth);
    }
}
