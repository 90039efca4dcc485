/*
 * Closes gaps in an edge map on the GPU. Each pixel reads the red channel of itself and its eight
 * neighbours, spaced texelStep apart in texture units. texelStep is lineSize divided by the output
 * size, recomputed whenever either changes.
 */
package com.obvivex.libfair.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Joins the lines of an edge map (the Sobel output): a weak edge pixel whose 3x3 neighbours hold
 * enough edge strength becomes a full edge, so broken lines close. lineSize spreads the neighbours
 * apart in pixels.
 */
public class EdgeLineFilter extends GPUImageFilter {
    /**
     * The step product is 1 only when center is at least 0.01 and the eight neighbours sum to at
     * least 1.5, and max keeps a brighter centre. Centre 0.2 with sum 2.0 gives 1.0; centre 0.2
     * with sum 1.0 stays 0.2; centre 0 always stays 0.
     */
    private static final String EDGE_LINE_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelStep;\n"
            + "float edge(float x, float y)\n"
            + "{\n"
            + "    return texture2D(inputImageTexture, textureCoordinate + vec2(x, y) * texelStep).r;\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "    float center = edge(0.0, 0.0);\n"
            + "    float sum = edge(-1.0, -1.0) + edge(0.0, -1.0) + edge(1.0, -1.0) + edge(-1.0, 0.0)\n"
            + "            + edge(1.0, 0.0) + edge(-1.0, 1.0) + edge(0.0, 1.0) + edge(1.0, 1.0);\n"
            + "    float included = step(0.01, center) * step(1.5, sum);\n"
            + "    gl_FragColor = vec4(vec3(max(center, included)), 1.0);\n"
            + "}";

    private int texelStepLocation;
    /**
     * The default of 1 samples the directly adjacent pixels.
     */
    private float lineSize = 1.0f;

    public EdgeLineFilter() {
        super(NO_FILTER_VERTEX_SHADER, EDGE_LINE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateStep();
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
        updateStep();
    }

    /**
     * Until the output size is known, only the stored lineSize changes; onOutputSizeChanged
     * applies it later. For example, lineSize 2 on a 1000x500 output gives a step of (0.002,
     * 0.004).
     */
    private void updateStep() {
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            setFloatVec2(texelStepLocation, new float[]{lineSize / mOutputWidth, lineSize / mOutputHeight});
        }
    }
}
