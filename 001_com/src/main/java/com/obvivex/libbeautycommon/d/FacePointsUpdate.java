/*
 * Lets a filter receive a FacePoints update together with an integer argument.
 */
package com.obvivex.libbeautycommon.d;

import com.obvivex.libbeautycommon.data.FacePoints;

public interface FacePointsUpdate {
    void updateFacePoints(FacePoints points, int index);
}
