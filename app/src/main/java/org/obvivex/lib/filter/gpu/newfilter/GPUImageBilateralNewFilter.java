/*
 * Smooths the image in one pass while keeping edges. For each pixel it averages 81 neighbours,
 * with weights that fall with spatial distance and with colour difference from the centre pixel.
 * The Java side queues two uniforms through the base filter: the colour cut-off factor, sent after
 * init and on every change, and the per-pixel texel step, sent whenever the output size is known.
 */
package org.obvivex.lib.filter.gpu.newfilter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Edge-preserving blur in one pass: each of the 9x9 neighbours is weighted by its distance and by
 * how close its colour is to the centre pixel. A larger distanceNormalizationFactor keeps edges
 * sharper.
 */
public class GPUImageBilateralNewFilter extends GPUImageFilter {
    public static final String BILATERAL_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelStep;\n"
            + "uniform float distanceNormalizationFactor;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    float total = 0.0;\n"
            + "    for (int i = -4; i <= 4; i++) {\n"
            + "        for (int j = -4; j <= 4; j++) {\n"
            + "            vec4 s = texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelStep);\n"
            + "            float c = distance(center, s) * distanceNormalizationFactor;\n"
            + "            float w = exp(-float(i * i + j * j) / 8.0) * max(0.0, 1.0 - c);\n"
            + "            sum += s * w;\n"
            + "            total += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = sum / total;\n"
            + "}";

    private int texelStepLocation;
    private int distanceLocation;
    /**
     * Stored so onInitialized and copyFilter can pass it on; it reaches the shader only through
     * setFloat.
     */
    private float distanceNormalizationFactor = 8.0f;

    public GPUImageBilateralNewFilter() {
        super(NO_FILTER_VERTEX_SHADER, BILATERAL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        distanceLocation = GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setDistanceNormalizationFactor(distanceNormalizationFactor);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // texelStep is sent only from here, so the shader has no step until the output size is
        // set.
        updateStep();
    }

    public void setDistanceNormalizationFactor(float factor) {
        distanceNormalizationFactor = factor;
        setFloat(distanceLocation, factor);
    }

    private void updateStep() {
        // Skipped while the size is unknown. Width 1080 gives a horizontal step of 1 / 1080, and
        // the 9 samples then span plus or minus 4 pixels.
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            setFloatVec2(texelStepLocation, new float[]{1.0f / mOutputWidth, 1.0f / mOutputHeight});
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        GPUImageBilateralNewFilter filter = new GPUImageBilateralNewFilter();
        filter.setDistanceNormalizationFactor(distanceNormalizationFactor);
        return filter;
    }
}
