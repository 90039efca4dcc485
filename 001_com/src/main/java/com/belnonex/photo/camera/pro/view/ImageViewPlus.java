/*
 * Draws the image drawable clipped to a circle or a rounded rectangle with an optional stroked
 * border, or falls back to normal ImageView drawing. onDraw turns the drawable into a bitmap and
 * scales it through a cached BitmapShader into the area inside the border. It then strokes the
 * border, shifts the canvas by the border width and fills the shape with the shader.
 */
package com.belnonex.photo.camera.pro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.belnonex.photo.camera.beauty.pro.R;

public class ImageViewPlus extends AppCompatImageView {

    /**
     * A shapeType of 0 draws as a plain ImageView, 1 draws a circle and 2 a rounded rectangle; any
     * other value draws nothing.
     */
    private int borderWidth2, borderColor2, shapeType, cornerRadius2;

    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF outerRect = new RectF(), innerRect = new RectF();
    private Matrix shaderMatrix = new Matrix();
    private BitmapShader bitmapShader;
    private Bitmap shaderBitmap;

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageViewPlus);
        shapeType = ta.getInt(3, 0);
        borderColor2 = ta.getColor(0, 0);
        borderWidth2 = ta.getDimensionPixelSize(1, dpToPx2(0));
        cornerRadius2 = ta.getDimensionPixelSize(2, dpToPx2(0));
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = drawableToBitmap(getDrawable());

        if (bitmap == null || shapeType == 0) {
            super.onDraw(canvas);
        }
        else {
            int width = getWidth(), height = getHeight(), minWidth = Math.min(width, height);
            // The circle uses a square of the smaller side at the top-left, while the rounded
            // rectangle uses the full view.
            float newWidth = shapeType == 1 ? minWidth : width, newHeight = shapeType == 1 ? minWidth : height;
            float space = borderWidth2 / 2.0f, borders = borderWidth2 * 2;

            // The shader is rebuilt only when the bitmap changes, but it is rescaled on every
            // draw.
            if (bitmapShader == null || !bitmap.equals(shaderBitmap)) {
                shaderBitmap = bitmap;
                bitmapShader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }

            if (bitmapShader != null) {
                // Fits the bitmap inside the border on both sides: a 200-wide circle with border 4
                // and a 96-pixel bitmap gives a scale of (200-8)/96 = 2.
                shaderMatrix.setScale((newWidth - borders) / bitmap.getWidth(), (newHeight - borders) / bitmap.getHeight());
                bitmapShader.setLocalMatrix(shaderMatrix);
            }

            imagePaint.setShader(bitmapShader);

            borderPaint2.setStyle(Paint.Style.STROKE);
            borderPaint2.setStrokeWidth(borderWidth2);
            borderPaint2.setColor(borderWidth2 > 0 ? borderColor2 : 0);

            if (shapeType == 1) {
                // The stroke is centred on the radius, so taking off half its width keeps it
                // inside the square: with minWidth 200 and border 4, radius 98 covers 96 to 100.
                canvas.drawCircle(minWidth / 2.0f, minWidth / 2.0f, minWidth / 2.0f - space, borderPaint2);
                // The translate also moves the shader origin to the inner shape's corner; the
                // circle centred at (96,96) after the shift sits at (100,100) in the view.
                canvas.translate(borderWidth2, borderWidth2);
                canvas.drawCircle(minWidth / 2.0f - borderWidth2, minWidth / 2.0f - borderWidth2, minWidth / 2.0f - borderWidth2, imagePaint);
            }
            else if (shapeType == 2) {
                outerRect.set(space, space, newWidth - space, newHeight - space);
                innerRect.set(0, 0, newWidth - borders, newHeight - borders);

                // Radii are reduced by half the border and by the full border, and clamped at
                // zero: corner radius 10 with border 4 gives 8 and 6.
                float outerRadius = cornerRadius2 - space > 0 ? cornerRadius2 - space : 0;
                float innerRadius = cornerRadius2 - borderWidth2 > 0 ? cornerRadius2 - borderWidth2 : 0;

                canvas.drawRoundRect(outerRect, outerRadius, outerRadius, borderPaint2);
                canvas.translate(borderWidth2, borderWidth2);
                canvas.drawRoundRect(innerRect, innerRadius, innerRadius, imagePaint);
            }
        }
    }

    private int dpToPx2(int dp) {
        return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the drawable's own bitmap, or a new bitmap of a ColorDrawable's bounds filled with
     * its color, or null for any other drawable, which makes onDraw use the default drawing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        else if (drawable instanceof ColorDrawable) {
            Rect bounds = drawable.getBounds();

            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable)drawable).getColor();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));

            return bitmap;
        }

        return null;
    }

}
