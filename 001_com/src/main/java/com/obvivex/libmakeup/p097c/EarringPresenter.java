/*
 * Manages the pair of earring stickers inside the shared makeup sticker group. onDestroy must run
 * before the other calls, because it creates the image source, fetches the group and either adopts
 * earring stickers already in it or creates new ones. applySelect puts both stickers in the group
 * and loads the chosen image into the left one and a mirrored copy into the right one, while
 * applyAdjust sets the same alpha on both. Tapping a placed earring fires its listener, which
 * removes only that side and redraws; leftSelected and rightSelected record which sides are
 * currently in the group.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.EarringRes;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p099e.LeftEarringSticker;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;
import com.obvivex.libmakeup.p099e.RightEarringSticker;
import com.umeng.analytics.MobclickAgent;

public class EarringPresenter implements BeautyPresenter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 美容视图
     */
    public BeautyView beautyView;

    /**
     * 图片资源
     */
    private ImagesRes imagesRes;
    /**
     * 贴纸组合
     */
    public MakeupStickerGroup stickerGroup;

    /**
     * Null until onDestroy or ensureLeftSticker/ensureRightSticker creates it, and set back to
     * null when the side is removed, so every use outside the ensure paths checks for null first.
     */
    private LeftEarringSticker leftEarringSticker;
    private RightEarringSticker rightEarringSticker;

    /**
     * True while the matching sticker is in the group, so applySelect adds it only once and
     * removal only touches the group when it is there.
     */
    public boolean leftSelected = false;
    public boolean rightSelected = false;

    public EarringPresenter(Context context, BeautyView beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        // The group's selection is cleared before the earrings found below are added with
        // addSelectedSticker, so both sides can end up selected together.
        imagesRes = new EarringRes(context);

        stickerGroup = MakeupStickerGroup.getInstance(context);
        stickerGroup.clearSelectedStickers();

        // Earrings already in the shared group are adopted rather than replaced, so their image
        // and alpha are kept; their listeners are bound again because onStart sets them to null.
        Sticker leftSticker = stickerGroup.findSticker(LeftEarringSticker.class);

        Sticker rightSticker = stickerGroup.findSticker(RightEarringSticker.class);

        if (leftSticker != null && leftSticker instanceof LeftEarringSticker) {
            leftEarringSticker = (LeftEarringSticker) leftSticker;
            bindLeftListener();
            leftSelected = true;
            stickerGroup.addSelectedSticker(leftEarringSticker);
        } else {
            ensureLeftSticker();
        }

        if (rightSticker != null && rightSticker instanceof RightEarringSticker) {
            rightEarringSticker = (RightEarringSticker) rightSticker;
            bindRightListener();
            rightSelected = true;
            stickerGroup.addSelectedSticker(rightEarringSticker);
        } else {
            ensureRightSticker();
        }
    }

    /**
     * Detaches both tap listeners so taps no longer remove the earrings; onDestroy binds them
     * again.
     */
    @Override
    public void onStart() {
        if (leftEarringSticker != null) {
            leftEarringSticker.setOnSelectListener(null);
        }

        if (rightEarringSticker != null) {
            rightEarringSticker.setOnSelectListener(null);
        }
    }

    @Override
    public void applySelect(boolean isApply, int... args) {
        // args[0] is the chosen position, with -1 meaning none, and must be present or the array
        // access throws; the analytics event is sent first, also for -1.
        MobclickAgent.onEvent(context, "A_MakeupMain_Earrings_Click",
                "earrings(" + args[0] + ")");
        // For -1 both sides are removed and dropped; if the shared group then holds nothing, the
        // view receives null instead of an empty group.
        if (args[0] == -1) {
            removeLeftEarring();
            removeRightEarring();
            if (isApply) {
                if (stickerGroup.isEmpty()) {
                    beautyView.addSticker(null, false);
                } else {
                    beautyView.addSticker(stickerGroup, false);
                }
            }
            return;
        }

        // Both sides are put back even if a tap removed only one, so any new selection restores
        // the full pair.
        ensureLeftSticker();
        ensureRightSticker();

        if (!leftSelected) {
            leftSelected = true;
            stickerGroup.addSticker(leftEarringSticker);
            stickerGroup.addSelectedSticker(leftEarringSticker);
        }

        if (!rightSelected) {
            rightSelected = true;
            stickerGroup.addSticker(rightEarringSticker);
            stickerGroup.addSelectedSticker(rightEarringSticker);
        }

        // The position picks an image from the resource source; a null or recycled bitmap leaves
        // the old images in place and skips the redraw.
        Bitmap leftBmp = imagesRes.getBitmap(args[0]);

        if (leftBmp != null && !leftBmp.isRecycled()) {

            // 右耳环使用左耳环图片的镜像
            Bitmap rightBmp = BitmapUtil.mirrorBitmap(leftBmp, false);

            leftEarringSticker.setBitmap(leftBmp);
            rightEarringSticker.setBitmap(rightBmp);

            if (isApply) {
                beautyView.addSticker(stickerGroup, false);
            }
        }
    }

    /**
     * 删除左耳环
     */
    public void removeLeftEarring() {
        // Removal is by class, so other sticker types in the shared group stay; the release below
        // runs even when the side was never added and drops the unused instance.
        if (leftSelected) {
            leftSelected = false;
            stickerGroup.removeSticker(LeftEarringSticker.class);
        }
        releaseLeftSticker();
    }

    /**
     * 删除右耳环
     */
    public void removeRightEarring() {
        if (rightSelected) {
            rightSelected = false;
            stickerGroup.removeSticker(RightEarringSticker.class);
        }
        releaseRightSticker();
    }

    @Override
    public void applyAdjust(boolean isApply, int... args) {
        boolean isDrawing = false;

        // The same alpha from args[0] goes to both sides; with neither sticker present, as after
        // selecting -1, isDrawing stays false and nothing is redrawn.
        if (leftEarringSticker != null) {
            leftEarringSticker.setAlpha((int) MathUtil.interpolate(
                    args[0], 0.0F, 255.0F));
            isDrawing = true;
        }

        if (rightEarringSticker != null) {
            rightEarringSticker.setAlpha((int) MathUtil.interpolate(
                    args[0], 0.0F, 255.0F));
            isDrawing = true;
        }

        if (isDrawing && isApply) {
            beautyView.addSticker(stickerGroup, false);
        }
    }

    /**
     * Creates the sticker with its listener only when missing, so repeated selections reuse one
     * instance until removal releases it.
     */
    private void ensureLeftSticker() {
        if (leftEarringSticker == null) {
            leftEarringSticker = new LeftEarringSticker(context);
            bindLeftListener();
        }
    }

    /**
     * The listener is cleared before the reference is dropped, so the removed sticker no longer
     * calls back into this presenter.
     */
    private void releaseLeftSticker() {
        if (leftEarringSticker != null) {
            leftEarringSticker.setOnSelectListener(null);
            leftEarringSticker = null;
        }
    }

    private void ensureRightSticker() {
        if (rightEarringSticker == null) {
            rightEarringSticker = new RightEarringSticker(context);
            bindRightListener();
        }
    }

    private void releaseRightSticker() {
        if (rightEarringSticker != null) {
            rightEarringSticker.setOnSelectListener(null);
            rightEarringSticker = null;
        }
    }

    private void bindLeftListener() {
        leftEarringSticker.setOnSelectListener(new AbsSticker.OnSelectListener() {
            @Override
            public void onSelected(AbsSticker sticker) {
                removeLeftEarring();

                // restoreStatus becomes true only when the other side is gone too; then the stored
                // selection goes to -1 with progress 100, and the flag is passed as addSticker's
                // second argument.
                boolean restoreStatus = false;

                if (!leftSelected && !rightSelected) {
                    restoreStatus = true;
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                    MakeupStatus.EarringStatus.sCurEarringProgress = 100;
                }

                beautyView.addSticker(stickerGroup, restoreStatus);
            }
        });
    }

    private void bindRightListener() {
        rightEarringSticker.setOnSelectListener(new AbsSticker.OnSelectListener() {
            @Override
            public void onSelected(AbsSticker sticker) {
                removeRightEarring();

                boolean restoreStatus = false;

                // Only the stored position is reset here; the stored progress is left as it is.
                if (!leftSelected && !rightSelected) {
                    restoreStatus = true;
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                }

                beautyView.addSticker(stickerGroup, restoreStatus);
            }
        });
    }
}
