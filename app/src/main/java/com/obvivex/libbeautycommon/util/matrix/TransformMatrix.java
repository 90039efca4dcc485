package com.obvivex.libbeautycommon.util.matrix;

import com.obvivex.libbeautycommon.p090j.p091a.SgMatrix;

/** A 4x4 vertex transform: the library's SgMatrix under the names the image renderer uses. */
public class TransformMatrix extends SgMatrix {

    /** Resets to a scale by (scaleX, scaleY) about the point (anchorX, anchorY). */
    public void set(float scaleX, float scaleY, float anchorX, float anchorY) {
        scaleAround(scaleX, scaleY, anchorX, anchorY);
    }
}
