/*
 * Renders a vertical slider in a frame that inflates a fixed layout. A square thumb, whose side is
 * the view width, slides along a center line. A line segment is drawn above and below it, leaving
 * a gap around the thumb. Touches move the thumb center to the finger's y and report a progress
 * from 0 to 1, where the top end is 1, and onDraw clamps the thumb so it stays on the track. Sizes
 * come from onLayout and the start position from setDefaultProgress on the first draw. A listener
 * must be set before any touch, because it is called without a null check.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belnonex.photo.camera.beauty.pro.R;

import java.io.IOException;
import java.io.InputStream;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 自定义的纵向可拖动滑动条
 */
public class BrightnessSeekbar extends FrameLayout {

    /**
     * 绘制线条和thumb缩略图的画笔
     */
    private Paint paint;
    private ProgressUpdateListener progressListener;
    /**
     * 线条宽度
     */
    private int strokeWidth = 6;
    private int step = 1;
    private RectF trackRect = new RectF();
    /**
     * thumb缩略图的源矩形区域
     */
    private Rect thumbSrcRect;
    private int currentX;
    /**
     * -1 means not placed yet; the first onDraw then positions the thumb from defaultProgress.
     */
    private int currentY = -1;
    private Context context;
    /**
     * 需要绘制的thumb缩略图的数据
     */
    private Bitmap thumbBitmap;

    private float scale = 1.0f;

    private int viewWidth;
    private int viewHeight;

    /**
     * A fraction of the full height measured from the top, used only on the first draw. For
     * example, 0.5 on a 460-pixel view puts the thumb center at y 230, before clamping. Larger
     * values place the thumb lower, which is the opposite direction of the reported progress.
     */
    private float defaultProgress;

    public BrightnessSeekbar(Context context) {
        this(context, null);
    }

    public BrightnessSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessSeekbar(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context);
    }

    private void init(Context context) {
        // 动态填充XML.
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        mInflater.inflate(R.layout.ly_brightness_seekbar, this, true);

        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The 2 dp line width is converted to pixels through ScreenInfoUtil and replaces the
        // field's initial value.
        strokeWidth = ScreenInfoUtil.dip2px(context, 2.0f);
        paint.setStrokeWidth(strokeWidth);
        // init needs this decode to succeed, because the thumb's source rectangle is built from
        // its size a few lines later.
        thumbBitmap = loadBitmap(R.drawable.camera_brightness_thumb);
        // 容器默认不调用onDraw，必须要加才会绘制
        setWillNotDraw(false);

        thumbSrcRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());

        Log.i("seekbartt", "init");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.i("seekbartt", "onMeasure");
    }

    /**
     * 系统会在View宽高确定后的适当时候，会使用到此方法
     * 也是初始该控件宽高的方法
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Both stay 0 until the first layout, and both the touch mapping and the drawing depend on
        // them.
        viewWidth = getWidth();
        viewHeight = getHeight();

        Log.i("seekbartt", "onLayout");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every handled action does the same thing: track the finger, report progress and redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 以左上角为原点
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                updateProgress(currentY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("seekbarview", "ACTION_MOVE  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("seekbarview", "ACTION_UP  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                invalidate();
                break;
        }
        // Returning true for every event, including DOWN, makes this view receive the rest of the
        // gesture.
        return true;
    }

    private void updateProgress(int y) {
        int newY = y;
        // Maps the finger's y onto the track between viewWidth/2 and viewHeight - viewWidth/2. For
        // example, with width 60 and height 460, y 230 gives (230 - 30) / 400 = 0.5, so 0.5 is
        // reported. y 20 gives 0, reported as 1. y 440 is raised to 460, giving 430 / 400, which
        // is clamped to 1 and reported as 0.
        if(newY>viewWidth/2.0f){
            if(newY>=viewHeight-viewWidth/2.0f){
                newY = viewHeight;
            }
            newY = (int)(newY - viewWidth/2.0f);
        }else {
            newY=0;
        }
        float p = newY / ((viewHeight-viewWidth) * 1.0f);
        if (p <= 0.0f) {
            p = 0f;
        } else if (p >= 1.0f) {
            p = 1.0f;
        }
        // 顶部为最大进度
        progressListener.onProgressChanged(1-p);
    }

    /**
     * 设置初始的进度位置
     */
    public void setDefaultProgress( float defaultProgress) {
        this.defaultProgress = defaultProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 初始化
        if (currentY == -1) {
            // Only the first draw uses the default; after that currentY keeps the last touch.
            currentY = (int)(viewHeight*defaultProgress);
        }
        // The clamped value is written back, so currentY stays on the track, at least half a thumb
        // from each end.
        if (currentY < viewWidth / 2.0f) {
            currentY = (int)(viewWidth / 2.0f);
        } else if (currentY > viewHeight - viewWidth / 2.0f) {
            currentY = (int)(viewHeight - viewWidth / 2.0f);
        }

        // 加上抗锯齿和位图过滤,图像更加清晰平滑
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG));
        paint.setStrokeWidth(strokeWidth);
        // Each segment stops two thirds of a thumb side from the thumb center and is drawn only
        // when some length remains. For example, with width 60 and currentY 230, the upper line
        // runs from 30 to 190 and the lower line from 270 to 430.
        if (currentY - viewWidth * 2 / 3.0f > viewWidth / 2.0f) {
            paint.setColor(0xffb4b4b4);
            canvas.drawLine(getWidth()/2.0f, viewWidth/2.0f, getWidth() / 2.0f,
                    currentY - viewWidth * 2 / 3.0f, paint);
        }
        if (currentY + viewWidth * 2 / 3.0f < getHeight() - viewWidth / 2.0f) {
            paint.setColor(0xffff4669);
            canvas.drawLine(getWidth() / 2.0f, currentY + viewWidth * 2 / 3.0f,
                    getWidth()/2.0f, getHeight()-viewWidth/ 2.0f, paint);
        }
        int newY = (int)(currentY-viewWidth/2.0f);
        // After layout getWidth equals viewWidth, so the left edge is 0 and the thumb fills a
        // full-width square centered on currentY.
        canvas.drawBitmap(thumbBitmap, thumbSrcRect,new Rect((int)(getWidth()/2.0f-viewWidth/2.0f), newY,viewWidth,newY+viewWidth), paint);
    }

    /**
     * Returns null when reading fails with an IOException; BitmapFactory also gives null for data
     * it cannot decode.
     */
    private Bitmap loadBitmap(int resId) {
        InputStream inputStream;
        try {
            inputStream = context.getResources().openRawResource(resId);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setOnSeekbarProgressUpdateListener(ProgressUpdateListener listener) {
        progressListener = listener;
    }

    public interface ProgressUpdateListener {
        void onProgressChanged(float progress);
    }
}
