/*
 * Draws a circular download progress indicator. setProgress stores a percentage and invalidates,
 * and onDraw paints a white outline circle plus a semi-transparent filled wedge whose sweep
 * matches that percentage. At 100 or above nothing is drawn.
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

    private Paint paint = new Paint();

    private int padding;

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        padding = ScreenInfoUtil.dip2px(getContext(), 10f);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any value above 99 leaves the view blank, so a finished download hides the indicator.
        if (progress > 99) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(255);
        paint.setStrokeWidth(ScreenInfoUtil.dip2px(getContext(), 2f));
        RectF oval = new RectF(ScreenInfoUtil.dip2px(getContext(), 5f), ScreenInfoUtil.dip2px(getContext(), 5f), ScreenInfoUtil.dip2px(getContext(), 70f), ScreenInfoUtil.dip2px(getContext(), 70f));// 设置个新的长方形

        canvas.drawOval(oval, paint);

        // Integer math on a 0 to 100 scale: progress 25 gives 25 * 360 / 100 = 90 degrees.
        int angle = progress * 360 / 100;

        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(150);
        // Starts at -90, the top of the circle, and sweeps clockwise; useCenter true closes the
        // arc into a pie slice.
        canvas.drawArc(oval, -90, angle, true, paint);

    }

}
