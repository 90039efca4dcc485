/*
 * Turns eight look parameters into a 4x4 colour matrix and an offset vector, which a fragment
 * shader applies to every pixel, clamping the result to 0..1 and keeping the source alpha. The
 * constructor computes both once on the CPU and queues their uploads through runOnDraw, with
 * setFloatVec4 wrapping the offset; the arrays are captured by the Runnables. It looks up uniform
 * locations directly, so it must be built while a GL context is current.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p027e;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;

/**
 * A colour look made of one colour matrix: saturation, contrast around mid grey, per-channel gain
 * and offset, in that order. The colour filters of the camera differ only in these numbers.
 */
public class GLColorMatrixFilter extends GLImageFilter {

    public static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform mat4 colorMatrix;\n" +
            "uniform vec4 colorOffset;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec4 result = clamp(colorMatrix * vec4(color.rgb, 1.0) + colorOffset, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(result.rgb, color.a);\n" +
            "}\n";

    private static final float LUMA_R = 0.299f, LUMA_G = 0.587f, LUMA_B = 0.114f;

    public GLColorMatrixFilter(float saturation, float contrast, float redGain, float greenGain,
                               float blueGain, float redOffset, float greenOffset, float blueOffset) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        final int matrixLocation = GLES30.glGetUniformLocation(programHandle, "colorMatrix");
        int offsetLocation = GLES30.glGetUniformLocation(programHandle, "colorOffset");
        float[] gains = {redGain, greenGain, blueGain};
        float[] luma = {LUMA_R, LUMA_G, LUMA_B};
        // out_row = gain_row * contrast * (saturation mix of the input), stored column by column.
        final float[] matrix = new float[16];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Each output channel blends the luma weights with the identity; at saturation 0
                // every row equals the luma row, giving grey, and above 1 colours move further
                // from grey.
                float sat = (1.0f - saturation) * luma[col] + (row == col ? saturation : 0.0f);
                // Column-major index, as glUniformMatrix4fv expects with transpose false; e.g. row
                // 0, column 1 lands at index 4.
                matrix[col * 4 + row] = gains[row] * contrast * sat;
            }
        }
        matrix[15] = 1.0f;
        // Contrast around 0.5 is c*x + 0.5*(1-c); e.g. contrast 1.15 gives a shift of -0.075, so
        // grey 0.5 maps to 0.575 - 0.075 = 0.5.
        float shift = 0.5f * (1.0f - contrast);
        setFloatVec4(offsetLocation, new float[]{
                gains[0] * shift + redOffset, gains[1] * shift + greenOffset, gains[2] * shift + blueOffset, 0.0f});
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
            }
        });
    }

    private void setFloatVec4(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform4fv(location, 1, value, 0);
            }
        });
    }
}
