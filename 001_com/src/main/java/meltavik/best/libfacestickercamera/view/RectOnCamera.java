/*
 * Draws the animated tap-to-focus ring on a camera preview and turns raw touches into gestures for
 * an AutoFocusCallback. onTouchEvent classifies each event as a two-finger pinch, a tap, a
 * vertical drag, a horizontal swipe or a horizontal drag, and calls the matching callback. A tap
 * also moves center and invalidates, so onDraw replays the ring animation at the touch point.
 * Touch handling and drawing share center, startTime and the canTap flag; setIAutoFocus must be
 * called before any touch arrives, because every gesture branch calls the listener without a null
 * check.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 用来绘制拍照预览界面上：点击聚焦的圆圈
 */

public class RectOnCamera extends View {
    private Paint paint;
    private int circleRadius;
    private Point center;
    /**
     * -1 means no animation is running; the first onDraw afterwards stamps the current uptime, and
     * a finished animation sets it back to -1 so the next draw starts over.
     */
    private long startTime = -1;
    private long pausedTime = 0;
    /**
     * Because onDraw multiplies progress by 3, the ring reaches its end state after about a third
     * of this, roughly 667 ms, not after the full 2000 ms.
     */
    private long animationDuration = 2000;

    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectOnCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initScreenSize must run before initPaint, because the default center and circleRadius
        // are derived from the screen size.
        initScreenSize(context);
        initPaint(context);
    }

    private int screenWidth;
    private int screenHeight;

    private void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);//分别获取屏幕分辨率
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);//设置画笔颜色
        paint.setStrokeWidth(5);//设置画笔
        paint.setStyle(Paint.Style.STROKE);
        // The ring starts at the screen centre, so the very first draw animates there; its radius
        // is 10% of screen width, e.g. 108 px on a 1080 px wide screen.
        center = new Point(screenWidth / 2, screenHeight / 2);
        circleRadius = (int) (screenWidth * 0.1);
        sideOffset = ScreenInfoUtil.dip2px(getContext(), 60);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);//设置画笔颜色

        paint.setColor(Color.WHITE);
        if (startTime == -1) {
            startTime = SystemClock.uptimeMillis();
        }

        float progress = (SystemClock.uptimeMillis() - startTime - pausedTime);
        float duration = animationDuration;
        // v is progress scaled to 0..1 over one third of the duration; e.g. at 333 ms, 333 / 2000
        // * 3 ≈ 0.5, and from about 667 ms on it is clamped to 1.
        float v = Math.max(0, Math.min(progress / duration * 3, 1.0f));
        boolean finished = progress >= animationDuration || v > 1.0f || v == 1.0f;

        if (0 <= v && v < 1) {
            canvas.save();
        /*绘制外部圈圈*/
            canvas.drawCircle(center.x, center.y, circleRadius, paint);
        /*绘制里面的同心圆*/
            if (v < 0.5) {
                // The inner ring grows, then shrinks; with circleRadius 108 (integer steps 45 and
                // 27) it is 45 px at v=0, 58.5 px at v=0.25 and about 71.5 px at v=0.5, falling
                // back to about 44.5 px near v=1.
                canvas.drawCircle(center.x, center.y, circleRadius * 5 / 12 + (circleRadius * 3 / 12) * v * 2, paint);
            } else {
                canvas.drawCircle(center.x, center.y, circleRadius * 8 / 12 - (circleRadius * 3 / 12) * (v - 0.49f) * 2, paint);
            }
        }

        // On finish the timer is cleared so a later invalidate, such as the one after a tap,
        // replays the ring; otherwise invalidate keeps requesting frames until v reaches 1.
        if (finished) {
            startTime = -1;
            if (Build.VERSION.SDK_INT < 23)
                canvas.restore();
        } else {
            invalidate();
        }
    }

    private PointF lastTouch = new PointF();
    /**
     * Distance in raw pixels that separates a tap from a drag or swipe.
     */
    private int slopThreshold = 100;
    private int sideOffset;
    private boolean isSwipeLeft;

    private int lastX, lastY;

    private int deltaX, deltaY;

    double startSpan = 0;
    double lastSpan = 0;
    private boolean isMultiTouch = false;
    private boolean isHorizontalDrag;

    /**
     * Cleared by any pinch event so that the single-finger ACTION_UP ending the gesture is not
     * also treated as a tap; that ACTION_UP only sets it back.
     */
    private boolean canTap = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int fingerNum = event.getPointerCount();
        isMultiTouch = false;
        // A second finger landing starts a pinch: the starting finger distance is stored so the
        // following two-finger moves can report change relative to it.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == fingerNum) {
            //有两个手指按下时 重置开始缩放时两个手指之间的距离
            for (int i = 0; i < fingerNum; ++i) {
                final int x = (int) event.getX(i);
                final int y = (int) event.getY(i);
                Point point = new Point(x, y);
            }
            int x1 = (int) event.getX(0);
            int x2 = (int) event.getX(1);
            int y1 = (int) event.getY(0);
            int y2 = (int) event.getY(1);
            // Straight-line finger distance; e.g. fingers at (100,200) and (400,600) give
            // sqrt(300² + 400²) = 500.
            startSpan = Math.sqrt((double) (Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2)));
            lastSpan = startSpan;
            isMultiTouch = true;
            canTap = false;

            // onMultiTouch(true) fires only if both fingers are above the cut-off line; e.g.
            // screenHeight 1920 and sideOffset 180 give 1440 - 180 = 1260 px.
            if (event.getY(0) < screenHeight / 4.0f * 3 - sideOffset && event.getY(1) < screenHeight / 4.0f * 3 - sideOffset) {
                autoFocusListener.onMultiTouch(true);
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == fingerNum) {
            for (int i = 0; i < fingerNum; ++i) {
                final int x = (int) event.getX(i);
                final int y = (int) event.getY(i);
                Point point = new Point(x, y);
            }
            int x1 = (int) event.getX(0);
            int x2 = (int) event.getX(1);
            int y1 = (int) event.getY(0);
            int y2 = (int) event.getY(1);
            double span = Math.sqrt((double) (Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2)));
            // Both branches pass the same signed step: negative when the fingers close in,
            // positive when they spread apart, measured from the previous move.
            if (lastSpan > span) {
                //缩小
                autoFocusListener.onScale(span - lastSpan);
            } else {
                //放大
                autoFocusListener.onScale(span - lastSpan);
            }
            lastSpan = span;
            isMultiTouch = true;
            canTap = false;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == fingerNum) {
            autoFocusListener.onMultiTouch(false);
        }
        // The switch below compares the unmasked action, so pointer-down and pointer-up events,
        // which carry an index in the high bits, never match its cases.
        if (isMultiTouch == false) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(event.getX(), event.getY());
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    isHorizontalDrag = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the down position on every move, so
                    // isHorizontalDrag reflects only the latest move: more than 100 px sideways
                    // and more sideways than vertical.
                    deltaX = (int) event.getX() - lastX;
                    deltaY = (int) event.getY() - lastY;
                    isHorizontalDrag = (Math.abs(deltaX) > slopThreshold && (Math.abs(deltaX) > Math.abs(deltaY)) ? true : false);
                    break;
                case MotionEvent.ACTION_UP:
                    // The first ACTION_UP after a pinch only re-enables taps.
                    if (canTap == true) {
                        if (!isHorizontalDrag) {
                            int tmpCenterY = (int) event.getY();
                            // The ring centre moves to the lift point before the gesture is
                            // classified, so it also moves for drags and swipes, though only a tap
                            // redraws it.
                            center = new Point((int) event.getX(), tmpCenterY);
                            float deltaX = event.getX() - lastTouch.x;
                            float deltaY = event.getY() - lastTouch.y;

                            /*上下拖动*/
                            if (Math.abs(deltaY) > slopThreshold && Math.abs(deltaY) > Math.abs(deltaX)) {
                                autoFocusListener.onVerticalDrag();
                            } else {
                                /*点击事件*/
                                if (Math.abs(deltaX) <= slopThreshold) {
                                    autoFocusListener.onTouchFocus(event);
                                    invalidate();
                                } else {
                                    if (deltaX < 0) {
                                        isSwipeLeft = true;
                                    } else {
                                        isSwipeLeft = false;
                                    }
                                    // Swipes that end in the lower band (below the cut-off line)
                                    // are ignored.
                                    if (tmpCenterY < screenHeight / 4.0f * 3 - sideOffset) {
                                        autoFocusListener.onSwipe(isSwipeLeft);
                                    }
                                    lastTouch.set(event.getX(), event.getY());
                                }
                            }
                        } else {
                            // Here deltaX is the int field from the last move, so the flag is true
                            // when the finger ended more than 100 px to the right of where it went
                            // down.
                            autoFocusListener.onHorizontalDrag(event, (deltaX > slopThreshold ? true : false));
                        }
                    } else {
                        canTap = true;
                    }
                    break;
            }
        }
        // Every event is consumed, so this view keeps receiving the whole gesture stream.
        return true;
    }

    public void setIAutoFocus(AutoFocusCallback autoFocusListener) {
        this.autoFocusListener = autoFocusListener;
    }

    private AutoFocusCallback autoFocusListener;


    public interface AutoFocusCallback {
        void onTouchFocus(MotionEvent event);

        void onVerticalDrag();

        void onSwipe(boolean isSwipeLeft);

        void onScale(double delta);

        void onHorizontalDrag(MotionEvent event, boolean isSwipeLeft);

        void onMultiTouch(boolean show);
    }
}
