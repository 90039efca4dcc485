package meltavik.best.libfacestickercamera.p021d.p022a.p025c;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLColorMatrixFilter;

/**
 * Realtime skin smoothing: a colour-weighted (bilateral) average of a ring of neighbours, applied
 * where the pixel looks like skin, then a slight brightening.
 */
public class GLRealtimeBeautyFilterNew extends GLImageFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float smoothLevel;\n" +
            "void main() {\n" +
            "    vec4 center = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 sum = center.rgb;\n" +
            "    float weightSum = 1.0;\n" +
            "    for (int i = 0; i < 12; i++) {\n" +
            "        float angle = float(i) * 0.5235988;\n" +
            "        float radius = i < 6 ? 4.0 : 8.0;\n" +
            "        vec2 offset = vec2(cos(angle), sin(angle)) * radius * singleStepOffset;\n" +
            "        vec3 sample = texture2D(inputTexture, textureCoordinate + offset).rgb;\n" +
            "        float weight = exp(-dot(sample - center.rgb, sample - center.rgb) * 40.0);\n" +
            "        sum += sample * weight;\n" +
            "        weightSum += weight;\n" +
            "    }\n" +
            "    vec3 smoothColor = sum / weightSum;\n" +
            "    float skin = step(0.2, center.r - center.b) * step(center.g, center.r);\n" +
            "    vec3 result = mix(center.rgb, smoothColor, smoothLevel * skin);\n" +
            "    gl_FragColor = vec4(clamp(result * 1.03, 0.0, 1.0), center.a);\n" +
            "}\n";

    private final int singleStepOffsetLocation;

    public GLRealtimeBeautyFilterNew() {
        super(GLColorMatrixFilter.VERTEX_SHADER, FRAGMENT_SHADER);
        singleStepOffsetLocation = GLES30.glGetUniformLocation(programHandle, "singleStepOffset");
        setFloat(GLES30.glGetUniformLocation(programHandle, "smoothLevel"), 0.7f);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
