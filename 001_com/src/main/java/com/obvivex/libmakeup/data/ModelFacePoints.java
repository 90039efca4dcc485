/*
 * Stores face points through a FacePointsDelegation and reads single points back by index through
 * it.
 */
package com.obvivex.libmakeup.data;

import com.obvivex.libbeautycommon.data.FacePointsDelegation;

public class ModelFacePoints {

    private FacePointsDelegation mFacePointsDelegation = new FacePointsDelegation();

    public void setPoints(float[] facePoints) {
        mFacePointsDelegation.setPoints(facePoints);
    }

    public float[] getPoint(int index) {
        return mFacePointsDelegation.getPoint(index);
    }
}
