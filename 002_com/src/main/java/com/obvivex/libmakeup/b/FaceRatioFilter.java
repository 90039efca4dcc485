/*
 * Mask filter with a single ratio uniform, whose mask is a nasolabial mask built from a copy of
 * the shared source bitmap. The mask source makes a new bitmap on each getBitmap call, and
 * updateFacePoints installs a fresh source so the mask follows new landmarks.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.MaskFilter;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.NasolabialMask;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FaceRatioFilter extends MaskFilter implements FacePointsAware, Adjustable {

    private int ratioLocation;
    private float ratio;

    private String fragmentShader;

    public FaceRatioFilter(String fragmentShader) {
        super(fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit() {
        super.onInit();

        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");

        // Re-sends the stored ratio now that the uniform location exists, so a ratio set before
        // init is not lost.
        setRatio(ratio);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;

        setFloat(ratioLocation, this.ratio);
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy shares the shader text and ratio but receives its own new mask source.
        FaceRatioFilter newFilter = new FaceRatioFilter(fragmentShader);
        newFilter.setRatio(ratio);

        newFilter.setMask(createSourceMask(), true);

        return newFilter;
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int index) {
        setMask(createSourceMask(), true);
    }

    private BitmapSource createSourceMask() {
        return new BitmapSource(){
            @Override
            public Bitmap getBitmap() {
                // BmpData.sSrcBmp must be set when the mask is requested; only a mutable ARGB_4444
                // copy is handed to NasolabialMask.
                NasolabialMask cheekMask = new NasolabialMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true));
                return cheekMask.getBitmap();
            }
        };
    }

    @Override
    public void setIntensity(float intensity) {
        // Intensity is used as the ratio unchanged.
        setRatio(intensity);
    }
}
