/*
 * Draws the icon, clipped to rounded corners while the fillet state is on, and then, only while
 * showBorder is set, one border over it: the frame picture when one is set and usable, otherwise a
 * stroked circle or rectangle in the border colour. The setters only store state and do not
 * invalidate, so a change shows at the next draw.
 */
package org.obvivex.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Icon view of a selection bar: draws a border when selected (a coloured frame, a round frame, or
 * a frame picture laid over the icon) and can round the icon's corners.
 */
public class BorderImageView extends IgnoreRecycleImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderColor;
    private float borderWidth = 5f;
    private boolean showBorder;
    private boolean showImageBorder;
    private Bitmap imageBorderBitmap;
    private boolean circleBorder;
    private float circleBorderRadius;
    private boolean filletState;

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
    }

    /** With show set and a picture given, the selected border is that picture. */
    public void setShowImageBorder(boolean show, Bitmap borderBitmap) {
        showImageBorder = show;
        imageBorderBitmap = borderBitmap;
    }

    /** A round border of the given radius (capped to the view) instead of the frame. */
    public void setCircleBorder(boolean circle, float radius) {
        circleBorder = circle;
        circleBorderRadius = radius;
    }

    public void setFilletState(boolean fillet) {
        filletState = fillet;
    }

    public boolean getFilletState() {
        return filletState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (filletState && w > 0 && h > 0) {
            canvas.save();
            clipPath.reset();
            // Corner radii are a tenth of each side, so a 100 x 80 view gets 10 x 8 px corners;
            // restoring after the image keeps the clip off the border drawn next.
            clipPath.addRoundRect(new RectF(0, 0, w, h), w / 10f, h / 10f, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (!showBorder) {
            return;
        }
        // The frame picture takes precedence over circle and rectangle and is stretched over the
        // whole view; a recycled picture is skipped because drawing it would throw, and the
        // coloured border is drawn instead.
        if (showImageBorder && imageBorderBitmap != null && !imageBorderBitmap.isRecycled()) {
            canvas.drawBitmap(imageBorderBitmap, null, new Rect(0, 0, w, h), null);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        // Strokes centre on their path, so insetting by half the width keeps the whole line inside
        // the view: with width 5 the rectangle runs from 2.5 to w - 2.5.
        float half = borderWidth / 2f;
        if (circleBorder) {
            // The radius is capped so the stroke stays inside: a 100 x 80 view with width 5 caps
            // at 40 - 2.5 = 37.5, so a requested radius of 50 draws at 37.5.
            float radius = Math.min(circleBorderRadius, Math.min(w, h) / 2f - half);
            canvas.drawCircle(w / 2f, h / 2f, radius, paint);
        } else {
            canvas.drawRect(half, half, w - half, h - half, paint);
        }
    }
}
