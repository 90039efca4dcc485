/*
 * Blurs the image in one pass with fixed Gaussian weights on a 9x9 grid of samples. The Java side
 * turns blurSize and the output size into a per-axis texelStep and queues it through the base
 * filter whenever either of them changes.
 */
package org.obvivex.lib.filter.gpu.newfilter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Gaussian blur in one pass over a 9x9 grid of samples; blurSize is the spacing of the samples in
 * pixels, so a larger size blurs wider (0 leaves the image as it is).
 */
public class GPUImageGaussianBlurNewFilter extends GPUImageFilter {
    public static final String BLUR_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelStep;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    float total = 0.0;\n"
            + "    for (int i = -4; i <= 4; i++) {\n"
            + "        for (int j = -4; j <= 4; j++) {\n"
            + "            float w = exp(-float(i * i + j * j) / 8.0);\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelStep) * w;\n"
            + "            total += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = sum / total;\n"
            + "}";

    private int texelStepLocation;
    private float blurSize = 1.0f;

    public GPUImageGaussianBlurNewFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
    }

    public GPUImageGaussianBlurNewFilter(float blurSize) {
        this();
        this.blurSize = blurSize;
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

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        // Before the output size is known this only stores the size; onOutputSizeChanged sends it
        // later.
        updateStep();
    }

    public float getBlurSize() {
        return blurSize;
    }

    private void updateStep() {
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            // For example, blurSize 2 on a 1080-pixel-wide output gives a step of 2 / 1080, so the
            // samples reach 8 pixels to each side.
            setFloatVec2(texelStepLocation, new float[]{blurSize / mOutputWidth, blurSize / mOutputHeight});
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        return new GPUImageGaussianBlurNewFilter(blurSize);
    }
}
