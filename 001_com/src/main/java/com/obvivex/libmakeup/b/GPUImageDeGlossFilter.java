/*
 * Reduces gloss on skin by blending the camera frame with a region mask that the two-input base
 * class takes as its second input. The mask is built from a copy of BmpData.sSrcBmp whenever face
 * points change and whenever the filter is copied. The blend strength, mixCoef, comes from
 * adjustRatio. The average skin colour is sent as a four-float uniform, and onInit re-sends both
 * values once the program exists.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.FacePointsUpdate;
import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.d.GPUImageBeautyTwoInputFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.DeGlossRegionMaskGenerator;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageDeGlossFilter extends GPUImageBeautyTwoInputFilter implements
        FacePointsUpdate, FilterRatioAdjuster {

    private int mixCoefLocation;
    private int avgSkinColorLocation;

    private float mixCoef = 0;

    /**
     * Kept so that copyFilter can build a new filter from the same shader source.
     */
    private String fragmentShader;

    public GPUImageDeGlossFilter(String fragmentShader) {
        super(fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    private float[] avgSkinColor;

    @Override
    public void onInit() {
        super.onInit();
        // The uniform is named "mixCOEF" in the shader, unlike the Java field, so the two
        // spellings must stay matched exactly.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        avgSkinColorLocation = GLES20.glGetUniformLocation(getProgram(), "avgSkinColor");
        updateMixCoef();
        setAvgSkinColor(avgSkinColor);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void updateMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
        updateMixCoef();
    }

    public void setAvgSkinColor(float[] avgSkinColor) {
        this.avgSkinColor = avgSkinColor;
        if (avgSkinColor != null) {
            setFloatVec4(avgSkinColorLocation, this.avgSkinColor);
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets its own mask generator rather than sharing this filter's mask, and takes
        // over the current coefficient and skin colour.
        GPUImageDeGlossFilter filter = new GPUImageDeGlossFilter(fragmentShader);
        filter.setBitmap(createMaskGenerator(), true);
        filter.setMixCoef(mixCoef);
        filter.setAvgSkinColor(avgSkinColor);
        return filter;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int odd) {
        setBitmap(createMaskGenerator(), true);
    }

    // builds the de-gloss region mask from a copy of the source image
    private BitmapGenerator createMaskGenerator() {

        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // Each call copies the shared source bitmap into a new mutable ARGB_4444 bitmap,
                // so the mask generator never works on sSrcBmp itself.
                return new DeGlossRegionMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).generate();
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        setMixCoef(ratio);
    }
}
