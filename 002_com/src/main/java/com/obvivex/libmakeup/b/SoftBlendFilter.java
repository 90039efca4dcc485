/*
 * Blends a mouth-region effect through a MaskFilter with a caller-supplied fragment shader,
 * controlled by a mix coefficient and a two-component step offset. The mask is a MouthMask built
 * on demand from a copy of BmpData.sSrcBmp, and both updateFacePoints and copyFilter install it.
 * Values live in fields that the upload helpers send; onInit calls both helpers after it finds the
 * uniform locations, so earlier settings survive initialisation. setIntensity drives the mix
 * coefficient.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.MaskFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.MouthMask;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class SoftBlendFilter extends MaskFilter implements FacePointsAware, Adjustable {

    private float offsetX;
    private float offsetY;
    /**
     * Starting mix value, which onInit uploads if no setter has changed it.
     */
    private float mixCoef = 0.25f;
    private int mixCoefLocation, singleStepOffsetLocation;
    private String fragmentShader;

    public SoftBlendFilter(String fragmentShader) {
        super(fragmentShader);
        this.fragmentShader = fragmentShader;
    }


    @Override
    public void onInit() {
        super.onInit();
        // The shader uniform is named mixCOEF, so the lookup string must keep that exact case.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        uploadMixCoef();
        uploadSingleStepOffset();
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordinateBuffer) {
        super.draw(textureId, vertexBuffer, textureCoordinateBuffer);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Stores the offsets and sends them to the shader; onInit sends them again.
     */
    public void setSingleStepOffset(float step_x, float step_y) {
        offsetX = step_x;
        offsetY = step_y;
        uploadSingleStepOffset();
    }

    private void uploadSingleStepOffset() {
        // A new two-element array is built from the current fields on each upload.
        setFloatVec2(singleStepOffsetLocation, new float[]{
                offsetX, offsetY
        });
    }

    private void uploadMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
        uploadMixCoef();
    }

    @Override
    public void updateFacePoints(FacePoints pts, int selectFaceIndex) {
        // Installs a new provider on each call; it reads BmpData.sSrcBmp only when a mask bitmap
        // is requested, and the face points are not read.
        setMask(createSourceMaskProvider(),true);
    }

    @Override
    public GPUImageFilter copyFilter() {
        SoftBlendFilter filter = new SoftBlendFilter(this.fragmentShader);
        // The copy keeps mixCoef, the offsets and the mask.
        filter.setMixCoef(this.mixCoef);
        filter.setSingleStepOffset(this.offsetX, this.offsetY);
        filter.setMask(createSourceMaskProvider(),true);
        return filter;
    }

    private BitmapSource createSourceMaskProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // Copies the source to a mutable ARGB_4444 bitmap so that MouthMask gets its own
                // bitmap rather than the shared one.
                return new MouthMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).getBitmap();
            }
        };
    }

    @Override
    public void setIntensity(float intensity) {
        // Intensity replaces mixCoef directly, so a value of 0.25 restores the starting blend.
        setMixCoef(intensity);
    }
}
