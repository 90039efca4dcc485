/*
 * A horizontal slider whose value runs from -100 to 100, with zero at the middle, and which
 * highlights the stretch of track from the centre out to the thumb. onMeasure takes the width from
 * the measure spec, derives the length the thumb can travel and places the thumb from the stored
 * progress; onDraw then paints track, highlight and thumb from that pixel position. A drag moves
 * the thumb only when the touch began on it, and each move turns the position back into a value
 * reported to OnSeekListener. setProgress goes the other way, from value to pixel position.
 */
package com.obvivex.libbeautycommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belnonex.photo.camera.beauty.pro.R;

import java.math.BigDecimal;

import org.obvivex.lib.util.ScreenInfoUtil;

public class TwoWaysSeekBar extends View {
    private Context context;
    /**
     * The x of the thumb's centre in pixels. Dragging keeps it between thumbWidth/2 and
     * trackLength + thumbWidth/2.
     */
    private double thumbPosition;
    /**
     * The value in -100..100, kept so that onMeasure can place the thumb again once the width is
     * known.
     */
    private double progress;
    private Drawable trackDrawable;
    private Drawable trackProgressDrawable;
    private Drawable thumbDrawable;
    private int thumbTop;
    private int viewWidth;
    private int trackHeight;
    private int thumbWidth;
    private int thumbHeight;
    private OnSeekListener seekListener;
    /**
     * The span the thumb centre can travel: view width minus one thumb width. It stays 0 until
     * onMeasure runs.
     */
    private int trackLength;
    private static final int[] EMPTY_STATE_SET = new int[0];
    private static final int[] PRESSED_STATE_SET = {
            android.R.attr.state_pressed, android.R.attr.state_window_focused
    };
    /**
     * Set to 1 when the latest ACTION_DOWN landed on the thumb and 0 otherwise; ACTION_MOVE moves
     * the thumb only when it is 1.
     */
    private int touchState;

    public TwoWaysSeekBar(Context context) {
        this(context, null);
    }

    public TwoWaysSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWaysSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPosition = 0;
        progress = 0;
        thumbTop = 0;
        trackLength = 0;
        touchState = 0;
        this.context = context;
        initResources();
    }

    public void initResources() {
        Resources res = getResources();
        trackDrawable = res.getDrawable(R.drawable.seekbar_twoway_not_srcoll_bg);
        trackProgressDrawable = res.getDrawable(R.drawable.seekbar_twoway_has_srcoll_bg);
        thumbDrawable = res.getDrawable(R.drawable.seekbar_thumb);
        // This is only a starting width; onMeasure overwrites it with the measured width.
        viewWidth = ScreenInfoUtil.dip2px(context, 300.0F);
        trackHeight = ScreenInfoUtil.dip2px(context, 2.0F);
        thumbWidth = thumbDrawable.getIntrinsicWidth();
        thumbHeight = thumbDrawable.getIntrinsicHeight();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(widthMeasureSpec);
        viewWidth = width;
        trackLength = viewWidth - thumbWidth;
        // Example: width 240 and thumb 40 give trackLength 200; progress 0 gives 100/200*200 =
        // 100, plus 20 = 120, the middle. A setProgress made before measuring used trackLength 0,
        // so it is placed correctly only here.
        thumbPosition = roundTwoDecimals((progress + 100.0) / 200.0 * (double) trackLength) + (double) (thumbWidth / 2.0f);
        // The height fits the thumb plus thumbTop and 2 extra pixels; the height spec is ignored.
        setMeasuredDimension(width, thumbHeight + thumbTop + 2);
    }

    private int measureDimension(int measureSpec) {
        // The spec size is used whatever its mode, so wrap_content also gets the whole width on
        // offer.
        int size = MeasureSpec.getSize(measureSpec);
        return size;
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#4e8795"));
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        paint.setTextSize(40);
        // The thin track is centred on the thumb's vertical middle and inset by half a thumb, so
        // its ends meet the thumb centre at either extreme.
        int top = thumbTop + thumbHeight / 2 - trackHeight / 2;
        int bottom = top + trackHeight;
        trackDrawable.setBounds(thumbWidth / 2, top, viewWidth - thumbWidth / 2, bottom);
        trackDrawable.draw(canvas);
        // the highlighted part runs from the center of the track to the thumb
        if (thumbPosition > viewWidth / 2) {
            trackProgressDrawable.setBounds(viewWidth / 2, top, (int) (thumbPosition), bottom);
        } else if (thumbPosition < viewWidth / 2) {
            trackProgressDrawable.setBounds((int) (thumbPosition), top, viewWidth / 2, bottom);
        } else {
            // With the thumb exactly at the middle, left and right are equal, so the highlight has
            // zero width.
            trackProgressDrawable.setBounds((int) (thumbPosition), top, viewWidth / 2, bottom);
        }
        trackProgressDrawable.draw(canvas);
        Log.i("kimtwoseek", "left:" + ((int) (thumbPosition) - thumbWidth / 2));
        // The thumb is drawn centred on thumbPosition, truncated to whole pixels.
        thumbDrawable.setBounds((int) (thumbPosition) - thumbWidth / 2, thumbTop, (int) (thumbPosition) + thumbWidth / 2, thumbTop + thumbHeight);
        thumbDrawable.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                OnSeekListener listener = seekListener;
                // A press outside the thumb leaves touchState 0, so no onSeekStart is sent and
                // later moves do not drag.
                touchState = hitThumb(event);
                if (touchState == 1) {
                    thumbDrawable.setState(PRESSED_STATE_SET);
                    if (seekListener != null) {
                        seekListener.onSeekStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    // A touch at or left of half a thumb pins the thumb to the left end. One at or
                    // past viewWidth minus half a thumb pins it to the right end.
                    if (event.getX() < 0 || event.getX() <= thumbWidth / 2) {
                        thumbPosition = thumbWidth / 2;

                    } else if (event.getX() >= viewWidth - thumbWidth / 2) {
                        thumbPosition = trackLength + thumbWidth / 2;

                    } else {
                        thumbPosition = roundTwoDecimals(event.getX());
                    }
                }
                // map the thumb position to a value in the range -100..100
                double newProgress = roundTwoDecimals((thumbPosition - (double) (thumbWidth / 2)) * 200 / (double) (trackLength));
                int newPro = (int) newProgress;
                // A value whose integer part is 100 (100.00 to 100.99) becomes exactly 0. Every
                // other value is shifted by -100, so 150 gives 50 and 37.5 gives -62.5.
                if (newPro == 100) {
                    newProgress = 0.0;
                } else if (newPro > 100 || newPro < 100) {
                    newProgress = newProgress - 100;
                }
                progress = newProgress;
                if (seekListener != null) {
                    Log.d("kimsek", "progress:" + newProgress);
                    seekListener.onProgressChanged(this, newProgress);
                }
                invalidateView();
                break;
            case MotionEvent.ACTION_UP:
                // onSeekEnd is sent on every ACTION_UP, even after a press that missed the thumb.
                // touchState keeps its value until the next ACTION_DOWN.
                thumbDrawable.setState(EMPTY_STATE_SET);
                if (seekListener != null) {
                    seekListener.onSeekEnd();
                }
                break;
        }
        return true;
    }

    /**
     * Returns 1 when the point lies inside the thumb's current rectangle, edges included, and 0
     * otherwise.
     */
    public int hitThumb(MotionEvent event) {
        int imageTop = thumbTop;
        int imageBottom = imageTop + thumbHeight;
        if (event.getY() >= imageTop && event.getY() <= imageBottom) {
            if (event.getX() >= thumbPosition - (double) (thumbWidth / 2) && event.getX() <= (thumbPosition + (double) (thumbWidth / 2))) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private void invalidateView() {
        invalidate();
    }

    public void setProgress(double progress) {
        Log.i("kimtwoseek", "setProgress progress:" + progress);
        this.progress = progress;
        // Both branches use the same mapping. Example: -50 with trackLength 200 and thumb 40 gives
        // 50/200*200 + 20 = 70.
        if (progress >= 0.0) {
            thumbPosition = roundTwoDecimals((progress + 100.0) / 200.0 * (double) trackLength) + (double) (thumbWidth / 2.0f);
        } else if (progress < 0.0) {
            thumbPosition = roundTwoDecimals((progress + 100.0) / 200.0 * (double) trackLength) + (double) (thumbWidth / 2.0f);
        }
        invalidateView();
    }

    public void setOnSeekBarChangeListener(OnSeekListener seekBarListener) {
        this.seekListener = seekBarListener;
    }

    /**
     * BigDecimal takes the double's exact binary value and rounds half up to two places, so 0.125
     * becomes 0.13.
     */
    public static double roundTwoDecimals(double d) {
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * onSeekStart comes on a press on the thumb, onProgressChanged on each move, and onSeekEnd on
     * each release.
     */
    public interface OnSeekListener {
        void onSeekStart();

        void onProgressChanged(TwoWaysSeekBar seekBar, double progress);

        void onSeekEnd();
    }
}
