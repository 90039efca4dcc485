/*
 * Rotates each pixel's chroma in the I-Q plane by a fixed angle while leaving Y untouched, then
 * converts back to RGB and clamps to 0..1. The angle is set once in the constructor: 30 degrees,
 * passed as about 0.5236 radians because the shader's cos and sin take radians.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p028f;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Image edit: turns the hue by an angle in YIQ space, keeping luma.
 */
public class GLHueFilter extends GLImageFilter {

    private static final String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float hueAdjust;\n" +
            "const mat3 toYIQ = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312);\n" +
            "const mat3 toRGB = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703);\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 yiq = toYIQ * color.rgb;\n" +
            "    float hue = atan(yiq.z, yiq.y) + hueAdjust;\n" +
            "    float chroma = length(yiq.yz);\n" +
            "    yiq.yz = vec2(chroma * cos(hue), chroma * sin(hue));\n" +
            "    gl_FragColor = vec4(clamp(toRGB * yiq, 0.0, 1.0), color.a);\n" +
            "}\n";

    public GLHueFilter() {
        super(GLColorMatrixFilter.VERTEX_SHADER, FRAGMENT_SHADER);
        setFloat(GLES30.glGetUniformLocation(programHandle, "hueAdjust"), (float) Math.toRadians(30.0));
    }
}
