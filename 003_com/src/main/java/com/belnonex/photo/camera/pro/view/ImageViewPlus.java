/*
 * An image view that, when shape is 1 or 2, draws its bitmap inside a circle or a rounded
 * rectangle with an optional stroked border. With shape 0, or a drawable that cannot be turned
 * into a bitmap, it falls back to normal image drawing. Shape, border and corner radius are read
 * once in the constructor. onDraw turns the drawable into a bitmap, reuses a clamped BitmapShader
 * while the bitmap stays the same, scales it to the area inside the border, and paints the border
 * before the fill.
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

import com.belnonex.photo.camera.pro.R;

/**
 * 允许边框,圆角的ImageView
 */
public class ImageViewPlus extends AppCompatImageView {

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BitmapShader shader;
    private Bitmap cachedBitmap;
    private RectF contentRect = new RectF();
    private RectF shapeRect = new RectF();
    private Matrix shaderMatrix = new Matrix();

    // shape: 0 = none, 1 = circle, 2 = rounded rectangle
    private int shape;
    private int borderColor;
    private int borderWidth;
    private int cornerRadius;

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewPlus);
        // Attributes are read by index within the ImageViewPlus styleable: 3 holds the shape, 0
        // the border colour, 1 the border width and 2 the corner radius, each defaulting to zero.
        shape = a.getInt(3, 0);
        borderColor = a.getColor(0, 0);
        borderWidth = a.getDimensionPixelSize(
                1, dpToPx(0));
        cornerRadius = a.getDimensionPixelSize(
                2, dpToPx(0));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());

        if (bitmap != null && shape != 0) {
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();

            // A circle uses the shorter side on both axes, while a rounded rectangle spans the
            // whole view. E.g. a 300x200 view gives a 200x200 area for the circle.
            final int drawableWidth = Math.min(viewWidth, viewHeight);
            float widthRatio = (shape == 1) ? drawableWidth : viewWidth;
            float heightRatio = (shape == 1) ? drawableWidth : viewHeight;
            float halfBorderWidth = (float) borderWidth / 2;
            float doubleBorderWidth = borderWidth * 2;

            // The shader is rebuilt only when the drawable's bitmap is not equal to the cached
            // one, so redraws of the same image reuse it.
            if (shader == null || !bitmap.equals(cachedBitmap)) {
                cachedBitmap = bitmap;
                shader = new BitmapShader(cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }

            if (shader != null) {
                // Scales each axis separately so the whole bitmap fills the area inside the
                // border, which can stretch it. E.g. a 200 circle area, border 4 and a 100x50
                // bitmap give scales of 1.92 and 3.84.
                shaderMatrix.setScale((widthRatio - doubleBorderWidth) / bitmap.getWidth(),
                        (heightRatio - doubleBorderWidth) / bitmap.getHeight());
                shader.setLocalMatrix(shaderMatrix);
            }
            fillPaint.setShader(shader);

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            // With zero width the stroke colour becomes transparent, so the border draws nothing.
            borderPaint.setColor((borderWidth > 0) ? borderColor : Color.TRANSPARENT);

            if (shape == 1) {
                // The border circle's radius shrinks by half the stroke so the stroke stays inside
                // the view. The canvas is then shifted by the border width so the fill circle
                // lines up with the shader, which is scaled from the shifted origin.
                float radius = drawableWidth / 2.0f;
                canvas.drawCircle(radius, radius, radius - halfBorderWidth,
                        borderPaint);
                canvas.translate(borderWidth, borderWidth);
                canvas.drawCircle(radius - borderWidth, radius - borderWidth,
                        radius - borderWidth, fillPaint);
            } else if (shape == 2) {
                contentRect.set(halfBorderWidth, halfBorderWidth,
                        widthRatio - halfBorderWidth, heightRatio - halfBorderWidth);
                shapeRect.set(0, 0, widthRatio - doubleBorderWidth,
                        heightRatio - doubleBorderWidth);
                // Corner radii shrink with the border so the outer and inner curves follow each
                // other: the stroke's radius loses half the width and the fill's loses the full
                // width, each floored at 0. E.g. radius 10 with border 4 gives 8 and 6.
                float borderCorner = (cornerRadius - halfBorderWidth > 0) ? cornerRadius
                        - halfBorderWidth
                        : 0;
                float cornerRadius = (this.cornerRadius - borderWidth > 0) ? this.cornerRadius
                        - borderWidth
                        : 0;
                canvas.drawRoundRect(contentRect, borderCorner, borderCorner,
                        borderPaint);
                canvas.translate(borderWidth, borderWidth);
                canvas.drawRoundRect(shapeRect, cornerRadius, cornerRadius, fillPaint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    // --------------------------------------------------------------------------------
    // Custom Methods

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) ((dp * density) + 0.5f);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // A ColorDrawable becomes a bitmap the size of its bounds, filled with its colour. Any
        // other drawable type returns null, which sends onDraw to the default drawing.
        if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color),
                    Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }
}
