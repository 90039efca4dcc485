/*
 * Draws a texture through a fragment shader that keeps the full width but samples only a centred
 * vertical band, whose height is the display ratio times the texture height. The ratio is set as a
 * queued uniform write. It therefore reaches the shader on the base class's next draw, after that
 * draw has bound the program.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p024b;

import android.opengl.GLES30;

/**
 * Draws the input texture, cropping it vertically around the centre by the display ratio.
 */
public class GLDisplayFilter extends GLImageFilter {



    private int displayRatioLocation;

    public GLDisplayFilter(String vertexShader, String fragShader) {
        super(vertexShader, fragShader);
        // Looked up after the base constructor has built the program, so the handle is valid;
        // "disPlayRatio" is the uniform name used in the fragment source below.
        displayRatioLocation = GLES30.glGetUniformLocation(programHandle, "disPlayRatio");
        // A ratio of 1.0 leaves y unchanged, so by default the whole texture is shown.
        setFloat(displayRatioLocation, 1.0f);
    }

    public GLDisplayFilter() {
        this("uniform mat4 uMVPMatrix;                                   \n" +
                        "attribute vec4 aPosition;                                  \n" +
                        "attribute vec4 aTextureCoord;                              \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = uMVPMatrix * aPosition;                  \n" +
                        "    textureCoordinate = aTextureCoord.xy;                  \n" +
                        "}                                                          \n",
                "precision mediump float;                                   \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "uniform sampler2D inputTexture;                                \n" +
                        "uniform float disPlayRatio;                                \n" +
                        "void main() {                                              \n" +
                        "    gl_FragColor = texture2D(inputTexture, vec2(textureCoordinate.x,(1.0 - disPlayRatio)*0.5+textureCoordinate.y*disPlayRatio)); \n" +
                        "}                                                          \n");
    }

    /**
     * Example: ratio 0.5 maps y from 0..1 to (1-0.5)*0.5 + y*0.5, which is 0.25..0.75, keeping the
     * middle half. Like every setter here, it takes effect at the next draw, not immediately.
     */
    public void setDisplayRatio(float ratio) {
        setFloat(displayRatioLocation, ratio);
    }


}
