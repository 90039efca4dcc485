/*
 * Supplies a two-input fragment shader with ten named point positions, the average colors of two
 * skin areas, a mix coefficient and a sampling step. Points and colors set by callers are kept in
 * fields; onInit looks up every uniform location and resends them, and each output size change
 * sends a 7-pixel step in texture units. Skin colors are measured on the CPU by reading pixels
 * from the bitmap held in BmpData, whose stored width and height both scale the normalized
 * positions and bound the reads.
 */
package com.obvivex.libfair.filter;

import android.graphics.Color;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.data.BmpData;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class SkinToneFilter extends GPUImageTwoInputFilter {
    private int singleStepOffsetLocation;
    private int pos78Location, pos73_82Location, pos7_52Location, pos52Location, pos73Location;
    private int pos79Location, pos76_83Location, pos25_61Location, pos61Location, pos76Location;
    private int leftSkinColorLocation, rightSkinColorLocation;
    private int mixCoefLocation;

    private float[] pos78Values, pos73_82Values, pos7_52Values, pos52Values, pos73Values;
    private float[] pos79Values, pos76_83Values, pos25_61Values, pos61Values, pos76Values;
    private float[] leftSkinColor, rightSkinColor;

    /**
     * Sent as the uniform mixCOEF on every onInit; no setter changes it from 0.07.
     */
    private float   mixCoef = 0.07f;

    public SkinToneFilter(String fragmentShader) {
        super("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n"
                + "uniform mat4 transformMatrix;\n\n" + "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n"
                + "{\n" + "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}", fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();

        pos78Location = GLES20.glGetUniformLocation(getProgram(), "pos78");
        pos73_82Location = GLES20.glGetUniformLocation(getProgram(), "pos73_82");
        pos7_52Location = GLES20.glGetUniformLocation(getProgram(), "pos7_52");
        pos52Location = GLES20.glGetUniformLocation(getProgram(), "pos52");
        pos73Location = GLES20.glGetUniformLocation(getProgram(), "pos73");

        pos79Location = GLES20.glGetUniformLocation(getProgram(), "pos79");
        pos76_83Location = GLES20.glGetUniformLocation(getProgram(), "pos76_83");
        pos25_61Location = GLES20.glGetUniformLocation(getProgram(), "pos25_61");
        pos61Location = GLES20.glGetUniformLocation(getProgram(), "pos61");
        pos76Location = GLES20.glGetUniformLocation(getProgram(), "pos76");

        leftSkinColorLocation = GLES20.glGetUniformLocation(getProgram(), "leftSkinAvgColor");
        rightSkinColorLocation = GLES20.glGetUniformLocation(getProgram(), "rightSkinAvgColor");

        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        // All locations above must be fetched before these calls, since each one sends to a
        // location field.
        applyPointGroupA();
        applyPointGroupB();
        applyMixCoef();
        applySkinColors();
    }

    @Override
    public void onOutputSizeChanged(int w, int h) {
        super.onOutputSizeChanged(w, h);
        updateStepOffset(w, h);
    }

    private void updateStepOffset(float w, float h) {
        // Converts 7 pixels into texture coordinates: at width 700 and height 1400 this sends 0.01
        // and 0.005, matching the 7-pixel sample spacing used by averageColorAt.
        setFloatVec2(singleStepOffsetLocation, new float[] { 7.0f / w, 7.0f / h });
    }

    private void applyPointGroupB() {
        setFloatVec2(pos79Location, pos79Values);
        setFloatVec2(pos76_83Location, pos76_83Values);
        setFloatVec2(pos25_61Location, pos25_61Values);
        setFloatVec2(pos61Location, pos61Values);
        setFloatVec2(pos76Location, pos76Values);
    }

    private void applyPointGroupA() {
        setFloatVec2(pos78Location, pos78Values);
        setFloatVec2(pos73_82Location, pos73_82Values);
        setFloatVec2(pos7_52Location, pos7_52Values);
        setFloatVec2(pos52Location, pos52Values);
        setFloatVec2(pos73Location, pos73Values);
    }

    private void applyMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    private void applySkinColors() {
        setFloatVec4(leftSkinColorLocation, leftSkinColor);
        setFloatVec4(rightSkinColorLocation, rightSkinColor);
    }

    /**
     * Each array needs at least ten floats, read as five x,y pairs in order: groupA fills pos78,
     * pos73_82, pos7_52, pos52 and pos73, and groupB fills pos79, pos76_83, pos25_61, pos61 and
     * pos76. New arrays are built, so later changes to the arguments do not alter the stored
     * values.
     */
    public void setPoints(float[] groupA, float[] groupB) {
        pos78Values = new float[] { groupA[0], groupA[1] };
        pos73_82Values = new float[] { groupA[2], groupA[3] };
        pos7_52Values = new float[] { groupA[4], groupA[5] };
        pos52Values = new float[] { groupA[6], groupA[7] };
        pos73Values = new float[] { groupA[8], groupA[9] };

        pos79Values = new float[] { groupB[0], groupB[1] };
        pos76_83Values = new float[] { groupB[2], groupB[3] };
        pos25_61Values = new float[] { groupB[4], groupB[5] };
        pos61Values = new float[] { groupB[6], groupB[7] };
        pos76Values = new float[] { groupB[8], groupB[9] };

        applyPointGroupA();
        applyPointGroupB();
    }

    public void setSkinColors(float[] leftSkin, float[] rightSkin) {
        // The positions are scaled by the bitmap size and truncated to whole pixels; for a
        // 1000-pixel-wide bitmap an x of 0.25 becomes column 250.
        leftSkinColor = averageColorAt((int) (leftSkin[0] * BmpData.sBmpWidth), (int) (leftSkin[1] * BmpData.sBmpHeight));
        rightSkinColor = averageColorAt((int) (rightSkin[0] * BmpData.sBmpWidth), (int) (rightSkin[1] * BmpData.sBmpHeight));

        applySkinColors();
    }

    // Averages a 10x10 grid of samples, 7 pixels apart, around the given point.
    private float[] averageColorAt(int centerX, int centerY) {
        float[] color = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };

        // The integer sums cannot overflow: at most 100 samples of 255 give 25500 per channel.
        int r = 0, b = 0, g = 0, sampleCount = 0;

        int offset = 7;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                // i - 5 runs from -5 to 4, so samples fall from 35 pixels before to 28 pixels
                // after the center on each axis.
                int x = (i - 5) * offset + centerX;
                int y = (j - 5) * offset + centerY;

                // Points outside the bitmap are skipped and not counted, so near an edge the
                // average uses fewer samples.
                if (isInsideBitmap(x, y)) {
                    sampleCount++;
                    int c = BmpData.sSrcBmp.getPixel(x, y);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                }
            }
        }

        // With no sample inside the bitmap the result stays opaque black and no division by zero
        // happens; otherwise each channel is the mean scaled into 0 to 1, so a red sum of 12750
        // over 100 samples gives 0.5.
        if (sampleCount > 0) {
            color[0] = 1.0f * r / sampleCount / 255.0f;
            color[1] = 1.0f * g / sampleCount / 255.0f;
            color[2] = 1.0f * b / sampleCount / 255.0f;
        }
        return color;
    }

    private boolean isInsideBitmap(int x, int y) {
        int w = BmpData.sBmpWidth;
        int h = BmpData.sBmpHeight;
        return x >= 0 && x < w && y >= 0 && y < h;
    }
}
