/*
 * Turns the input texture into a grey sketch-like image. For each fragment the shader reads a 5×5
 * neighbourhood one texel apart and takes the per-channel maximum and the mean luminance. It
 * outputs the pixel's luminance divided by that maximum's luminance, keeping the source alpha. The
 * Java side supplies only the texel step, refreshed through setOutputSize, and a strength uniform
 * set to 0.5 at construction.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p023a;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;

public class GLSketchFilter extends GLImageFilter {

    private int singleStepOffsetLocation;
    private int strengthLocation;

    private float strength;

    /**
     * Default constructor supplying the built-in sketch shaders.
     */
    public GLSketchFilter(){
        // The vertex shader multiplies aPosition by uMVPMatrix and passes the texture xy through.
        // The fragment shader takes 25 taps at textureCoordinate + singleStepOffset * (i, j) for
        // i, j from -2 to 2, with W holding the standard luma weights. contour is gray1 / gray2: a
        // pixel of luma 0.3 whose neighbourhood maximum has luma 0.6 gives 0.5, and the brightest
        // pixel of its area gives 1.0, so flat areas go white and darker pixels beside brighter
        // ones go dark. An all-black area has gray2 0 and yields 0 instead of a division by zero.
        this("uniform mat4 uMVPMatrix;                                   \n" +
                        "attribute vec4 aPosition;                                  \n" +
                        "attribute vec4 aTextureCoord;                              \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = uMVPMatrix * aPosition;                  \n" +
                        "    textureCoordinate = aTextureCoord.xy;                  \n" +
                        "}                                                          \n",
                "varying highp vec2 textureCoordinate;                                  \n" + //pass textureCoordinate
                        "precision mediump float;                                               \n" +
                        "                                                                       \n" +
                        "uniform sampler2D inputTexture;                                        \n" + //调用图片 inputTexture
                        "uniform vec2 singleStepOffset;                                         \n" +
                        "uniform float strength;                                                \n" + //strength
                        "                                                                       \n" +
                        "const highp vec3 W = vec3(0.299,0.587,0.114);                          \n" + //定义灰度参数
                        "                                                                       \n" +
                        "void main()                                                            \n" +
                        "{                                                                      \n" +
                        "    float threshold = 0.0;                                             \n" +
                        "    //pic1                                                             \n" +
                        "    vec4 oralColor = texture2D(inputTexture, textureCoordinate);       \n" +
                        "                                                                       \n" +
                        "    //pic2                                                             \n" +
                        "    vec3 maxValue = vec3(0.0, 0.0, 0.0);                               \n" +
                        "                                                                       \n" +
                        "    for(int i = -2; i<=2; i++)                                         \n" + //小于等于2
                        "    {                                                                  \n" +
                        "        for(int j = -2; j<=2; j++)                                     \n" +
                        "        {                                                              \n" +
                        "            vec4 tempColor = texture2D(inputTexture,                   \n" +
                        "                   textureCoordinate + singleStepOffset * vec2(i, j)); \n" +

                        "            maxValue.r = max(maxValue.r, tempColor.r);                 \n" +
                        "            maxValue.g = max(maxValue.g, tempColor.g);                 \n" +
                        "            maxValue.b = max(maxValue.b, tempColor.b);                 \n" +

                        "            threshold += dot(tempColor.rgb, W);                        \n" +
                        "        }                                                              \n" +
                        "    }                                                                  \n" +

                        "    //pic3                                                             \n" +
                        "    float gray1 = dot(oralColor.rgb, W);                               \n" +
                        "                                                                       \n" +
                        "    //pic4                                                             \n" +
                        "    float gray2 = dot(maxValue, W);                                    \n" +
                        "                                                                       \n" +
                        "    //pic5                                                             \n" +
                        "    float contour = gray2 > 0.0 ? gray1 / gray2 : 0.0;                 \n" +
                        "                                                                       \n" +
                        "    threshold = threshold / 25.;                                       \n" +
                        "    float alpha = max(1.0,gray1>=threshold?1.0:(gray1/threshold));     \n" +
                        "                                                                       \n" +
                        "    float result = contour * alpha + (1.0-alpha)*gray1;                \n" +
                        "                                                                       \n" +
                        "    gl_FragColor = vec4(vec3(result,result,result), oralColor.w);      \n" +
                        "}                                                                      "
        );
    }

    /**
     * Takes custom shaders; they should declare singleStepOffset and strength, or those uniform
     * locations are -1 and updates to them have no effect.
     */
    public GLSketchFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Locations are read from programHandle once the superclass constructor has run, before
        // any size is known.
        singleStepOffsetLocation = GLES30.glGetUniformLocation(programHandle, "singleStepOffset");
        strengthLocation = GLES30.glGetUniformLocation(programHandle, "strength");
        setStrength(0.5f);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        setSingleStepOffset(width,height);
    }

    /**
     * One texel in texture units: width 720 gives 1 / 720 ≈ 0.00139, so the ±2 steps reach two
     * texels each way; a zero width or height gives Infinity.
     */
    private void setSingleStepOffset(float width,float height){
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    /**
     * Keeps the value in the field and passes it to setFloat for the strength uniform.
     */
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, this.strength);
    }
}
