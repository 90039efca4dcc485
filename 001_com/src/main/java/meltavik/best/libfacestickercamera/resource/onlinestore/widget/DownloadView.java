/*
 * Draws a circular download-progress indicator. setProgress stores a percentage and invalidates
 * the view. onDraw then outlines a white circle and fills a translucent pie slice whose angle
 * grows with that percentage. Once the value reaches 100, nothing is drawn.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.lib.util.ScreenInfoUtil;

public class DownloadView extends View {
    private int progress = 0;
    private Paint paint2;
    private int margin;

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Values of 100 or more skip all drawing, so a finished download leaves the view blank.
        if (progress <= 99) {
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setAlpha(255);
            paint2.setStrokeWidth(ScreenInfoUtil.dip2px(getContext(), 2));
            // The circle's bounds are fixed at 5dp to 70dp on both axes, whatever size the view is
            // measured to.
            RectF rectF2 = new RectF(ScreenInfoUtil.dip2px(getContext(), 5), ScreenInfoUtil.dip2px(getContext(), 5), ScreenInfoUtil.dip2px(getContext(), 70), ScreenInfoUtil.dip2px(getContext(), 70));
            canvas.drawOval(rectF2, paint2);

            // Filled pie slice from the top, proportional to the progress percentage
            int sweep = progress * 360 / 100;
            paint2.setStyle(Paint.Style.FILL);
            paint2.setAlpha(150);
            // Start angle -90 is the top of the circle. With progress 25 the sweep is 25*360/100 =
            // 90, a clockwise quarter pie. Integer division truncates, so 33 gives 118.
            canvas.drawArc(rectF2, -90, sweep, true, paint2);
        }
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setAntiAlias(true);
        margin = ScreenInfoUtil.dip2px(getContext(), 10);
    }

    /**
     * The value is not clamped, and invalidate schedules onDraw so the new percentage appears.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
