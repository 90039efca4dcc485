/*
 * Builds a matrix that scales uniformly about (-1,-1) by the smaller of maxWidth/clipWidth and
 * maxHeight/clipHeight, then shifts it. Example: clip 2x1 and max 1x1 give scale 0.5 and shift
 * (0,0.5).
 */
package com.obvivex.libbeautycommon.p090j.p091a;

public class SgMatrixFactory {

    public static SgMatrix createFitMatrix(float clipWidth, float clipHeight, float maxWidth,
                                                   float maxHeight) {
        SgMatrix matrix = new SgMatrix();

        float scaleX = maxWidth / clipWidth;
        float scaleY = maxHeight / clipHeight;

        scaleY = scaleX = Math.min(scaleX, scaleY);

        matrix.scaleAround(scaleX, scaleY, -1, -1);
        matrix.translate((maxWidth - clipWidth * scaleX) / maxWidth,
                (maxHeight - clipHeight * scaleX) / maxHeight);

        return matrix;
    }

}
