/*
 * Reuses the colour-matrix vertex shader with a fragment shader that samples at 1 - x, so
 * coordinate 0.2 reads the texel at 0.8; it sets no uniforms of its own.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: mirrors the frame left to right.
 */
public class GLMirrorFilter extends GLImageFilter {

    public GLMirrorFilter() {
        super(GLColorMatrixFilter.VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(inputTexture, vec2(1.0 - textureCoordinate.x, textureCoordinate.y));\n" +
                "}\n");
    }
}
