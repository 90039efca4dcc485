/*
 * Feeds a caller-supplied fragment shader a ratio, two step values and a foundation color, with a
 * mask bitmap as the second texture. Each value is first cached in a field and sent with setFloat
 * or setFloatVec4. onInit looks up the uniform locations and sends all cached values again.
 * updateFacePoints rebuilds the mask from the shared source bitmap in BmpData. copyFilter and
 * adjustRatio reuse the same setters, so a copy or a ratio change follows the same path as a
 * direct call.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.FacePointsUpdate;
import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.FoundationRegionMaskGenerator;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageSmearFoundationFilter extends GPUImageTwoInputFilter implements FacePointsUpdate, FilterRatioAdjuster {

    private String fragmentShader;
    private int ratioLocation;
    private float ratio;
    /**
     * Sent as the vec4 color when setFoundationColor gets null; it is never written to
     * foundationColor itself.
     */
    private float[] defaultFoundationColor = new float[]{1.0f, 1.0f, 0.9529f, 1.0f};
    private int singleStepVLocation;

    private float singleStepV;

    private int singleStepHLocation;

    private float singleStepH;

    private int foundationColorLocation;
    private float[] foundationColor;

    /**
     * The built-in vertex shader multiplies each position by the transformMatrix uniform and
     * passes the texture coordinate through. The fragment shader text is kept so copyFilter can
     * build an identical filter.
     */
    public GPUImageSmearFoundationFilter(String fragmentshader) {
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

    /**
     * Adds nothing to the parent's drawing.
     */
    @Override
    public void draw(int i, FloatBuffer floatBuffer, FloatBuffer floatBuffer1) {
        super.draw(i, floatBuffer, floatBuffer1);
    }

    @Override
    public void onInit() {
        // The parent's onInit must run first so getProgram() returns the program the locations are
        // read from. Setters called before this point used location fields still at Java's default
        // 0, so every cached value is sent again below.
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        singleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        singleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        foundationColorLocation = GLES20.glGetUniformLocation(getProgram(), "foundationColor");
        setRatio(ratio);
        setSingleStepV(singleStepV);
        setSingleStepH(singleStepH);
        // If no color was ever set, the field is still null here and the default color is sent
        // instead.
        setFoundationColor(foundationColor);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    public void setSingleStepV(float singleStepV) {
        this.singleStepV = singleStepV;
        setFloat(singleStepVLocation, this.singleStepV);
    }

    public void setSingleStepH(float singleStepH) {
        this.singleStepH = singleStepH;
        setFloat(singleStepHLocation, this.singleStepH);
    }

    /**
     * A null argument sends the default color but leaves the field unchanged, so an earlier
     * non-null color is still what copyFilter passes on.
     */
    public void setFoundationColor(float[] foundationColor) {
        if (foundationColor != null) {
            this.foundationColor = foundationColor;
            setFloatVec4(foundationColorLocation, this.foundationColor);
        } else {
            setFloatVec4(foundationColorLocation, defaultFoundationColor);
        }
    }

    /**
     * Held here because the parent receives the mask in setBitmap, and getMaskBitmap and
     * copyFilter read it back from this field.
     */
    private Bitmap maskBitmap;

    @Override
    public void setBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
        super.setBitmap(bitmap);
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy's fields hold the same color array and mask Bitmap references as this filter,
        // so changes to those objects show in both.
        GPUImageSmearFoundationFilter nf = new GPUImageSmearFoundationFilter(fragmentShader);
        nf.setFoundationColor(foundationColor);
        nf.setRatio(ratio);
        nf.setSingleStepH(singleStepH);
        nf.setSingleStepV(singleStepV);
        nf.setBitmap(maskBitmap);
        return nf;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int facePointCount) {
        // The mask is rebuilt only from a source bitmap that exists and is not recycled; otherwise
        // the current mask stays in place.
        if (BmpData.sSrcBmp != null && !BmpData.sSrcBmp.isRecycled()) {
            // Bitmap.copy with a mutable flag gives the generator its own ARGB_4444 bitmap, so the
            // shared source is not changed.
            FoundationRegionMaskGenerator maskGenerator = new FoundationRegionMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true));
            Bitmap maskBmp = maskGenerator.generate();
            setBitmap(maskBmp);
        }
    }


    /**
     * The ratio from the adjuster goes straight to the ratio uniform.
     */
    @Override
    public void adjustRatio(float ratio) {
        setRatio(ratio);
    }
}
