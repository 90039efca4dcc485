package com.obvivex.libbeautycommon.util.matrix;

import com.obvivex.libbeautycommon.p090j.p091a.CubeLocation;
import com.obvivex.libbeautycommon.p090j.p091a.SgMatrix;

/** The quad's vertices under a transform: the library's CubeLocation. */
public class VertexHolder extends CubeLocation {

    public void setTransform(SgMatrix matrix) {
        transform(matrix);
    }
}
