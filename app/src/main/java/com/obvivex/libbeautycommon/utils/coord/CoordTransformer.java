package com.obvivex.libbeautycommon.utils.coord;

/** The library's point mapper under the name its callers use. */
public class CoordTransformer extends com.obvivex.libbeautycommon.util.transform.CoordTransformer {

    public CoordTransformer() {
        super();
    }

    public CoordTransformer(float width, float height) {
        super(width, height);
    }
}
