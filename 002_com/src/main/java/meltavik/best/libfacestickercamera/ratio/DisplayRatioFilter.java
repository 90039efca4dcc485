/*
 * Crops the input texture vertically around its centre by a display ratio and stretches the kept
 * band over the whole output, leaving x unchanged. The ratio starts at 1, which samples the
 * texture unchanged. Later values are queued like other uniform writes and take effect on the next
 * draw.
 */
package meltavik.best.libfacestickercamera.ratio;

import android.opengl.GLES30;

public class DisplayRatioFilter extends GlFilter {

    private int displayRatioLocation;

    public DisplayRatioFilter() {
        this("uniform mat4 uMVPMatrix;                                   \nattribute vec4 aPosition;                                  \nattribute vec4 aTextureCoord;                              \nvarying vec2 textureCoordinate;                            \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    textureCoordinate = aTextureCoord.xy;                  \n}                                                          \n",
                "precision mediump float;                                   \nvarying vec2 textureCoordinate;                            \nuniform sampler2D inputTexture;                                \nuniform float disPlayRatio;                                \nvoid main() {                                              \n    gl_FragColor = texture2D(inputTexture, vec2(textureCoordinate.x,(1.0 - disPlayRatio)*0.5+textureCoordinate.y*disPlayRatio)); \n}                                                          \n");
    }

    public DisplayRatioFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        displayRatioLocation = GLES30.glGetUniformLocation(program, "disPlayRatio");
        setFloat(displayRatioLocation, 1f);
    }

    /**
     * 设置显示比例
     */
    public void setDisplayRatio(float disPlayRatio) {
        // The shader maps y to (1 - r) * 0.5 + y * r. With r = 0.75 the output spans source y from
        // 0.125 to 0.875, cutting the top and bottom eighths.
        setFloat(displayRatioLocation, disPlayRatio);
    }

}
