/*
 * Draws a bitmap on a white background so that a chosen point of the transformed bitmap sits at
 * the view's centre. Callers supply the bitmap, a base matrix, a dx offset and that point, and
 * onDraw combines them on every frame. Of the setters, only setCenter requests a redraw.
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

public class IconImageView extends View {

    private Paint paint = new Paint();

    private Bitmap imageBitmap;
    private PointF center = new PointF();
    private Matrix drawMatrix = new Matrix();

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconImageView(Context context) {
        super(context);
    }

    private Matrix imageMatrix = new Matrix();

    public void setImageMatrix(Matrix matrix) {
        imageMatrix.set(matrix);
    }

    private float dx = 6;

    public void setDx(float dx) {
        this.dx = dx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        drawMatrix.reset();
        if (imageBitmap != null) {
            drawMatrix.set(imageMatrix);
            // These post-translations apply after imageMatrix. They move the chosen point to the
            // origin, shift it back by half of dx on both axes, and then move it to the view
            // centre. E.g. center (40,30), dx 6 and a 200x100 view give an offset of (57,17).
            drawMatrix.postTranslate(-center.x, -center.y);

            drawMatrix.postTranslate(-dx/2, -dx/2);

            drawMatrix.postTranslate(getWidth() / 2.0f, getHeight() / 2.0f);
            canvas.drawBitmap(imageBitmap, drawMatrix, paint);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void setCenter(float x, float y) {
        center.set(x, y);
        postInvalidate();
    }

}
