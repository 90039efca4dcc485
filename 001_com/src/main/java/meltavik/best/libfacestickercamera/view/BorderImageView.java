/*
 * Draws its image in one of three modes chosen in onDraw. Circle mode masks the bitmap to a disc,
 * or to a rounded rectangle when radius is nonzero. Fillet mode masks it with fixed 10-pixel
 * corners. Otherwise the normal ImageView drawing runs. Both masked modes build a new masked
 * bitmap on each draw, stretch it into a centered square of side min(width, height) and then
 * recycle it. Without a usable bitmap, the masked modes can fill their shape with imageColor
 * instead. A border is stroked only outside circle mode. The mask helpers share the single paint
 * field with onDraw.
 */
package meltavik.best.libfacestickercamera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import org.obvivex.lib.view.image.IgnoreRecycleImageView;

/**
 * 处理图片边框显示和圆形化的自定义ImageView
 */
public class BorderImageView extends IgnoreRecycleImageView {
    int borderColor = 0;
    /**
     * Serves as both the stroke width and the inset. The border rectangle is inset by half of it
     * so the whole stroke stays inside the view.
     */
    float borderWidth = 5;
    /**
     * Shared by onDraw and all three mask helpers. Each helper leaves SRC_IN set on it, so every
     * draw path resets or overwrites the state it needs before use.
     */
    Paint paint = new Paint();
    RectF bounds = new RectF();
    boolean showBorder = false;
    /**
     * Holds a non-null bitmap that is not recycled, or null once the image is cleared.
     */
    Bitmap sourceBitmap = null;
    boolean circleState = false; // 是否是圆形状态
    int radius = 0; // 圆角半径，像素
    boolean filletState = false;
    /**
     * Zero counts as no color: the shape-filling fallback runs only for a nonzero value.
     */
    int imageColor = 0;

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRadius() {
        return radius;
    }

    /**
     * This setter and the others below only store the value and do not invalidate. The change
     * shows at the next draw, such as the one setImageBitmap requests.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setImageColor(int imageColor) {
        this.imageColor = imageColor;
    }

    public int getImageColor() {
        return imageColor;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Null or recycled input clears both the shown drawable and sourceBitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            sourceBitmap = bitmap;
            super.setImageBitmap(bitmap);
        } else {
            sourceBitmap = null;
            super.setImageBitmap(null);
        }

        // Forces a redraw, so that the masked modes rebuild their copy from the new source.
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
    }

    public void setBorderWidth(int wid) {
        borderWidth = wid;
    }

    public void setFilletState(boolean showFillet) {
        filletState = showFillet;
    }

    public boolean getFilletState() {
        return filletState;
    }

    public void setCircleState(boolean showCircle) {
        circleState = showCircle;
    }

    public boolean getCircleState() {
        return circleState;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Circle state is checked first, so it wins when fillet state is also set.
        if (!circleState) {
            if (!filletState) {
                // Plain mode draws only a live bitmap; imageColor is not used on this path.
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    super.onDraw(canvas);
                }
            } else {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    // Builds a new ARGB_8888 bitmap the size of the source on every draw; the
                    // DrawAllocation lint suppression on onDraw covers these allocations.
                    Bitmap dstBitmap = makeRoundedBitmap(sourceBitmap);

                    Rect src = new Rect(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight());
                    // 要绘制到的矩形区域
                    Rect dst = new Rect(0, 0, getWidth(), getWidth());
                    // Picks a square of side min(width, height) centered in the view. For example,
                    // a 300×200 view gives (50, 0, 250, 200). The masked bitmap is stretched into
                    // this square whatever its own proportions.
                    if (getWidth() > getHeight()) {
                        dst = new Rect((getWidth() - getHeight()) / 2, 0,
                                (getWidth() - getHeight()) / 2 + getHeight(), getHeight());
                    } else {
                        dst = new Rect(0, (getHeight() - getWidth()) / 2, getWidth(), (getHeight()
                                - getWidth())
                                / 2 + getWidth());
                    }
                    // 第三个参数表示所设置的属性如滤镜、透明度、颜色值等
                    paint.reset();
                    // paint was reset just above, which also clears the SRC_IN mode that
                    // makeRoundedBitmap left on it, so the copy is drawn with default compositing.
                    canvas.drawBitmap(dstBitmap, src, dst, paint);
                    // The masked copy is always a fresh bitmap, so it is recycled right after
                    // drawing. sourceBitmap itself is never recycled here.
                    if (dstBitmap != sourceBitmap && dstBitmap != null && !dstBitmap.isRecycled()) {
                        dstBitmap.recycle();
                    }
                } else if (imageColor != 0) {
                    // With no bitmap, fillet mode fills the whole view with imageColor as a
                    // rounded rectangle with 10-pixel corners.
                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(imageColor);
                    // 以左上角为原点,而不是本View.
                    RectF rec = new RectF(new Rect(0, 0, getWidth(), getHeight()));
                    canvas.drawRoundRect(rec, 10f, 10f, paint);
                }
            }
            if (showBorder) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                // The rectangle is inset by half the stroke. With borderWidth 5 on a 100×80 view
                // it runs from (2.5, 2.5) to (97.5, 77.5), so the full stroke lands inside the
                // view.
                bounds.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2,
                        getHeight() - borderWidth / 2);
                canvas.drawRect(bounds, paint);
                paint.reset();
            }
        } else {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                Bitmap dstBitmap = null;
                // A radius of zero gives a disc. Any other radius gives a rounded rectangle with
                // that corner radius in bitmap pixels.
                if (radius == 0) {
                    dstBitmap = makeCircleBitmap(sourceBitmap);
                } else {
                    dstBitmap = makeRadiusBitmap(sourceBitmap);
                }

                Rect src = new Rect(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight());
                // 要绘制到的矩形区域
                Rect dst = new Rect(0, 0, getWidth(), getWidth());
                if (getWidth() > getHeight()) {
                    dst = new Rect((getWidth() - getHeight()) / 2, 0,
                            (getWidth() - getHeight()) / 2 + getHeight(), getHeight());
                } else {
                    dst = new Rect(0, (getHeight() - getWidth()) / 2, getWidth(), (getHeight()
                            - getWidth())
                            / 2 + getWidth());
                }
                // 第三个参数表示所设置的属性如滤镜、透明度、颜色值等
                paint.reset();
                // paint is reset just before this call, which clears the SRC_IN mode the helper
                // left on the shared paint.
                canvas.drawBitmap(dstBitmap, src, dst, paint);
                if (dstBitmap != sourceBitmap && dstBitmap != null && !dstBitmap.isRecycled()) {
                    dstBitmap.recycle();
                }
            } else if (imageColor != 0) {
                // With no bitmap, circle mode fills a centered disc of diameter min(width, height)
                // with imageColor and ignores radius. For example, a 300×200 view gets a disc of
                // radius 100 at (150, 100).
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(imageColor);
                // 以左上角为原点,而不是本View.
                int mSize = getWidth();
                if (mSize > getHeight()) mSize = getHeight();
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, mSize / 2, paint);
            }
        }
    }

    /**
     * Masks a copy of the bitmap to a rounded rectangle with fixed 10-pixel corners. The opaque
     * shape is drawn first; the bitmap is then drawn with SRC_IN, which keeps only its pixels
     * inside that shape. The corners are in bitmap pixels, so their size on screen changes with
     * the stretch into the destination square.
     */
    private Bitmap makeRoundedBitmap(Bitmap bitmap) {
        Bitmap rectBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 创建一个响应的区域
        // 方法侧重于画图,完成绘画
        Canvas canvas = new Canvas(rectBitmap);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.reset();
        paint.setAntiAlias(true);// 控制是否应用抗锯齿
        // 第一个参数是不透明度(范围在0~255之间)，后面三个参数分别是RGB颜色值，背景为透明
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);// 前景色随意
        // 以左上角为原点,而不是本View.
        canvas.drawRoundRect(new RectF(rect), 10, 10, paint);

        // 取两层绘制交集,显示上层
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 接上面方法的canvas已经进行了画绘画,所以这操作是Xfermode第二次进行绘画工作
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return rectBitmap;
    }

    /**
     * Uses whatever state paint already carries, adding anti-aliasing, color and SRC_IN. The disc
     * is sized by the width alone and centered at (w/2, w/2). A 200×300 bitmap keeps a 200-pixel
     * disc at its top, while a 300×200 bitmap gets a disc clipped at its bottom edge.
     */
    private Bitmap makeCircleBitmap(Bitmap bitmap) {
        Bitmap rectBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 创建一个响应的区域
        Canvas canvas = new Canvas(rectBitmap);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);// 控制是否应用抗锯齿
        // 第一个参数是不透明度，后面三个参数分别是RGB颜色值，背景为透明
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);// 前景色随意
        // 画圆,圆心和半径都取宽度的一半
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getWidth() / 2, bitmap.getWidth() / 2,
                paint);

        // 取两层绘制交集,显示上层
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return rectBitmap;
    }

    // 自定义圆角矩形
    private Bitmap makeRadiusBitmap(Bitmap bitmap) {
        // Uses the same SRC_IN masking as the other helpers, but takes the corner radius from the
        // radius field, measured in source bitmap pixels.
        Bitmap rectBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 创建一个响应的区域
        Canvas canvas = new Canvas(rectBitmap);
        // 要绘制到的矩形区域
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);// 控制是否应用抗锯齿
        // 第一个参数是不透明度，后面三个参数分别是RGB颜色值，背景为透明
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);// 前景色随意
        // 画圆角矩形
        int length = bitmap.getWidth();
        RectF rect3 = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The shape covers the full bitmap. For example, radius 20 on a 400-pixel-wide source
        // shows as roughly 10-pixel corners once the result is stretched into a 200-pixel square.
        canvas.drawRoundRect(rect3, radius, radius, paint);

        // 取两层绘制交集,显示上层
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return rectBitmap;
    }
}
