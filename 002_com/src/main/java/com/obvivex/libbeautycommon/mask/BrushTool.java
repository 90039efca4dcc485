/*
 * Turns touch events into strokes painted straight into the caller's bitmap, reporting the bitmap
 * to the listener after each visible change. Touch coordinates arrive as fractions of the bitmap
 * size and are scaled to pixels. Each finished stroke is kept with its color and width, so undo
 * and redo can restore the pristine copy taken at construction and replay the kept strokes.
 * setResultListener must be called before any touch, undo or redo, since the listener is invoked
 * without a null check.
 */
package com.obvivex.libbeautycommon.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Freehand mask painter that draws straight into the given bitmap. undo takes back a whole
 * stroke and redo puts one back.
 */
public class BrushTool implements MaskPresenter {
    private Paint paint;
    private float startX, startY;
    private boolean blackMode = false;
    private ColoredPath currentPath;
    /**
     * Committed strokes in drawing order; undo moves the last one to undonePaths and redo moves it
     * back.
     */
    ArrayList<ColoredPath> paths = new ArrayList<>();
    ArrayList<ColoredPath> undonePaths = new ArrayList<>();

    private ResultListener listener;
    private boolean needsRedraw = false;
    /**
     * Set by undo and redo; the next stroke start then empties the redo list, so drawing a new
     * stroke ends redo history.
     */
    private boolean clearUndone = false;
    private float brushSize = 30.0f;
    private float previewWidth = 30.0f;
    private int currentColor = Color.RED;
    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private Canvas canvas;

    public BrushTool(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        // This copy is the baseline every full rebuild starts from; the passed bitmap must be
        // mutable because a Canvas is built on it.
        this.originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        initPaint();

    }

    @Override
    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(brushSize);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        currentPath = new ColoredPath();
        currentPath.setWidth(brushSize);
        canvas = new Canvas(bitmap);
    }

    /**
     * With needsRedraw set, restores the original pixels and replays every kept stroke with its
     * own color and width; otherwise draws only the stroke in progress over whatever is already on
     * the bitmap.
     */
    protected void redraw() {
        if (needsRedraw) {
            needsRedraw = false;
            drawOriginal();
            for (ColoredPath p : paths) {
                paint.setColor(p.getColor());
                paint.setStrokeWidth(p.getWidth());
                canvas.drawPath(p, paint);
            }
        } else {
            paint.setStrokeWidth(previewWidth);
            paint.setColor(currentColor);
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    public void onTouch(MotionEvent event, float touchX, float touchY, float currentZoom) {
        // touchX 0.5 on a 1000-pixel-wide bitmap gives x = 500; width is divided by zoom, so brush
        // 30 at zoom 2 draws 15 pixels wide.
        float x = touchX * bitmap.getWidth();
        float y = touchY * bitmap.getHeight();

        paint.setStrokeWidth(brushSize / currentZoom);
        // On ACTION_DOWN currentPath is still the last committed stroke, so changing its width
        // here would alter how it replays; the new path gets its width in the switch instead.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            currentPath.setWidth(brushSize / currentZoom);
        }
        previewWidth = brushSize / currentZoom;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new ColoredPath();
                currentPath.setWidth(brushSize / currentZoom);
                currentPath.setColor(currentColor);
                startX = x;
                startY = y;
                currentPath.moveTo(startX, startY);
                if (clearUndone) {
                    undonePaths.clear();
                    clearUndone = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(startX - x);
                float dy = Math.abs(startY - y);
                // Moves under 3 pixels on both axes are dropped and the start point stays put,
                // e.g. from (100,100) to (102,101) nothing is drawn.
                if (dx >= 3 || dy >= 3) {
                    // The previous point is the control point, so each piece runs straight to the
                    // new point.
                    currentPath.quadTo(startX, startY, x, y);
                    startX = x;
                    startY = y;
                    redraw();
                    listener.onResult(bitmap);
                }
                break;
            case MotionEvent.ACTION_UP:
                redraw();
                paths.add(currentPath);
                listener.onResult(bitmap);
                break;
        }
    }

    @Override
    public void undo() {
        if (paths.size() >= 1) {
            undonePaths.add(paths.remove(paths.size() - 1));
            needsRedraw = true;
            clearUndone = true;
            redraw();
            listener.onResult(bitmap);
        }
    }

    @Override
    public void redo() {
        if (undonePaths.size() >= 1) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            needsRedraw = true;
            clearUndone = true;
            redraw();
            listener.onResult(bitmap);
        }
    }

    @Override
    public void toggleEraser() {
        if (blackMode) {
            blackMode = false;
            paint.setColor(Color.RED);
            currentColor = Color.RED;
        } else {
            blackMode = true;
            paint.setColor(Color.BLACK);
            currentColor = Color.BLACK;
        }
    }

    public void drawOriginal() {
        if (canvas != null) {
            canvas.drawBitmap(originalBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean canUndo() {
        return paths.size() > 0;
    }

    @Override
    public boolean canRedo() {
        return undonePaths.size() > 0;
    }


}
