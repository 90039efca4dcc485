package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.BitmapSource;

/**
 * The brow filter under the name the photo-makeup presenters and FilterFactory use, on
 * BrowMakeupFilter: the brow texture is the chosen brow image, the brow bitmap the brow-removed
 * photo, the mask bitmap and texture the fair photo and the face-region mask. Anchors A-D are the
 * left brow corners, tails A-D the right brow corners.
 */
public class GPUImageChangeBrowFilter extends BrowMakeupFilter {

    public GPUImageChangeBrowFilter(Context context) {
        super(context);
    }

    public void setBrowTexture(BitmapGenerator generator) {
        setBrowMask(toSource(generator));
    }

    public void setBrowBitmap(Bitmap bitmap) {
        setBrowImage(bitmap);
    }

    public void setBrowMaskTexture(BitmapGenerator generator) {
        setBrowColorMask(toSource(generator));
    }

    public void setBrowMaskBitmap(Bitmap bitmap) {
        setBrowColorImage(bitmap);
    }

    public void setBrowPoints(float[] leftBrow, float[] rightBrow, float[] anchors, float[] textureRect) {
        updateBrowPoints(leftBrow, rightBrow, anchors, textureRect);
    }

    public void setBrowColor(float[] color) {
        setColor(color);
    }

    public void setMixCoef(float coef) {
        setMixAlpha(coef);
    }

    public void setMixCoefBlur(float coef) {
        setBlurAlpha(coef);
    }

    public float[] getAnchorA() { return getAnchor1(); }
    public float[] getAnchorB() { return getAnchor2(); }
    public float[] getAnchorC() { return getAnchor3(); }
    public float[] getAnchorD() { return getAnchor4(); }
    public float[] getTailA() { return getAnchorB1(); }
    public float[] getTailB() { return getAnchorB2(); }
    public float[] getTailC() { return getAnchorB3(); }
    public float[] getTailD() { return getAnchorB4(); }

    private static BitmapSource toSource(final BitmapGenerator generator) {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return generator.generate();
            }
        };
    }
}
