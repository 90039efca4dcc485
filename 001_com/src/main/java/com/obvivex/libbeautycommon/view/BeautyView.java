/*
 * Declares what a host can do with a view implementing it: attach it to a parent with a layer
 * item, switch interaction, set base and overlay bitmaps, set GPU filters and filter views, add
 * stickers, and reset, pause or resume it.
 */
package com.obvivex.libbeautycommon.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.p089i.Sticker;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public interface BeautyView {
    void setupView(ViewGroup viewGroup, LayerItem callback);

    void setInteractive(boolean interactive);

    void setBitmap(Bitmap bitmap);

    void setOverlayBitmap(Bitmap bitmap);

    void setFilter(GPUImageFilter filter);

    void addFilterView(GPUImageFilter filter, View view);

    void removeFilterView(GPUImageFilter filter, View view);

    void addSticker(Sticker sticker, boolean elasticity);

    void reset();

    void pauseView();

    void resumeView();
}
