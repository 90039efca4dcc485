package com.obvivex.libbeautycommon.d;

import android.opengl.GLES30;

/** Camera exposure: adds the brightness (-1..1, 0 keeps the image) to every colour channel. */
public class GPUImageBrightnessFilterNew extends GPUDrawFilter {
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

    public GPUImageBrightnessFilterNew() {
        super(GPUImageParentColorFilterNew.VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES30.glGetUniformLocation(program, "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        if (initialized) {
            setFloat(brightnessLocation, brightness);
        }
    }
}
