/*
 * Skin smoothing for the camera: the fragment shader is read from a raw resource, and the only
 * value this class supplies is the shader's one-texel step, recomputed whenever the image size
 * changes.
 */
package com.obvivex.libbeautycommon.d;

import android.content.Context;
import android.opengl.GLES30;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.util.RawResourceReader;

/**
 * Camera skin smoothing (shader raw/camera_beauty_smooth_fragment_shader): the intensity (0..1)
 * is the smoothing level.
 */
public class GPUImageBeautySmoothFilterNew extends GPUDrawFilter {
    private int stepOffsetLocation = -1;

    public GPUImageBeautySmoothFilterNew(Context context) {
        super(GPUImageParentColorFilterNew.VERTEX_SHADER,
                RawResourceReader.readText(context, R.raw.camera_beauty_smooth_fragment_shader));
    }

    @Override
    public void onInit() {
        super.onInit();
        stepOffsetLocation = GLES30.glGetUniformLocation(program, "singleStepOffset");
    }

    @Override
    public void setImageSize(int width, int height) {
        super.setImageSize(width, height);
        if (width > 0 && height > 0) {
            // One texel in texture coordinates, e.g. 720 x 1280 gives (1/720, 1/1280), about
            // (0.00139, 0.00078); a zero or negative size is skipped so nothing divides by zero.
            setFloatVec2(stepOffsetLocation, new float[]{1f / width, 1f / height});
        }
    }
}
