/*
 * Routes touch input for makeup stickers and tracks which of them are selected. onTouchEvent
 * records the down position, feeds every event to a GestureDetector whose tap callback changes the
 * selection, then passes the event to each selected item and reports whether any used it. items
 * holds every added sticker and selectedItems the subset that receives events; both are
 * CopyOnWriteArrayList, so loops may remove entries while they iterate. One instance is shared
 * through getInstance until releaseInstance drops it.
 */
package com.obvivex.libmakeup.facealign;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.sticker.StickerList;
import com.obvivex.libbeautycommon.sticker.StickerPoints;
import com.obvivex.libbeautycommon.util.FaceGeometry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MakeupTouchController extends StickerList {

    public interface SelectionListener {
        void onSelectionChanged(boolean isSelected);
    }

    /**
     * Built from the context of the first getInstance call; later contexts are ignored until
     * releaseInstance clears this field.
     */
    private static MakeupTouchController instance;
    private List<StickerItem> items;
    private List<StickerItem> selectedItems;
    private GestureDetector gestureDetector;
    private SelectionListener listener;
    /**
     * Largest distance in pixels between down and up that still counts as a tap.
     */
    private int touchSlop;
    private float downX;
    private float downY;

    public static MakeupTouchController getInstance(Context context) {
        if (instance == null) {
            instance = new MakeupTouchController(context);
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    private MakeupTouchController(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new TapListener());
        items = new CopyOnWriteArrayList<>();
        selectedItems = new CopyOnWriteArrayList<>();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The down point is saved before the detector runs so onSingleTapUp measures against this
        // gesture's start.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        gestureDetector.onTouchEvent(event);

        boolean have = false;
        for (StickerItem item : selectedItems) {
            // The non-short-circuit |= lets every selected item see the event even after one has
            // consumed it.
            have |= item.onTouchEvent(event);
        }
        return have;
    }

    /**
     * Only clears each item's selected flag; selectedItems keeps its entries, so touches are still
     * forwarded to them and the next tap is handled as if something were selected.
     */
    public void deselectAll() {
        for (StickerItem item : selectedItems) {
            item.getStickerData().setSelected(false);
        }
    }

    /**
     * Walks from the end, so among overlapping stickers the one added last wins; returns null when
     * the list is empty or nothing contains the point.
     */
    private StickerItem findItemAt(float x, float y) {
        if (items != null && !items.isEmpty()) {
            for (int i = items.size() - 1; i >= 0; i--) {
                StickerItem item = items.get(i);
                if (item.getStickerData().getPoints().containsPoint(x, y)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void clearItems() {
        items.clear();
        selectedItems.clear();
    }

    /**
     * Replaces both lists; every passed item starts selected and receives touches at once.
     */
    public void setItems(StickerItem... items) {
        clearItems();
        Collections.addAll(this.items, items);
        for (StickerItem item : items) {
            item.getStickerData().setSelected(true);
        }
        Collections.addAll(selectedItems, items);
    }

    public void addItem(StickerItem item) {
        items.add(item);
        item.getStickerData().setSelected(true);
        selectedItems.add(item);
    }

    /**
     * Each loop walks a snapshot, so removing inside it is allowed; the base class then runs its
     * own removal and supplies the return value.
     */
    @Override
    public boolean removeByType(Class<? extends Sticker2> cls) {
        for (StickerItem item : items) {
            if (cls.isInstance(item)) {
                items.remove(item);
            }
        }
        for (StickerItem item : selectedItems) {
            if (cls.isInstance(item)) {
                selectedItems.remove(item);
            }
        }
        return super.removeByType(cls);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            float[] a = new float[]{downX, downY};
            float[] b = new float[]{x, y};
            // A finger that moved farther than the slop is treated as a drag, and the selection is
            // left alone.
            if (FaceGeometry.getDistance(a, b) > touchSlop) {
                return true;
            }
            // With nothing selected, a tap on a sticker selects it; a tap on empty space changes
            // nothing.
            if (selectedItems.isEmpty()) {
                // Select the topmost item under the tap
                StickerItem item = findItemAt(x, y);
                if (item != null) {
                    item.getStickerData().setSelected(true);
                    selectedItems.add(item);
                    if (listener != null) {
                        listener.onSelectionChanged(true);
                    }
                }
            } else {
                // Deselect everything unless the tap hit a control area of a selected item
                boolean isPressbleAreaSelected = false;
                // A tap on the delete, zoom or mirror rect of any selected item keeps the whole
                // selection.
                for (StickerItem item : selectedItems) {
                    StickerPoints points = item.getStickerData().getPoints();
                    RectF deleteRect = points.getDeleteRect();
                    RectF zoomRect = points.getZoomRect();
                    RectF mirrorRect = points.getMirrorRect();
                    if (deleteRect.contains(x, y) || zoomRect.contains(x, y) || mirrorRect.contains(x, y)) {
                        isPressbleAreaSelected = true;
                    }
                }
                if (!isPressbleAreaSelected) {
                    // Each removed item fires its own onSelectionChanged(false), so clearing three
                    // items calls the listener three times.
                    for (StickerItem item : selectedItems) {
                        item.getStickerData().setSelected(false);
                        selectedItems.remove(item);
                        if (listener != null) {
                            listener.onSelectionChanged(false);
                        }
                    }
                }
            }
            return true;
        }
    }
}
