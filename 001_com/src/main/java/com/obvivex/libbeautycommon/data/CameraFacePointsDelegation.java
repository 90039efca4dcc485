/*
 * Stores the camera preview's face landmarks as flat x,y float arrays and maps one index space
 * onto them: 0–106 main points, 107–117 forehead, 207–217 forehead circle, 301–306 brow. setPoints
 * takes the main array, derives brow points 301–304 from it and recomputes the open-mouth flag.
 * Arrays are kept by reference, so setPoint writes into whatever array the caller supplied. A
 * mouth counts as open once it exceeds 5% of face height.
 */
package com.obvivex.libbeautycommon.data;

import com.obvivex.libbeautycommon.p090j.MathUtil;

/**
 * 拍照预览界面的脸部点集
 */
public class CameraFacePointsDelegation {

    /**
     * Indices 0–106 map to x at index*2 and y at index*2+1, so this needs at least 214 floats.
     */
    private float[] mPoints;
    private float[] mForeheadPoints;//11个点
    private float[] mForeheadPointsCircle;//11个点
    private float[] mNewBrowPoints;
    private boolean openMouth = false;

    public void setPoints(float[] points) {
        // The array is stored without copying, so the brow and mouth work below reads it, and
        // later setPoint calls change the caller's array.
        mPoints = points;
        // 12 floats are six brow points, 301–306. Any array given earlier through setNewBrowPoints
        // is replaced. Only 301–304 get values here, so 305–306 stay 0.
        mNewBrowPoints = new float[12];
        // brow points 301-304 are midpoints of paired face points
        setPoint(301, MathUtil.getMidpoint(getPoint(34), getPoint(64)));
        setPoint(302, MathUtil.getMidpoint(getPoint(37), getPoint(67)));
        setPoint(303, MathUtil.getMidpoint(getPoint(38), getPoint(68)));
        setPoint(304, MathUtil.getMidpoint(getPoint(41), getPoint(71)));
        // Runs last, but it reads only the main points, so its result does not depend on the brow
        // points written above.
        decideWhetherOpenMouth();
    }

    public float[] getPoints() {
        return mPoints;
    }

    /**
     * Each range maps to its own array at (index - base) * 2. For example, 110 reads forehead
     * floats 6 and 7. An unset array yields (0, 0), while indices in the gaps (118–206, 218–300,
     * negative or above 306) return null.
     */
    public float[] getPoint(int index) {
        float[] point = new float[2];
        if (index >= 0 && index <= 106) {
            if (mPoints != null) {
                point[0] = mPoints[index * 2];
                point[1] = mPoints[index * 2 + 1];
            }
        } else if (index >= 107 && index <= 117) {
            if (mForeheadPoints != null) {
                point[0] = mForeheadPoints[(index - 107) * 2];
                point[1] = mForeheadPoints[(index - 107) * 2 + 1];
            }
        } else if (index >= 207 && index <= 217) {
            if (mForeheadPointsCircle != null) {
                point[0] = mForeheadPointsCircle[(index - 207) * 2];
                point[1] = mForeheadPointsCircle[(index - 207) * 2 + 1];
            }
        } else if (index >= 301 && index <= 306) {
            if (mNewBrowPoints != null) {
                point[0] = mNewBrowPoints[(index - 301) * 2];
                point[1] = mNewBrowPoints[(index - 301) * 2 + 1];
            }
        } else {
            return null;
        }
        return point;
    }

    /**
     * Uses the same index mapping as getPoint. Writes to an unmapped index or to an unset array
     * are silently dropped. point must hold at least two floats.
     */
    public void setPoint(int index, float[] point) {
        if (index >= 0 && index <= 106) {
            if (mPoints != null) {
                mPoints[index * 2] = point[0];
                mPoints[index * 2 + 1] = point[1];
            }
        } else if (index >= 107 && index <= 117) {
            if (mForeheadPoints != null) {
                mForeheadPoints[(index - 107) * 2] = point[0];
                mForeheadPoints[(index - 107) * 2 + 1] = point[1];
            }
        } else if (index >= 207 && index <= 217) {
            if (mForeheadPointsCircle != null) {
                mForeheadPointsCircle[(index - 207) * 2] = point[0];
                mForeheadPointsCircle[(index - 207) * 2 + 1] = point[1];
            }
        } else if (index >= 301 && index <= 306) {
            if (mNewBrowPoints != null) {
                mNewBrowPoints[(index - 301) * 2] = point[0];
                mNewBrowPoints[(index - 301) * 2 + 1] = point[1];
            }
        }
    }

    /**
     * To cover indices 107–117 this needs 22 floats (11 points).
     */
    public void setForeheadPoints(float[] foreheadPoints) {
        mForeheadPoints = foreheadPoints;
    }

    public void setForeheadPointsCircle(float[] foreheadPoints) {
        mForeheadPointsCircle = foreheadPoints;
    }

    public void setNewBrowPoints(float[] newBrowPoints) {
        mNewBrowPoints = newBrowPoints;
    }

    public float[] getNewBrowPoints() {
        return mNewBrowPoints;
    }

    public boolean isOpenMouth() {
        return openMouth;
    }

    public void setOpenMouth(boolean openMouth) {
        this.openMouth = openMouth;
    }

    private void decideWhetherOpenMouth() {
        // Face height is the distance between points 43 and 49, and mouth opening is the distance
        // between 98 and 102. For example, with a face height of 200 the threshold is 10, so a
        // mouth gap of 12 counts as open.
        float faceHeight = MathUtil.getDistance(getPoint(43), getPoint(49));
        float mouthHeight = MathUtil.getDistance(getPoint(98), getPoint(102));
        openMouth = mouthHeight > faceHeight * 0.05f;
    }
}
