/*
 * Sharpens by adding to each pixel half the difference between four times its value and the sum of
 * its four direct neighbours, then clamps to 0..1 and keeps the centre alpha. The strength is
 * fixed at 0.5 in the constructor, and setOutputSize supplies the one-texel step that the
 * neighbour taps need.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: unsharp mask on the four neighbours, strength 0.5.
 */
public class GLSharpnessFilter extends GLImageFilter {

    /**
     * With sharpness 0.5 this is 3*center - 0.5*around: a flat 0.5 area stays 0.5, while a 0.6
     * pixel among 0.4 neighbours becomes 1.8 - 0.8 = 1.0.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float sharpness;\n" +
            "void main() {\n" +
            "    vec4 center = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 around = texture2D(inputTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0)).rgb\n" +
            "            + texture2D(inputTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0)).rgb\n" +
            "            + texture2D(inputTexture, textureCoordinate + vec2(0.0, singleStepOffset.y)).rgb\n" +
            "            + texture2D(inputTexture, textureCoordinate - vec2(0.0, singleStepOffset.y)).rgb;\n" +
            "    vec3 sharpened = center.rgb * (1.0 + 4.0 * sharpness) - around * sharpness;\n" +
            "    gl_FragColor = vec4(clamp(sharpened, 0.0, 1.0), center.a);\n" +
            "}\n";

    private final int singleStepOffsetLocation;

    public GLSharpnessFilter() {
        super(GLColorMatrixFilter.VERTEX_SHADER, FRAGMENT_SHADER);
        singleStepOffsetLocation = GLES30.glGetUniformLocation(programHandle, "singleStepOffset");
        setFloat(GLES30.glGetUniformLocation(programHandle, "sharpness"), 0.5f);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        // One texel in texture coordinates, e.g. 1/720 for a 720-wide output.
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
