/*
 * Contract for receiving FacePoints data alongside an integer value.
 */
package com.obvivex.libbeautycommon.d;

import com.obvivex.libbeautycommon.data.FacePoints;

public interface FacePointsAware {
    void updateFacePoints(FacePoints facePoints, int count);
}
