package com.obvivex.libmakeup.p099e;

import android.content.Context;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.p089i.StickerGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one group of makeup stickers (wig, hat, glasses, earrings, necklace) drawn over the photo.
 * Selected stickers show their controls and receive touch events; the others are only drawn.
 */
public class MakeupStickerGroup extends StickerGroup {

    private static MakeupStickerGroup instance;

    private final List<AbsSticker> selectedStickers = new CopyOnWriteArrayList<>();

    public static MakeupStickerGroup getInstance(Context context) {
        if (instance == null) {
            instance = new MakeupStickerGroup();
        }
        return instance;
    }

    public Sticker getSticker(Class<? extends Sticker> clazz) {
        return findSticker(clazz);
    }

    /** Makes the sticker the only selected one. */
    public void setSelectedSticker(AbsSticker sticker) {
        clearSelectedStickers();
        addSelectedSticker(sticker);
    }

    public void selectSticker(AbsSticker sticker) {
        setSelectedSticker(sticker);
    }

    /** Selects the sticker as well as those already selected. */
    public void addSelectedSticker(AbsSticker sticker) {
        if (!selectedStickers.contains(sticker)) {
            selectedStickers.add(sticker);
        }
        sticker.getInfo().setShowControls(true);
    }

    public void clearSelectedStickers() {
        for (AbsSticker sticker : selectedStickers) {
            sticker.getInfo().setShowControls(false);
        }
        selectedStickers.clear();
    }

    @Override
    public boolean removeSticker(Class<? extends Sticker> clazz) {
        for (AbsSticker sticker : selectedStickers) {
            if (clazz.isInstance(sticker)) {
                sticker.getInfo().setShowControls(false);
                selectedStickers.remove(sticker);
            }
        }
        return super.removeSticker(clazz);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (AbsSticker sticker : selectedStickers) {
            handled |= sticker.onTouchEvent(event);
        }
        return handled;
    }
}
