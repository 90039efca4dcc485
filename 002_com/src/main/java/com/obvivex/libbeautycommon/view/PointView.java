/*
 * Draws a set of points as blue dots over the view. setPoints takes interleaved x,y values given
 * as fractions of w and h, scales them to pixels in its own array, and redraws.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointView extends View {
    private Context context;
    private float[] points;

    public PointView(Context context) {
        super(context);
        this.context = context;
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new paint is built on each draw; the stroke width of 6 sets the dot size used by
        // drawPoints.
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);//设置实心
        paint.setStrokeWidth(6f);//设置画笔宽度

        if (points != null && points.length > 0) {
            canvas.drawPoints(points, paint);
        }

    }

    public void setPoints(float[] points, int w, int h) {
        this.points = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            // Even indices are x values scaled by w, and odd ones are y values scaled by h; with w
            // 400 and h 800, the pair (0.5, 0.25) becomes (200, 200).
            if (i % 2 == 0) {
                this.points[i] = points[i] * w;
            } else {
                this.points[i] = points[i] * h;
            }

        }
        invalidate();
    }

}
