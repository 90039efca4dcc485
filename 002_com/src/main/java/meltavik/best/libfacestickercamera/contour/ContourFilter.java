/*
 * Renders the input texture as a grayscale contour image. Each pixel's luminance is divided by the
 * luminance of the per-channel maximum found up to two texels away in every direction, so flat
 * areas come out white and pixels darker than their surroundings come out darker. The class only
 * feeds the shader its texel step and a strength value, and both go through GlFilter's queued
 * uniform setters, so they reach the GPU on the next draw after the program is bound. setSize must
 * run before drawing: with the uniform's initial value of zero, all 25 samples hit the same pixel
 * and every non-black pixel outputs 1.0.
 */
package meltavik.best.libfacestickercamera.contour;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.ratio.GlFilter;

/**
 * 轮廓（素描）效果
 */
public class ContourFilter extends GlFilter {
    /**
     * Last value passed to setStrength, kept on the Java side; the GPU copy is set only through
     * the queued task.
     */
    private float strength;

    private int singleStepOffsetLocation;// 偏移参数位置
    private int strengthLocation;//强度参数位置

    /**
     * The fragment shader samples a 5 x 5 neighbourhood (i and j from -2 to 2, 25 samples). It
     * takes the per-channel maximum and the mean luminance by weights W, then outputs the pixel's
     * luminance divided by the maximum's luminance as gray (0 where the maximum is black), keeping
     * the source alpha.
     */
    public ContourFilter() {
        // Worked case: a pixel with luminance 0.3 whose 5 x 5 neighbourhood maximum has luminance
        // 0.6 outputs gray 0.5, while a pixel with nothing brighter around it outputs 1.0.
        this("uniform mat4 uMVPMatrix;                                   \nattribute vec4 aPosition;                                  \nattribute vec4 aTextureCoord;                              \nvarying vec2 textureCoordinate;                            \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    textureCoordinate = aTextureCoord.xy;                  \n}                                                          \n",
                "varying highp vec2 textureCoordinate;                                  \nprecision mediump float;                                               \n                                                                       \nuniform sampler2D inputTexture;                                        \nuniform vec2 singleStepOffset;                                         \nuniform float strength;                                                \n                                                                       \nconst highp vec3 W = vec3(0.299,0.587,0.114);                          \n                                                                       \nvoid main()                                                            \n{                                                                      \n    float threshold = 0.0;                                             \n    //pic1                                                             \n    vec4 oralColor = texture2D(inputTexture, textureCoordinate);       \n                                                                       \n    //pic2                                                             \n    vec3 maxValue = vec3(0.0, 0.0, 0.0);                               \n                                                                       \n    for(int i = -2; i<=2; i++)                                         \n    {                                                                  \n        for(int j = -2; j<=2; j++)                                     \n        {                                                              \n            vec4 tempColor = texture2D(inputTexture,                   \n                   textureCoordinate + singleStepOffset * vec2(i, j)); \n            maxValue.r = max(maxValue.r, tempColor.r);                 \n            maxValue.g = max(maxValue.g, tempColor.g);                 \n            maxValue.b = max(maxValue.b, tempColor.b);                 \n            threshold += dot(tempColor.rgb, W);                        \n        }                                                              \n    }                                                                  \n    //pic3                                                             \n    float gray1 = dot(oralColor.rgb, W);                               \n                                                                       \n    //pic4                                                             \n    float gray2 = dot(maxValue, W);                                    \n                                                                       \n    //pic5                                                             \n    float contour = gray2 > 0.0 ? gray1 / gray2 : 0.0;                 \n                                                                       \n    threshold = threshold / 25.;                                       \n    float alpha = max(1.0,gray1>=threshold?1.0:(gray1/threshold));     \n                                                                       \n    float result = contour * alpha + (1.0-alpha)*gray1;                \n                                                                       \n    gl_FragColor = vec4(vec3(result,result,result), oralColor.w);      \n}                                                                      ");
    }

    /**
     * The base constructor runs first, so program is linked before the two uniform lookups, and
     * these GL calls need a current GL context on the calling thread. The default strength of 0.5
     * is only queued here and is uploaded on the first draw.
     */
    public ContourFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        singleStepOffsetLocation = GLES30.glGetUniformLocation(program, "singleStepOffset");
        strengthLocation = GLES30.glGetUniformLocation(program, "strength");
        setStrength(0.5f);
    }

    @Override
    public void setSize(int width, int height) {
        // The step is recomputed on every size change because the shader measures its
        // neighbourhood in texels of this output size.
        super.setSize(width, height);
        setTexelSize(width, height);
    }

    private void setTexelSize(float w, float h) {
        // One texel in normalized texture coordinates: for 720 x 1280 the step is about (0.00139,
        // 0.00078), so the loop's offsets of -2..2 reach two pixels on each side. A zero width or
        // height gives an infinite step, since float division does not throw.
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / w, 1.0f / h});
    }

    /**
     * Stores the value and queues its upload; several calls before one draw run in order, so the
     * last value wins.
     */
    public void setStrength(final float strength) {
        this.strength = strength;
        setFloat(strengthLocation, this.strength);
    }
}
