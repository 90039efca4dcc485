/*
 * Places a hat sticker on the photo through the shared MakeupTouchController. onEnd reuses a
 * HatStickerMatrix the controller already holds, or creates a new one. Choosing a hat loads its
 * bitmap and JSON parameter text, and the first choice adds the sticker to the controller.
 * Removal, either by index -1 or by tapping the sticker, drops it from the controller and releases
 * hatFilter, so the next choice builds a fresh sticker. onStart detaches the tap listener.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.HatMaterialSource;
import com.obvivex.libmakeup.data.HatParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.facealign.HatStickerMatrix;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.umeng.analytics.MobclickAgent;

public class HatController implements TouchHandler {
    private Context context;
    private FilterEditListener view;
    private MakeupTouchController manager;
    private HatMaterialSource hatData;
    private HatStickerMatrix hatFilter;
    /**
     * True while the sticker is added to manager; it keeps the sticker from being added twice.
     */
    private boolean hatApplied = false;

    public HatController(Context context, FilterEditListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onEnd() {
        hatData = new HatMaterialSource(context);
        manager = MakeupTouchController.getInstance(context);
        Sticker2 item = manager.findByType(HatStickerMatrix.class);
        if (item != null && item instanceof HatStickerMatrix) {
            hatFilter = (HatStickerMatrix) item;
            bindListener();
            hatApplied = true;
            // Passes only the hat to setItems.
            manager.setItems(new StickerItem[]{hatFilter});
        } else {
            ensureEffect();
        }
    }

    @Override
    public void onStart() {
        if (hatFilter != null) {
            hatFilter.setClickListener(null);
        }
    }

    @Override
    public void onSelectionChanged(boolean apply, int... params) {
        // Records an analytics event with the chosen index before handling it, including -1.
        MobclickAgent.onEvent(context, "A_MakeupMain_Hat_Click", "hat(" + params[0] + ")");
        if (params[0] == -1) {
            removeHat(apply, false);
            return;
        }
        // Creates a new sticker if an earlier removal released it.
        ensureEffect();
        Bitmap bmp = hatData.getBitmap(params[0]);
        String json = hatData.getParamPath(params[0]);
        // A missing or recycled bitmap, or missing parameter text, ends the call without changing
        // the sticker.
        if (bmp == null || bmp.isRecycled() || json == null) {
            return;
        }
        HatParam param = null;
        // Parse errors are caught and printed, which leaves param null so the next check returns.
        try {
            param = JSON.parseObject(json, HatParam.class);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (param == null) {
            return;
        }
        hatFilter.setHatParam(param);
        hatFilter.setBitmap(bmp);
        // The first choice adds the sticker; later choices only swap its parameters and bitmap.
        if (!hatApplied) {
            hatApplied = true;
            manager.add(hatFilter);
            manager.setItems(new StickerItem[]{hatFilter});
        }
        if (apply) {
            view.onItemChecked(manager, false);
        }
    }

    /**
     * update decides whether the view is told. style is passed on to onItemChecked and is true
     * only when the removal came from a tap on the sticker. When no stickers remain, the view
     * receives null.
     */
    private void removeHat(boolean update, boolean style) {
        hatApplied = false;
        manager.removeByType(HatStickerMatrix.class);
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
        if (hatFilter == null) {
            hatFilter = new HatStickerMatrix(context);
            bindListener();
        }
    }

    private void bindListener() {
        hatFilter.setClickListener(new StickerItem.OnStickerClickListener() {
            @Override
            public void onClick(StickerItem sticker) {
                // A tap resets the saved hat selection to -1 and its progress to 100 before
                // removing the hat.
                MakeupStatus.HatStatus.sCurSelectHatPos = -1;
                MakeupStatus.HatStatus.sCurHatProgress = 100;
                removeHat(true, true);
            }
        });
    }

    /**
     * Clearing the field makes ensureEffect build a new sticker on the next choice.
     */
    private void releaseEffect() {
        if (hatFilter != null) {
            hatFilter.setClickListener(null);
            hatFilter = null;
        }
    }

    @Override
    public void onFlagsChanged(boolean apply, int... params) {
        if (hatFilter != null) {
            // Slider progress goes through interpolate with bounds 0 and 255 and is cut to an int
            // alpha. The call does nothing when no sticker exists.
            hatFilter.setAlpha((int) FaceGeometry.interpolate(params[0], 0f, 255f));
            if (apply) {
                view.onItemChecked(manager, false);
            }
        }
    }
}
