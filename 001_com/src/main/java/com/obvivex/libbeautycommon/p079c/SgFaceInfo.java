/*
 * Mutable record of one detected face, with all fields public and no checks on them.
 */
package com.obvivex.libbeautycommon.p079c;

import android.graphics.Rect;

import com.obvivex.libbeautycommon.data.FacePoints;

public class SgFaceInfo {
    public float confidence;            // 可信度
    public Rect bounds;                 // 脸部范围框
    public FacePoints facePoints;       // 脸部关键点
    public int index;                   // 标记号

}
