package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.BitmapSource;

/**
 * The 3D face (contour and highlight) filter under the name the photo-makeup presenters use:
 * strength is the shadow ratio, lightness the highlight ratio, and the three generators feed the
 * face-region, shadow and highlight masks of ContourFilter.
 */
public class GPUImageStereoFaceFilter extends ContourFilter {

    public GPUImageStereoFaceFilter(Context context) {
        super(context);
    }

    public void setStrength(float strength) {
        setShadowRatio(strength);
    }

    public void setLightness(float lightness) {
        setHighlightRatio(lightness);
    }

    public void setMaskGenerator(BitmapGenerator generator) {
        setSourceMask(toSource(generator));
    }

    public void setShadowGenerator(BitmapGenerator generator) {
        setContourMask(toSource(generator));
    }

    public void setHighlightGenerator(BitmapGenerator generator) {
        setHighlightMask(toSource(generator));
    }

    private static BitmapSource toSource(final BitmapGenerator generator) {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return generator.generate();
            }
        };
    }
}
