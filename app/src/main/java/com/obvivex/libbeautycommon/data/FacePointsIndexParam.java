package com.obvivex.libbeautycommon.data;

/** Face point indexes read from a JSON parameter file ({"pointindexarray": [...]}). */
public class FacePointsIndexParam {
    private int[] pointindexarray;

    public int[] getPointindexarray() {
        return pointindexarray;
    }

    public void setPointindexarray(int[] pointindexarray) {
        this.pointindexarray = pointindexarray;
    }
}
