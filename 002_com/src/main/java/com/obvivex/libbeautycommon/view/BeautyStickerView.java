/*
 * An image view that adds one sticker, possibly a StickerList group, drawn over the editable
 * points and given the first chance at touches. touchSticker control comes from two flags:
 * canShowSticker hides the sticker and stops its touches, while canTouchSticker only stops
 * touches. getResultBitmap renders the stickers onto a full-resolution copy of the image.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.sticker.StickerData;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.sticker.StickerList;

import java.util.List;

public class BeautyStickerView extends BeautyPointView {

    private Sticker2 sticker;

    /**
     * Whether the sticker accepted the last down event; reset to true after each up or cancel.
     */
    private boolean stickerTouched = true;

    private boolean canShowSticker = true;

    private boolean canTouchSticker = true;

    public BeautyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyStickerView(Context context) {
        super(context);
    }

    public void setSticker(Sticker2 sticker) {
        this.sticker = sticker;
        invalidate();
    }

    public Sticker2 getSticker() {
        return this.sticker;
    }

    public void setCanShowSticker(boolean canShowSticker) {
        this.canShowSticker = canShowSticker;
        invalidate();
    }

    public void setCanTouchSticker(boolean can) {
        this.canTouchSticker = can;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (sticker != null && canShowSticker) {
            sticker.draw(canvas, getImageInfo());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no sticker, or one hidden or untouchable, events go straight to the point view.
        if (sticker != null && canShowSticker && canTouchSticker) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The point view also always sees the down, whatever the sticker returns.
                    stickerTouched = sticker.onTouchEvent(event);
                    super.onTouchEvent(event);
                    break;

                case MotionEvent.ACTION_UP:
                    // Up and cancel always reach both, so neither is left holding a gesture.
                    sticker.onTouchEvent(event);
                    super.onTouchEvent(event);
                    stickerTouched = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    sticker.onTouchEvent(event);
                    super.onTouchEvent(event);
                    stickerTouched = true;
                    break;

                default:
                    // Moves and extra pointers go to the sticker first only if it accepted the
                    // down, and reach the point view only when the sticker declines them. If the
                    // sticker declined the down, it sees nothing more from that gesture.
                    if (stickerTouched) {
                        if (!sticker.onTouchEvent(event)) {
                            //贴纸如果消费了事件，则不再向下传递
                            super.onTouchEvent(event);
                        }
                    } else {
                        super.onTouchEvent(event);
                    }

                    break;
            }
            // Redraws after every event, since the sticker may have moved.
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public Bitmap getResultBitmap() {
        Bitmap src = this.getBitmap();
        // A mutable ARGB_8888 copy, so the view's own bitmap is left unchanged. A null sticker
        // draws nothing, because instanceof is false for null.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(result);
        if (this.sticker instanceof StickerList) {
            List<Sticker2> stickers = ((StickerList) this.sticker).getStickers();
            for (Sticker2 s : stickers) {
                drawSticker(canvas, s);
            }

        } else {
            drawSticker(canvas, this.sticker);
        }
        return result;
    }

    private void drawSticker(Canvas canvas, Sticker2 targetSticker) {
        // Only StickerItem instances are drawn, so a StickerList nested inside a list is skipped.
        // A missing or recycled bitmap is skipped too.
        if (targetSticker instanceof StickerItem) {
            StickerData data = ((StickerItem) targetSticker).getStickerData();

            Bitmap bmStandard = data.getBitmap();
            if (bmStandard == null || bmStandard.isRecycled()) {
                return;
            }

            Matrix m1 = data.getBaseMatrix();
            Matrix m2 = data.getMatrix();

            Matrix m3 = new Matrix();

            if (data.isMirrored()) {
                // A 200×100 bitmap is mirrored about (100, 50). Odd sizes are halved by shifting,
                // so a width of 201 also gives 100.
                m3.setScale(-1, 1, bmStandard.getWidth() >> 1, bmStandard.getHeight() >> 1);
            }
            // postConcat applies each matrix after the previous one: mirror first, then the base
            // matrix, then the user's matrix.
            m3.postConcat(m1);
            m3.postConcat(m2);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAlpha(data.getAlpha());

            canvas.drawBitmap(bmStandard, m3, paint);
        }
    }
}
