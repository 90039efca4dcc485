/*
 * Feeds a caller-supplied fragment shader a mix coefficient and a two-component step offset, with
 * a tooth mask as the second texture. The mix coefficient and offset are cached in fields and
 * pushed through private apply methods. This happens both when they are set and again in onInit.
 * The mask is given as a BitmapGenerator that copies the shared source bitmap when it runs, and
 * updateFacePoints and copyFilter each install a new one.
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
import com.obvivex.libbeautycommon.mask.WhiteToothMaskGenerator;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageWhiteToothFilter extends GPUImageBeautyTwoInputFilter implements FacePointsUpdate, FilterRatioAdjuster {

    private float stepX;
    private float stepY;
    private int singleStepOffsetLocation;
    private int mixCoefLocation;
    /**
     * Starts at 0.25 until setMixCoef or adjustRatio changes it, so a new filter sends 0.25 to
     * mixCOEF on init.
     */
    private float mixCoef = .25f;
    private String fragmentShader;

    /**
     * Only the fragment shader is passed on; the vertex shader is left to the parent's
     * constructor.
     */
    public GPUImageWhiteToothFilter(String fragmentshader) {
        super(fragmentshader);
        fragmentShader = fragmentshader;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The shader uniform names differ from the field names: mixCOEF and singleStepOffset.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        // Cached values are sent once the uniform locations are known.
        applyMixCoef();
        applySingleStepOffset();
    }

    /**
     * Adds nothing to the parent's drawing.
     */
    @Override
    public void draw(int i, FloatBuffer floatBuffer, FloatBuffer floatBuffer1) {
        super.draw(i, floatBuffer, floatBuffer1);
    }

    /**
     * Adds nothing when the output size changes.
     */
    @Override
    public void onOutputSizeChanged(int i, int i1) {
        super.onOutputSizeChanged(i, i1);
    }

    // Stores the offset and sends it to the shader; onInit sends it again.
    public void setSingleStepOffset(float x, float y) {
        stepX = x;
        stepY = y;
        applySingleStepOffset();
    }

    /**
     * Packs the cached stepX and stepY into a new two-element array and sends it as a vec2.
     */
    private void applySingleStepOffset() {
        float location[] = new float[]{stepX, stepY};
        setFloatVec2(singleStepOffsetLocation, location);
    }

    /**
     * Sends the cached mixCoef to the mixCOEF location.
     */
    private void applyMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
        applyMixCoef();
    }

    @Override
    public GPUImageFilter copyFilter() {
        GPUImageWhiteToothFilter nf = new GPUImageWhiteToothFilter(fragmentShader);
        nf.setMixCoef(mixCoef);
        // mixCoef and the step offset are carried over.
        nf.setSingleStepOffset(stepX, stepY);
        // The copy gets a new generator, which reads BmpData.sSrcBmp when it runs, not now.
        nf.setBitmap(createWhiteToothMaskGenerator(), true);
        return nf;
    }

    private BitmapGenerator createWhiteToothMaskGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // The shared source is copied to a mutable ARGB_4444 bitmap first, so mask
                // generation does not touch it.
                WhiteToothMaskGenerator whiteToothMaskGenerator = new WhiteToothMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true));
                return whiteToothMaskGenerator.generate();
            }
        };
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int facePointCount) {
        // Installs a new mask generator on every call; the source bitmap is only read when that
        // generator runs.
        setBitmap(createWhiteToothMaskGenerator(), true);
    }

    /**
     * The ratio is used as the mix coefficient: adjustRatio(0.5f) stores 0.5 and sends it to
     * mixCOEF.
     */
    @Override
    public void adjustRatio(float ratio) {
        setMixCoef(ratio);
    }
}
