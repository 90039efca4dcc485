/*
 * Manages a single necklace sticker in the shared makeup sticker group, taking images from a
 * material source. onDestroy must be called first, because it creates the source, gets the group
 * and adopts an existing necklace sticker or creates one. applySelect loads the chosen image and
 * adds the sticker to the group once, removeNecklace takes it out and drops it, and applyAdjust
 * sets its alpha. A tap on the placed necklace removes it and resets the stored necklace
 * selection.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.adapter2.NecklaceMaterialSource;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;
import com.obvivex.libmakeup.p099e.NecklaceSticker;
import com.umeng.analytics.MobclickAgent;

public class NecklacePresenter implements BeautyPresenter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 美容视图
     */
    private BeautyView beautyView;

    /**
     * 图片资源
     */
    private MaterialSource imagesRes;
    /**
     * 贴纸组合
     */
    private MakeupStickerGroup stickerGroup;

    private NecklaceSticker necklaceSticker;

    /**
     * True while the sticker is in the group, so applySelect adds it only once.
     */
    private boolean selected = false;

    public NecklacePresenter(Context context, BeautyView beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        imagesRes = new NecklaceMaterialSource(context);

        stickerGroup = MakeupStickerGroup.getInstance(context);

        Sticker sticker = stickerGroup.findSticker(NecklaceSticker.class);

        // An existing sticker is adopted and made the group's selected sticker; its listener is
        // bound again because onStart clears it.
        if (sticker != null && sticker instanceof NecklaceSticker) {
            necklaceSticker = (NecklaceSticker) sticker;
            bindNecklaceListener();
            selected = true;
            stickerGroup.setSelectedSticker(necklaceSticker);
        } else {
            ensureNecklaceSticker();
        }
    }

    @Override
    public void onStart() {
        // Detaches the tap listener so taps no longer remove the necklace until onDestroy binds it
        // again.
        if (necklaceSticker != null) {
            necklaceSticker.setOnSelectListener(null);
        }
    }

    @Override
    public void applySelect(boolean isApply, int... args) {
        MobclickAgent.onEvent(context, "A_MakeupMain_Necklace_Click",
                "necklace(" + args[0] + ")");
        // -1 means no necklace; the sticker is removed and, if isApply, the view is redrawn
        // without resetting progress.
        if (args[0] == -1) {
            removeNecklace(isApply, false);
            return;
        }
        ensureNecklaceSticker();

        Bitmap bitmap = imagesRes.getBitmap(args[0]);
        // Only a usable bitmap changes anything; a null or recycled one leaves the old image and
        // skips the redraw.
        if (bitmap != null && !bitmap.isRecycled()) {
            necklaceSticker.setBitmap(bitmap);

            if (!selected) {
                selected = true;
                stickerGroup.addSticker(necklaceSticker);
                stickerGroup.setSelectedSticker(necklaceSticker);
            }

            if (isApply) {
                beautyView.addSticker(stickerGroup, false);
            }
        }
    }

    /**
     * 去除项链
     */
    public void removeNecklace(boolean isApply, boolean isResetProgress) {
        // Runs even when nothing was selected; removal is by class, so other sticker types in the
        // shared group stay, and an empty group goes to the view as null.
        selected = false;
        stickerGroup.removeSticker(NecklaceSticker.class);

        if (isApply) {
            if (stickerGroup.isEmpty()) {
                beautyView.addSticker(null, isResetProgress);
            } else {
                beautyView.addSticker(stickerGroup, isResetProgress);
            }
        }

        // Released last, so the next selection creates a new sticker through
        // ensureNecklaceSticker.
        releaseNecklaceSticker();
    }

    private void ensureNecklaceSticker() {
        if (necklaceSticker == null) {
            necklaceSticker = new NecklaceSticker(context);
            bindNecklaceListener();
        }
    }

    private void bindNecklaceListener() {
        necklaceSticker.setOnSelectListener(new AbsSticker.OnSelectListener() {
            @Override
            public void onSelected(AbsSticker sticker) {
                // A tap on the placed necklace sets the stored position to -1 and progress to 100,
                // then removes the sticker and redraws with the progress reset.
                MakeupStatus.NecklaceStatus.sCurSelectNecklacePos = -1;
                MakeupStatus.NecklaceStatus.sCurNecklaceProgress = 100;

                removeNecklace(true, true);
            }
        });
    }

    private void releaseNecklaceSticker() {
        if (necklaceSticker != null) {
            necklaceSticker.setOnSelectListener(null);
            necklaceSticker = null;
        }
    }

    @Override
    public void applyAdjust(boolean isApply, int... args) {
        // Does nothing while no sticker exists, as after removal; the alpha comes from args[0]
        // through MathUtil.interpolate with the bounds 0 and 255.
        if (necklaceSticker != null) {
            necklaceSticker.setAlpha((int) MathUtil.interpolate(
                    args[0], 0.0F, 255.0F));
            if (isApply) {
                beautyView.addSticker(stickerGroup, false);
            }
        }
    }
}
