/*
 * Turns touch events into blurred strokes painted straight into the caller's bitmap, grouping each
 * stroke into one layer so undo and redo act on whole strokes. While the finger moves, each
 * segment is drawn, stored as its own path in the current layer and replaced by a fresh path
 * starting at the last point. A full rebuild restores the copy taken at construction and replays
 * every path of every kept layer. The listener must be set before any touch, undo or redo, since
 * it is called without a null check.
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

public class LayerBrushTool implements MaskPresenter {
    private Paint paint;
    private float startX, startY;
    private boolean blackMode = false;
    private ColoredPath currentPath;
    /**
     * Finished strokes in drawing order, each holding the many one-segment paths drawn during it.
     */
    ArrayList<PathHolder> layers = new ArrayList<>();
    ArrayList<PathHolder> undoneLayers = new ArrayList<>();

    private ResultListener listener;
    private boolean needsRedraw = false;
    private boolean clearUndone = false;
    private float brushSize = 30.0f;
    private float previewWidth = 30.0f;
    private int currentColor = Color.RED;
    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private Canvas canvas;
    private PathHolder currentLayer;

    public LayerBrushTool(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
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
        // The radius-4 normal blur stays on the paint for every draw, previews and replays alike.
        BlurMaskFilter maskFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(maskFilter);
        currentPath = new ColoredPath();
        currentPath.setWidth(brushSize);
        canvas = new Canvas(bitmap);
    }

    protected void redraw() {
        if (needsRedraw) {
            needsRedraw = false;
            drawOriginal();
            for (PathHolder l : layers) {
                for (ColoredPath p : l.getPaths()) {
                    paint.setColor(p.getColor());
                    paint.setStrokeWidth(p.getWidth());
                    canvas.drawPath(p, paint);
                }
            }
        } else {
            // Draws the pending segment, files it under the current layer, then starts a new path
            // at startX, startY in the current color; its width is set by the next onTouch call
            // before it is drawn.
            paint.setColor(currentColor);
            canvas.drawPath(currentPath, paint);
            // currentLayer is null only before the first ACTION_DOWN.
            if (currentLayer != null) {
                currentLayer.getPaths().add(currentPath);
            }
            currentPath = new ColoredPath();
            currentPath.setColor(currentColor);
            currentPath.moveTo(startX, startY);
        }
    }

    @Override
    public void onTouch(MotionEvent event, float touchX, float touchY, float currentZoom) {
        float x = touchX * bitmap.getWidth();
        float y = touchY * bitmap.getHeight();
        paint.setStrokeWidth(brushSize / currentZoom);
        // Unlike the plain brush, no ACTION_DOWN guard is needed: after a finished stroke
        // currentPath is the fresh path redraw left behind, not one already filed in a layer.
        currentPath.setWidth(brushSize / currentZoom);
        previewWidth = brushSize / currentZoom;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new layer for each touch-down; it joins layers only on ACTION_UP.
                currentLayer = new PathHolder();

                currentPath = new ColoredPath();
                currentPath.setWidth(brushSize / currentZoom);
                currentPath.setColor(currentColor);
                startX = x;
                startY = y;
                currentPath.moveTo(startX, startY);
                // After any undo or redo, starting a new stroke discards the redo list.
                if (clearUndone) {
                    undoneLayers.clear();
                    clearUndone = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(startX - x);
                float dy = Math.abs(startY - y);
                // Moves under 3 pixels on both axes draw nothing and keep the old start point.
                if (dx >= 3 || dy >= 3) {
                    currentPath.quadTo(startX, startY, x, y);
                    startX = x;
                    startY = y;
                    redraw();
                    listener.onResult(bitmap);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The final redraw files the path left since the last move, then the whole layer
                // is committed.
                redraw();
                layers.add(currentLayer);
                listener.onResult(bitmap);
                break;
        }
    }

    @Override
    public void undo() {
        if (layers.size() >= 1) {
            Log.i("MaskTool", "undo normalPaths.size():" + layers.size());
            undoneLayers.add(layers.remove(layers.size() - 1));
            needsRedraw = true;
            clearUndone = true;
            redraw();
            listener.onResult(bitmap);
        }
    }

    @Override
    public void redo() {
        if (undoneLayers.size() >= 1) {
            Log.i("MaskTool", "redo undoPaths.size():" + undoneLayers.size());
            layers.add(undoneLayers.remove(undoneLayers.size() - 1));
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
        return layers.size() > 0;
    }

    @Override
    public boolean canRedo() {
        return undoneLayers.size() > 0;
    }

}
