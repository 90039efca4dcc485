/*
 * Builds a collage bitmap from captured camera frames, one cell per call. composeBorder turns a
 * raw RGBA buffer into a bitmap and crops it to the cell's height-to-width ratio, taking the part
 * that was visible in the preview view. It then scales the crop to the cell width from
 * computeBorderWidth and hands it to drawBorder, which pastes it into the shared frameBitmap at
 * the position set by the layout code and index. A call with index 1 allocates a fresh frame, so
 * each collage starts with index 1 and continues with higher indices. The highest index of a
 * layout can also draw white outline and divider lines. The result is read with getFrameBitmap and
 * freed with recycleFrameBitmap.
 */
package meltavik.best.libfacestickercamera.Border;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager.FrameShape;
import meltavik.best.libfacestickercamera.render.util.BitmapUtils;

import java.nio.ByteBuffer;

public class BmpComposeUtil {

    /**
     * Collage canvas shared by all cells of one composition. It is replaced when a call with index
     * 1 arrives, and getFrameBitmap hands out this same object, which later gets recycled.
     */
    private static Bitmap frameBitmap;
    /**
     * Shape and layout are overwritten on every composeBorder call and read by drawBorder and
     * computeBorderWidth, which take no such parameters, so one composition's calls depend on this
     * shared state.
     */
    private static FrameShape frameShape;
    private static FSBorderInfo borderInfo;
    /**
     * Starts each call as the prepared capture's width, then computeBorderWidth overwrites it with
     * the final frame width. The index-1 frame allocation and drawBorder both read the overwritten
     * value.
     */
    private static int targetWidth;
    /**
     * Gates the white outline and divider lines; while it is false, cells are pasted with no
     * lines.
     */
    private static boolean drawStroke;
    /**
     * Size bound that computeBorderWidth weighs against the capture width when picking the frame
     * width.
     */
    private static int heightLimit;

    /**
     * Builds one cell of the collage and paints it into frameBitmap. Returns false if the prepared
     * bitmap is null or the scaled cell is already recycled, true otherwise. ratio is the cell's
     * height divided by its width; for square and rectangle frames, layouts 6, 7, 10, 11 and 12
     * replace it per index, while other layouts keep the caller's value. viewWidth and viewHeight
     * describe the preview and are used to find which part of the capture was visible.
     */
    public static boolean composeBorder(FrameShape frameShape,
        FSBorderInfo borderInfo, float viewWidth, float viewHeight, int heightLimit, ByteBuffer rgbaBuffer,
        int index, int width, int height, float ratio) {
        BmpComposeUtil.frameShape = frameShape;
        BmpComposeUtil.borderInfo = borderInfo;
        BmpComposeUtil.heightLimit = heightLimit;
        Matrix matrix = new Matrix();
        // Pixels are copied as ARGB_8888, four bytes per pixel, so rgbaBuffer must hold at least
        // width * height * 4 bytes or copyPixelsFromBuffer throws.
        Bitmap originalBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        originalBmp.copyPixelsFromBuffer(rgbaBuffer);
        // The capture passes through BitmapUtils, first rotated by 180 degrees and then mirrored,
        // before any cropping. The null check below covers a failed transform.
        Bitmap rotatedBmp = BitmapUtils.rotateBitmap(originalBmp, 180, true);
        originalBmp = BitmapUtils.mirrorBitmap(rotatedBmp, true);
        // Returns before frameBitmap is touched, so a failed capture leaves the collage as it was.
        if(originalBmp == null){
            return false;
        }
        BmpComposeUtil.targetWidth = originalBmp.getWidth();
        Log.i("composeapp", "bitmap1 ori_w：" + width + "  ori_h:" + height);
        Log.i("composeapp", "bitmap1 getWidth：" + BmpComposeUtil.targetWidth);
        Log.i("composeapp", "bitmap1 getHeight：" + originalBmp.getHeight());
        // offsets of the visible area inside the view, in view coordinates
        float x;
        float y;
        // Square frame: finds where a box of the cell's ratio sits, centred in the view.
        if (BmpComposeUtil.frameShape == FrameShape.SQUARE) {
            // Layouts 6, 7, 10, 11 and 12 fix each cell's ratio by index to match the slots
            // drawBorder uses. For example, layout 6 gives index 1 a ratio of 2 (a half-width cell
            // spanning the full height) and the other indices 1 (quarter squares).
            if (BmpComposeUtil.borderInfo.getLayoutCode() == 6) {
                ratio = index == 1 ? 2.0f : 1.0f;
            }
            if (BmpComposeUtil.borderInfo.getLayoutCode() == 7) {
                ratio = index == 1 ? 0.5f : 1.0f;
            }
            // Layout 10: index 1 is 2/3 wide with ratio 0.75, so it is half the frame tall; index
            // 2 is 1/3 wide with ratio 1.5, also half tall; later indices are half-width squares.
            if (BmpComposeUtil.borderInfo.getLayoutCode() == 10) {
                ratio = index == 1 ? 0.75f : index == 2 ? 1.5f : 1.0f;
            }
            // Layout 11: a half-wide cell at ratio 4/3 is 2/3 of the frame tall, at 2/3 it is 1/3
            // tall, and at 2 it spans the full height. Indices above 3 keep the caller's ratio.
            if (BmpComposeUtil.borderInfo.getLayoutCode() == 11) {
                if (index == 1) {
                    ratio = 1.3333334f;
                } else if (index == 2) {
                    ratio = 0.6666667f;
                } else if (index == 3) {
                    ratio = 2.0f;
                }
            }
            if (BmpComposeUtil.borderInfo.getLayoutCode() == 12) {
                ratio = index == 1 ? 0.6666667f : 0.33333334f;
            }
            // Width a ratio-shaped box would have at the full view height. If the view is at least
            // that wide the margin is horizontal, otherwise vertical. Example: viewWidth 1080,
            // viewHeight 1440, ratio 1 gives 1440, which is above 1080, so y = (1440 - 1080) / 2 =
            // 180 and x = 0.
            float ratioFromH = viewHeight / ratio;
            if (viewWidth >= ratioFromH) {
                x = Math.abs((int) ((viewWidth - ratioFromH) / 2.0f));
                y = 0.0f;
            } else {
                y = Math.abs((int) ((viewHeight - viewWidth * ratio) / 2.0f));
                x = 0.0f;
            }
        } else {
            // A rectangle frame is 4/3 as tall as it is wide, so the same per-index ratios are
            // stretched by 4/3; for example, layout 12 index 1 becomes 2/3 * 4/3, about 0.889. For
            // every non-square shape y ends as 0.
            if (BmpComposeUtil.frameShape == FrameShape.RECTANGLE) {
                if (BmpComposeUtil.borderInfo.getLayoutCode() == 6) {
                    ratio = (index == 1 ? 2.0f : 1.0f) * 4.0f / 3.0f;
                }
                if (BmpComposeUtil.borderInfo.getLayoutCode() == 7) {
                    ratio = (index == 1 ? 0.5f : 1.0f) * 4.0f / 3.0f;
                }
                if (BmpComposeUtil.borderInfo.getLayoutCode() == 10) {
                    ratio = (index == 1 ? 0.75f : index == 2 ? 1.5f : 1.0f) * 4.0f / 3.0f;
                }
                if (BmpComposeUtil.borderInfo.getLayoutCode() == 11) {
                    if (index == 1) {
                        ratio = 1.3333334f;
                    } else if (index == 2) {
                        ratio = 0.6666667f;
                    } else if (index == 3) {
                        ratio = 2.0f;
                    }
                    ratio = ratio * 4.0f / 3.0f;
                }
                if (BmpComposeUtil.borderInfo.getLayoutCode() == 12) {
                    ratio = (index != 1 ? 0.33333334f : 0.6666667f) * 4.0f / 3.0f;
                }
                // When the view is wide enough, x becomes the side margin; otherwise x stays 0.
                float ratioFromH2 = viewHeight / ratio;
                if (viewWidth >= ratioFromH2) {
                    x = Math.abs((int) ((viewWidth - ratioFromH2) / 2.0f));
                } else {
                    Math.abs((int) ((viewHeight - viewWidth * ratio) / 2.0f));
                    x = 0.0f;
                }
            } else {
                // Any other shape uses the whole view, with no offset.
                x = 0.0f;
            }
            y = 0.0f;
        }
        // crop the captured frame to the cell's aspect ratio
        float scale;
        int cropTop;
        int cropLeft;
        // Cells taller than wide are sized from the bitmap height, other cells from its width, and
        // scale maps view units to capture pixels. Example: capture 720x960, view 1080x1440, ratio
        // 1, y 180 gives scale 960/1440 ≈ 0.667, cropTop 120, scaledWidth (960 - 240) / 1 = 720,
        // and cropLeft 0.
        if (ratio >= 1.0f) {
            scale = originalBmp.getHeight() / viewHeight;
            cropTop = Math.abs((int) (y * scale));
            float scaledWidth = (originalBmp.getHeight() - cropTop * 2) / ratio;
            cropLeft = (int) ((originalBmp.getWidth() - scaledWidth) / 2.0f);
        } else {
            scale = originalBmp.getWidth() / viewWidth;
            cropLeft = Math.abs((int) (x * scale));
            // Centres vertically a box whose height is (bitmap width minus both side margins)
            // times ratio.
            cropTop = (int) ((originalBmp.getHeight() - (originalBmp.getWidth() - cropLeft * 2) * ratio) / 2.0f);
        }
        // Negative offsets can arise when the box is larger than the capture on that axis; they
        // are clamped to the edge.
        if (cropTop < 0) {
            cropTop = 0;
        }
        if (cropLeft < 0) {
            cropLeft = 0;
        }
        int cropHeight;
        int cropWidth;
        // Crop size is the scaled view size minus both margins, keeping the ratio. In the example,
        // 0.667 * 1440 - 240 = 720 high and 720 wide, so the region is 720x720 from (0, 120).
        if (ratio >= 1.0f) {
            cropHeight = (int) (scale * viewHeight - cropTop * 2);
            cropWidth = (int) (cropHeight / ratio);
        } else {
            cropWidth = (int) (scale * viewWidth - cropLeft * 2);
            cropHeight = (int) (cropWidth * ratio);
        }
        Bitmap bitmap;
        // When the box overflows the capture, that axis falls back to the full capture size. Too
        // wide keeps the full width from x 0 with the computed top and height; too tall keeps the
        // full height from the computed left and width.
        if (cropLeft + cropWidth > originalBmp.getWidth()) {
            if (cropTop + cropHeight > originalBmp.getHeight()) {
                Bitmap.createBitmap(originalBmp, cropLeft, 0, originalBmp.getWidth(), originalBmp.getHeight());
            } else {
                Bitmap.createBitmap(originalBmp, cropLeft, cropTop, originalBmp.getWidth(), cropHeight);
            }
            bitmap = Bitmap.createBitmap(originalBmp, 0, cropTop, originalBmp.getWidth(), cropHeight);
        } else if (cropTop + cropHeight > originalBmp.getHeight()) {
            bitmap = Bitmap.createBitmap(originalBmp, cropLeft, 0, cropWidth, originalBmp.getHeight());
        } else {
            bitmap = Bitmap.createBitmap(originalBmp, cropLeft, cropTop, cropWidth, cropHeight);
        }
        // createBitmap can return the source itself when the region covers all of it, so the
        // capture is recycled only when it is a separate object.
        if (!(originalBmp == null || originalBmp == bitmap || originalBmp.isRecycled())) {
            originalBmp.recycle();
        }
        // computeBorderWidth also replaces targetWidth with the frame width, so it has to run
        // before the index-1 frame allocation and drawBorder below.
        int partWidth = computeBorderWidth(index);
        float partWidthF = (float) partWidth;
        float srcWidth = ((float) bitmap.getWidth()) + 0.0f;
        // Uniform scale that makes the crop's width equal partWidth; the height scales by the same
        // factor, so it fills b's height of partWidth * ratio up to rounding. For example, a
        // 720-wide crop for a 540-wide cell scales by 0.75.
        matrix.postScale(partWidthF / srcWidth, partWidthF / srcWidth, 0.0f, 0.0f);
        // The cell bitmap is exactly the slot size drawBorder places it at: partWidth wide and
        // partWidth * ratio tall, truncated.
        Bitmap b = Bitmap.createBitmap(partWidth, (int) (partWidthF * ratio), Bitmap.Config.ARGB_8888);
        if (b.isRecycled()) {
            return false;
        }
        Canvas canvas = new Canvas(b);
        // Turns on anti-aliasing and bitmap filtering for the scaled draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, null);
        if (!(bitmap == null || bitmap == b || bitmap.isRecycled())) {
            bitmap.recycle();
        }
        Bitmap drawingBmp = b;
        // Index 1 starts a new collage: the previous frame is recycled and replaced by a blank one
        // whose width is the final frame width. It is 4/3 as tall for RECTANGLE and square
        // otherwise. Higher indices paint onto whatever frame is current, so index 1 must come
        // first.
        if (index == 1) {
            int borderWidth = targetWidth;
            if (!(frameBitmap == null || frameBitmap.isRecycled())) {
                frameBitmap.recycle();
            }
            frameBitmap = null;
            if (BmpComposeUtil.frameShape == FrameShape.RECTANGLE) {
                frameBitmap = Bitmap.createBitmap(borderWidth, (int) (borderWidth * 4 / 3.0f), Bitmap.Config.ARGB_8888);
            } else {
                //noinspection SuspiciousNameCombination
                frameBitmap = Bitmap.createBitmap(borderWidth, borderWidth, Bitmap.Config.ARGB_8888);
            }
        }
        // Pastes the cell into the frame and then frees the cell; the frame keeps the pixels.
        drawBorder(drawingBmp, index, targetWidth);
        drawingBmp.recycle();
        System.gc();
        return true;
    }

    /**
     * Pastes the scaled cell into frameBitmap at the slot given by the layout code and index, in a
     * frame borderWidth wide and borderWidth * ratio tall. Only layout 1 scales into a destination
     * rectangle; every other layout draws the cell at its own size and relies on composeBorder
     * having sized it to the slot. Indices without a slot, and unknown layout codes, draw nothing.
     * The highest index of each layout draws the lines after its cell, so the lines sit over all
     * cells.
     */
    private static void drawBorder(Bitmap bmp, int currentIndex, int borderWidth) {
        float ratio;
        Canvas canvas = new Canvas(frameBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (BmpComposeUtil.frameShape == FrameShape.RECTANGLE) {
            // frame height relative to its width
            ratio = 4.0f / 3.0f;
        } else {
            ratio = 1.0f;
        }
        switch (borderInfo.getLayoutCode()) {
            // Layout 1: a single cell stretched to fill the whole frame.
            case 1: {
                float width = borderWidth;
                float height = ratio * width;
                canvas.drawBitmap(bmp, null, new Rect(0, 0, borderWidth, (int) height), null);
                // Each outline edge is inset by half the stroke width so the 10-pixel stroke stays
                // inside the frame; for example, the top line at y 5 covers 0 to 10.
                if (drawStroke) {
                    Paint paint = createStrokePaint();
                    float halfStroke = paint.getStrokeWidth() / 2.0f;
                    float inset = halfStroke + 0.0f;
                    canvas.drawLine(0.0f, inset, width, inset, paint);
                    float right = width - halfStroke;
                    canvas.drawLine(right, 0.0f, right, height, paint);
                    float bottom = height - halfStroke;
                    canvas.drawLine(0.0f, bottom, width, bottom, paint);
                    canvas.drawLine(inset, height, inset, 0.0f, paint);
                }
                return;
            }
            // Layout 2: two half-width cells side by side; the second also draws the centre
            // vertical divider.
            case 2:
                switch (currentIndex) {
                    case 1:
                        canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                        return;
                    case 2: {
                        float width = borderWidth;
                        float halfWidth = width / 2.0f;
                        canvas.drawBitmap(bmp, halfWidth, 0.0f, null);
                        if (drawStroke) {
                            Paint paint = createStrokePaint();
                            float halfStroke = paint.getStrokeWidth() / 2.0f;
                            float inset = halfStroke + 0.0f;
                            canvas.drawLine(0.0f, inset, width, inset, paint);
                            float right = width - halfStroke;
                            float height = ratio * width;
                            canvas.drawLine(right, 0.0f, right, height, paint);
                            float bottom = height - halfStroke;
                            canvas.drawLine(0.0f, bottom, width, bottom, paint);
                            canvas.drawLine(inset, height, inset, 0.0f, paint);
                            canvas.drawLine(halfWidth, 0.0f, halfWidth, height, paint);
                        }
                        return;
                    }
                    default:
                        return;
                }
            // Layout 3: two full-width cells stacked, the second starting at half the frame
            // height.
            case 3:
                switch (currentIndex) {
                    case 1:
                        canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                        return;
                    case 2: {
                        float width = borderWidth;
                        float height = width * ratio;
                        float halfHeight = height / 2.0f;
                        canvas.drawBitmap(bmp, 0.0f, halfHeight, null);
                        if (drawStroke) {
                            Paint paint = createStrokePaint();
                            float halfStroke = paint.getStrokeWidth() / 2.0f;
                            float inset = halfStroke + 0.0f;
                            canvas.drawLine(0.0f, inset, width, inset, paint);
                            float right = width - halfStroke;
                            canvas.drawLine(right, 0.0f, right, height, paint);
                            float bottom = height - halfStroke;
                            canvas.drawLine(0.0f, bottom, width, bottom, paint);
                            canvas.drawLine(inset, height, inset, 0.0f, paint);
                            canvas.drawLine(0.0f, halfHeight, width, halfHeight, paint);
                        }
                        return;
                    }
                    default:
                        return;
                }
            // Layout 4: three columns at 0, 1/3 and 2/3 of the width, each cell one third wide.
            case 4:
                if (currentIndex == 1) {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 2) {
                    canvas.drawBitmap(bmp, borderWidth / 3.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 3) {
                    canvas.drawBitmap(bmp, borderWidth * 2 / 3.0f, 0.0f, null);
                    if (drawStroke) {
                        Paint paint = createStrokePaint();
                        float halfStroke = paint.getStrokeWidth() / 2.0f;
                        float inset = halfStroke + 0.0f;
                        float width = borderWidth;
                        canvas.drawLine(0.0f, inset, width, inset, paint);
                        float right = width - halfStroke;
                        float height = ratio * width;
                        canvas.drawLine(right, 0.0f, right, height, paint);
                        float bottom = height - halfStroke;
                        canvas.drawLine(0.0f, bottom, width, bottom, paint);
                        canvas.drawLine(inset, height, inset, 0.0f, paint);
                        float third = width / 3.0f;
                        canvas.drawLine(third, 0.0f, third, height, paint);
                        float twoThirds = third * 2.0f;
                        canvas.drawLine(twoThirds, 0.0f, twoThirds, height, paint);
                    }
                    return;
                } else {
                    return;
                }
            // Layout 5: three full-width rows starting at 0, 1/3 and 2/3 of the frame height.
            case 5:
                switch (currentIndex) {
                    case 1:
                        canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                        return;
                    case 2:
                        canvas.drawBitmap(bmp, 0.0f, borderWidth * ratio / 3.0f, null);
                        return;
                    case 3: {
                        float width = borderWidth;
                        float height = width * ratio;
                        canvas.drawBitmap(bmp, 0.0f, height * 2.0f / 3.0f, null);
                        if (drawStroke) {
                            Paint paint = createStrokePaint();
                            float halfStroke = paint.getStrokeWidth() / 2.0f;
                            float inset = halfStroke + 0.0f;
                            canvas.drawLine(0.0f, inset, width, inset, paint);
                            float right = width - halfStroke;
                            canvas.drawLine(right, 0.0f, right, height, paint);
                            float bottom = height - halfStroke;
                            canvas.drawLine(0.0f, bottom, width, bottom, paint);
                            canvas.drawLine(inset, height, inset, 0.0f, paint);
                            float third = height / 3.0f;
                            canvas.drawLine(0.0f, third, width, third, paint);
                            float twoThirds = third * 2.0f;
                            canvas.drawLine(0.0f, twoThirds, width, twoThirds, paint);
                        }
                        return;
                    }
                    default:
                        return;
                }
            // Layout 6: a full-height left half, then the top-right and bottom-right quarters. The
            // dividers are the centre vertical and a horizontal line across the right half only.
            case 6:
                if (currentIndex == 1) {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 2) {
                    canvas.drawBitmap(bmp, borderWidth / 2.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 3) {
                    float width = borderWidth;
                    float halfWidth = width / 2.0f;
                    float height = ratio * width;
                    float halfHeight = height / 2.0f;
                    canvas.drawBitmap(bmp, halfWidth, halfHeight, null);
                    if (drawStroke) {
                        Paint paint = createStrokePaint();
                        float halfStroke = paint.getStrokeWidth() / 2.0f;
                        float inset = halfStroke + 0.0f;
                        canvas.drawLine(0.0f, inset, width, inset, paint);
                        float right = width - halfStroke;
                        canvas.drawLine(right, 0.0f, right, height, paint);
                        float bottom = height - halfStroke;
                        canvas.drawLine(0.0f, bottom, width, bottom, paint);
                        canvas.drawLine(inset, height, inset, 0.0f, paint);
                        canvas.drawLine(halfWidth, 0.0f, halfWidth, height, paint);
                        canvas.drawLine(halfWidth, halfHeight, width, halfHeight, paint);
                    }
                    return;
                } else {
                    return;
                }
            // Layout 7: a full-width top half, then bottom-left and bottom-right quarters; the
            // vertical divider covers only the lower half.
            case 7:
                if (currentIndex == 1) {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 2) {
                    canvas.drawBitmap(bmp, 0.0f, borderWidth * ratio / 2.0f, null);
                    return;
                } else if (currentIndex == 3) {
                    float width = borderWidth;
                    float halfWidth = width / 2.0f;
                    float height = ratio * width;
                    float halfHeight = height / 2.0f;
                    canvas.drawBitmap(bmp, halfWidth, halfHeight, null);
                    if (!drawStroke) {
                        return;
                    }
                    Paint paint = createStrokePaint();
                    float halfStroke = paint.getStrokeWidth() / 2.0f;
                    float inset = halfStroke + 0.0f;
                    canvas.drawLine(0.0f, inset, width, inset, paint);
                    float right = width - halfStroke;
                    canvas.drawLine(right, 0.0f, right, height, paint);
                    float bottom = height - halfStroke;
                    canvas.drawLine(0.0f, bottom, width, bottom, paint);
                    canvas.drawLine(inset, height, inset, 0.0f, paint);
                    canvas.drawLine(0.0f, halfHeight, width, halfHeight, paint);
                    canvas.drawLine(halfWidth, halfHeight, halfWidth, height, paint);
                    return;
                } else {
                    return;
                }
            // Layout 8: a 2x2 grid filled left to right, then top to bottom.
            case 8:
                if (currentIndex == 1) {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 2) {
                    canvas.drawBitmap(bmp, borderWidth / 2.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 3) {
                    canvas.drawBitmap(bmp, 0.0f, borderWidth * ratio / 2.0f, null);
                    return;
                } else if (currentIndex == 4) {
                    float width = borderWidth;
                    float height = ratio * width;
                    float halfHeight = height / 2.0f;
                    canvas.drawBitmap(bmp, width / 2.0f, halfHeight, null);
                    if (drawStroke) {
                        Paint paint = createStrokePaint();
                        float halfStroke = paint.getStrokeWidth() / 2.0f;
                        float inset = 0.0f + halfStroke;
                        canvas.drawLine(0.0f, inset, width, inset, paint);
                        float right = width - halfStroke;
                        canvas.drawLine(right, 0.0f, right, height, paint);
                        float bottom = height - halfStroke;
                        canvas.drawLine(0.0f, bottom, width, bottom, paint);
                        canvas.drawLine(inset, height, inset, 0.0f, paint);
                        canvas.drawLine(0.0f, halfHeight, width, halfHeight, paint);
                        // Integer division puts this divider on a whole pixel; for example, 1081
                        // gives 540.
                        float middle = borderWidth / 2;
                        canvas.drawLine(middle, 0.0f, middle, height, paint);
                    }
                    return;
                } else {
                    return;
                }
            // Layout 9: two columns by three rows, filled row by row. Cell 6 draws both row
            // dividers and the centre column divider.
            case 9:
                switch (currentIndex) {
                    case 1:
                        canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                        return;
                    case 2:
                        canvas.drawBitmap(bmp, borderWidth / 2.0f, 0.0f, null);
                        return;
                    case 3:
                        canvas.drawBitmap(bmp, 0.0f, borderWidth * ratio / 3.0f, null);
                        return;
                    case 4: {
                        float width = borderWidth;
                        canvas.drawBitmap(bmp, width / 2.0f, width * ratio / 3.0f, null);
                        return;
                    }
                    case 5:
                        canvas.drawBitmap(bmp, 0.0f, borderWidth * ratio * 2.0f / 3.0f, null);
                        return;
                    case 6: {
                        float width = borderWidth;
                        float halfWidth = width / 2.0f;
                        float height = ratio * width;
                        canvas.drawBitmap(bmp, halfWidth, height * 2.0f / 3.0f, null);
                        if (drawStroke) {
                            Paint paint = createStrokePaint();
                            float halfStroke = paint.getStrokeWidth() / 2.0f;
                            float inset = 0.0f + halfStroke;
                            canvas.drawLine(0.0f, inset, width, inset, paint);
                            float right = width - halfStroke;
                            canvas.drawLine(right, 0.0f, right, height, paint);
                            float bottom = height - halfStroke;
                            canvas.drawLine(0.0f, bottom, width, bottom, paint);
                            canvas.drawLine(inset, height, inset, 0.0f, paint);
                            float third = height / 3.0f;
                            canvas.drawLine(0.0f, third, width, third, paint);
                            float twoThirds = third * 2.0f;
                            canvas.drawLine(0.0f, twoThirds, width, twoThirds, paint);
                            canvas.drawLine(halfWidth, 0.0f, halfWidth, height, paint);
                        }
                        return;
                    }
                    default:
                        return;
                }
            // Layout 10: the top row is split 2/3 and 1/3 of the width, the bottom row in halves,
            // so the two rows have vertical dividers at different x positions.
            case 10:
                if (currentIndex == 1) {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 2) {
                    canvas.drawBitmap(bmp, borderWidth * 2.0f / 3.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 3) {
                    canvas.drawBitmap(bmp, 0.0f, borderWidth * ratio / 2.0f, null);
                    return;
                } else if (currentIndex == 4) {
                    float width = borderWidth;
                    float halfWidth = width / 2.0f;
                    float height = ratio * width;
                    float halfHeight = height / 2.0f;
                    canvas.drawBitmap(bmp, halfWidth, halfHeight, null);
                    if (drawStroke) {
                        Paint paint = createStrokePaint();
                        float halfStroke = paint.getStrokeWidth() / 2.0f;
                        float inset = 0.0f + halfStroke;
                        canvas.drawLine(0.0f, inset, width, inset, paint);
                        float right = width - halfStroke;
                        canvas.drawLine(right, 0.0f, right, height, paint);
                        float bottom = height - halfStroke;
                        canvas.drawLine(0.0f, bottom, width, bottom, paint);
                        canvas.drawLine(inset, height, inset, 0.0f, paint);
                        canvas.drawLine(0.0f, halfHeight, width, halfHeight, paint);
                        canvas.drawLine(halfWidth, halfHeight, halfWidth, height, paint);
                        float twoThirdsWidth = width / 3.0f * 2.0f;
                        canvas.drawLine(twoThirdsWidth, 0.0f, twoThirdsWidth, halfHeight, paint);
                    }
                    return;
                } else {
                    return;
                }
            // Layout 11: the left column holds a cell two thirds tall over one a third tall, and
            // cell 3 fills the full-height right half.
            case 11:
                if (currentIndex == 1) {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 2) {
                    canvas.drawBitmap(bmp, 0.0f, borderWidth * ratio / 3.0f * 2.0f, null);
                    return;
                } else if (currentIndex == 3) {
                    float width = borderWidth;
                    float halfWidth = width / 2.0f;
                    canvas.drawBitmap(bmp, halfWidth, 0.0f, null);
                    if (drawStroke) {
                        Paint paint = createStrokePaint();
                        float halfStroke = paint.getStrokeWidth() / 2.0f;
                        float inset = 0.0f + halfStroke;
                        canvas.drawLine(0.0f, inset, width, inset, paint);
                        float right = width - halfStroke;
                        float height = ratio * width;
                        canvas.drawLine(right, 0.0f, right, height, paint);
                        float bottom = height - halfStroke;
                        canvas.drawLine(0.0f, bottom, width, bottom, paint);
                        canvas.drawLine(inset, height, inset, 0.0f, paint);
                        canvas.drawLine(halfWidth, 0.0f, halfWidth, height, paint);
                        float twoThirdsHeight = height / 3.0f * 2.0f;
                        canvas.drawLine(0.0f, twoThirdsHeight, halfWidth, twoThirdsHeight, paint);
                    }
                    return;
                } else {
                    return;
                }
            // Layout 12: a full-width cell two thirds tall above a full-width cell a third tall.
            case 12:
                if (currentIndex == 1) {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
                    return;
                } else if (currentIndex == 2) {
                    float width = borderWidth;
                    float height = width * ratio;
                    float twoThirdsHeight = height / 3.0f * 2.0f;
                    canvas.drawBitmap(bmp, 0.0f, twoThirdsHeight, null);
                    if (drawStroke) {
                        Paint paint = createStrokePaint();
                        float halfStroke = paint.getStrokeWidth() / 2.0f;
                        float inset = halfStroke + 0.0f;
                        canvas.drawLine(0.0f, inset, width, inset, paint);
                        float right = width - halfStroke;
                        canvas.drawLine(right, 0.0f, right, height, paint);
                        float bottom = height - halfStroke;
                        canvas.drawLine(0.0f, bottom, width, bottom, paint);
                        canvas.drawLine(inset, height, inset, 0.0f, paint);
                        canvas.drawLine(0.0f, twoThirdsHeight, width, twoThirdsHeight, paint);
                    }
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Picks the frame width from targetWidth and heightLimit, stores it back in targetWidth, and
     * returns the cell width for index under the current layout. If the smaller of the two is
     * under 960 the larger is used, otherwise the smaller: 720 and 1080 give 1080, and 1440 and
     * 1080 also give 1080.
     */
    private static int computeBorderWidth(int index) {
        int minSize = targetWidth > heightLimit ? heightLimit : targetWidth;
        int finalSize;
        if (minSize < 960) {
            finalSize = targetWidth <= heightLimit ? heightLimit : targetWidth;
        } else {
            finalSize = targetWidth > heightLimit ? heightLimit : targetWidth;
        }
        BmpComposeUtil.targetWidth = finalSize;
        float partWidth;
        // Cell widths are fractions of the frame width matching drawBorder's columns: halves for
        // layouts 2, 8, 9 and 11, thirds for 4, and per-index widths for 7 and 10. Layout 6 gets a
        // half, and every other code the full width.
        if (frameShape == FrameShape.RECTANGLE) {
            switch (borderInfo.getLayoutCode()) {
                case 8:
                case 9:
                case 11:
                case 2:
                    partWidth = ((float) finalSize) / 2.0f;
                    break;
                case 4:
                    partWidth = ((float) finalSize) / 3.0f;
                    break;
                case 7:
                    if (index == 1) {
                        return finalSize;
                    } else {
                        partWidth = ((float) finalSize) / 2.0f;
                        break;
                    }
                case 6:
                    // Layout 6 halves with integer division, so odd widths round down here, unlike
                    // the rounded-up halves elsewhere; for example, 1081 gives 540 instead of 541.
                    partWidth = (float) (finalSize / 2);
                    break;
                // Layout 10: index 1 takes the top-left 2/3, index 2 the top-right 1/3, and later
                // indices a half.
                case 10:
                    if (index == 1) {
                        partWidth = (((float) finalSize) * 2.0f) / 3.0f;
                        break;
                    } else if (index == 2) {
                        partWidth = (((float) finalSize) * 1.0f) / 3.0f;
                        break;
                    } else {
                        partWidth = ((float) finalSize) / 2.0f;
                        break;
                    }
                default:
                    return finalSize;
            }
        } else {
            // Square frames get the same widths as rectangles; only the cell heights differ,
            // through the ratio composeBorder chose.
            switch (borderInfo.getLayoutCode()) {
                case 8:
                case 9:
                case 11:
                case 2:
                    partWidth = ((float) finalSize) / 2.0f;
                    break;
                case 4:
                    partWidth = ((float) finalSize) / 3.0f;
                    break;
                case 6:
                    partWidth = (float) (finalSize / 2);
                    break;
                case 10:
                    if (index == 1) {
                        partWidth = (((float) finalSize) * 2.0f) / 3.0f;
                        break;
                    } else if (index == 2) {
                        partWidth = (((float) finalSize) * 1.0f) / 3.0f;
                        break;
                    } else {
                        partWidth = ((float) finalSize) / 2.0f;
                        break;
                    }
                case 7:
                    if (index == 1) {
                        return finalSize;
                    }
                    return (int) ((((float) finalSize) / 2.0f) + 0.99f);
                default:
                    return finalSize;
            }
        }
        // Adding 0.99 before truncating rounds up any fraction of 0.01 or more. For example, 1081
        // / 2 = 540.5 gives 541, while 1080 / 3 = 360 stays 360.
        return (int) (partWidth + 0.99f);
    }

    /**
     * Builds a new line paint on each use, for outlines and dividers: colour -1 is opaque white as
     * an ARGB int, and the stroke is 10 pixels wide.
     */
    private static Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setStrokeWidth(10.0f);
        return paint;
    }

    /**
     * Returns the shared frame itself, or null before the first index-1 call or after
     * recycleFrameBitmap. The next index-1 composeBorder recycles this same object, so callers
     * must finish with it or copy it first.
     */
    public static Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    /**
     * Frees the frame and clears the reference, so getFrameBitmap returns null until a new collage
     * starts.
     */
    public static void recycleFrameBitmap() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }
}
