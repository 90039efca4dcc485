/*
 * Image view that, when its drawable holds a bitmap (a Glide bitmap drawable or a plain
 * BitmapDrawable), redraws that bitmap with a chosen set of rounded corners and stretches it over
 * the whole view. Other drawable types, or no drawable, fall back to the normal ImageView drawing.
 * drawCorners paints an opaque mask in the shape chosen by cornerType, and toRoundBitmap then
 * draws the source bitmap with SRC_IN so only pixels inside the mask survive. The one Paint is
 * shared between mask building and the final blit, so onDraw resets it in between. A new output
 * bitmap is created on every draw.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.obvivex.lib.util.ScreenInfoUtil;

public class DrawRoundImageView extends AppCompatImageView {
    private Context context;
    private Paint paint;
    /**
     * Which corners get rounded; ALL unless setCornerType is called. The setter does not
     * invalidate, so a change shows on the next redraw.
     */
    private CornerType cornerType = CornerType.ALL;
    /**
     * Radius in bitmap pixels, fixed at 7 by the constructor; cornerDiameter (14) is the side of
     * the square that bounds each quarter-circle arc.
     */
    private int cornerRadius;
    private int cornerDiameter;

    /**
     * Single corners, the two corners on one side, or all four.
     */
    public enum CornerType {
        ALL, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, LEFT, RIGHT, BOTTOM, TOP;
    }

    public DrawRoundImageView(Context context) {
        this(context, null);
    }

    public DrawRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        cornerRadius = 7;
        cornerDiameter = cornerRadius * 2;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        Bitmap b = null;
        if (null != d) {
            if (d instanceof GlideBitmapDrawable) {
                GlideBitmapDrawable bd = (GlideBitmapDrawable) d;
                b = bd.getBitmap();
            } else if (d instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) d;
                b = bd.getBitmap();
            } else {
                super.onDraw(canvas);
                return;
            }

            Bitmap round = toRoundBitmap(b, ScreenInfoUtil.dpToPx(context, 5));
            Rect rect = new Rect(0, 0, round.getWidth(), round.getHeight());
            // The source rectangle is the whole rounded bitmap and the destination is the view
            // bounds, so the image is stretched to the view size. The corners scale with it: a
            // 100x100 bitmap in a 200x200 view shows a 7 px radius as 14 px.
            Rect rect2 = new Rect(0, 0, getWidth(), getHeight());
            // Clears the SRC_IN transfer mode left on the shared paint by toRoundBitmap; without
            // this the blit onto the view canvas would also use SRC_IN.
            paint.reset();
            canvas.drawBitmap(round, rect, rect2, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap toRoundBitmap(Bitmap bitmap, int pixels) {
        // The output starts fully transparent, so everything outside the mask stays transparent
        // after the SRC_IN draw.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the mask's alpha matters to SRC_IN; the opaque grey never appears in the result.
        paint.setColor(color);
        drawCorners(canvas, paint, bitmap.getWidth(), bitmap.getHeight());
        // SRC_IN keeps source pixels only where the destination, the mask drawn just before, is
        // opaque. The mask therefore has to be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Each mode fills the whole bitmap except the corners being rounded. It does this with two
     * rectangles that leave an r by r square empty at each rounded corner, then fills that square
     * with a quarter-circle pie. Android arc angles run clockwise from the 3 o'clock direction.
     */
    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        switch (cornerType) {
            case ALL:
                // ALL needs no pieces; drawRoundRect rounds all four corners at once.
                canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
                break;
            case LEFT_TOP:
                drawLeftTopCorner(canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottomCorner(canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTopCorner(canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottomCorner(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeftCorners(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRightCorners(canvas, paint, width, height);
                break;
            case TOP:
                drawTopCorners(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottomCorners(canvas, paint, width, height);
                break;
        }
    }

    /**
     * With a 100x100 bitmap and r = 7: the middle covers x 7..100, the left strip covers x 0..7
     * and y 7..100, and the pie from 180 to 270 degrees in the 0..14 square fills the top-left
     * gap.
     */
    private void drawLeftTopCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(cornerRadius, 0, width, height), paint);//middle
        canvas.drawRect(new RectF(0, cornerRadius, cornerRadius, height), paint);//left

        canvas.drawArc(new RectF(0, 0, cornerDiameter, cornerDiameter), 180, 90, true, paint);
    }

    /**
     * Top block up to height - r, a bottom strip from x = r, and a pie from 90 to 180 degrees
     * (bottom to left) in the bottom-left square.
     */
    private void drawLeftBottomCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - cornerRadius), paint);//top
        canvas.drawRect(new RectF(cornerRadius, height - cornerRadius, width, height), paint);//right

        canvas.drawArc(new RectF(0, height - cornerDiameter, cornerDiameter, height), 90, 90, true, paint);
    }

    /**
     * The pie from 270 to 360 degrees (top to right) covers the top-right gap left by the two
     * rectangles.
     */
    private void drawRightTopCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width - cornerRadius, height), paint);//middle
        canvas.drawRect(new RectF(width - cornerRadius, cornerRadius, width, height), paint);//right

        canvas.drawArc(new RectF(width - cornerDiameter, 0, width, cornerDiameter), 270, 90, true, paint);
    }

    /**
     * The pie from 0 to 90 degrees (right to bottom) covers the bottom-right gap.
     */
    private void drawRightBottomCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - cornerRadius), paint);//top
        canvas.drawRect(new RectF(0, height - cornerRadius, width - cornerRadius, height), paint);//left

        canvas.drawArc(new RectF(width - cornerDiameter, height - cornerDiameter, width, height), 0, 90, true, paint);
    }

    /**
     * For two corners the side strip is shortened by r at both ends, leaving a gap at top and
     * bottom for the two pies.
     */
    private void drawLeftCorners(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(cornerRadius, 0, width, height), paint);//middle
        canvas.drawRect(new RectF(0, cornerRadius, cornerRadius, height - cornerRadius), paint);//left
        //left top corner
        canvas.drawArc(new RectF(0, 0, cornerDiameter, cornerDiameter), 180, 90, true, paint);
        //left bottom corner
        canvas.drawArc(new RectF(0, height - cornerDiameter, cornerDiameter, height), 90, 90, true, paint);
    }

    /**
     * Mirror of drawLeftCorners: the right strip spans y r..height - r, with pies at 270 and 0
     * degrees.
     */
    private void drawRightCorners(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width - cornerRadius, height), paint);//middle
        canvas.drawRect(new RectF(width - cornerRadius, cornerRadius, width, height - cornerRadius), paint);//right
        //right top corner
        canvas.drawArc(new RectF(width - cornerDiameter, 0, width, cornerDiameter), 270, 90, true, paint);
        //right bottom corner
        canvas.drawArc(new RectF(width - cornerDiameter, height - cornerDiameter, width, height), 0, 90, true, paint);
    }

    /**
     * The top strip runs from x = r to width - r, leaving both top corners for the pies at 180 and
     * 270 degrees.
     */
    private void drawTopCorners(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, cornerRadius, width, height), paint);//bottom
        canvas.drawRect(new RectF(cornerRadius, 0, width - cornerRadius, cornerRadius), paint);//top
        //left top corner
        canvas.drawArc(new RectF(0, 0, cornerDiameter, cornerDiameter), 180, 90, true, paint);
        //right top corner
        canvas.drawArc(new RectF(width - cornerDiameter, 0, width, cornerDiameter), 270, 90, true, paint);
    }

    /**
     * The bottom strip runs from x = r to width - r, leaving both bottom corners for the pies at
     * 90 and 0 degrees.
     */
    private void drawBottomCorners(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - cornerRadius), paint);//top
        canvas.drawRect(new RectF(cornerRadius, height - cornerRadius, width - cornerRadius, height), paint);//bottom
        //left bottom corner
        canvas.drawArc(new RectF(0, height - cornerDiameter, cornerDiameter, height), 90, 90, true, paint);
        //right bottom corner
        canvas.drawArc(new RectF(width - cornerDiameter, height - cornerDiameter, width, height), 0, 90, true, paint);
    }
}
