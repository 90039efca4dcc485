/*
 * Records finger strokes onto a mask bitmap and keeps them as MaskPath objects, each with its own
 * colour and width. Touch coordinates arrive as fractions of the bitmap size and are scaled to
 * pixels. A stroke is committed to paths on finger up. onGestureStart moves the last committed
 * path to undonePaths, and onGestureEnd moves it back. After either, the bitmap is rebuilt by
 * copying the original pixels and replaying every path. The callback must be set before any
 * drawing, because it is called without a null check.
 */
package com.obvivex.libbeautycommon.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

public class DrawMask implements SmearMaskPath {
  private float lastX;
  private float lastY;
  private Paint paint;
  private Canvas canvas;
  private Bitmap bitmap;
  private Bitmap originalBitmap;
  private MaskCallback callback;
  /**
   * Committed strokes in drawing order; a full redraw replays them in this order.
   */
  ArrayList<MaskPath> paths = new ArrayList<MaskPath>();
  private MaskPath currentPath;
  private boolean blackMode = false;
  private boolean needsRedraw = false;
  /**
   * Strokes removed by onGestureStart, most recent last; onGestureEnd restores from the end.
   */
  ArrayList<MaskPath> undonePaths = new ArrayList<>();
  /**
   * Set after an undo or redo so that the next new stroke discards the redo stack.
   */
  private boolean clearRedoOnDown = false;
  private float strokeWidth = 30;
  /**
   * Width of the stroke in progress, already divided by the current zoom scale.
   */
  private float currentWidth = strokeWidth;
  private int strokeColor = Color.RED;

  public DrawMask(Context context, Bitmap bitmap) {
    this.bitmap = bitmap;
    // A mutable snapshot of the starting pixels. restoreOriginal paints it back to erase every
    // stroke before a replay.
    this.originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    initPaint();
  }

  @Override
  public void setCallback(MaskCallback callback) {
    this.callback = callback;
  }

  private void initPaint() {
    paint = new Paint();
    paint.setColor(Color.RED);
    paint.setStrokeWidth(strokeWidth);
    paint.setDither(true);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setAntiAlias(true);
    currentPath = new MaskPath();
    currentPath.setStrokeWidth(strokeWidth);
    canvas = new Canvas(bitmap);
  }

  /**
   * In replay mode the bitmap is reset and every committed path is drawn with its stored colour
   * and width. Otherwise only the in-progress path is redrawn, as a whole, over what is already
   * there.
   */
  public void drawAll() {
    if (needsRedraw) {
      needsRedraw = false;
      restoreOriginal();
      for (MaskPath mp : paths) {
        paint.setColor(mp.getColor());
        paint.setStrokeWidth(mp.getStrokeWidth());
        canvas.drawPath(mp, paint);
      }
    } else {
      paint.setStrokeWidth(currentWidth);
      paint.setColor(strokeColor);
      canvas.drawPath(currentPath, paint);
    }
  }

  /**
   * x and y are relative to the bitmap size; the stroke width is divided by
   * scale.
   */
  @Override
  public void onGestureTransform(MotionEvent motionEvent, float x, float y, float scale) {
    final float xx = x * bitmap.getWidth();
    final float yy = y * bitmap.getHeight();
    // The width is divided by scale so that strokes keep the same size on screen when zoomed. For
    // example, 30 at scale 2 gives 15 bitmap pixels.
    paint.setStrokeWidth(strokeWidth / scale);
    currentPath.setStrokeWidth(strokeWidth / scale);
    currentWidth = strokeWidth / scale;
    switch (motionEvent.getAction()) {
    case MotionEvent.ACTION_DOWN:
      currentPath = new MaskPath();
      currentPath.setStrokeWidth(strokeWidth / scale);
      currentPath.setColor(strokeColor);
      lastX = xx;
      lastY = yy;
      currentPath.moveTo(lastX, lastY);

      // Any new stroke started after an undo or redo makes the undone strokes unreachable.
      if (clearRedoOnDown) {
        undonePaths.clear();
        clearRedoOnDown = false;
      }
      break;
    case MotionEvent.ACTION_MOVE:
      float dx = Math.abs(lastX - xx);
      float dy = Math.abs(lastY - yy);
      // Movements under 3 pixels on both axes are dropped, so the path only grows by noticeable
      // steps and the bitmap is redrawn less often.
      if (dx >= 3 || dy >= 3) {
        // The control point equals the previous point, so each segment runs from the last point to
        // the new one.
        currentPath.quadTo(lastX, lastY, xx, yy);
        lastX = xx;
        lastY = yy;
        drawAll();
        callback.onMaskReady(bitmap);
      }
      break;
    case MotionEvent.ACTION_UP:
      drawAll();
      // The stroke is kept only on finger up, so undo never removes a stroke that is still being
      // drawn.
      paths.add(currentPath);
      callback.onMaskReady(bitmap);
      break;
    }
  }

  @Override
  public void onGestureStart() {
    if (paths.size() < 1) {
      return;
    }
    // Does nothing when there are no strokes. Otherwise it moves the newest stroke to the redo
    // list and rebuilds the bitmap without it.
    undonePaths.add(paths.remove(paths.size() - 1));
    needsRedraw = true;
    clearRedoOnDown = true;
    drawAll();
    callback.onMaskReady(bitmap);
  }

  @Override
  public void onGestureEnd() {
    if (undonePaths.size() < 1) {
      return;
    }
    // Does nothing when the redo list is empty. Otherwise it puts the stroke back and rebuilds, so
    // the stroke reappears with its own recorded colour.
    paths.add(undonePaths.remove(undonePaths.size() - 1));
    needsRedraw = true;
    clearRedoOnDown = true;
    drawAll();
    callback.onMaskReady(bitmap);
  }

  /**
   * Flips between red and black for strokes started afterwards. Existing strokes keep the colour
   * stored in their MaskPath.
   */
  @Override
  public void clear() {
    if (blackMode) {
      blackMode = false;
      paint.setColor(Color.RED);
      strokeColor = Color.RED;
    } else {
      blackMode = true;
      paint.setColor(Color.BLACK);
      strokeColor = Color.BLACK;
    }
  }

  public void restoreOriginal() {
    if (canvas != null) {
      canvas.drawBitmap(originalBitmap, 0, 0, null);
    }
  }

  /**
   * True exactly when there is a stroke that onGestureStart could remove.
   */
  @Override
  public boolean canScale() {
    if (paths.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * True exactly when there is a stroke that onGestureEnd could restore.
   */
  @Override
  public boolean canRotate() {
    if (undonePaths.size() > 0) {
      return true;
    }
    return false;
  }

}
