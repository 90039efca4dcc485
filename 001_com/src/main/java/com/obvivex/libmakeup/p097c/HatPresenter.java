/*
 * Manages a single hat sticker in the shared makeup sticker group, where each hat needs an image
 * plus a JSON parameter string. onDestroy must run first, because it creates the resource source,
 * gets the group and adopts an existing hat sticker or creates one. applySelect parses the
 * parameters into a HatParam and only with valid ones sets image and parameters on the sticker and
 * adds it to the group. removeHat takes the sticker out and drops it, applyAdjust sets its alpha,
 * and a tap on the placed hat removes it and resets the stored hat selection.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.data.HatParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.HatRes;
import com.obvivex.libmakeup.p099e.HatSticker;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;
import com.umeng.analytics.MobclickAgent;

public class HatPresenter implements BeautyPresenter {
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
    private HatRes hatRes;
    /**
     * 贴纸组合
     */
    private MakeupStickerGroup stickerGroup;

    private HatSticker hatSticker;

    /**
     * True while the sticker is in the group, so applySelect adds it only once.
     */
    private boolean selected = false;

    public HatPresenter(Context context, BeautyView beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        hatRes = new HatRes(context);

        stickerGroup = MakeupStickerGroup.getInstance(context);

        Sticker sticker = stickerGroup.findSticker(HatSticker.class);

        // An existing sticker is adopted and made the group's selected sticker; its listener is
        // bound again because onStart clears it.
        if (sticker != null && sticker instanceof HatSticker) {
            hatSticker = (HatSticker) sticker;
            bindHatListener();
            selected = true;
            stickerGroup.setSelectedSticker(hatSticker);
        } else {
            ensureHatSticker();
        }
    }

    @Override
    public void onStart() {
        // Detaches the tap listener so taps no longer remove the hat until onDestroy binds it
        // again.
        if (hatSticker != null) {
            hatSticker.setOnSelectListener(null);
        }
    }

    @Override
    public void applySelect(boolean isApply, int... args) {
        MobclickAgent.onEvent(context, "A_MakeupMain_Hat_Click", "hat(" + args[0] + ")");
        // -1 means no hat; the sticker is removed and, if isApply, the view is redrawn without
        // resetting progress.
        if (args[0] == -1) {
            removeHat(isApply, false);
            return;
        }
        ensureHatSticker();

        Bitmap bitmap = hatRes.getBitmap(args[0]);

        String param = hatRes.getParam(args[0]);

        // Both the image and the parameter string for the position are required; if either is
        // missing, the hat stays unchanged.
        if (bitmap != null && !bitmap.isRecycled() && param != null) {
            HatParam hatParam = null;

            // A malformed parameter string is caught and its stack trace printed; hatParam stays
            // null, so the sticker and the view are left untouched.
            try {
                hatParam = JSON.parseObject(param, HatParam.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (hatParam != null) {
                hatSticker.setHatParam(hatParam);
                hatSticker.setBitmap(bitmap);

                if (!selected) {
                    selected = true;
                    stickerGroup.addSticker(hatSticker);
                    stickerGroup.setSelectedSticker(hatSticker);
                }

                if (isApply) {
                    beautyView.addSticker(stickerGroup, false);
                }
            }
        }
    }

    /**
     * 去除帽子
     */
    public void removeHat(boolean isApply, boolean isResetProgress) {
        // Removal is by class, so other sticker types in the shared group stay, and an empty group
        // is passed to the view as null.
        selected = false;
        stickerGroup.removeSticker(HatSticker.class);

        if (isApply) {
            if (stickerGroup.isEmpty()) {
                beautyView.addSticker(null, isResetProgress);
            } else {
                beautyView.addSticker(stickerGroup, isResetProgress);
            }
        }

        // Released last, so the next selection creates a new sticker through ensureHatSticker.
        releaseHatSticker();
    }

    private void ensureHatSticker() {
        if (hatSticker == null) {
            hatSticker = new HatSticker(context);
            bindHatListener();
        }
    }

    private void bindHatListener() {
        hatSticker.setOnSelectListener(new AbsSticker.OnSelectListener() {
            @Override
            public void onSelected(AbsSticker sticker) {
                // A tap on the placed hat sets the stored position to -1 and progress to 100, then
                // removes the sticker and redraws with the progress reset.
                MakeupStatus.HatStatus.sCurSelectHatPos = -1;
                MakeupStatus.HatStatus.sCurHatProgress = 100;
                removeHat(true, true);
            }
        });
    }

    private void releaseHatSticker() {
        if (hatSticker != null) {
            hatSticker.setOnSelectListener(null);
            hatSticker = null;
        }
    }

    @Override
    public void applyAdjust(boolean isApply, int... args) {
        // Does nothing while no sticker exists; the alpha comes from args[0] through
        // MathUtil.interpolate with the bounds 0 and 255.
        if (hatSticker != null) {
            hatSticker.setAlpha((int) MathUtil.interpolate(
                    args[0], 0.0F, 255.0F));

            if (isApply) {
                beautyView.addSticker(stickerGroup, false);
            }
        }
    }
}
