package meltavik.best.libfacestickercamera.p021d.p022a.p029g;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * The sticker slot of the chain: draws the frame unchanged (no sticker texture is bound to this
 * slot; the chosen camera sticker is drawn by the sticker filter of the beauty chain).
 */
public class GLStickerFilter extends GLImageFilter {

    public GLStickerFilter() {
        super(GLColorMatrixFilter.VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
                "}\n");
    }
}
