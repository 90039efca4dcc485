package meltavik.best.libfacestickercamera.p021d.p022a.p025c;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Skin whitening and reddening: a log curve lifts the tones (whiten), then red is raised a little
 * (redden).
 */
public class WhitenOrReddenFilter extends GLImageFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float whitenLevel;\n" +
            "uniform float reddenLevel;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 white = log(color.rgb * (whitenLevel - 1.0) + 1.0) / log(whitenLevel);\n" +
            "    white.r = mix(white.r, min(white.r * 1.1, 1.0), reddenLevel);\n" +
            "    gl_FragColor = vec4(white, color.a);\n" +
            "}\n";

    public WhitenOrReddenFilter() {
        super(GLColorMatrixFilter.VERTEX_SHADER, FRAGMENT_SHADER);
        setFloat(GLES30.glGetUniformLocation(programHandle, "whitenLevel"), 3.0f);
        setFloat(GLES30.glGetUniformLocation(programHandle, "reddenLevel"), 0.3f);
    }
}
