/*
 * Draws a circular progress indicator as two arcs, a secondary one under the main one, sweeping
 * clockwise from the top over a gray full-circle track that is shown only when the view has no
 * background drawable. The attribute constructor copies fill mode, line width, colour, inset and
 * maximum into a ProgressStyle, whose rect is rebuilt on each size change and read by onDraw. The
 * progress setters clamp to the range 0 to maxProgress and invalidate, and ProgressAnimator's
 * handler can step the main progress one unit per message, wrapping to zero after it passes the
 * maximum.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.Timer;

/**
 * 圆环进度控板
 */

public class CircleProgress extends View {
    /**
     * Shared by onSizeChanged, which rebuilds its rect, and onDraw, which reads its rect, paints,
     * fill flag and start angle.
     */
    private ProgressStyle style;
    private ProgressAnimator animator;

    /**
     * Divides both progress values when sweeps are computed in onDraw, so it is expected to stay
     * positive.
     */
    public int maxProgress;

    private int mainProgress;
    private int subProgress;

    private Drawable background;

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // attribute indices within R.styleable.CircleProgressBar
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // Falls back to 100 when the attribute is absent, the same value init already set.
        maxProgress = a.getInteger(4, 100);
        boolean filled=a.getBoolean(3,true);
        int lineWidth = a.getInt(2, 10);
        // The line width is applied only for a ring; when filled, strokeWidth stays 0, so
        // updateRect adds no half-stroke margin.
        this.style.setFilled(filled);
        if(!filled) {
            this.style.setLineWidth(lineWidth);
        }

        // When no colour is given, this opaque default matches the one ProgressStyle starts with.
        int paintColor = a.getColor(1, 0xffffcc00);
        Log.i("", "paintColor = " + Integer.toHexString(paintColor));
        this.style.setPaintColor(paintColor);

        // This runs after init has built the style but before any size change, so the first
        // updateRect already sees the inset.
        this.style.inset = a.getInt(0, 0);

        a.recycle();
    }


    /**
     * Both constructors call this first, so the attribute constructor overwrites these defaults
     * rather than the other way round.
     */
    private void init() {
        this.style = new ProgressStyle();
        this.animator = new ProgressAnimator();

        this.maxProgress = 100;
        this.mainProgress = 0;
        this.subProgress = 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Cached here because onDraw uses it to decide whether to paint the gray track, so drawing
        // relies on a measure pass having run.
        background = getBackground();
        if(background != null) {
            widthSize = background.getMinimumWidth();
            heightSize = background.getMinimumHeight();
        }

        // Only the width is requested for both sides, aiming at a square; resolveSize still
        // returns the parent's exact size when a spec is EXACTLY, so a fixed non-square layout
        // stays non-square.
        int size = widthSize;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        style.updateRect(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(background == null) {
            canvas.drawArc(style.rect, 0, 360, style.filled, style.backPaint);
        }

        // Sweep is progress over maximum times 360, for example 25 of 100 gives 90 degrees, a
        // quarter turn clockwise from the top; the secondary arc is drawn first so the main arc
        // covers it.
        canvas.drawArc(style.rect, style.startAngle, subProgress / (float) maxProgress * 360, style.filled, style.subPaint);
        canvas.drawArc(style.rect, style.startAngle, mainProgress / (float) maxProgress * 360, style.filled, style.progressPaint);
    }

    /**
     * Out-of-range input is clamped rather than rejected: with maxProgress 100, a value of 150
     * becomes 100 and -5 becomes 0.
     */
    public synchronized void setMainProgress(int progress) {
        mainProgress = progress;
        if(mainProgress < 0) {
            mainProgress = 0;
        }

        if(mainProgress > maxProgress) {
            mainProgress = maxProgress;
        }

        invalidate();
    }

    public synchronized int getMainProgress() {
        return mainProgress;
    }

    public synchronized void setSubProgress(int progress) {
        subProgress = progress;
        if(subProgress < 0) {
            subProgress = 0;
        }

        if(subProgress > maxProgress) {
            subProgress = maxProgress;
        }

        invalidate();
    }

    public synchronized int getSubProgress() {
        return subProgress;
    }

    /**
     * Holds timing state and a Handler created with the no-argument constructor, which binds it to
     * the looper of the thread that builds the view.
     */
    class ProgressAnimator {
        public boolean running;
        public Timer timer;
        public int tickCount;
        public int interval;
        public long lastTickTime;
        public float currentProgress;
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Only message code 0x10 counts, and only while running is true, so messages
                // arriving after running is cleared are ignored.
                if(message.what == 0x10 && ProgressAnimator.this.running) {
                    currentProgress += 1;
                    setMainProgress((int) currentProgress);

                    lastTickTime = System.currentTimeMillis();

                    // The wrap happens after the setter call: with maxProgress 100, step 101 is
                    // clamped to 100 on screen and then the counter resets to 0 for the next step.
                    if(currentProgress > maxProgress) {
                        currentProgress = 0;
                    }
                }
            }
        };

        public ProgressAnimator() {
            this.running = false;
            this.timer = new Timer();

            this.tickCount = 0;
            this.interval = 50;
            this.currentProgress = 0.0f;

        }
    }


    /**
     * All three paints share the fill style and stroke width; the progress and secondary paints
     * share one colour, and the track paint is gray.
     */
    class ProgressStyle {
        public RectF rect;
        public boolean filled;

        public int inset;
        public int strokeWidth;
        public int color;
        public int startAngle;

        public Paint progressPaint;
        public Paint subPaint;
        public Paint backPaint;

        public ProgressStyle() {
            this.rect = new RectF();
            this.filled = true;
            this.inset = 0;
            this.strokeWidth = 0;
            this.color = 0xffffcc00;
            // Android arc angles run clockwise from the 3 o'clock position, so -90 makes every arc
            // start at 12 o'clock.
            this.startAngle = -90;

            this.progressPaint = new Paint();
            this.progressPaint.setAntiAlias(true);
            this.progressPaint.setStyle(Paint.Style.FILL);
            this.progressPaint.setStrokeWidth(this.strokeWidth);
            this.progressPaint.setColor(this.color);

            this.subPaint = new Paint();
            this.subPaint.setAntiAlias(true);
            this.subPaint.setStyle(Paint.Style.FILL);
            this.subPaint.setStrokeWidth(this.strokeWidth);
            this.subPaint.setColor(this.color);

            this.backPaint = new Paint();
            this.backPaint.setAntiAlias(true);
            this.backPaint.setStyle(Paint.Style.FILL);
            this.backPaint.setStrokeWidth(this.strokeWidth);
            this.backPaint.setColor(0xff888888);
        }

        /**
         * Sets the paints and the strokeWidth field that updateRect uses.
         */
        public void setLineWidth(int lineWidth) {
            this.strokeWidth = lineWidth;
            this.progressPaint.setStrokeWidth((float) lineWidth);
            this.subPaint.setStrokeWidth((float) lineWidth);
            this.backPaint.setStrokeWidth((float) lineWidth);
        }

        public void setPaintColor(int paintColor) {
            this.progressPaint.setColor(paintColor);
            // Keeps the red, green and blue of the given colour and forces alpha to 0x66, so
            // 0xffffcc00 becomes 0x66ffcc00, a translucent tint of the main colour.
            this.subPaint.setColor((16777215 & paintColor) | 0x66000000);
        }

        /**
         * The flag is also passed to drawArc as useCenter, so filled mode draws pie wedges and
         * ring mode draws open arcs with stroked paints.
         */
        public void setFilled(boolean newFilled) {
            this.filled = newFilled;

            if(filled) {
                this.progressPaint.setStyle(Paint.Style.FILL);
                this.subPaint.setStyle(Paint.Style.FILL);
                this.backPaint.setStyle(Paint.Style.FILL);
            } else {
                this.progressPaint.setStyle(Paint.Style.STROKE);
                this.subPaint.setStyle(Paint.Style.STROKE);
                this.backPaint.setStyle(Paint.Style.STROKE);
            }
        }

        public void updateRect(int w, int h) {
            // The rect is pulled in by half the stroke so a stroked arc stays inside the view: w =
            // h = 100, inset 0, no padding and strokeWidth 10 give (5, 5, 95, 95); a nonzero inset
            // replaces padding on all four sides.
            if(this.inset != 0) {
                this.rect.set(this.inset + this.strokeWidth / 2,
                        this.inset + this.strokeWidth / 2,
                        w - this.strokeWidth / 2 - inset,
                        h - this.strokeWidth / 2 - inset);
            } else {
                int leftPad = CircleProgress.this.getPaddingLeft();
                int rightPad = CircleProgress.this.getPaddingRight();
                this.rect.set(leftPad + this.strokeWidth / 2,
                        CircleProgress.this.getPaddingTop() + this.strokeWidth / 2,
                              w - rightPad - this.strokeWidth / 2,
                        h - CircleProgress.this.getPaddingBottom() - this.strokeWidth / 2);
            }
        }
    }
}
