package com.obvivex.libbeautycommon.filter;

import android.opengl.GLES30;

import com.obvivex.libbeautycommon.d.GlFilter;

/** Camera exposure (GlFilter): adds the brightness (-1..1, 0 keeps the image) to every channel. */
public class BrightnessFilter extends GlFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = vec4(position.xyz, 1.0);\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float brightness;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n"
            + "}";

    private float brightness;
    private int brightnessLocation = -1;

    public BrightnessFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES30.glGetUniformLocation(program, "brightness");
        setFloatUniform(brightnessLocation, brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        if (initialized) {
            setFloatUniform(brightnessLocation, brightness);
        }
    }
}
