/*
 * Tints lips through a mask-blend filter whose fragment shader comes from the caller, with ratio,
 * lipstickColor and avgLipColor uniforms. The masks are BitmapSource providers that read
 * BmpData.sSrcBmp only when asked for a bitmap: one turns a copy into a LipMask, and the other
 * returns the source itself. onInit looks up the uniform locations and re-sends the stored fields,
 * so values set before initialisation still apply. updateFacePoints replaces the processed lip
 * mask, and setIntensity drives ratio.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.MaskBlendFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.LipMask;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class LipstickFilter extends MaskBlendFilter implements FacePointsAware, Adjustable {

    private float ratio;
    private float[] lipstickColor;
    private float[] avgLipColor;
    private int ratioLocation;
    private int lipstickColorLocation;
    private int avgLipColorLocation;
    private String fragmentShader;

    public LipstickFilter(String fragmentShader) {
        super("" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit() {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        lipstickColorLocation = GLES20.glGetUniformLocation(getProgram(), "lipstickColor");
        avgLipColorLocation = GLES20.glGetUniformLocation(getProgram(), "avgLipColor");
        // Stored values go out again after the location lookup; a null color array is passed on as
        // it is, because this filter has no fallback color.
        setRatio(ratio);
        setLipstickColor(lipstickColor);
        setAvgLipColor(avgLipColor);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    public void setLipstickColor(float[] color) {
        this.lipstickColor = color;
        setFloatVec4(lipstickColorLocation, this.lipstickColor);
    }

    public void setAvgLipColor(float[] color) {
        this.avgLipColor = color;
        setFloatVec4(avgLipColorLocation, this.avgLipColor);
    }

    @Override
    public GPUImageFilter copyFilter() {
        LipstickFilter filter = new LipstickFilter(this.fragmentShader);
        filter.setRatio(this.ratio);
        filter.setLipstickColor(this.lipstickColor);
        // Both masks are attached to the copy as new providers rather than taken from this filter,
        // so the copy reads whatever source bitmap is current when it asks for a mask.
        filter.setMask2(createProcessedMaskProvider(),true);
        filter.setMask3(createRawMaskProvider(),false);
        filter.setAvgLipColor(this.avgLipColor);
        return filter;
    }

    @Override
    public void updateFacePoints(FacePoints pts, int selectFaceIndex) {
        // Skips the update without a live source bitmap; the face points are not read.
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            return;
        }
        setMask2(createProcessedMaskProvider(),true);
    }

    private BitmapSource createProcessedMaskProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // The mutable ARGB_4444 copy gives LipMask its own bitmap instead of the shared
                // source.
                return new LipMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).getBitmap();
            }
        };
    }

    private BitmapSource createRawMaskProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // Returns the shared source itself, without copying it, in whatever state it is at
                // call time.
                return BmpData.sSrcBmp;
            }
        };
    }

    @Override
    public void setIntensity(float intensity) {
        // Intensity maps one to one onto ratio.
        setRatio(intensity);
    }
}
