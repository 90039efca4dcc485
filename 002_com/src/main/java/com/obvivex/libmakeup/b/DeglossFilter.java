/*
 * Applies a skin effect through a mask filter, driving a mix coefficient and an average skin color
 * as shader uniforms. The mask is rebuilt whenever face points arrive. It is a LipShadowEffect
 * over an ARGB_4444 copy of the shared source bitmap, made only when the mask source is asked for
 * its bitmap. Values set before onInit are stored and sent again once the handles exist.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.MaskFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.LipShadowEffect;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class DeglossFilter extends MaskFilter implements FacePointsAware, Adjustable {
    private int mixCoefHandle;
    private int avgSkinColorHandle;
    private float[] avgSkinColor;
    /**
     * Sent as mixCOEF; setIntensity writes here too.
     */
    private float mixCoef = 0f;

    private String name;

    public DeglossFilter(String name) {
        super(name);
        this.name = name;
    }

    @Override
    public void onInit() {
        super.onInit();
        mixCoefHandle = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        avgSkinColorHandle = GLES20.glGetUniformLocation(getProgram(), "avgSkinColor");

        applyMixCoef();
        // A null color, the default until set, is skipped here.
        setAvgSkinColor(avgSkinColor);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void applyMixCoef() {
        setFloat(mixCoefHandle, mixCoef);
    }

    /**
     * 设置混合强度
     *
     * @param mixCoef 强度
     */
    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
        applyMixCoef();
    }

    /**
     * 设置皮肤颜色
     *
     * @param avgSkinColor
     */
    public void setAvgSkinColor(float[] avgSkinColor) {
        // A null is stored too, but only a non-null array is uploaded, so a null keeps the color
        // sent last.
        this.avgSkinColor = avgSkinColor;
        if (avgSkinColor != null) {
            setFloatVec4(avgSkinColorHandle, this.avgSkinColor);
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets a new mask source rather than this filter's mask, plus the stored
        // coefficient and the same color array.
        DeglossFilter filter = new DeglossFilter(name);
        BitmapSource maskProvider = createSkinMask();

        filter.setMask(maskProvider, true); //单独设置mask Image源，如果没有设置mask请commit掉此代码
        filter.setMixCoef(mixCoef);
        filter.setAvgSkinColor(avgSkinColor);
        return filter;
    }


    @Override
    public void updateFacePoints(FacePoints points, int facesNum) {
        // The points and face count are not read; each update queues a new mask built from the
        // current source bitmap.
        setMask(createSkinMask(), true);
    }

    private BitmapSource createSkinMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // The effect gets a mutable copy, so this call does not alter BmpData.sSrcBmp
                // itself; a null sSrcBmp throws NullPointerException here.
                return new LipShadowEffect(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).getBitmap();
            }
        };
    }

    @Override
    public void setIntensity(float value) {
        setMixCoef(value);
    }
}
