/*
 * Draws its content as a circle centred in the view, with a radius of half the view width. The
 * circle is either a solid fill colour or the current bitmap painted through a BitmapShader. White
 * counts as no fill colour, so the bitmap is drawn until setDrawColor is given another colour.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {

    private BitmapShader shader;

    private Paint paint;

    private Bitmap bitmap;

    /**
     * White doubles as the flag for bitmap mode, so a solid white circle cannot be drawn.
     */
    private int fillColor = Color.WHITE;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is created lazily and reused; dither and anti-aliasing smooth the circle's
        // edge.
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
        }

        if (fillColor != Color.WHITE) {
            // The shader is cleared so the solid fill does not still show the bitmap from an
            // earlier bitmap-mode draw.
            paint.setShader(null);
            paint.setColor(fillColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        } else {
            // The bitmap and shader are cached until the drawable's bitmap changes; a drawable
            // that is not a BitmapDrawable falls back to normal drawing.
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable == false) {
                super.onDraw(canvas);
                return;
            }

            Bitmap current = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != current) {
                bitmap = current;
                shader = null;
            }

            if (shader == null) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                // The image matrix is read only when the shader is built, so a new matrix without
                // a new bitmap keeps the old placement.
                shader.setLocalMatrix(getImageMatrix());
            }

            paint.setShader(shader);

            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        }
    }

    /**
     * Only stores the colour; the view shows it the next time it redraws.
     */
    public void setDrawColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
