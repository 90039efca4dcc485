/*
 * Blurs by summing 25 texels weighted by the outer product of 1 4 6 4 1 and dividing by 256, that
 * product's total, so a flat colour passes through unchanged. setOutputSize turns the output size
 * into a one-texel step in texture coordinates, which the shader doubles, so the taps reach four
 * texels on either side of the centre.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: a 5x5 Gaussian blur (binomial weights 1 4 6 4 1), two texels between taps.
 */
public class GLGuassFilter extends GLImageFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "void main() {\n" +
            "    float weights[5];\n" +
            "    weights[0] = 1.0; weights[1] = 4.0; weights[2] = 6.0; weights[3] = 4.0; weights[4] = 1.0;\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < 5; i++) {\n" +
            "        for (int j = 0; j < 5; j++) {\n" +
            "            vec2 offset = singleStepOffset * 2.0 * vec2(float(i - 2), float(j - 2));\n" +
            "            sum += texture2D(inputTexture, textureCoordinate + offset) * weights[i] * weights[j];\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / 256.0;\n" +
            "}\n";

    private final int singleStepOffsetLocation;

    public GLGuassFilter() {
        super(GLColorMatrixFilter.VERTEX_SHADER, FRAGMENT_SHADER);
        singleStepOffsetLocation = GLES30.glGetUniformLocation(programHandle, "singleStepOffset");
    }

    /**
     * Calls super first, then queues the step; e.g. a 720 by 1280 output gives steps 1/720 and
     * 1/1280, so the farthest taps sit 4/720 across and 4/1280 down.
     */
    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
