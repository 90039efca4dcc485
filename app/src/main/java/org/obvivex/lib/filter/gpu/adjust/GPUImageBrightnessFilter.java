/*
 * Shifts the RGB of every pixel by one brightness amount in a single shader pass and leaves alpha
 * untouched. The amount is kept in a field and reaches the shader through the base class's queue
 * of draw-time uniform tasks.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/** Adds brightness (-1 to 1, 0 leaves the image as it is) to each colour channel. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    /**
     * The sum is not clamped here; a normalized colour buffer clamps it on write, so with
     * brightness 0.5 a channel of 0.7 becomes 1.2 and is stored as 1.0.
     */
    public static final String BRIGHTNESS_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float brightness;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n"
            + "}";

    private int brightnessLocation;
    private float brightness;

    public GPUImageBrightnessFilter() {
        this(0.0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        super(NO_FILTER_VERTEX_SHADER, BRIGHTNESS_FRAGMENT_SHADER);
        this.brightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored amount again now that brightnessLocation has been looked up, so a value
        // given to the constructor takes effect.
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        // Only queues glUniform1f, so the shader sees the new amount at the next draw, on the GL
        // thread.
        setFloat(brightnessLocation, brightness);
    }

    public float getBrightness() {
        return brightness;
    }

    @Override
    public GPUImageFilter copyFilter() {
        return new GPUImageBrightnessFilter(brightness);
    }
}
