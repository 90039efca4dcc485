package com.obvivex.libbeautycommon.util.matrix;

import com.obvivex.libbeautycommon.p090j.p091a.SgMatrixFactory;

/** The fit transform of an image in a surface: the library's SgMatrixFactory. */
public class TransformFactory {

    public static TransformMatrix create(float imageWidth, float imageHeight, float surfaceWidth, float surfaceHeight) {
        TransformMatrix matrix = new TransformMatrix();
        matrix.multiply(SgMatrixFactory.createFitMatrix(imageWidth, imageHeight, surfaceWidth, surfaceHeight));
        return matrix;
    }
}
