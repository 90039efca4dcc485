/*
 * Feeds a caller-supplied fragment shader a ratio, a lipstick color and an average lip color, with
 * two extra textures. The second texture is a mouth mask and the third is the shared source
 * bitmap. Both textures are handed over as BitmapGenerator objects, so each bitmap is produced
 * when its generate method runs, not when it is passed in. Uniform values are cached in fields and
 * sent again in onInit once their locations are known. updateFacePoints and copyFilter both
 * install a fresh mouth-mask generator.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.FacePointsUpdate;
import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.d.GPUImageBeautyThreeInputFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.MouthMaskGenerator;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageSmearLipstickFilter extends GPUImageBeautyThreeInputFilter implements FacePointsUpdate, FilterRatioAdjuster {

    private float[] lipstickColor;
    private int lipstickColorLocation;
    private int avgLipColorLocation;
    private int ratioLocation;
    private float ratio;
    private String fragmentShader;

    private float[] avgLipColor;

    /**
     * The vertex shader is the same transform-and-pass-through shader as the foundation filter's.
     * The fragment shader text is kept for copyFilter.
     */
    public GPUImageSmearLipstickFilter(String fragmentshader) {
        super("attribute vec4 position;\n" +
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
                        "}",
                fragmentshader
        );
        fragmentShader = fragmentshader;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The parent's onInit must come first so getProgram() is valid. The cached values are then
        // re-sent, because setters called earlier used location fields still at 0.
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        lipstickColorLocation = GLES20.glGetUniformLocation(getProgram(), "lipstickColor");
        avgLipColorLocation = GLES20.glGetUniformLocation(getProgram(), "avgLipColor");
        setRatio(ratio);
        // Both color arrays are passed on as they are, including null when a color was never set.
        setLipstickColor(lipstickColor);
        setAvgLipColor(avgLipColor);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    public void setLipstickColor(float[] lipstickColor) {
        this.lipstickColor = lipstickColor;
        setFloatVec4(lipstickColorLocation, this.lipstickColor);
    }

    public void setAvgLipColor(float[] avgLipColor) {
        this.avgLipColor = avgLipColor;
        setFloatVec4(avgLipColorLocation, this.avgLipColor);
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets new generators rather than bitmaps. Its mouth mask is therefore built from
        // whatever BmpData.sSrcBmp holds when the generator runs.
        GPUImageSmearLipstickFilter nf = new GPUImageSmearLipstickFilter(fragmentShader);
        nf.setRatio(ratio);
        nf.setLipstickColor(lipstickColor);
        nf.setBitmap2(createMouthMaskGenerator(), true);
        nf.setBitmap3(createSourceBitmapGenerator(), false);
        nf.setAvgLipColor(avgLipColor);
        return nf;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int facePointCount) {
        // The new mask generator is installed only while the shared source bitmap is present and
        // not recycled.
        if (BmpData.sSrcBmp != null && !BmpData.sSrcBmp.isRecycled()) {
            setBitmap2(createMouthMaskGenerator(), true);
        }
    }

    /**
     * BmpData.sSrcBmp is read when generate runs, not when this generator is created. It is copied
     * to a mutable ARGB_4444 bitmap so mask generation does not touch the shared source.
     */
    private BitmapGenerator createMouthMaskGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                MouthMaskGenerator mouthMaskGenerator = new MouthMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true));
                return mouthMaskGenerator.generate();
            }
        };
    }

    /**
     * Returns the shared source bitmap itself, not a copy.
     */
    private BitmapGenerator createSourceBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                return BmpData.sSrcBmp;
            }
        };
    }

    /**
     * The ratio from the adjuster goes straight to the ratio uniform.
     */
    @Override
    public void adjustRatio(float ratio) {
        setRatio(ratio);
    }
}
