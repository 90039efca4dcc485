package com.obvivex.libbeautycommon.d;

/**
 * A colour map filter: each channel of the camera image is looked up along the x axis of the
 * map image (its middle row), e.g. the whitening curve, and mixed in by the intensity.
 */
public class GPUImageSkinWhiteColorFilterNew extends GPUImageParentColorFilterNew {
    static final String MAP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float r = texture2D(inputImageTexture2, vec2(color.r, 0.5)).r;\n"
            + "    lowp float g = texture2D(inputImageTexture2, vec2(color.g, 0.5)).g;\n"
            + "    lowp float b = texture2D(inputImageTexture2, vec2(color.b, 0.5)).b;\n"
            + "    gl_FragColor = mix(color, vec4(r, g, b, color.a), mixturePercent);\n"
            + "}";

    public GPUImageSkinWhiteColorFilterNew() {
        super(MAP_FRAGMENT_SHADER);
    }
}
