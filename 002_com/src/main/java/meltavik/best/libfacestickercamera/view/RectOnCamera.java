/*
 * Transparent overlay for the camera preview that turns touches into gestures for an
 * AutoFocusListener and draws a white focus-ring animation. Two-finger events report the start and
 * end of a pinch through onMultiTouch and the change in finger distance through onZoom.
 * Single-finger gestures are classified on release as a horizontal drag, a vertical swipe, a
 * horizontal swipe or a tap. A tap moves focusCenter and invalidates, and onDraw keeps
 * invalidating itself until the ring animation finishes. The listener is called without a null
 * check, so setIAutoFocus must run before any touch arrives.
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

public class RectOnCamera extends View {

    private Paint paint;
    private Point focusCenter;
    private int focusRadius;
    private AutoFocusListener focusListener;
    /**
     * -1 means no ring animation is running. With focusDelay 0 and focusDuration 2000, the times-3
     * factor in onDraw makes the ring last about 667 ms.
     */
    private long focusStartTime = -1;
    private long focusDelay = 0;
    private long focusDuration = 2000;
    private int screenWidth;
    private int screenHeight;
    private PointF downPoint = new PointF();
    /**
     * Minimum travel in pixels for a release to count as a vertical or horizontal swipe.
     */
    private int swipeThreshold = 100;
    private boolean swipeLeft;
    private int deltaX2;
    private int deltaY2;
    private int downX;
    private int downY;
    double pinchDistance = 0;
    double lastPinchDistance = 0;
    private boolean multiTouch = false;
    /**
     * Cleared by a pinch so that the next single-finger release is swallowed instead of being read
     * as a tap or swipe.
     */
    private boolean tapEnabled = true;
    private boolean swiping = false;
    /**
     * 60 dp subtracted from the three-quarter screen height gives a cutoff line, e.g. 1440 - 180 =
     * 1260 px on a 1920 px screen at density 3. Pinch starts and horizontal swipes below that line
     * are not reported.
     */
    private int edgeMargin;


    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectOnCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readScreenSize(context);
        initPaint(context);
    }

    private void readScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        // The first ring is centred on the screen with a radius of 10% of its width, e.g. 108 px
        // on a 1080 px wide screen.
        focusCenter = new Point(screenWidth / 2, screenHeight / 2);
        focusRadius = (int) (screenWidth * 0.1);
        edgeMargin = ScreenInfoUtil.dpToPx(getContext(), 60f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        paint.setColor(Color.WHITE);
        if (focusStartTime == -1) {
            focusStartTime = SystemClock.uptimeMillis();
        }
        // Progress is the elapsed time over 2000 ms times 3, clamped to 0..1: after 333 ms it is
        // 0.5, and from about 667 ms it is 1, which ends the animation. The first draw after
        // focusStartTime is reset starts a new run, so a ring also plays on the first layout.
        float progress = Math.max(0, Math.min(((SystemClock.uptimeMillis() - focusStartTime - focusDelay) / (float) focusDuration) * 3, 1));
        boolean shouldStop = !(progress >= 0 && progress < 1);
        if (progress >= 0 && progress < 1) {
            canvas.save();
            canvas.drawCircle(focusCenter.x, focusCenter.y, focusRadius, paint);
            // The inner ring grows from 5/12 to 8/12 of the radius during the first half, then
            // shrinks back. For a radius of 108: 45 + 27 * 0.5 * 2 = 72 at progress 0.5, then 72 -
            // 27 * 0.51 * 2 ≈ 44.5 at progress 1.
            if (progress < 0.5) {
                canvas.drawCircle(focusCenter.x, focusCenter.y, focusRadius * 5 / 12 + focusRadius * 3 / 12 * progress * 2, paint);
            } else {
                canvas.drawCircle(focusCenter.x, focusCenter.y, focusRadius * 8 / 12 - focusRadius * 3 / 12 * (progress - 0.49f) * 2, paint);
            }
        }
        // Invalidating from onDraw gives one frame after another while the animation runs.
        // Resetting focusStartTime once it ends lets the next tap's invalidate start a fresh run.
        if (!shouldStop) {
            invalidate();
        } else {
            focusStartTime = -1;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // multiTouch is recomputed for each event, so the single-finger switch below is skipped
        // only for the two-pointer cases handled just below.
        multiTouch = false;
        // The action is masked because pointer-down and pointer-up events carry the pointer index
        // in the upper bits.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == event.getPointerCount()) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                float xx = event.getX(i);
                float yy = event.getY(i);
                Point p = new Point((int) xx, (int) yy);
            }
            // Euclidean distance between the first two pointers, using coordinates truncated to
            // int: for example (0,0) and (300,400) gives 500.
            pinchDistance = Math.sqrt((Math.abs((int) event.getX(0) - (int) event.getX(1))) * (Math.abs((int) event.getX(0) - (int) event.getX(1))) + (Math.abs((int) event.getY(0) - (int) event.getY(1))) * (Math.abs((int) event.getY(0) - (int) event.getY(1))));
            lastPinchDistance = pinchDistance;
            multiTouch = true;
            tapEnabled = false;
            // The pinch start is reported only when both fingers are above the cutoff line, while
            // the pinch end is reported unconditionally.
            if(event.getY(0) < screenHeight / 4.0F * 3.0F - edgeMargin && event.getY(1) < screenHeight / 4.0F * 3.0F - edgeMargin){
                focusListener.onMultiTouch(true);
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == event.getPointerCount()) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                float xx = event.getX(i);
                float yy = event.getY(i);
                Point p = new Point((int) xx, (int) yy);
            }
            double distance = Math.sqrt((Math.abs((int) event.getX(0) - (int) event.getX(1))) * (Math.abs((int) event.getX(0) - (int) event.getX(1))) + (Math.abs((int) event.getY(0) - (int) event.getY(1))) * (Math.abs((int) event.getY(0) - (int) event.getY(1))));
            if (lastPinchDistance > distance) {//zoom out
                // Both branches pass the same signed change: negative when the fingers close, e.g.
                // going from 500 to 480 gives -20, and positive when they spread.
                focusListener.onZoom(distance - lastPinchDistance);
            } else {//zoom in
                focusListener.onZoom(distance - lastPinchDistance);
            }
            lastPinchDistance = distance;
            multiTouch = true;
            tapEnabled = false;
        }else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == event.getPointerCount()){
            focusListener.onMultiTouch(false);
        }
        if (!multiTouch) {
            // The action is not masked here, so only plain down, move and up events for the
            // primary pointer match a case.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    swiping = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaX2 = (int) event.getX() - downX;
                    deltaY2 = (int) event.getY() - downY;
                    // swiping is recomputed on every move, so only the latest move decides. It
                    // needs more than 100 px of horizontal travel from the down point, and more
                    // horizontal than vertical travel.
                    if (Math.abs(deltaX2) > 100 && Math.abs(deltaX2) > Math.abs(deltaY2)) {
                        swiping = true;
                    } else {
                        swiping = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The first release after a pinch only re-enables taps and reports nothing.
                    if (!tapEnabled) {
                        tapEnabled = true;
                        break;
                    }
                    if (swiping) {

                        // toRight is true when the last recorded horizontal drag was more than 100
                        // px to the right.
                        focusListener.onSwipeRelease(event, deltaX2 > 100);
                    } else {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Any release that is not a drag moves the focus centre, but only the tap
                        // branch invalidates to draw the ring there.
                        focusCenter = new Point(x, y);

                        float xDiff = event.getX() - downPoint.x;
                        float yDiff = event.getY() - downPoint.y;
                        // A release whose vertical travel passes the threshold and exceeds the
                        // horizontal travel counts as a vertical swipe, checked before any
                        // horizontal test.
                        if (Math.abs(yDiff) > swipeThreshold && Math.abs(yDiff) > Math.abs(xDiff)) {
                            focusListener.onVerticalSwipe();

                        } else if (Math.abs(xDiff) > swipeThreshold) {
                            if (xDiff < 0) {
                                swipeLeft = true;
                            } else {
                                swipeLeft = false;
                            }

                            // A horizontal swipe is reported only when the release point lies
                            // above the cutoff line.
                            if (y < screenHeight / 4.0F * 3.0F - edgeMargin){
                                focusListener.onHorizontalSwipe(swipeLeft);
                            }

                            // Resets the reference point to the release position.
                            downPoint.set(event.getX(), event.getY());
                        } else {
                            focusListener.onTap(event);
                            invalidate();
                        }

                    }
                    break;
            }
        }


        return true;
    }


    public void setIAutoFocus(AutoFocusListener ia) {
        focusListener = ia;
    }

    /**
     * Callbacks fed by onTouchEvent. onZoom receives the signed change in pinch distance in
     * pixels, and onMultiTouch receives true at pinch start and false at pinch end.
     */
    public interface AutoFocusListener {
        void onTap(MotionEvent event);

        void onSwipeRelease(MotionEvent event, boolean toRight);

        void onHorizontalSwipe(boolean toLeft);

        void onVerticalSwipe();

        void onZoom(double zoom);

        void onMultiTouch(boolean multiTouch);
    }
}
