/*
 * Draws a bitmap on a white background, transformed by the caller's matrix and then shifted so a
 * chosen point lands in the middle of the view. Only setCenter asks for a redraw, so callers set
 * the bitmap, matrix and dx first and call setCenter last.
 */
package com.belnonex.photo.camera.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class IconImageView extends View{

    private Paint paint2 = new Paint();
    private Bitmap imageBitmap2;
    private PointF center2 = new PointF();
    private Matrix drawMatrix2 = new Matrix();
    private Matrix imageMatrix2 = new Matrix();

    /**
     * Extra offset; half of it is subtracted on both axes when drawing.
     */
    private float dx2 = 6;

    public IconImageView(Context context) {
        super(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        drawMatrix2.reset();

        if (imageBitmap2 != null) {
            drawMatrix2.set(imageMatrix2);
            // Example: in a 200x200 view with center (100,50) and dx 6, the point (100,50) after
            // the image matrix is drawn at (97,97).
            drawMatrix2.postTranslate(-center2.x, -center2.y);
            drawMatrix2.postTranslate(-dx2 / 2.0f, -dx2 / 2.0f);
            drawMatrix2.postTranslate(getWidth() / 2.0f, getHeight() / 2.0f);
            canvas.drawBitmap(imageBitmap2, drawMatrix2, paint2);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap2 = bitmap;
    }

    public void setCenter(float x, float y) {
        center2.set(x, y);
        postInvalidate();
    }

    public void setDx(float dx) {
        this.dx2 = dx;
    }

    public void setImageMatrix(Matrix matrix) {
        imageMatrix2.set(matrix);
    }

}
