package com.obvivex.libbeautycommon.util.transform;

import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libbeautycommon.view.SgImageView;

/**
 * Maps face points between normalized image coordinates, view coordinates and GL clip space:
 * the library's PointMap under the names its callers use.
 */
public class CoordTransformer extends PointMap {

    public CoordTransformer() {
        super();
    }

    public CoordTransformer(float width, float height) {
        super(width, height);
    }

    /** Normalized points to clip space, y flipped. */
    public void transform(float[] normalized, float[] result) {
        mapToClip(normalized, result);
    }

    /** The first count values of normalized points to clip space, y flipped. */
    public void transform(float[] normalized, float[] result, int count) {
        toGlCoords(normalized, result, count);
    }

    public void imageToView(float[] normalized, float[] result, SgImageView.ImageLocation2 location) {
        mapToView(normalized, result, location);
    }

    public void mapToDisplay(float[] normalized, float[] result, SgImageView.ImageLocation2 location) {
        mapToView(normalized, result, location);
    }

    /** A view point to normalized image coordinates. */
    public void viewToImage(float[] viewPoint, float[] result, SgImageView.ImageLocation2 location) {
        normalize(viewPoint, result, location);
    }

    public void mapToImage(float[] viewPoint, float[] result, SgImageView.ImageLocation2 location) {
        normalize(viewPoint, result, location);
    }
}
