/*
 * Draws an on/off switch whose white slider can be dragged or tapped, and animates it to either
 * end before reporting onOpen or onClose. onMeasure sizes the view and calls initLayout, which
 * derives the slider range from the measured size and puts the slider at the end matching isOpen.
 * onTouchEvent moves the slider with the finger, and on release slideTo animates it to an end; the
 * track colour fades in from grey in proportion to the slider position. Shape 1 draws square
 * rectangles with a half-width slider; other shapes draw rounded ones with a square slider.
 */
package meltavik.best.libfacestickercamera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.util.ScreenInfoUtil;

public class SlideSwitchView extends View {
    private int color;
    public boolean isOpen;
    private int downRawX, currentRawX;
    /**
     * Slider position when the current drag began; drags add the finger offset to it.
     */
    public int lastSliderX = 2;
    private Paint paint;
    private Context context;
    public int maxSliderX;
    public int minSliderX;
    public int sliderX;
    /**
     * Opacity of the coloured track drawn over the grey one, proportional to sliderX / maxSliderX.
     */
    public int alpha;//0--255
    private int offsetX = 0;
    private boolean slideable = true;
    private RectF sliderRectF;
    private RectF viewRectF;
    private Rect viewRect;
    private Rect sliderRect;
    public SlideListener slideListener;
    private int shapeType;
    private static final int defaultColor = Color.parseColor("#ff00ee00");

    public SlideSwitchView(Context context) {
        this(context, null);
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        slideListener = null;
        paint = new Paint();
        paint.setAntiAlias(true);
        // Attribute index 0 is the initial state, 1 the shape (default 1) and 2 the track colour.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        color = ta.getColor(2, defaultColor);
        isOpen = ta.getBoolean(0, false);
        shapeType = ta.getInt(1, 1);
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Defaults are 60×30 dp; EXACTLY uses the given size and AT_MOST caps the default at the
        // given size.
        int width = measureSize(ScreenInfoUtil.dip2px(context, 60), widthMeasureSpec);
        int height = measureSize(ScreenInfoUtil.dip2px(context, 30), heightMeasureSpec);
        // A rounded switch is made at least twice as wide as it is tall.
        if (shapeType == 2 && width < height) {
            width = height * 2;
        }
        setMeasuredDimension(width, height);
        // Re-running initLayout on every measure puts the slider back at the end given by isOpen.
        initLayout();
    }

    public void initLayout() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        viewRectF = new RectF();
        sliderRectF = new RectF();
        sliderRect = new Rect();
        viewRect = new Rect(0, 0, width, height);
        minSliderX = 2;
        if (shapeType == 1) {
            maxSliderX = width / 2;
        } else {
            // Rounded shape: the slider is a square of height minus 4; e.g. 180×90 gives a side of
            // 86 and maxSliderX = 180 - 86 - 2 = 92, leaving a 2 px margin on both ends.
            height -= 2 * 2;
            maxSliderX = width - height - 2;
        }
        if (isOpen) {
            sliderX = maxSliderX;
            alpha = 255;
        } else {
            sliderX = 2;
            alpha = 0;
        }
        lastSliderX = sliderX;
    }

    public int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shapeType == 1) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(viewRect, paint);
            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.drawRect(viewRect, paint);

            sliderRect.set(sliderX, 2, sliderX + getMeasuredWidth() / 2 - 2, getMeasuredHeight() - 2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(sliderRect, paint);
        } else {
            // Corners are nearly half the height, so the ends of track and slider look round.
            int radius = viewRect.height() / 2 - 2;
            paint.setColor(Color.GRAY);
            viewRectF.set(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
            canvas.drawRoundRect(viewRectF, radius, radius, paint);

            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(viewRectF, radius, radius, paint);
            sliderRect.set(sliderX, 2, sliderX + viewRect.height() - 4, viewRect.height() - 2);

            sliderRectF.set(sliderRect.left, sliderRect.top, sliderRect.right, sliderRect.bottom);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(sliderRectF, radius, radius, paint);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.isOpen = bundle.getBoolean("isOpen");
            // The open state is restored here, but the slider is only moved to match it when
            // initLayout next runs.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isOpen", isOpen);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            return super.onTouchEvent(event);
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the offset does not depend on where the view
                // is.
                downRawX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = (int) event.getRawX();
                offsetX = currentRawX - downRawX;
                // Target position is clamped to the slider range; e.g. with maxSliderX 92, a drag
                // of +200 from position 2 stops at 92.
                int targetX = lastSliderX + offsetX;
                if (targetX > maxSliderX) targetX = maxSliderX;
                if (targetX < minSliderX) targetX = minSliderX;
                if (targetX >= minSliderX && targetX <= maxSliderX) {
                    sliderX = targetX;
                    alpha = (int) (255 * (sliderX * 1.0f) / maxSliderX);
                    refresh();
                }
                break;
            case MotionEvent.ACTION_UP:
                int deltaX = (int) (event.getRawX() - downRawX);
                lastSliderX = sliderX;
                // Past halfway the switch settles open; e.g. with maxSliderX 92, a release at 50
                // (> 46) opens it.
                boolean isOpen = lastSliderX > maxSliderX / 2 ? true : false;
                // Movement under 3 px counts as a tap and flips the state the slider position
                // implies.
                slideTo(Math.abs(deltaX) < 3 ? !isOpen : isOpen);
                break;
        }
        return true;
    }

    public void refresh() {
        // invalidate must run on the main thread; other threads post the redraw instead.
        if (Looper.getMainLooper() == Looper.myLooper())
            invalidate();
        else
            postInvalidate();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void slideTo(final boolean isOpen) {
        // Animates the slider over 500 ms from wherever it is to the chosen end, updating the
        // track opacity on each frame.
        ValueAnimator anim = ValueAnimator.ofInt(sliderX, isOpen ? maxSliderX : minSliderX);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sliderX = (Integer) animation.getAnimatedValue();
                alpha = (int) (255 * (sliderX * 1.0f) / maxSliderX);
                refresh();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The isOpen field and lastSliderX only change once the animation ends, and the
                // listener is told after that.
                if (isOpen) {
                    SlideSwitchView.this.isOpen = true;
                    if (slideListener != null) {
                        slideListener.onOpen();
                    }
                    lastSliderX = maxSliderX;
                } else {
                    SlideSwitchView.this.isOpen = false;
                    if (slideListener != null) {
                        slideListener.onClose();
                    }
                    lastSliderX = minSliderX;
                }
            }
        });
    }

    /**
     * Jumps without animation and notifies the listener even if the state did not change;
     * initLayout needs a measured size to place the slider correctly.
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        initLayout();
        refresh();
        if (slideListener == null) return;
        if (isOpen) {
            slideListener.onOpen();
        } else {
            slideListener.onClose();
        }
    }

    /**
     * onDraw reads the new shape at once, but the slider range only changes the next time
     * onMeasure calls initLayout.
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * When false, touches fall back to the default View handling and the slider does not move.
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public interface SlideListener {
        void onOpen();

        void onClose();
    }

}
