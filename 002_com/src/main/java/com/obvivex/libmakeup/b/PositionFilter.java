/*
 * Three-input GPU filter that feeds two vec2 uniforms, pos43 and pos49, to a caller-supplied
 * fragment shader. setPoints stores both arrays and sends them at once. onInit looks up the
 * uniform locations and re-sends the stored arrays only when both were set, so values given before
 * initialization reach the program.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class PositionFilter extends GPUImageThreeInputFilter {
    private int pos43Location;
    private int pos49Location;

    private float firstExtraParam = 0.0f;
    private float secondExtraParam = 0.0f;
    private float thirdExtraParam = 0.0f;
    private String shaderKey;
    private float[] pos43Points;
    private float[] pos49Points;
    private Context context;


    public PositionFilter(String fragmentShader, Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        // The fragment shader source itself is kept as shaderKey.
        this.shaderKey = fragmentShader;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        pos43Location = GLES20.glGetUniformLocation(getProgram(), "pos43");
        pos49Location = GLES20.glGetUniformLocation(getProgram(), "pos49");
        // Skipped until setPoints has provided both arrays, which leaves the uniforms unset.
        if (pos43Points != null && pos49Points != null) {
            applyPoints();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void applyPoints() {
        setFloatVec2(pos43Location, pos43Points);
        setFloatVec2(pos49Location, pos49Points);
    }

    /**
     * The array references are stored rather than copied, so later changes to them are sent again
     * on the next onInit.
     */
    public void setPoints(float[] pos43Points, float[] pos49Points) {
        this.pos43Points = pos43Points;
        this.pos49Points = pos49Points;
        applyPoints();
    }


}
