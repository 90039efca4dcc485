/*
 * Adds one sticker layer to the point view: the sticker, possibly a StickerGroup, is drawn after
 * the image and points, gets the first chance at touches, and is merged into a copy of the bitmap
 * by getResultBitmap. Touches reach the sticker only while it is set, shown and touchable;
 * otherwise every event goes to BeautyPointView unchanged.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.p089i.AbsSticker;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.p089i.StickerGroup;
import com.obvivex.libbeautycommon.p089i.StickerInfo;

/**
 * 描述：贴纸
 */

public class BeautyStickerView extends BeautyPointView {
    private Sticker sticker2;

    /**
     * Whether the sticker accepted the last down; when false, that gesture's moves skip the
     * sticker. Set back to true on every up or cancel.
     */
    private boolean stickerTouching = true;
    private boolean canShowSticker2 = true; // 显示贴纸
    private boolean canTouchSticker2 = true; // 触摸贴纸

    public BeautyStickerView(Context context) {
        super(context);
    }


    public BeautyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置贴纸
     *
     * @param sticker2
     */
    public void setSticker(Sticker sticker2) {
        this.sticker2 = sticker2;
        invalidate(); // 刷新数据
    }

    public Sticker getSticker() {
        return sticker2;
    }

    /**
     * 设置是否显示贴纸
     *
     * @param canShow
     */
    public void setCanShowSticker(boolean canShow) {
        this.canShowSticker2 = canShow;
        invalidate();
    }

    /***
     * 设置触摸贴纸
     *
     * @param touch
     */
    public void setCanTouchSticker(boolean touch) {
        this.canTouchSticker2 = touch;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sticker2 != null && canShowSticker2) {
            sticker2.draw(canvas, getImageInfo());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sticker2 != null && canShowSticker2 && canTouchSticker2) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The sticker's answer decides who gets the moves, and the base class gets the
                    // down either way so its own state starts.
                    stickerTouching = sticker2.onTouchEvent(event);
                    super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Both receive the release so each can end its gesture.
                    sticker2.onTouchEvent(event);
                    super.onTouchEvent(event);
                    stickerTouching = true;
                    break;
                default:
                    // Moves and pointer events go to the sticker first and fall back to the base
                    // class when it declines them.
                    if (stickerTouching) {
                        if (sticker2.onTouchEvent(event)) {
                            // 处理触摸
                        } else {
                            super.onTouchEvent(event);
                        }
                    } else {
                        super.onTouchEvent(event);
                    }

                    break;
            }

            // Redraws on every event here, since the sticker may have moved.
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 生成保存图片
     *
     * @return
     */
    public Bitmap getResultBitmap() {
        // Draws on a mutable ARGB_8888 copy so the shown bitmap stays untouched; canShowSticker2
        // is not checked, and a null sticker yields a plain copy.
        Bitmap bitmap = getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        if (sticker2 instanceof StickerGroup) {
            // Only a group's direct members are drawn, in list order.
            for (Sticker sticker : ((StickerGroup) sticker2).getStickers()) {
                drawSticker(canvas, sticker);
            }
        } else {
            drawSticker(canvas, sticker2);
        }
        return bitmap;
    }

    /**
     * 生成保存图片
     *
     * @param canvas
     * @param sticker
     */
    private void drawSticker(Canvas canvas, Sticker sticker) {
        // Stickers that are not AbsSticker, and ones with a missing or recycled bitmap, are
        // skipped.
        if (sticker instanceof AbsSticker) {
            AbsSticker absSticker = (AbsSticker) sticker;
            StickerInfo info = absSticker.getInfo();

            Bitmap bitmap = info.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            Matrix bmatr = info.getDrawMatrix();
            Matrix umatr = info.getUserMatrix();

            Matrix mMatr = new Matrix();
            // Flips around the bitmap centre first; for a 200 px wide bitmap x = 10 maps to 190.
            if (info.isMirrored()) {
                mMatr.setScale(-1.0f, 1.0f, (bitmap.getWidth() >> 1), (bitmap.getHeight() >> 1));
            }
            // postConcat applies the draw matrix and then the user matrix after the mirror.
            mMatr.postConcat(bmatr);
            mMatr.postConcat(umatr);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAlpha(info.getAlpha());
            canvas.drawBitmap(bitmap, mMatr, paint);
        }
    }
}
