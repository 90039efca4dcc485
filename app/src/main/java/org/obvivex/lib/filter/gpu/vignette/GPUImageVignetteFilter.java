/*
 * Blends each pixel towards a vignette colour as its distance from a centre point grows. The
 * centre, colour and start and end distances are kept in fields, sent to the shader once the
 * program is initialized, and sent again through the base filter's draw-time queue whenever a
 * setter is called.
 */
package org.obvivex.lib.filter.gpu.vignette;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens the image towards its edges: from vignetteStart to vignetteEnd (distances from the
 * centre, in texture units) the colour fades into vignetteColor.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    public static final String VIGNETTE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp vec2 vignetteCenter;\n"
            + "uniform lowp vec3 vignetteColor;\n"
            + "uniform highp float vignetteStart;\n"
            + "uniform highp float vignetteEnd;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float d = distance(textureCoordinate, vignetteCenter);\n"
            + "    lowp float amount = smoothstep(vignetteStart, vignetteEnd, d);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vignetteColor, amount), color.a);\n"
            + "}";

    private int centerLocation;
    private int colorLocation;
    private int startLocation;
    private int endLocation;
    /**
     * The caller's objects are kept as given; the queued tasks read their contents when they run
     * at the next draw.
     */
    private PointF center;
    private float[] color;
    private float start;
    private float end;

    public GPUImageVignetteFilter() {
        // A centre of (0.5, 0.5) in texture coordinates and a black vignette colour.
        this(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
    }

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        startLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Every stored value is sent at once, because uniform locations are known only after
        // onInit.
        setVignetteCenter(center);
        setVignetteColor(color);
        setVignetteStart(start);
        setVignetteEnd(end);
    }

    public void setVignetteCenter(PointF center) {
        this.center = center;
        setPoint(centerLocation, center);
    }

    public void setVignetteColor(float[] color) {
        this.color = color;
        // The array needs at least three floats, because glUniform3fv reads three values from it.
        setFloatVec3(colorLocation, color);
    }

    public void setVignetteStart(float start) {
        this.start = start;
        setFloat(startLocation, start);
    }

    public void setVignetteEnd(float end) {
        this.end = end;
        setFloat(endLocation, end);
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets a new PointF and a cloned colour array, so later changes to one filter's
        // objects do not affect the other.
        return new GPUImageVignetteFilter(new PointF(center.x, center.y), color.clone(), start, end);
    }
}
