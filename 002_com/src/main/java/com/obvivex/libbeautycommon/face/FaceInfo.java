/*
 * Mutable record grouping a face's bounds Rect, index, FacePoints and scale.
 */
package com.obvivex.libbeautycommon.face;

import android.graphics.Rect;

import com.obvivex.libbeautycommon.data.FacePoints;

public class FaceInfo {
    public Rect bounds;
    public int index;
    public FacePoints facePoints;
    public float scale;
}
