/*
 * A hand-drawn spinner. While running, each onDraw strokes a 270-degree arc inside the view, moves
 * the start 10 degrees on and asks for another frame, so it turns once per display frame without a
 * separate animator. show and hide flip the running flag and the visibility. After hide, the next
 * onDraw returns before posting again, which ends the loop.
 */
package meltavik.best.libfacestickercamera.view.loadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small turning arc shown on a sticker while it downloads. show starts it, hide stops it.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean running;
    private float startAngle;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0F);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        running = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        // The inset equals the stroke width so that the 4-pixel stroke, centred on the arc's path,
        // is not cut off at the edges. For example, a 48×48 view gives bounds from 4 to 44.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, 270.0F, false, paint);
        // The modulo keeps the angle within 0 to 360: 350 + 10 gives 0.
        startAngle = (startAngle + 10.0F) % 360.0F;
        postInvalidateOnAnimation();
    }
}
