/*
 * Edits one sticker of the makeup sticker group and redraws the whole group after each change.
 * onDestroy looks up the group and the sticker for stickerClass, which every other method uses, so
 * it must run first.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;

import com.obvivex.libbeautycommon.listener.action.ActionAdjust;
import com.obvivex.libbeautycommon.p087g.BasePresenter;
import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;

public class TrimStickerPresenter implements ActionAdjust, BasePresenter
{

    private Class<? extends Sticker> stickerClass;
    private MakeupStickerGroup stickerGroup;
    private AbsSticker sticker;

    private BeautyView beautyView;
    private Context context;

    @Override
    public void onStart()
    {
    }

    @Override
    public void onDestroy()
    {
        stickerGroup = MakeupStickerGroup.getInstance(context);
        sticker = (AbsSticker) stickerGroup.getSticker(stickerClass);
    }

    public void rotateLeft()
    {
        sticker.resetMatrix();
        beautyView.addSticker(stickerGroup, false);
    }

    public void rotateRight()
    {
        sticker.toggleMirror();
        beautyView.addSticker(stickerGroup, false);
    }

    public void zoomIn()
    {
        sticker.zoom(1.1f);
        beautyView.addSticker(stickerGroup, false);
    }

    public void zoomOut()
    {
        sticker.zoom(0.9f);
        beautyView.addSticker(stickerGroup, false);
    }

    @Override
    public void applyAdjust(boolean fromUser, int... params)
    {
        // -2 leaves the corresponding value unchanged
        if (params[0] != -2)
        {
            int alpha = (int) MathUtil.interpolate(params[0], 0.0F, 255.0F);
            sticker.setAlpha(alpha);
        }
        if (params.length > 1 && params[1] != -2)
        {
            float rotation = MathUtil.interpolate(params[1], 0.0F, 360.0F);
            sticker.rotate(rotation);
        }

        // Redraws even when both values were -2.
        beautyView.addSticker(stickerGroup, false);
    }
}
