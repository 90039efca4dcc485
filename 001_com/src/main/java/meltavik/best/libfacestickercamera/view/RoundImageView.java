/*
 * Draws an ImageView's bitmap either with rounded corners or clipped to a circle, according to the
 * styled shape attribute. onDraw scales the drawable's bitmap to the view size, then builds a
 * masked copy with roundBitmap or circleBitmap and draws it at the origin. Both helpers share one
 * Paint, so each one resets its transfer mode before drawing the mask.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.belnonex.photo.camera.beauty.pro.R;

public class RoundImageView extends AppCompatImageView {
    private float radius = 0.0f;
    private final int roundShape = 0;
    private final int circleShape = 1;
    private Paint paint;
    private int shapeType;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        // Attribute index 0 is the corner radius and index 1 the shape: 0 gives rounded corners
        // and 1 a circle; any other value draws nothing when a drawable is set.
        radius = ta.getDimension(0, 0);
        shapeType = ta.getInt(1, 0);
        ta.recycle();
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bmp;
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // The cast requires the drawable to be a BitmapDrawable.
            bmp = ((BitmapDrawable) drawable).getBitmap();
            bmp = scaleBitmap(bmp, getWidth(), getHeight());
            switch (shapeType) {
                case roundShape:
                    canvas.drawBitmap(roundBitmap(bmp, radius), 0, 0, null);
                    break;
                case circleShape:
                    // The circle uses the shorter side, so a 300×200 view gets a 200×200 circle
                    // drawn from the top-left corner.
                    int width = Math.min(getWidth(), getHeight());
                    bmp = Bitmap.createScaledBitmap(bmp, width, width, false);
                    canvas.drawBitmap(circleBitmap(bmp, width), 0, 0, null);
                    break;
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * 生成圆角图片
     *
     * @param bmp      原始位图
     * @param pixels   圆角大小
     */
    public Bitmap roundBitmap(Bitmap bmp, float pixels) {
        // Needs a laid-out view, since the output and both rectangles take the view's width and
        // height; bmp was already scaled to that size, so the whole bitmap maps onto the mask.
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The Paint is shared with circleBitmap and left in SRC_IN mode by a previous call, so the
        // mode must be cleared before the mask is drawn.
        paint.setXfermode(null);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps bitmap pixels only where the opaque rounded rectangle was drawn, leaving
        // the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        return output;
    }

    /**
     * 生成圆形图片
     *
     * @param bmp    原始位图
     * @param radius 直径
     */
    public Bitmap circleBitmap(Bitmap bmp, float radius) {
        // Despite its name, radius is the side length (diameter): the output is radius × radius
        // and the circle is centred at radius/2.
        Bitmap output = Bitmap.createBitmap((int) radius, (int) radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);
        paint.setXfermode(null);
        canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return output;
    }

    /**
     * 缩放图片
     */
    private static Bitmap scaleBitmap(Bitmap origin, float newWidth, float newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors are per axis and may distort the image; e.g. 200×100 into a 400×400 view
        // scales x by 2 and y by 4.
        matrix.postScale(newWidth / width, newHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

}
