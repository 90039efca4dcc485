/*
 * Manages a single eyewear sticker in the shared makeup sticker group. onDestroy must be called
 * first, because it builds the image source, gets the group and adopts an existing eyewear sticker
 * or creates one. applySelect loads the chosen image and adds the sticker to the group once,
 * removeEyewear takes it out and drops it, and applyAdjust changes its alpha. A tap on the placed
 * sticker removes it and resets the stored eyewear selection.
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
import com.obvivex.libmakeup.p098d.EyewearRes;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p099e.EyewearSticker;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;
import com.umeng.analytics.MobclickAgent;

public class EyewearPresenter implements BeautyPresenter {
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
    private ImagesRes imagesRes;
    /**
     * 贴纸组合
     */
    private MakeupStickerGroup stickerGroup;

    private EyewearSticker eyewearSticker;

    /**
     * True while the sticker is in the group, so applySelect adds it only once.
     */
    private boolean selected = false;

    public EyewearPresenter(Context context, BeautyView beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        imagesRes = new EyewearRes(context);

        stickerGroup = MakeupStickerGroup.getInstance(context);

        Sticker sticker = stickerGroup.findSticker(EyewearSticker.class);

        // An existing sticker is adopted and made the group's selected sticker; its listener is
        // bound again because onStart clears it.
        if (sticker != null && sticker instanceof EyewearSticker) {
            eyewearSticker = (EyewearSticker) sticker;
            bindEyewearListener();
            selected = true;
            stickerGroup.setSelectedSticker(eyewearSticker);
        } else {
            ensureEyewearSticker();
        }
    }

    @Override
    public void onStart() {
        // Detaches the tap listener so taps no longer remove the glasses until onDestroy binds it
        // again.
        if (eyewearSticker != null) {
            eyewearSticker.setOnSelectListener(null);
        }
    }

    @Override
    public void applySelect(boolean isApply, int... args) {
        MobclickAgent.onEvent(context, "A_MakeupMain_Eyewear_Click",
                "eyewear(" + args[0] + ")");
        // -1 means no eyewear; the sticker is removed and, if isApply, the view is redrawn without
        // resetting progress.
        if (args[0] == -1) {
            removeEyewear(isApply, false);
            return;
        }
        ensureEyewearSticker();

        Bitmap bitmap = imagesRes.getBitmap(args[0]);
        // Only a usable bitmap changes anything; otherwise the sticker keeps its old image and
        // nothing is redrawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            eyewearSticker.setBitmap(bitmap);

            if (!selected) {
                selected = true;
                stickerGroup.addSticker(eyewearSticker);
                stickerGroup.setSelectedSticker(eyewearSticker);
            }

            if (isApply) {
                beautyView.addSticker(stickerGroup, false);
            }
        }
    }

    /**
     * 去除眼镜
     */
    public void removeEyewear(boolean isApply, boolean isResetProgress) {
        // Removal is by class, so other sticker types in the shared group stay, and an empty group
        // is passed to the view as null.
        selected = false;
        stickerGroup.removeSticker(EyewearSticker.class);

        if (isApply) {
            if (stickerGroup.isEmpty()) {
                beautyView.addSticker(null, isResetProgress);
            } else {
                beautyView.addSticker(stickerGroup, isResetProgress);
            }
        }

        // Released last, so the next selection creates a new sticker through ensureEyewearSticker.
        releaseEyewearSticker();
    }

    private void ensureEyewearSticker() {
        if (eyewearSticker == null) {
            eyewearSticker = new EyewearSticker(context);
            bindEyewearListener();
        }
    }

    private void bindEyewearListener() {
        eyewearSticker.setOnSelectListener(new AbsSticker.OnSelectListener() {
            @Override
            public void onSelected(AbsSticker sticker) {
                // A tap on the placed glasses sets the stored position to -1 and progress to 100,
                // then removes the sticker and redraws with the progress reset.
                MakeupStatus.EyewearStatus.sCurSelectEyewearPos = -1;
                MakeupStatus.EyewearStatus.sCurEyewearProgress = 100;
                removeEyewear(true, true);
            }
        });
    }

    private void releaseEyewearSticker() {
        if (eyewearSticker != null) {
            eyewearSticker.setOnSelectListener(null);
            eyewearSticker = null;
        }
    }

    @Override
    public void applyAdjust(boolean isApply, int... args) {
        // Does nothing while no sticker exists, as after removal; the alpha comes from args[0]
        // through MathUtil.interpolate with the bounds 0 and 255.
        if (eyewearSticker != null) {
            eyewearSticker.setAlpha((int) MathUtil.interpolate(
                    args[0], 0.0F, 255.0F));
            if (isApply) {
                beautyView.addSticker(stickerGroup, false);
            }
        }
    }
}
