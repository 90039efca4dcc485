/*
 * Computes a Sobel gradient magnitude on luminance at every pixel in one pass and writes it as
 * grey, scaled by edgeStrength. The Java side turns lineSize and the output size into per-axis
 * sample offsets and queues them, along with edgeStrength, as uniforms through the base filter.
 */
package org.obvivex.lib.filter.gpu.normal;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sobel edge strength of the luminance, in one pass: white where the image has edges, black
 * elsewhere. lineSize spreads the 3x3 samples apart (1 = neighbouring pixels), giving wider lines.
 */
public class GPUImageSobelEdgeDetection extends GPUImageFilter {
    public static final String SOBEL_EDGE_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform float edgeStrength;\n"
            + "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "float lum(vec2 offset)\n"
            + "{\n"
            + "    return dot(texture2D(inputImageTexture, textureCoordinate + offset * vec2(texelWidth, texelHeight)).rgb, W);\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "    float tl = lum(vec2(-1.0, -1.0));\n"
            + "    float t = lum(vec2(0.0, -1.0));\n"
            + "    float tr = lum(vec2(1.0, -1.0));\n"
            + "    float l = lum(vec2(-1.0, 0.0));\n"
            + "    float r = lum(vec2(1.0, 0.0));\n"
            + "    float bl = lum(vec2(-1.0, 1.0));\n"
            + "    float b = lum(vec2(0.0, 1.0));\n"
            + "    float br = lum(vec2(1.0, 1.0));\n"
            + "    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n"
            + "    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;\n"
            + "    float mag = length(vec2(h, v)) * edgeStrength;\n"
            + "    gl_FragColor = vec4(vec3(mag), 1.0);\n"
            + "}";

    private int texelWidthLocation;
    private int texelHeightLocation;
    private int edgeStrengthLocation;
    /**
     * lineSize is in pixels; it is divided by the output size only when uniforms are sent.
     */
    private float lineSize = 1.0f;
    private float edgeStrength = 1.0f;

    public GPUImageSobelEdgeDetection() {
        super(NO_FILTER_VERTEX_SHADER, SOBEL_EDGE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        edgeStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "edgeStrength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setEdgeStrength(edgeStrength);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The texel offsets are sent only from here and from setLineSize, so they stay unset until
        // a size is known.
        updateTexelSize();
    }

    public void setLineSize(float size) {
        lineSize = size;
        updateTexelSize();
    }

    public void setEdgeStrength(float strength) {
        edgeStrength = strength;
        setFloat(edgeStrengthLocation, strength);
    }

    private void updateTexelSize() {
        // Skipped while the size is unknown. With lineSize 2 on a 720-pixel-wide output,
        // texelWidth is 2 / 720, so samples sit 2 pixels apart.
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            setFloat(texelWidthLocation, lineSize / mOutputWidth);
            setFloat(texelHeightLocation, lineSize / mOutputHeight);
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        GPUImageSobelEdgeDetection filter = new GPUImageSobelEdgeDetection();
        filter.setLineSize(lineSize);
        filter.setEdgeStrength(edgeStrength);
        return filter;
    }
}
