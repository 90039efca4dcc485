/*
 * Applies user adjustments to one sticker of a given class. onEnd fetches the
 * MakeupTouchController instance and looks up the StickerItem of that class. After that, reset,
 * flip, zoom and slider changes act on the sticker, and each ends by calling view.onItemChecked
 * with the controller and false. The other methods rely on onEnd having run, since filter and
 * makeupManager are assigned only there.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;

import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.facealign.MakeupTouchController;

public class MakeupAdjustPresenter implements FlagListener, TouchCallback {
    private FilterEditListener view;
    private Class<? extends Sticker2> filterClass;
    private StickerItem filter;
    private MakeupTouchController makeupManager;
    private Context context;

    public MakeupAdjustPresenter(Context context, FilterEditListener view, Class<? extends Sticker2> filterClass) {
        this.context = context;
        this.view = view;
        this.filterClass = filterClass;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        makeupManager = MakeupTouchController.getInstance(context);
        filter = (StickerItem) makeupManager.findByType(filterClass);
    }

    public void resetSticker() {
        filter.resetMatrix();
        view.onItemChecked(makeupManager, false);
    }

    public void flipSticker() {
        filter.toggleFlip();
        view.onItemChecked(makeupManager, false);
    }

    /**
     * zoomIn passes a factor of 1.1 and zoomOut passes 0.9.
     */
    public void zoomIn() {
        filter.scale(1.1f);
        view.onItemChecked(makeupManager, false);
    }

    public void zoomOut() {
        filter.scale(0.9f);
        view.onItemChecked(makeupManager, false);
    }

    /**
     * values[0] sets alpha through FaceGeometry.interpolate with range 0 to 255, cast to int.
     * values[1], when present, sets rotation with range 0 to 360. A value of -2 in either slot
     * leaves that property unchanged. At least one value is needed, since values[0] is read
     * without a length check. Example: values {-2, 50} only rotates.
     */
    @Override
    public void onFlagsChanged(boolean whichside, int... values) {
        if (values[0] != -2)
            filter.setAlpha((int) FaceGeometry.interpolate(values[0], 0.0f, 255.0f));
        if (values.length > 1 && values[1] != -2)
            filter.rotate(FaceGeometry.interpolate(values[1], 0.0f, 360.0f));
        view.onItemChecked(makeupManager, false);
    }
}
