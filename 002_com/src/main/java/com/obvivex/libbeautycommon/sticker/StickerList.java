/*
 * Composite sticker that draws its children and passes touches to them in insertion order, so
 * later stickers paint on top. The copy-on-write list lets stickers be added or removed while a
 * draw or touch loop runs, because each loop walks a snapshot.
 */
package com.obvivex.libbeautycommon.sticker;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.view.SgImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerList implements Sticker2 {

    private List<Sticker2> stickers;

    public StickerList() {
        stickers = new CopyOnWriteArrayList<>();
    }

    public int size() {
        return stickers.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns the live list, so changes made through it affect drawing and touch handling.
     */
    public List<Sticker2> getStickers() {
        return stickers;
    }

    public void add(Sticker2 sticker) {
        stickers.add(sticker);
    }

    public Sticker2 findByType(Class<? extends Sticker2> type) {
        for (Sticker2 c : stickers) {
            // Matches subclasses too, and returns the first match or null.
            if (type.isInstance(c)){
                return c;
            }
        }
        return null;
    }

    /**
     * Removes only the first match, so size() no longer counts it.
     */
    public boolean removeByType(Class<? extends Sticker2> type) {
        for (int i = 0; i < stickers.size(); i++) {
            Sticker2 c = stickers.get(i);
            if (type.isInstance(c)){
                stickers.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, SgImageView.ImageInfo2 viewState) {
        for (Sticker2 sticker : stickers) {
            // Null entries, which the copy-on-write list accepts, are skipped.
            if (sticker != null) {
                sticker.draw(canvas, viewState);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        for (Sticker2 sticker : stickers) {
            if (sticker != null) {
                // The call comes before ||, so every sticker receives the event even after another
                // has handled it.
                result = sticker.onTouchEvent(event) || result;
            }
        }
        return result;
    }
}
