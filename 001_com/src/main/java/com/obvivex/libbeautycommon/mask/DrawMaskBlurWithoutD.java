/*
 * Paints freehand blurred strokes onto a mask bitmap from touch events and keeps a history of
 * whole strokes for undo and redo. onGestureTransform turns normalized touch positions into bitmap
 * pixels and draws each short segment at once. On release, the stroke's segment list is added to
 * normalPaths. Undo and redo move whole strokes between normalPaths and undoPaths, then rebuild
 * the mask from the saved copy plus every remaining stroke. Each change is reported through the
 * callback, so setCallback must be called before the first event.
 */
package com.obvivex.libbeautycommon.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 涂抹遮罩画笔，支持撤销和重做
 */

public class DrawMaskBlurWithoutD implements SmearMaskPath {

    private Paint paint;
    private MaskPath currentPath;
    private Canvas canvas;
    /**
     * Copy of the mask taken at construction; drawBackground paints it back before strokes are
     * replayed.
     */
    private Bitmap originalBitmap;
    private float baseWidth = 30f;
    private float scaledWidth = baseWidth;
    private float lastX, lastY;
    private MaskPaths currentStroke;
    /**
     * Strokes currently shown on the mask; undo removes the last entry.
     */
    ArrayList<MaskPaths> normalPaths = new ArrayList<>();
    /**
     * Strokes removed by undo, newest last; they stay available for redo until a new stroke
     * starts.
     */
    ArrayList<MaskPaths> undoPaths = new ArrayList<>();
    private MaskCallback listener;
    private Bitmap targetBitmap;
    private boolean isBlack = false;
    private int currentColor = Color.RED;
    /**
     * Set by undo and redo so that the next commitPath repaints everything instead of appending a
     * segment.
     */
    private boolean needsRedraw = false;
    /**
     * Set by undo and redo; the next ACTION_DOWN then empties undoPaths, so starting a new stroke
     * drops the redo history.
     */
    private boolean redoPending = false;

    public DrawMaskBlurWithoutD(Context context, Bitmap maskBitmap) {
        targetBitmap = maskBitmap;
        // A mutable ARGB_8888 copy, so painting on targetBitmap afterwards leaves it unchanged.
        originalBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        initPaint();
    }

    @Override
    public void setCallback(MaskCallback listener) {
        this.listener = listener;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(baseWidth);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
        currentPath = new MaskPath();
        currentPath.setStrokeWidth(baseWidth);
        canvas = new Canvas(targetBitmap);
    }

    /**
     * Works in one of two modes. After undo or redo, it resets the mask from the copy and replays
     * each stored segment with that segment's own color and width, which leaves the paint at the
     * last segment's values. Otherwise, it draws the pending segment with the current color and
     * the paint's current width, appends it to the stroke, and opens a fresh path at the last
     * point so the next segment joins on.
     */
    public void commitPath() {
        if (needsRedraw) {
            // 撤销/重做后从原图重绘全部路径
            needsRedraw = false;
            drawBackground();
            for (MaskPaths maskPaths : normalPaths) {
                for (MaskPath path : maskPaths.getPaths()) {
                    paint.setColor(path.getColor());
                    paint.setStrokeWidth(path.getStrokeWidth());
                    canvas.drawPath(path, paint);
                }
            }
            return;
        }
        paint.setColor(currentColor);
        canvas.drawPath(currentPath, paint);
        if (currentStroke != null) {
            currentStroke.getPaths().add(currentPath);
        }
        currentPath = new MaskPath();
        currentPath.setColor(currentColor);
        currentPath.moveTo(lastX, lastY);
    }


    @Override
    public void onGestureTransform(MotionEvent event, float cx, float cy, float scale) {
        // cx and cy are fractions of the bitmap size; on a 600-pixel-wide mask, cx 0.5 gives x
        // 300.
        float nx = cx * targetBitmap.getWidth();
        float ny = cy * targetBitmap.getHeight();
        // The width is divided by the zoom, so at scale 2 the 30-pixel base gives 15 pixels in the
        // bitmap. It is reset on every event, which also replaces any width left over from a
        // replay.
        paint.setStrokeWidth(baseWidth / scale);
        currentPath.setStrokeWidth(baseWidth / scale);
        scaledWidth = baseWidth / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new MaskPaths();
                currentPath = new MaskPath();
                currentPath.setStrokeWidth(baseWidth / scale);
                currentPath.setColor(currentColor);
                lastX = nx;
                lastY = ny;
                currentPath.moveTo(lastX, lastY);
                if (redoPending) {
                    undoPaths.clear();
                    redoPending = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(lastX - nx);
                float dy = Math.abs(lastY - ny);
                // A move under 3 pixels on both axes is skipped and lastX and lastY stay put, so
                // small jitter adds up until the total distance passes the threshold.
                if (dx >= 3 || dy >= 3) {
                    // Because the control point equals the start point, the curve runs straight
                    // from the last point to the new one.
                    currentPath.quadTo(lastX, lastY, nx, ny);
                    lastX = nx;
                    lastY = ny;
                    // Each accepted move is drawn at once as its own MaskPath, so the mask updates
                    // live during the drag.
                    commitPath();
                    listener.onMaskReady(targetBitmap);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Draws whatever was added since the last accepted move before the stroke is
                // stored.
                commitPath();
                normalPaths.add(currentStroke);
                listener.onMaskReady(targetBitmap);
                break;
        }
    }

    // 撤销
    @Override
    public void onGestureStart() {
        if (normalPaths.size() >= 1) {
            Log.i("MaskBrush", "undo normalPaths.size():" + normalPaths.size());
            // The newest stroke moves to the redo stack, and commitPath then rebuilds the mask
            // without it.
            undoPaths.add(normalPaths.remove(normalPaths.size() - 1));
            needsRedraw = true;
            redoPending = true;
            commitPath();
            listener.onMaskReady(targetBitmap);
        }
    }

    // 重做
    @Override
    public void onGestureEnd() {
        if (undoPaths.size() >= 1) {
            Log.i("MaskBrush", "redo undoPaths.size():" + undoPaths.size());
            // The most recently undone stroke returns to the history, and the whole mask is
            // rebuilt with it included.
            normalPaths.add(undoPaths.remove(undoPaths.size() - 1));
            needsRedraw = true;
            redoPending = true;
            commitPath();
            listener.onMaskReady(targetBitmap);
        }
    }

    // 在红色和黑色画笔之间切换
    @Override
    public void clear() {
        // The new color applies only to segments committed from now on; stored segments keep their
        // own color.
        if (isBlack) {
            isBlack = false;
            paint.setColor(Color.RED);
            currentColor = Color.RED;
        } else {
            isBlack = true;
            paint.setColor(Color.BLACK);
            currentColor = Color.BLACK;
        }
    }

    public void drawBackground() {
        if (canvas != null)
            canvas.drawBitmap(originalBitmap, 0f, 0f, null);
    }

    @Override
    public boolean canScale() {
        // Reports whether undo has a stroke to remove.
        return normalPaths.size() > 0;
    }

    @Override
    public boolean canRotate() {
        // Reports whether redo has a stroke to restore.
        return undoPaths.size() > 0;
    }


}
