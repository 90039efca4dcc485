/*
 * Draws a small filled red dot for each landmark of each face held by the shared FaceDataHolder,
 * on top of whatever lies beneath the view. Point coordinates are multiplied by the screen size
 * read once at construction, so the dots line up with the preview only when this view spans the
 * full screen. Nothing here schedules a redraw; the dots refresh only when something else
 * invalidates the view.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceInfo;

public class CameraPointView extends View {
    private Paint paint;
    private int screenWidth;
    private int screenHeight;

    public CameraPointView(Context context) {
        this(context, null);
    }

    public CameraPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readScreenSize(context);
        initPaint(context);
    }

    /**
     * Caches the display size once at construction, so a later rotation or window resize does not
     * change the scale used by onDraw.
     */
    private void readScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        FaceInfo[] faces = FaceDataHolder.getInstance().getFaces();
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                // The loop runs to half the length of the points array, which counts two numbers
                // (x and y) per point.
                FacePoints points = faces[i].facePoints;
                //小写的y越大,代表生成的点越靠下
                for (int j = 0; j < points.getPoints().length/2; j++) {
                    // Each coordinate is a fraction of the screen, e.g. (0.5, 0.25) on a 1080x1920
                    // screen gives a dot at (540, 480) with a 2 px radius.
                    canvas.drawCircle(points.getPoint(j)[0]*screenWidth, points.getPoint(j)[1]*screenHeight, 2f, paint);
                }
            }
        }
    }
}
