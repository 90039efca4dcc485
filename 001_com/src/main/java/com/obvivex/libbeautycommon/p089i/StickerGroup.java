/*
 * Holds stickers in a CopyOnWriteArrayList and acts as a single Sticker, passing draw and touch
 * calls to each member in insertion order. Its iterators walk a snapshot, so members added or
 * removed during dispatch do not disturb the loop.
 */
package com.obvivex.libbeautycommon.p089i;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.view.SgImageView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerGroup implements Sticker {

    private List<Sticker> stickers;

    public StickerGroup() {
        this.stickers = new CopyOnWriteArrayList<>();
    }

    public int getCount() {
        return this.stickers.size();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Returns the live list, so changes callers make to it change the group itself.
     */
    public List<Sticker> getStickers() {
        return this.stickers;
    }

    public void addSticker(Sticker object) {
        this.stickers.add(object);
    }

    /**
     * Returns the first member in insertion order that is an instance of clazz, subclasses
     * included, or null if none matches.
     */
    public Sticker findSticker(Class<? extends Sticker> clazz) {
        Sticker sticker = null;
        Iterator<Sticker> it = this.stickers.iterator();

        while (it.hasNext()) {
            sticker = it.next();
            if (clazz.isInstance(sticker)) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Removes only the first matching member, even if several match.
     */
    public boolean removeSticker(Class<? extends Sticker> clazz) {
        for (int i = 0; i < this.stickers.size(); i++) {
            if (clazz.isInstance(this.stickers.get(i))) {
                // The sticker is removed from the list, so getCount and isEmpty no longer
                // count it.
                this.stickers.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, SgImageView.ImageInfo2 imageInfo) {
        Iterator<Sticker> it = this.stickers.iterator();
        Sticker sticker;
        while (it.hasNext()) {
            sticker = it.next();
            // Null entries are skipped.
            if (sticker != null) {
                sticker.draw(canvas, imageInfo);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hasTouch = false;
        Iterator<Sticker> it = this.stickers.iterator();
        Sticker sticker;
        while (it.hasNext()) {
            sticker = it.next();
            if (sticker != null) {
                // The call comes before the OR, so every member still receives the event after an
                // earlier one returned true.
                if (sticker.onTouchEvent(event) || hasTouch) {
                    hasTouch = true;
                }
            }
        }
        return hasTouch;
    }
}
