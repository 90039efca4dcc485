/*
 * Four-input filter for under-eye pouch removal that uses a fixed pass-through vertex shader and
 * feeds a caller-supplied fragment shader landmark points, centers, skin sample positions, average
 * colors, a mix coefficient, picture size and a step offset. Each setter stores its value in a
 * field and pushes it to its uniform at once, and onInit looks up every uniform and replays the
 * stored values. onInit indexes lowerPointsLeft and lowerPointsRight, so setPointSets must be
 * called before init or a NullPointerException follows. copyFilter builds a new instance with the
 * same values and the same second input, and sets generators that produce the third and fourth
 * inputs: a blur mask asset and a pouch mask built from the source bitmap.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.PouchMaskGenerator;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageRemovePouchFilter extends GPUImageFourInputFilter implements FilterRatioAdjuster {

    private int leftCenterLocation;
    private int rightCenterLocation;
    private int leftSkinPosLocation;
    private int rightSkinPosLocation;
    private int mixCoefLocation;
    private int singleStepOffsetLocation;
    private int picWidthLocation;
    private int picHeightLocation;
    private int avgColorLeftLocation;
    private int avgColorRightLocation;

    /**
     * Each of these handles receives one x,y pair from the point arrays below.
     */
    private int pos52Location;
    private int pos73Location;
    private int pos78Location;
    private int pos80Location;
    private int pos4Location;
    private int pos61Location;
    private int pos76Location;
    private int pos79Location;
    private int pos81Location;
    private int pos28Location;
    private int pos43Location;
    private int pos39Location;
    /**
     * Each side needs at least ten floats: five x,y pairs, sent left to pos52, pos73, pos78,
     * pos80, pos4 and right to pos61, pos76, pos79, pos81, pos28.
     */
    private float[] lowerPointsLeft;
    private float[] lowerPointsRight;
    private float[] pos43Points;
    private float[] pos39Points;
    private float[] leftSkinPos;
    private float[] rightSkinPos;
    private float[] leftCenter;
    private float[] rightCenter;
    /**
     * Value sent to the shader's mixCOEF; adjustRatio writes it.
     */
    private float mixCoef = 0.0f;
    private float picWidth = 0.0f;
    private float picHeight = 0.0f;
    private float[] avgColorLeft;
    private float[] avgColorRight;


    /**
     * Kept so copyFilter can hand the same second-input bitmap to the copy.
     */
    private Bitmap maskBitmap;

    /**
     * Used by the blur mask generator to reach the app's resources.
     */
    public Context context;
    private String fragmentShader;

    public GPUImageRemovePouchFilter(String fragmentShader, Context context) {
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
                "}", fragmentShader);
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
        avgColorLeftLocation = GLES20.glGetUniformLocation(getProgram(), "avgRBGColor_left");
        avgColorRightLocation = GLES20.glGetUniformLocation(getProgram(), "avgRBGColor_right");

        pos52Location = GLES20.glGetUniformLocation(getProgram(), "pos52");
        pos73Location = GLES20.glGetUniformLocation(getProgram(), "pos73");
        pos78Location = GLES20.glGetUniformLocation(getProgram(), "pos78");
        pos80Location = GLES20.glGetUniformLocation(getProgram(), "pos80");
        pos4Location = GLES20.glGetUniformLocation(getProgram(), "pos4");
        pos61Location = GLES20.glGetUniformLocation(getProgram(), "pos61");
        pos76Location = GLES20.glGetUniformLocation(getProgram(), "pos76");
        pos79Location = GLES20.glGetUniformLocation(getProgram(), "pos79");
        pos81Location = GLES20.glGetUniformLocation(getProgram(), "pos81");
        pos28Location = GLES20.glGetUniformLocation(getProgram(), "pos28");
        pos43Location = GLES20.glGetUniformLocation(getProgram(), "pos43");
        pos39Location = GLES20.glGetUniformLocation(getProgram(), "pos39");
        // Replays every value set before the program existed; all handles are looked up first, so
        // the order of the apply calls does not matter.
        applyPoints();
        applyAvgColors();
        applyMixCoef();
        applySkinPositions();
        applyCenters();
        applyPicWidth();
        applyPicHeight();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The step offset is worked out from each new output size and never stored, so a copy gets
        // it from its own size.
        applyStepOffset(width, height);
    }

    private void applyAvgColors() {
        setFloatVec4(avgColorLeftLocation, avgColorLeft);
        setFloatVec4(avgColorRightLocation, avgColorRight);
    }

    private void applyStepOffset(float width, float height) {
        // Seven pixels written as a texture fraction on each axis; a width of 700 gives 0.01.
        float[] value = {7.0f / width, 7.0f / height};
        setFloatVec2(singleStepOffsetLocation, value);
    }

    private void applyPoints() {
        // Each call builds a new two-element array from one pair of the flat array.
        setFloatVec2(pos52Location, new float[]{lowerPointsLeft[0], lowerPointsLeft[1]});
        setFloatVec2(pos73Location, new float[]{lowerPointsLeft[2], lowerPointsLeft[3]});
        setFloatVec2(pos78Location, new float[]{lowerPointsLeft[4], lowerPointsLeft[5]});
        setFloatVec2(pos80Location, new float[]{lowerPointsLeft[6], lowerPointsLeft[7]});
        setFloatVec2(pos4Location, new float[]{lowerPointsLeft[8], lowerPointsLeft[9]});

        setFloatVec2(pos61Location, new float[]{lowerPointsRight[0], lowerPointsRight[1]});
        setFloatVec2(pos76Location, new float[]{lowerPointsRight[2], lowerPointsRight[3]});
        setFloatVec2(pos79Location, new float[]{lowerPointsRight[4], lowerPointsRight[5]});
        setFloatVec2(pos81Location, new float[]{lowerPointsRight[6], lowerPointsRight[7]});
        setFloatVec2(pos28Location, new float[]{lowerPointsRight[8], lowerPointsRight[9]});

        setFloatVec2(pos43Location, pos43Points);
        setFloatVec2(pos39Location, pos39Points);
    }

    private void applyMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    private void applyPicWidth() {
        setFloat(picWidthLocation, picWidth);
    }

    private void applyPicHeight() {
        setFloat(picHeightLocation, picHeight);
    }

    private void applySkinPositions() {
        setFloatVec2(leftSkinPosLocation, leftSkinPos);
        setFloatVec2(rightSkinPosLocation, rightSkinPos);
    }

    private void applyCenters() {
        setFloatVec2(leftCenterLocation, leftCenter);
        setFloatVec2(rightCenterLocation, rightCenter);
    }

    /**
     * Stores the array references as given, not copies, then pushes all twelve points.
     */
    public void setPointSets(float[] lowerPointsLeft, float[] lowerPointsRight, float[] pos43Points, float[] pos39Points) {
        this.lowerPointsLeft = lowerPointsLeft;
        this.lowerPointsRight = lowerPointsRight;
        this.pos43Points = pos43Points;
        this.pos39Points = pos39Points;
        applyPoints();
    }

    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
        applyMixCoef();
    }

    public void setPicWidth(float picWidth) {
        this.picWidth = picWidth;
        applyPicWidth();
    }

    public void setPicHeight(float picHeight) {
        this.picHeight = picHeight;
        applyPicHeight();
    }

    public void setSkinPositions(float[] leftSkinPos, float[] rightSkinPos) {
        this.leftSkinPos = leftSkinPos;
        this.rightSkinPos = rightSkinPos;
        applySkinPositions();
    }

    public void setAvgColors(float[] avgColorLeft, float[] avgColorRight) {
        this.avgColorLeft = avgColorLeft;
        this.avgColorRight = avgColorRight;
        applyAvgColors();
    }

    public void setCenters(float[] leftCenter, float[] rightCenter) {
        this.leftCenter = leftCenter;
        this.rightCenter = rightCenter;
        applyCenters();
    }

    @Override
    public void setBitmap2(Bitmap mask, boolean shouldRecycle) {
        super.setBitmap2(mask, shouldRecycle);
        // Remembered after the parent call so copyFilter can pass the same bitmap on.
        maskBitmap = mask;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets the same shader text and context; its setters store the same array
        // references, so both filters share those arrays.
        GPUImageRemovePouchFilter filter = new GPUImageRemovePouchFilter(fragmentShader, context);
        filter.setMixCoef(mixCoef);
        filter.setCenters(leftCenter, rightCenter);
        filter.setAvgColors(avgColorLeft, avgColorRight);
        filter.setSkinPositions(leftSkinPos, rightSkinPos);
        filter.setPicWidth(picWidth);
        filter.setPicHeight(picHeight);
        filter.setPointSets(lowerPointsLeft, lowerPointsRight, pos43Points, pos39Points);
        // The copy reuses this filter's mask bitmap object as its second input.
        filter.setBitmap2(maskBitmap, false);
        // Third and fourth inputs are given as generators, so each image is made when the
        // generator is called rather than here.
        filter.setBitmapGenerator3(createBlurMaskGenerator(), true);
        filter.setBitmapGenerator4(createPouchMaskGenerator(), true);
        return filter;
    }

    private BitmapGenerator createBlurMaskGenerator() {
        return new BitmapGenerator() {

            @Override
            public Bitmap generate() {
                // Reads the blur mask from assets through the context's resources each time
                // generate is called.
                return BitmapUtil.loadBitmapFromAssets(context.getResources(), "makeup/removepouch/removepouch_blur_mask.png");
            }
        };
    }

    private BitmapGenerator createPouchMaskGenerator() {
        return new BitmapGenerator() {

            @Override
            public Bitmap generate() {
                // Copies sSrcBmp as it is when generate runs into a mutable ARGB_4444 bitmap for
                // the pouch mask; a null sSrcBmp throws here.
                return new PouchMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).generate();
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        // The ratio goes straight to mixCOEF without scaling.
        setMixCoef(ratio);
    }
}
