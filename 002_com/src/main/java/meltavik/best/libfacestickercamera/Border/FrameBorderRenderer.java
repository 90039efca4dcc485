/*
 * Builds a multi-cell photo collage one cell at a time into a shared static bitmap. Each
 * composeFrame call loads a raw ARGB pixel buffer into a bitmap and flips it. It crops the bitmap
 * around its centre to the cell's height-to-width ratio, scales it to the cell width from
 * computeFrameWidth, and passes it to drawFrameLayout, which paints it at that cell's offset on
 * cachedBitmap. Index 1 must be composed first, because it recycles and re-creates cachedBitmap;
 * later indices only paint onto it. The result is read with getCachedBitmap and freed with
 * releaseCachedBitmap, and every call overwrites the same static fields, so only one collage can
 * be built at a time.
 */
package meltavik.best.libfacestickercamera.Border;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.render.util.BitmapUtils;

import java.nio.ByteBuffer;

public class FrameBorderRenderer {

    /**
     * Collage being assembled: created on index 1, painted on by every call, and handed out by
     * getCachedBitmap until releaseCachedBitmap or the next index-1 call recycles it.
     */
    private static Bitmap cachedBitmap = null;
    /**
     * Layout of the current composition; its layout code decides cell ratios, cell widths and cell
     * positions.
     */
    private static FSBorderInfo borderInfo;
    /**
     * RECTANGLE makes the collage 4:3 tall; any other shape makes it square.
     */
    private static FSFrameBorderManager.FrameShape frameShape;
    /**
     * Gates the white divider and border lines drawn after the last cell of each layout.
     */
    private static boolean drawStroke = false;
    /**
     * Holds the source bitmap width at first, then the frame width chosen by computeFrameWidth,
     * which composeFrame and drawFrameLayout go on to use.
     */
    private static int bitmapWidth;
    /**
     * Requested frame width from the caller, compared with bitmapWidth in computeFrameWidth.
     */
    private static int targetSize;

    /**
     * ratio is the cell's height divided by its width, since the output cell is tw wide and tw *
     * ratio tall. Layouts 6, 7, 10, 11 and 12 replace it from a table; other layouts keep the
     * caller's value. croppedWidth and croppedHeight describe the visible area in the caller's
     * units, which r later maps to bitmap pixels. Returns false only if the flipped bitmap is null
     * or the output cell bitmap is already recycled.
     */
    public static boolean composeFrame(FSFrameBorderManager.FrameShape fs, FSBorderInfo bi, float croppedWidth, float croppedHeight, int width, ByteBuffer buffer, int index, int ori_w, int ori_h, float ratio) {
        frameShape = fs;
        borderInfo = bi;
        targetSize = width;
        Matrix matrix = new Matrix();
        // The buffer must hold at least ori_w * ori_h four-byte pixels for copyPixelsFromBuffer to
        // fill this bitmap.
        Bitmap bt = Bitmap.createBitmap(ori_w, ori_h, Bitmap.Config.ARGB_8888);
        bt.copyPixelsFromBuffer(buffer);

        // The 180° rotation plus the mirror puts the buffer's row order right for drawing; the
        // true flags let the helpers drop the bitmap they replace.
        bt = BitmapUtils.rotateBitmap(bt, 180, true);
        bt = BitmapUtils.mirrorBitmap(bt, true);
        Bitmap bitmap = bt;
        if (bitmap == null)
            return false;
        // Reset on every call, so the frame-width choice in computeFrameWidth starts from this
        // source width again.
        bitmapWidth = bitmap.getWidth();
        Log.i("lucappp","bitmap1 ori_w："+ori_w + "  ori_h:"+ori_h);
        Log.i("lucappp","bitmap1 getWidth："+bitmapWidth);
        Log.i("lucappp","bitmap1 getHeight："+bitmap.getHeight());

        //计算裁剪后的尺寸
        float isLimitWidth = 0, isLimitHeight = 0;
        // For each square layout with unequal cells, the cell ratio follows from the cell's share
        // of the square. In layout 6, cell 1 is half as wide as it is tall, so its ratio is 2.0;
        // the other cells are quarters, so their ratio is 1.0.
        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            if (bi.getLayoutCode() == 6) {
                if (index == 1) {
                    ratio = 2.0f;
                } else {
                    ratio = 1.0f;
                }
            }
            // Layout 7 mirrors layout 6: cell 1 is a full-width top half (ratio 0.5), and the two
            // bottom quarters are square.
            if (bi.getLayoutCode() == 7) {
                if (index == 1) {
                    ratio = 0.5f;
                } else {
                    ratio = 1.0f;
                }
            }
            // Layout 10: cell 1 is 2/3 wide and 1/2 tall (0.5/0.667 = 0.75), cell 2 is 1/3 wide
            // and 1/2 tall (1.5), and the bottom halves are square.
            if (bi.getLayoutCode() == 10) {
                if (index == 1) {
                    ratio = 0.75f;
                } else if (index == 2) {
                    ratio = 1.5f;
                } else {
                    ratio = 1.0f;
                }
            }
            // Layout 11: the left column is half wide, with cell 1 2/3 tall (4/3) and cell 2 1/3
            // tall (2/3); cell 3 is the full-height right half (2).
            if (bi.getLayoutCode() == 11) {
                if (index == 1) {
                    ratio = 4f / 3f;
                } else if (index == 2) {
                    ratio = 2f / 3f;
                } else if (index == 3) {
                    ratio = 2f;
                }
            }
            // Layout 12 stacks two full-width rows, 2/3 and 1/3 of the height.
            if (bi.getLayoutCode() == 12) {
                if (index == 1) {
                    ratio = 2f / 3f;
                } else {
                    ratio = 1f / 3f;
                }
            }
            // Compares the visible width with the width the visible height would need at this
            // ratio, then trims the excess side equally at both ends. Example: square layout 6,
            // cell 1, 1080x1080 visible, ratio 2: 1080 >= 540, so isLimitWidth = 270.
            if (croppedWidth >= croppedHeight / ratio) {
                isLimitWidth = Math.abs((int) ((croppedWidth - croppedHeight / ratio) / 2.0f));
            } else {
                isLimitHeight = Math.abs((int) ((croppedHeight - croppedWidth * ratio) / 2.0f));
            }
        } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            // Rectangle ratios are taken against a frame 4/3 as tall as wide. In layout 6, cell 1
            // is W/2 wide and 4W/3 tall (8/3), and the others are W/2 by 2W/3 (4/3).
            if (bi.getLayoutCode() == 6) {
                if (index == 1) {
                    ratio = 8f / 3f;
                } else {
                    ratio = 4f / 3f;
                }
            }
            // Layout 7: cell 1 is W wide and 2W/3 tall (8/12); the bottom cells are W/2 by 2W/3
            // (8/6).
            if (bi.getLayoutCode() == 7) {
                if (index == 1) {
                    ratio = 8f / 12f;
                } else {
                    ratio = 8f / 6f;
                }
            }
            // Layout 10: every cell is 2W/3 tall, so widths of 2W/3, W/3 and W/2 give ratios 1, 2
            // and 4/3.
            if (bi.getLayoutCode() == 10) {
                if (index == 1) {
                    ratio = 1f;
                } else if (index == 2) {
                    ratio = 8f / 4f;
                } else {
                    ratio = 8f / 6f;
                }
            }
            if (bi.getLayoutCode() == 11) {
                if (index == 1) {
                    ratio = 4f / 3f;
                } else if (index == 2) {
                    ratio = 2f / 3f;
                } else if (index == 3) {
                    ratio = 2f;
                }
                // Applies the 4/3 frame height to the square ratios. For an index outside 1 to 3,
                // this scales the caller's ratio instead.
                ratio = ratio * 4.0f / 3.0f;
            }
            if (bi.getLayoutCode() == 12) {
                if (index == 1) {
                    ratio = 2f / 3f * 4.0f / 3.0f;
                } else {
                    ratio = 1f / 3f * 4.0f / 3.0f;
                }
            }
            // Same trim rule as the square branch, using the rectangle ratio.
            if (croppedWidth >= croppedHeight / ratio) {
                isLimitWidth = Math.abs((int) ((croppedWidth - croppedHeight / ratio) / 2.0f));
            } else {
                isLimitHeight = Math.abs((int) ((croppedHeight - croppedWidth * ratio) / 2.0f));
            }
        }
        // 换算到位图像素的裁剪起点
        float r;
        int cropX;
        int cropY;
        // For tall or square cells the bitmap height sets the scale. Only isLimitHeight is used,
        // and the crop is centred across the width. Example: ratio 2, 1080x1920 bitmap, 1080x1080
        // visible: r ≈ 1.78, cropY = 0, cropWidth = 960, cropX = 60.
        if (ratio >= 1) {
            r = bitmap.getHeight() / (croppedHeight);
            cropY = Math.abs((int) (isLimitHeight * r));
            float cropWidth = (bitmap.getHeight() - cropY * 2) / ratio;
            cropX = (int) ((bitmap.getWidth() - cropWidth) / 2.0f);
        } else {
            // For wide cells the bitmap width sets the scale and the crop is centred vertically.
            // Example: ratio 0.5, 1080x1920 bitmap, 1080x1080 visible: r = 1, cropX = 0,
            // cropHeight = 540, cropY = 690.
            r = bitmap.getWidth() / (croppedWidth);
            cropX = Math.abs((int) (isLimitWidth * r));
            float cropHeight = (bitmap.getWidth() - cropX * 2) * ratio;
            cropY = (int) ((bitmap.getHeight() - cropHeight) / 2.0f);
        }
        // A centred crop wider or taller than the bitmap gives a negative start, which is clamped
        // to the edge.
        if (cropY < 0) {
            cropY = 0;
        }
        if (cropX < 0) {
            cropX = 0;
        }
        int new_width;
        int new_height;
        // Crop size in bitmap pixels, with the other side derived through the ratio. In the
        // ratio-2 example above, this gives about 1920 tall by 960 wide.
        if (ratio >= 1) {
            new_height = (int) (croppedHeight * r - cropY * 2);
            new_width = (int) (new_height / ratio);
        } else {
            new_width = (int) (croppedWidth * r - cropX * 2);
            new_height = (int) (new_width * ratio);
        }
        bt = null;
        // Handles a crop that would run past the right edge of the bitmap.
        if (cropX + new_width > bitmap.getWidth()) {
            if (cropY + new_height > bitmap.getHeight()) {
                bt = Bitmap.createBitmap(bitmap, cropX, 0,
                        bitmap.getWidth() , bitmap.getHeight());
            } else {
                bt = Bitmap.createBitmap(bitmap, cropX, cropY,
                        bitmap.getWidth() , new_height);
            }
            // In this branch the bitmap kept is the full-width strip that starts at cropY and is
            // new_height rows tall.
            bt = Bitmap.createBitmap(bitmap, 0, cropY,
                    bitmap.getWidth() , new_height);   //左侧部分裁剪
        } else {
            // A crop running past the bottom edge takes the full bitmap height from row 0 instead.
            if (cropY + new_height > bitmap.getHeight()) {
                bt = Bitmap.createBitmap(bitmap, cropX, 0,
                        new_width, bitmap.getHeight());   //上下部分裁剪
            } else {
                bt = Bitmap.createBitmap(bitmap, cropX, cropY,
                        new_width, new_height);
            }
        }

        // The identity check matters because createBitmap can return the source bitmap itself, and
        // recycling it would destroy bt.
        if (bitmap != null && bitmap != bt && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // Must run before bitmapWidth is read below, because it overwrites bitmapWidth with the
        // frame width.
        int tw = computeFrameWidth(index);
        // Uniform scale that makes the crop exactly the cell width. Example: tw = 540 and a
        // 960x1920 crop give 0.5625, which turns the height into 1080 = 540 * 2.
        float initScale = tw / (0.0f + bt.getWidth());

        matrix.postScale(initScale, initScale, 0, 0);
        // Cell bitmap sized tw by tw * ratio. The scaled crop fills it because both share the same
        // ratio.
        Bitmap outbitmap = Bitmap.createBitmap(tw, (int) (tw * ratio), Bitmap.Config.ARGB_8888);
        if (outbitmap.isRecycled())
            return false;
        Canvas nCanvas = new Canvas(outbitmap);
        nCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG |
                        Paint.FILTER_BITMAP_FLAG));
        nCanvas.drawBitmap(bt, matrix, null);
        // Once the crop is drawn into outbitmap it is no longer needed, so it is recycled here.
        if (bt != null && bt != outbitmap && !bt.isRecycled()) {
            bt.recycle();
        }
        // The first cell starts a new collage: the previous one is recycled, and a blank one is
        // made at the full frame width.
        if (index == 1) {
            int tcw = bitmapWidth;

            if (cachedBitmap != null) {
                if (!cachedBitmap.isRecycled()) {
                    cachedBitmap.recycle();
                }
                cachedBitmap = null;
            }
            // RECTANGLE frames are 4/3 as tall as wide, matching the ratio drawFrameLayout uses
            // for offsets.
            if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
                cachedBitmap = Bitmap.createBitmap(tcw, (int) (tcw * 4 / 3f), Bitmap.Config.ARGB_8888);
            } else {
                cachedBitmap = Bitmap.createBitmap(tcw, tcw, Bitmap.Config.ARGB_8888);
            }
        }
        // Passes the frame width, not the cell width, because drawFrameLayout positions cells as
        // fractions of the whole frame.
        drawFrameLayout(outbitmap, index, bitmapWidth);
        // The cell's pixels now live in cachedBitmap, so its own bitmap can be freed.
        outbitmap.recycle();
        System.gc();
        return true;
    }

    /**
     * Paints one cell onto cachedBitmap at the position its layout code and order give. width is
     * the full frame width, and the frame is width * ratio tall. Cells other than layout 1 are
     * drawn at their own size, since composeFrame has already scaled them to fit. When drawStroke
     * is set, border and divider lines are drawn only with the last cell of a layout, so no later
     * cell covers them.
     */
    private static void drawFrameLayout(Bitmap bitmap, int order, int width) {
        Canvas canvas = new Canvas(cachedBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG |
                        Paint.FILTER_BITMAP_FLAG));

        // Frame height over width, used for every vertical offset below.
        float ratio = 1;
        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            ratio = 4f / 3f;
        }
        float stroke_width = 0;
        Paint paint;
        switch (borderInfo.getLayoutCode()) {
            case 1:  //单图样式
                // Layout 1 has a single cell, so it is stretched into the whole frame rect rather
                // than drawn at its own size.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, (int) (width * ratio)), null);
                // Lines are inset by half the stroke width (10 / 2 = 5) so the whole stroke stays
                // inside the frame edges.
                if (drawStroke) {
                    paint = createStrokePaint();
                    stroke_width = paint.getStrokeWidth()/2+0;
                    canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                    canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                    canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                    canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                }
                break;
            case 2: //左、右（2图）
                // order is the composeFrame index; unknown orders draw nothing.
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        // Right half starts at width / 2; the divider line is drawn at the same x.
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(width/2.0f, 0, width/2.0f, width * ratio, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3: //上、下（2图）
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * ratio / 2.0f, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(0, width * ratio/2, width, width * ratio/2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Three equal columns at x = 0, width / 3 and 2 * width / 3.
            case 4: //左中右（3图）
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 3.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width * 2 / 3.0f, 0, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(width/3.0f, 0, width/3.0f, width * ratio, paint);
                            canvas.drawLine(width/3.0f*2.0f, 0, width/3.0f*2.0f, width * ratio, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Three equal rows at y = 0, 1/3 and 2/3 of the frame height.
            case 5: //上中下（3图）
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, (width * ratio) / 3.0f, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * ratio * 2 / 3.0f, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(0, width * ratio/3, width, width * ratio/3, paint);
                            canvas.drawLine(0, width * ratio/3*2, width, width * ratio/3*2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Cell 1 fills the left half at full height; cells 2 and 3 stack in the right half.
            case 6://1+2（3图）
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * ratio / 2.0f, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(width/2.0f, 0, width/2.0f, width * ratio, paint);
                            canvas.drawLine(width/2.0f, width * ratio/2, width, width * ratio/2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Cell 1 is the full-width top half; cells 2 and 3 split the bottom half.
            case 7://1+2（3图）
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * ratio / 2, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * ratio / 2, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(0, width * ratio/2, width, width * ratio/2, paint);
                            canvas.drawLine(width/2.0f, width * ratio/2, width/2.0f, width * ratio, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Two-by-two grid filled row by row: top-left, top-right, bottom-left, bottom-right.
            case 8://4拼，左右四个相等
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * ratio / 2.0f, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * ratio / 2.0f, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(0, width * ratio/2, width, width * ratio/2, paint);
                            canvas.drawLine(width/2, 0, width/2, width * ratio, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Two columns by three rows, filled row by row.
            case 9:
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * ratio / 3.0f, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * ratio / 3, null);
                        break;
                    case 5:
                        canvas.drawBitmap(bitmap, 0, width * ratio * 2 / 3.0f, null);
                        break;
                    case 6:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * ratio * 2 / 3.0f, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(0, width * ratio/3, width, width * ratio/3, paint);
                            canvas.drawLine(0, width * ratio/3*2, width, width * ratio/3*2, paint);
                            canvas.drawLine(width/2.0f, 0, width/2.0f, width * ratio, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Top row: cell 1 is 2/3 wide and cell 2 starts at 2/3 of the width. Bottom row: cells
            // 3 and 4 are halves at half the height.
            case 10:
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width * 2 / 3.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * ratio / 2.0f, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * ratio / 2, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(0, width * ratio/2, width, width * ratio/2, paint);
                            canvas.drawLine(width/2.0f, width * ratio/2, width/2.0f, width * ratio, paint);
                            canvas.drawLine(width/3.0f*2.0f, 0, width/3.0f*2.0f,width * ratio/2 , paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Left column holds cell 1 (top 2/3) and cell 2 (bottom 1/3, starting at 2/3 of the
            // height); cell 3 is the full-height right half.
            case 11:
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * ratio / 3.0f * 2, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(width/2.0f, 0, width/2.0f, width * ratio, paint);
                            canvas.drawLine(0, width * ratio/3*2, width/2.0f, width * ratio/3*2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Two full-width rows, with cell 2 starting at 2/3 of the frame height.
            case 12:
                switch (order) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * ratio / 3.0f * 2, null);
                        if(drawStroke) {
                            paint = createStrokePaint();
                            stroke_width = paint.getStrokeWidth()/2+0;
                            canvas.drawLine(0, stroke_width, width, stroke_width, paint);
                            canvas.drawLine(width-stroke_width, 0, width-stroke_width, width * ratio, paint);
                            canvas.drawLine(0, width * ratio-stroke_width, width, width * ratio-stroke_width, paint);
                            canvas.drawLine(stroke_width, width * ratio, stroke_width, 0, paint);
                            canvas.drawLine(0, width * ratio/3*2, width, width * ratio/3*2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the frame width, stores it in bitmapWidth, and returns the pixel width of cell order
     * within that frame.
     */
    private static int computeFrameWidth(int order) {
        // If the smaller of the source width and the target is under 960, the larger is used;
        // otherwise the smaller. Example: 720 and 1080 give 1080; 1440 and 1080 give 1080.
        int tw = bitmapWidth > targetSize ? targetSize : bitmapWidth;
        if (tw < 960) {
            tw = (bitmapWidth > targetSize) ? bitmapWidth : targetSize;
        } else {
            tw = (bitmapWidth > targetSize) ? targetSize : bitmapWidth;
        }
        // Stored so composeFrame sizes cachedBitmap from it and drawFrameLayout positions cells
        // against it.
        bitmapWidth = tw;
        // Layouts not listed (1, 3, 5 and 12) keep the full width, because their cells span the
        // frame horizontally.
        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            switch (borderInfo.getLayoutCode()) {
                case 2:
                    // Adding 0.99 before truncating keeps a fractional half pixel: 1081 gives 541,
                    // while 1080 gives 540.
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 6:
                    // tw / 2 is integer division here, so the 0.99 is always truncated away: 1081
                    // gives 540, not 541.
                    tw = (int) (tw / 2 + 0.99f);
                    break;
                case 9:
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 11:
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 8:
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                // In layout 7, cell 1 is the full-width top half, so it keeps the frame width; the
                // two bottom cells are halves.
                case 7:
                    if (order == 1) {
                        break;
                    }
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                // Layout 10 widths are 2/3 for cell 1, 1/3 for cell 2 and 1/2 for the bottom
                // cells. With 1080 these come to 720, 360 and 540.
                case 10:
                    if (order == 1) {
                        tw = (int) (tw * 2.0f / 3.0f + 0.99f);
                    } else if (order == 2) {
                        tw = (int) (tw * 1.0f / 3.0f + 0.99f);
                    } else {
                        tw = (int) (tw / 2.0f + 0.99f);
                    }
                    break;
                // Layout 4 has three equal columns, so 1080 gives 360.
                case 4:
                    tw = (int) (tw / 3.0f + 0.99f);
                    break;
            }
        } else {
            // Square frames use the same width fractions as rectangles; the two shapes differ only
            // in height, which composeFrame handles through ratio.
            switch (borderInfo.getLayoutCode()) {
                case 2:
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 6:
                    tw = (int) (tw / 2 + 0.99f);
                    break;
                case 9:
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 11:
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 8:
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 7:
                    if (order == 1) {
                        break;
                    }
                    tw = (int) (tw / 2.0f + 0.99f);
                    break;
                case 10:
                    if (order == 1) {
                        tw = (int) (tw * 2.0f / 3.0f + 0.99f);
                    } else if (order == 2) {
                        tw = (int) (tw * 1.0f / 3.0f + 0.99f);
                    } else {
                        tw = (int) (tw / 2.0f + 0.99f);
                    }
                    break;
                case 4:
                    tw = (int) (tw / 3.0f + 0.99f);
                    break;
            }
        }
        return tw;
    }

    private static Paint createStrokePaint(){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // A 10-pixel width gives the 5-pixel inset that drawFrameLayout applies to every border
        // line.
        paint.setStrokeWidth(10);
        return paint;
    }

    /**
     * Returns the shared collage itself, not a copy, so it stops being usable once
     * releaseCachedBitmap or the next index-1 compose recycles it.
     */
    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    /**
     * After this call, composition has to start again at index 1, because later indices paint onto
     * cachedBitmap.
     */
    public static void releaseCachedBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

}
