/*
 * Places a necklace sticker through the shared MakeupTouchController. onEnd reuses a
 * JawStickerMatrix the controller already holds, or creates a new one. Choosing an item loads its
 * bitmap and, the first time, adds the sticker to the controller. Removal, either by index -1 or
 * by tapping the sticker, drops it from the controller and clears necklaceFilter, so the next
 * choice builds a new sticker. onStart detaches the tap listener.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.adapter2.NecklaceMaterialSource;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.facealign.JawStickerMatrix;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.umeng.analytics.MobclickAgent;

public class NecklaceController implements TouchHandler {
    private Context context;
    private FilterEditListener view;
    private MakeupTouchController manager;
    private MaterialSource necklaceData;
    private JawStickerMatrix necklaceFilter;
    /**
     * True while the sticker is added to manager; it keeps the sticker from being added twice.
     */
    private boolean necklaceApplied = false;

    public NecklaceController(Context context, FilterEditListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onEnd() {
        necklaceData = new NecklaceMaterialSource(context);
        manager = MakeupTouchController.getInstance(context);
        Sticker2 item = manager.findByType(JawStickerMatrix.class);
        if (item != null && item instanceof JawStickerMatrix) {
            necklaceFilter = (JawStickerMatrix) item;
            bindListener();
            necklaceApplied = true;
            // Passes only the necklace to setItems.
            manager.setItems(new StickerItem[]{necklaceFilter});
        } else {
            ensureEffect();
        }
    }

    @Override
    public void onStart() {
        if (necklaceFilter != null) {
            necklaceFilter.setClickListener(null);
        }
    }

    @Override
    public void onSelectionChanged(boolean apply, int... params) {
        // Logs an analytics event with the chosen index, including -1, before handling it.
        MobclickAgent.onEvent(context, "A_MakeupMain_Necklace_Click", "necklace(" + params[0] + ")");
        if (params[0] == -1) {
            removeNecklace(apply, false);
            return;
        }
        // Creates a new sticker if an earlier removal released it.
        ensureEffect();
        Bitmap bmp = necklaceData.getBitmap(params[0]);
        // A missing or recycled bitmap ends the call with the sticker unchanged.
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        necklaceFilter.setBitmap(bmp);
        // Only the first choice adds the sticker; later choices only replace its bitmap.
        if (!necklaceApplied) {
            necklaceApplied = true;
            manager.add(necklaceFilter);
            manager.setItems(new StickerItem[]{necklaceFilter});
        }
        if (apply) {
            view.onItemChecked(manager, false);
        }
    }

    /**
     * update decides whether the view hears of the change. style is true only for tap removals.
     * When no stickers remain, the view receives null.
     */
    private void removeNecklace(boolean update, boolean style) {
        necklaceApplied = false;
        manager.removeByType(JawStickerMatrix.class);
        if (update) {
            if (manager.isEmpty()) {
                view.onItemChecked(null, style);
            } else {
                view.onItemChecked(manager, style);
            }
        }
        releaseEffect();
    }

    private void ensureEffect() {
        if (necklaceFilter == null) {
            necklaceFilter = new JawStickerMatrix(context);
            bindListener();
        }
    }

    private void bindListener() {
        necklaceFilter.setClickListener(new StickerItem.OnStickerClickListener() {
            @Override
            public void onClick(StickerItem sticker) {
                // A tap resets the saved necklace selection to -1 and its progress to 100 before
                // removal.
                MakeupStatus.NecklaceStatus.sCurSelectNecklacePos = -1;
                MakeupStatus.NecklaceStatus.sCurNecklaceProgress = 100;
                removeNecklace(true, true);
            }
        });
    }

    /**
     * Clearing the field makes ensureEffect build a new sticker on the next choice.
     */
    private void releaseEffect() {
        if (necklaceFilter != null) {
            necklaceFilter.setClickListener(null);
            necklaceFilter = null;
        }
    }

    @Override
    public void onFlagsChanged(boolean apply, int... params) {
        if (necklaceFilter != null) {
            // Progress goes through interpolate with bounds 0 and 255 and is cut to an int alpha.
            // The call is skipped when no sticker exists.
            necklaceFilter.setAlpha((int) FaceGeometry.interpolate(params[0], 0f, 255f));
            if (apply) {
                view.onItemChecked(manager, false);
            }
        }
    }
}
