/*
 * Skin filter whose fragment shader receives face geometry as vec2 uniforms (two five-point
 * contours, two extra points, left and right centers and skin sample positions) plus two average
 * colors, a mix coefficient, picture size and a step offset. Every setter stores its value and
 * uploads it at once. onInit looks up all uniform locations and re-uploads the stored values, so
 * settings made before the GL program exists still reach the shader. copyFilter rebuilds an
 * equivalent filter, reusing the texture 2 bitmap and creating new mask sources for textures 3 and
 * 4.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.EyeLinerMask;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FaceSkinFilter extends MultiMaskFilter implements Adjustable {

    /**
     * Passes texture coordinates through and multiplies each position by the transformMatrix
     * uniform.
     */
    private static final String VERTEX_SHADER = "" +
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
            "}";

    /**
     * Five x,y pairs each; uploadContours reads indexes 0 to 9, so each array needs at least 10
     * floats.
     */
    private float[] contourPoints1;
    private float[] contourPoints2;
    /**
     * Each holds a single x,y pair.
     */
    private float[] extraPoints1;
    private float[] extraPoints2;
    private float mixCoef = 0.0f;
    private float picWidth = 0.0f;
    private float picHeight = 0.0f;

    /**
     * Each holds one x,y pair, sent as vec2.
     */
    private float[] leftSkinPos;
    private float[] rightSkinPos;
    private float[] leftCenter;
    private float[] rightCenter;

    /**
     * Four components each, sent as vec4.
     */
    private float[] avgRightColor;
    private float[] avgLeftColor;
    private int leftCenterLocation;
    private int rightCenterLocation;
    private int mixCoefLocation;
    private int picWidthLocation;
    private int picHeightLocation;
    private int leftSkinPosLocation;
    private int rightSkinPosLocation;
    private int singleStepOffsetLocation;
    private int avgLeftColorLocation;
    private int avgRightColorLocation;
    private int contour1Location;
    private int contour2Location;
    private int contour3Location;
    private int contour4Location;
    private int contour5Location;
    private int contour6Location;
    private int contour7Location;
    private int contour8Location;
    private int contour9Location;
    private int contour10Location;
    private int extraLocation1;
    private int extraLocation2;
    /**
     * Last bitmap given to texture 2, kept so copyFilter can hand the same bitmap to the copy.
     */
    private Bitmap blurMask;

    private String fragmentShader;
    private Context context;

    public FaceSkinFilter(String fragmentShader, Context context) {
        super(VERTEX_SHADER, fragmentShader);

        this.fragmentShader = fragmentShader;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();

        leftCenterLocation = GLES20.glGetUniformLocation(getProgram(), "leftCenter");
        rightCenterLocation = GLES20.glGetUniformLocation(getProgram(), "rightCenter");
        leftSkinPosLocation = GLES20.glGetUniformLocation(getProgram(), "leftSkinPos");
        rightSkinPosLocation = GLES20.glGetUniformLocation(getProgram(), "rightSkinPos");

        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        picWidthLocation = GLES20.glGetUniformLocation(getProgram(), "pic_width");
        picHeightLocation = GLES20.glGetUniformLocation(getProgram(), "pic_height");

        avgLeftColorLocation = GLES20.glGetUniformLocation(getProgram(), "avgRBGColor_left");
        avgRightColorLocation = GLES20.glGetUniformLocation(getProgram(), "avgRBGColor_right");

        contour1Location = GLES20.glGetUniformLocation(getProgram(), "pos52");
        contour2Location = GLES20.glGetUniformLocation(getProgram(), "pos73");
        contour3Location = GLES20.glGetUniformLocation(getProgram(), "pos78");
        contour4Location = GLES20.glGetUniformLocation(getProgram(), "pos80");
        contour5Location = GLES20.glGetUniformLocation(getProgram(), "pos4");

        contour6Location = GLES20.glGetUniformLocation(getProgram(), "pos61");
        contour7Location = GLES20.glGetUniformLocation(getProgram(), "pos76");
        contour8Location = GLES20.glGetUniformLocation(getProgram(), "pos79");
        contour9Location = GLES20.glGetUniformLocation(getProgram(), "pos81");
        contour10Location = GLES20.glGetUniformLocation(getProgram(), "pos28");

        extraLocation1 = GLES20.glGetUniformLocation(getProgram(), "pos43");
        extraLocation2 = GLES20.glGetUniformLocation(getProgram(), "pos39");

        // uploadContours indexes the contour arrays directly, so setContours must have been called
        // before onInit or a NullPointerException is thrown here.
        uploadContours();
        uploadAvgColors();
        uploadMixCoef();
        uploadSkinPos();
        uploadCenters();
        uploadPicWidth();
        uploadPicHeight();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        // The offset is recomputed for each output size so it stays a fixed number of output
        // pixels.
        setStepOffset(width, height);
    }

    private void uploadAvgColors() {
        setFloatVec4(avgLeftColorLocation, avgLeftColor);
        setFloatVec4(avgRightColorLocation, avgRightColor);
    }

    private void setStepOffset(float outWidth, float outHeight) {
        float[] singleStepOffset = new float[2];

        // Seven pixels in normalized coordinates: a width of 720 gives 7/720, about 0.0097.
        singleStepOffset[0] = 7f / outWidth;
        singleStepOffset[1] = 7f / outHeight;

        setFloatVec2(singleStepOffsetLocation, singleStepOffset);
    }

    private void uploadContours() {
        // Pair k of contourPoints1 goes to the k-th of the first five uniforms; contourPoints2
        // fills the next five the same way.
        setFloatVec2(contour1Location, new float[]{contourPoints1[0], contourPoints1[1]});
        setFloatVec2(contour2Location, new float[]{contourPoints1[2], contourPoints1[3]});
        setFloatVec2(contour3Location, new float[]{contourPoints1[4], contourPoints1[5]});
        setFloatVec2(contour4Location, new float[]{contourPoints1[6], contourPoints1[7]});
        setFloatVec2(contour5Location, new float[]{contourPoints1[8], contourPoints1[9]});

        setFloatVec2(contour6Location, new float[]{contourPoints2[0], contourPoints2[1]});
        setFloatVec2(contour7Location, new float[]{contourPoints2[2], contourPoints2[3]});
        setFloatVec2(contour8Location, new float[]{contourPoints2[4], contourPoints2[5]});
        setFloatVec2(contour9Location, new float[]{contourPoints2[6], contourPoints2[7]});
        setFloatVec2(contour10Location, new float[]{contourPoints2[8], contourPoints2[9]});

        setFloatVec2(extraLocation1, extraPoints1);
        setFloatVec2(extraLocation2, extraPoints2);
    }

    private void uploadMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    private void uploadPicWidth() {
        setFloat(picWidthLocation, picWidth);
    }

    private void uploadPicHeight() {
        setFloat(picHeightLocation, picHeight);
    }

    private void uploadSkinPos() {
        setFloatVec2(leftSkinPosLocation, leftSkinPos);
        setFloatVec2(rightSkinPosLocation, rightSkinPos);
    }

    private void uploadCenters() {
        setFloatVec2(leftCenterLocation, leftCenter);
        setFloatVec2(rightCenterLocation, rightCenter);
    }

    /**
     * The arrays are kept by reference, not copied, so changes the caller makes to them are sent
     * on the next upload.
     */
    public void setContours(float[] contourPoints1, float[] contourPoints2, float[] extraPoints1, float[] extraPoints2) {
        this.contourPoints1 = contourPoints1;
        this.contourPoints2 = contourPoints2;
        this.extraPoints1 = extraPoints1;
        this.extraPoints2 = extraPoints2;

        uploadContours();
    }

    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;

        uploadMixCoef();
    }

    public void setPicWidth(float picWidth) {
        this.picWidth = picWidth;

        uploadPicWidth();
    }

    public void setPicHeight(float picHeight) {
        this.picHeight = picHeight;

        uploadPicHeight();
    }

    public void setSkinPos(float[] leftSkinPos, float[] rightSkinPos) {
        this.leftSkinPos = leftSkinPos;
        this.rightSkinPos = rightSkinPos;

        uploadSkinPos();
    }

    public void setAvgColors(float[] avgLeftColor, float[] avgRightColor) {
        this.avgLeftColor = avgLeftColor;
        this.avgRightColor = avgRightColor;

        uploadAvgColors();
    }

    public void setCenters(float[] leftCenter, float[] rightCenter) {
        this.leftCenter = leftCenter;
        this.rightCenter = rightCenter;

        uploadCenters();
    }

    @Override
    public void setBitmapTexture2(Bitmap bitmapTexture2, boolean shouldRecycleOldBitmap) {
        super.setBitmapTexture2(bitmapTexture2, shouldRecycleOldBitmap);

        this.blurMask = bitmapTexture2;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy receives the same array references, so both filters read shared arrays. The
        // texture 2 bitmap is passed with false for shouldRecycleOldBitmap. Textures 3 and 4 get
        // new sources rather than this filter's bitmaps.
        FaceSkinFilter newFilter = new FaceSkinFilter(fragmentShader, context);
        newFilter.setMixCoef(mixCoef);
        newFilter.setCenters(leftCenter, rightCenter);
        newFilter.setAvgColors(avgLeftColor, avgRightColor);
        newFilter.setSkinPos(leftSkinPos, rightSkinPos);
        newFilter.setPicWidth(picWidth);
        newFilter.setPicHeight(picHeight);
        newFilter.setContours(contourPoints1, contourPoints2, extraPoints1, extraPoints2);
        newFilter.setBitmapTexture2(blurMask, false);

        newFilter.setMaskTexture3(createBlurMaskProvider(), true);
        newFilter.setMaskTexture4(createSkinMaskProvider(), true);

        return newFilter;
    }

    private BitmapSource createBlurMaskProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // Loads the asset again each time getBitmap is called.
                return  BitmapUtil.loadAssetBitmap(context.getResources(), "makeup/removepouch/removepouch_blur_mask.png");
            }
        };
    }

    private BitmapSource createSkinMaskProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // Needs BmpData.sSrcBmp set at the moment the mask is requested; EyeLinerMask
                // works on a mutable ARGB_4444 copy.
                EyeLinerMask eyeLinerMask = new EyeLinerMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true));
                Bitmap bmp = eyeLinerMask.getBitmap();

                return bmp;
            }
        };
    }

    @Override
    public void setIntensity(float intensity) {
        // Intensity goes straight into the mix coefficient.
        setMixCoef(intensity);
    }
}
