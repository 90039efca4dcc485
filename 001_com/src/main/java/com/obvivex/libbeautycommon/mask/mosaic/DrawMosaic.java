/*
 * Paints mosaic, blur, tiled-asset, tinted-stamp or erase strokes from touch input onto an
 * offscreen layer and shows that layer over a base image on a view canvas. setMode builds
 * mosaicBitmap, the full-size effect image that strokes reveal. handleTouch maps view coordinates
 * to mask pixels, records each stroke as a MyPath in undoPaths and draws it through
 * drawCurrentPath. onGestureStart (undo) and onGestureEnd (redo) move strokes between undoPaths
 * and redoPaths, then redrawAllPaths rebuilds drawnLayer from scratch and refreshView repaints
 * viewCanvas. Most methods return early while maskWidth or maskHeight is not positive.
 */
package com.obvivex.libbeautycommon.mask.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.mask.SmearMaskPath;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DrawMosaic implements SmearMaskPath {
	/**
	 * Wraps drawnLayer; drawCurrentPath creates it lazily and redrawAllPaths replaces it along
	 * with a new layer.
	 */
	private Canvas paintCanvas;// 当前画笔画在其上
	/**
	 * refreshView draws baseBitmap, then drawnLayer, scaled into imageRect on this canvas.
	 */
	private Canvas viewCanvas;// 显示在View上
	private SmearMaskPath.MaskCallback listener;

	/**
	 * 马赛克的块大小
	 */
	private int blockSize;
	/**
	 * Copied into each MyPath at ACTION_DOWN, so changing it later does not alter strokes already
	 * drawn.
	 */
	private int brushWidth;

	/**
	 * 画笔的类型
	 *
	 */
	public enum Mode {
		/**
		 * NORMAL fills squares of source colour, BLUR box-blurs the source, CUSTOM stamps a tinted
		 * asset, BITMAP tiles an asset, and ERASE clears the layer.
		 */
		NORMAL, BLUR, CUSTOM, BITMAP, ERASE
	}

	private Mode mode; // 当前模式

	/**
	 * Mask-pixel point of the last ACTION_DOWN; MOVE angles are measured from here, not from the
	 * previous point.
	 */
	private int startX;
	private int startY;
	/**
	 * Size in mask pixels of every full-size bitmap built here and the divisor for touch scaling.
	 */
	private int maskWidth, maskHeight;
	/**
	 * Asset file read by the CUSTOM and BITMAP modes.
	 */
	private String assetName;
	/**
	 * 显示的大小
	 */
	private Rect imageRect;
	/**
	 * Sampled for mosaic colours, blur input and stamp tint, and handed to the listener on every
	 * refresh.
	 */
	private Bitmap sourceBitmap;
	/**
	 * 背景图，包含已经画好的效果
	 */
	private Bitmap baseBitmap;
	/**
	 * 当前绘制的图片
	 */
	private Bitmap mosaicBitmap;
	/**
	 * 存储所有绘制的图
	 */
	private Bitmap drawnLayer;

	/**
	 * 当前画笔
	 */
	private Path path;
	/**
	 * These three lists are the same instances held by currentPath, and each gains one entry per
	 * DOWN or MOVE event, so their indexes stay aligned.
	 */
	private List<Bitmap> pathBitmaps;
	private List<Float> pathAngles;
	private List<Rect> pathRects;
	private MyPath currentPath;

	/**
	 * Strokes in drawing order; redrawAllPaths replays them front to back, so the last entry is
	 * the one undone first.
	 */
	private List<MyPath> undoPaths = new ArrayList<>(); // 可撤销的
	private List<MyPath> redoPaths = new ArrayList<>(); // 可重做的

	private Context context;

	private HistoryListener historyListener;

	@Override
	public void setCallback(SmearMaskPath.MaskCallback callback) {
		listener = callback;
	}

	/**
	 * Only BITMAP, BLUR and NORMAL rebuild mosaicBitmap here; CUSTOM rebuilds it on each touch and
	 * ERASE keeps the current one. The old bitmap is not recycled, so strokes that still reference
	 * it can be replayed.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		if (this.mode == Mode.BITMAP) {
			createTiledBitmap();
		} else if (this.mode == Mode.BLUR) {
			applyBlur();
		} else if (this.mode == Mode.NORMAL) {
			mosaicBitmap = createMosaicBitmap();
		}
	}

	/**
	 * Reads a maskWidth by maskHeight pixel block from sourceBitmap, so the source must be at
	 * least that large.
	 */
	private void applyBlur() {
		if (maskWidth > 0 && maskHeight > 0) {
			if (sourceBitmap != null) {
				mosaicBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
				int width = mosaicBitmap.getWidth();
				int height = mosaicBitmap.getHeight();
				int numPixels = width * height;
				int[] currentPixels = new int[numPixels];
				int[] newPixels = new int[numPixels];
				sourceBitmap.getPixels(currentPixels, 0, width, 0, 0, width, height);
				// one pass: blur rows into a transposed buffer, then blur that back
				for (int counter = 0; counter < 1; ++counter) {
					boxBlur(currentPixels, newPixels, width, height, 50);
					// Width and height are swapped because newPixels holds the transposed image;
					// blurring its rows blurs the original columns and transposes the result back.
					boxBlur(newPixels, currentPixels, height, width, 50);
				}
				mosaicBitmap.setPixels(currentPixels, 0, width, 0, 0, width, height);
			}
		}
	}

	/**
	 * Sliding-window average along each row, written transposed so the same routine can blur
	 * columns on a second call. Radius 50 gives a 101-pixel window, and indexes past an edge
	 * clamp, so the edge pixel is counted repeatedly.
	 */
	private void boxBlur(int[] inPixels, int[] outPixels, int width, int height, int radius) {
		int tableSize = radius * 2 + 1;
		int widthMinus1 = width - 1;
		int currentPixel = 0;
		// Precomputed division from a channel sum to its average. With tableSize 101, a sum of
		// 10100 maps to 100; the largest sum, 255 times 101 or 25755, stays under 256 times 101.
		int[] sumTable = new int[256 * tableSize];

		for (int i = 0; i < (256 * tableSize); i++) {
			sumTable[i] = (i / tableSize);
		}

		// horizontal blur of each row, written transposed into outPixels
		for (int y = 0; y < height; y++) {
			int  alpha = 0, red = 0, green = 0, blue = 0;
			// The window for x = 0 spans -radius to radius, so pixel 0 is counted radius + 1
			// times.
			for (int x = -radius; x <= radius; x++) {
				int pixel = inPixels[currentPixel + (clamp(x, 0, widthMinus1))];
				alpha += (pixel >> 24) & 0xFF;
				red += (pixel >> 16) & 0xFF;
				green += (pixel >> 8) & 0xFF;
				blue += pixel & 0xFF;
			}

			// Pixel (x, y) of the row lands at x * height + y, which makes the output the
			// transpose of the input.
			int outPixel = y;            // index in outPixels (x * height + y).
			// each pixel is calculated and stored in outPixels, using a sum table generated at the beginning
			for (int x = 0; x < width; x++) {
				outPixels[outPixel] = sumTable[alpha] << 24 | sumTable[red] << 16 | sumTable[green] << 8 | sumTable[blue];
				outPixel += height;
				// Moving from x to x + 1 adds the pixel entering at x + radius + 1 and drops the
				// one leaving at x - radius, both clamped into the row.
				int nextPixelIndex = x + radius + 1;
				if(nextPixelIndex > widthMinus1){
					nextPixelIndex = widthMinus1;
				}
				int tablePixelLsIndex = x - radius;
				if(tablePixelLsIndex < 0){
					tablePixelLsIndex = 0;
				}
				int lls = inPixels[currentPixel + nextPixelIndex];
				int tableLs = inPixels[currentPixel + tablePixelLsIndex];
				alpha += ((lls>>24)&0xFF) - ((tableLs>>24)&0xFF);
				// Subtraction binds tighter than >>, so the difference of the masked values, a
				// multiple of 65536, is shifted down into a signed channel change.
				red += (lls&0xFF0000) - (tableLs&0xFF0000) >> 16;
				green += (lls&0xFF00) - (tableLs&0xFF00) >>8;
				blue += (lls&0xFF) - (tableLs&0xFF);
			}
			currentPixel += width;
		}
	}

	private int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		}else {
			return value;
		}
	}

	/**
	 * 马赛克图的最终效果
	 */
	private Bitmap createMosaicBitmap() {
		// Each block takes the colour of its top-left pixel in sourceBitmap; ceil keeps partial
		// blocks at the edges. With maskWidth 100 and blockSize 30 there are 4 columns, the last
		// spanning 90 to 100. Returns null while the size is unknown, which leaves NORMAL with no
		// mosaicBitmap.
		if (maskWidth > 0 && maskHeight > 0) {
			Bitmap mosaic = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mosaic);
			int blockHCount = (int) Math.ceil(maskWidth / (float) blockSize);
			int blockVCount = (int) Math.ceil(maskHeight / (float) blockSize);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			for (int i = 0; i < blockHCount; i++) {
				for (int j = 0; j < blockVCount; j++) {
					int left = i * blockSize;
					int top = j * blockSize;
					int right = left + blockSize;
					if (right > maskWidth)
						right = maskWidth;
					int bottom = top + blockSize;
					if (bottom > maskHeight)
						bottom = maskHeight;
					int color = sourceBitmap.getPixel(left, top);
					Rect rect = new Rect(left, top, right, bottom);
					paint.setColor(color);
					canvas.drawRect(rect, paint);
				}
			}
			// Every rebuild also writes the mosaic as a PNG through saveBitmap.
			saveBitmap("ahahah1.png",mosaic);
			return mosaic;
		}
		return null;
	}

	/**
	 * 真实画点的坐标
	 */
	private void applyCustomTint(int startX, int startY) {
		// Decodes the stamp asset again on each call and replaces the RGB of every non-zero pixel
		// with the touched source pixel, keeping the stamp's alpha. Points on row or column 0 or
		// outside the source are skipped, which leaves the previous mosaicBitmap in place.
		try {
			Bitmap stamp;
			if (mode == Mode.CUSTOM && sourceBitmap != null && !sourceBitmap.isRecycled()) {
				stamp = BitmapFactory.decodeStream(context.getResources().getAssets().open(assetName));
				int width = stamp.getWidth();
				int height = stamp.getHeight();
				int[] stampPixels = new int[width * height];
				if (startX > 0 && startX < sourceBitmap.getWidth() && startY > 0 && startY < sourceBitmap.getHeight()) {
					int touchColor = sourceBitmap.getPixel(startX, startY);
					stamp.getPixels(stampPixels, 0, width, 0, 0, width, height);
					for (int pixelIndex = 0; pixelIndex < stampPixels.length; ++pixelIndex) {
						if (stampPixels[pixelIndex] != 0) {
							stampPixels[pixelIndex] = Color.argb((stampPixels[pixelIndex] & 0xFF000000) >> 24,
									(touchColor & 0x00FF0000) >> 16, (touchColor & 0x0000FF00) >> 8,
									(touchColor & 0x000000FF));
						}
					}
					// setPixels needs a mutable bitmap, so the decoded stamp is copied into a
					// mutable ARGB_8888 one first.
					mosaicBitmap = stamp.copy(Bitmap.Config.ARGB_8888, true);
					mosaicBitmap.setPixels(stampPixels, 0, width, 0, 0, width, height);
					stamp.recycle();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any file of that name under /sdcard/ with a PNG; PNG ignores the quality value, and
	 * any error is silently dropped.
	 */
	public void saveBitmap(String name, Bitmap bitmap) {

		File file = new File("/sdcard/", name);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG,
					90, out);
			out.flush();
			out.close();
		} catch (Throwable e) {
		}
	}

	/**
	 * 平铺一张bitmap
	 */
	public void createTiledBitmap() {
		// A REPEAT shader tiles the asset from the top-left corner across the full mask size; the
		// tile is recycled once its pixels are drawn into mosaicBitmap.
		Bitmap tile;
		if (maskWidth > 0 && maskHeight > 0) {
			try {
				tile = BitmapFactory.decodeStream(context.getResources().getAssets().open(assetName));
				BitmapShader bitmapShader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				mosaicBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mosaicBitmap);
				Rect rect = new Rect(0, 0, maskWidth, maskHeight);
				Paint p = new Paint();
				p.setShader(bitmapShader);
				canvas.drawRect(rect, p);
				canvas.save();
				tile.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置assets中素材的文件名
	 * 
	 * @param assetName
	 */
	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	/**
	 * event is a MotionEvent action code; x1 and y1 are in the base bitmap's coordinate space,
	 * which imageRect maps onto.
	 */
	private void handleTouch(int event, int x1, int y1) {
		if (maskWidth <= 0 || maskHeight <= 0) {
			return;
		}

		int x = 0;
		int y = 0;
		// Touches outside imageRect return at once, so an UP there does not clear redo history or
		// redraw.
		if (x1 >= imageRect.left && x1 <= imageRect.right && y1 >= imageRect.top && y1 <= imageRect.bottom) {
			// x and y share the horizontal scale
			float ratio = (float) (imageRect.right - imageRect.left) / (float) (maskWidth);
			x = (int) ((x1 - imageRect.left) / ratio);
			y = (int) ((y1 - imageRect.top) / ratio);
		} else {
			return;
		}
		// Rebuilding the stamp on every event tints each stamp from the source pixel under it.
		if (mode == Mode.CUSTOM) {
			applyCustomTint(x, y);
		}

		switch (event) {
		case MotionEvent.ACTION_DOWN:
			startX = x;
			startY = y;
			path = new Path();
			path.moveTo(x, y);
			pathBitmaps = new ArrayList<>();
			pathAngles = new ArrayList<>();
			pathAngles.add(0f);
			pathRects = new ArrayList<>();
			currentPath = new MyPath();
			currentPath.setPath(path);
			currentPath.setStrokeWidth(brushWidth);
			currentPath.setMode(mode);
			currentPath.setAngles(pathAngles);
			// ERASE strokes store null, which redrawAllPaths and the redo clean-up both skip.
			pathBitmaps.add(mode == Mode.ERASE ? null : mosaicBitmap);
			currentPath.setBitmaps(pathBitmaps);
			// The stamp rect is read from mosaicBitmap even for ERASE, so a mosaic must already
			// exist before the first touch.
			int bitmapWidth = mosaicBitmap.getWidth();
			int left = x - bitmapWidth/2;
			int bitmapHeight = mosaicBitmap.getHeight();
			int top = y - bitmapHeight/2;
			int right = x + bitmapWidth/2;
			int bottom = y + bitmapHeight/2;
			// The rect is centred on the touch and shifted sideways by a random choice of plus or
			// minus 1/30 or 1/50 of the width; for a width of 60 that is 2 or 1 pixels.
			int randomNum = (int) Math.floor(Math.random()*4);
			switch (randomNum){
				case 0:
					left = left - bitmapWidth/30;
					right = right - bitmapWidth/30;
					break;
				case 1:
					left = left + bitmapWidth/30;
					right = right + bitmapWidth/30;
					break;
				case 2:
					left = left - bitmapWidth/50;
					right = right - bitmapWidth/50;
					break;
				case 3:
					left = left + bitmapWidth/50;
					right = right + bitmapWidth/50;
					break;
				default:break;
			}
			Rect rect = new Rect(left,top,right,bottom);
			pathRects.add(rect);
			currentPath.setRects(pathRects);
			// The stroke enters undoPaths at ACTION_DOWN, so it is undoable while still being
			// drawn.
			undoPaths.add(currentPath);
			break;
		case MotionEvent.ACTION_MOVE:
			if(path != null) {
				path.lineTo(x, y);
				currentPath.getBitmaps().add(mode == Mode.ERASE ? null : mosaicBitmap);
				//角度计算
				float angle = 0;
				int zx = x - startX;
				int zy = y - startY;
				if (zx > 0 && zy > 0) {
					angle = (float) (Math.atan2(zy, zx) / Math.PI * 180) - 90;
				} else if (zx > 0 && zy < 0) {
					angle = -((float) (Math.atan2(Math.abs(zy), zx) / Math.PI * 180) + 90);
				} else if (zx < 0 && zy > 0) {
					angle = 90 - ((float) (Math.atan2(zy, Math.abs(zx)) / Math.PI * 180));
				} else if (zx < 0 && zy < 0) {
					angle = (float) (Math.atan2(Math.abs(zy), Math.abs(zx)) / Math.PI * 180) + 90;
				} else if (zx == 0 && zy > 0) {
					angle = 0;
				} else if (zx == 0 && zy < 0) {
					angle = 180;
				} else if (zx > 0 && zy == 0) {
					angle = -90;
				} else if (zx < 0 && zy == 0) {
					angle = 90;
				}
				Log.i("DrawMosaic","move angle is : " + angle);
				currentPath.getAngles().add(angle);
				//旋转中的Rect
				bitmapWidth = mosaicBitmap.getWidth();
				left = x - bitmapWidth/2;
				bitmapHeight = mosaicBitmap.getHeight();
				top = y - bitmapHeight/2;
				right = x + bitmapWidth/2;
				bottom = y + bitmapHeight/2;
				// MOVE jitter is larger than at DOWN, plus or minus half or a quarter of the
				// width; for a width of 60 that is 30 or 15 pixels.
				randomNum = (int) Math.floor(Math.random()*4);
				switch (randomNum){
					case 0:
						left = left - bitmapWidth/2;
						right = right - bitmapWidth/2;
						break;
					case 1:
						left = left + bitmapWidth/2;
						right = right + bitmapWidth/2;
						break;
					case 2:
						left = left - bitmapWidth/4;
						right = right - bitmapWidth/4;
						break;
					case 3:
						left = left + bitmapWidth/4;
						right = right + bitmapWidth/4;
						break;
					default:break;
				}
				rect = new Rect(left,top,right,bottom);
				currentPath.getRects().add(rect);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (path != null) {
				// 清除所有重做历史
				for (MyPath tempPath : redoPaths) {
					for (Bitmap tempBitmap : tempPath.getBitmaps()) {
						if (tempBitmap != null && tempBitmap != mosaicBitmap && !isUsedByUndoPaths(tempBitmap)) {
							tempBitmap.recycle();
						}
					}
				}
				redoPaths.clear();

				if (historyListener != null) {
					historyListener.disableRedo();
					historyListener.enableUndo();
				}
			}
			break;
		default:
			break;
		}
		// Once a stroke has started, path stays set, so every later handled event redraws the
		// latest stroke and refreshes the view.
		if (path != null) {
			drawCurrentPath(x, y);
			refreshView();

		}
	}

	private boolean isUsedByUndoPaths(Bitmap bitmap) {
		for (MyPath undoPath : undoPaths) {
			if (undoPath.getBitmaps() != null && undoPath.getBitmaps().contains(bitmap)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the stroke layer and paintCanvas if they do not exist yet, then draws on it.
	 */
	private void drawCurrentPath(int x, int y) {
		// The whole current path is drawn again on each event, not only its newest segment.
		if (paintCanvas == null && maskWidth > 0 && maskHeight > 0) {
			drawnLayer = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			paintCanvas = new Canvas(drawnLayer);
		}
		if (paintCanvas != null) {
			long time = System.currentTimeMillis();
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeJoin(Paint.Join.ROUND);
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setPathEffect(new CornerPathEffect(20));
			p.setStrokeWidth(brushWidth);
			p.setColor(Color.TRANSPARENT);
			if (currentPath != null) {
				p.setStrokeWidth(currentPath.getStrokeWidth());
				Mode temp = currentPath.getMode();
				// CLEAR turns every layer pixel under the stroke transparent.
				if (temp == Mode.ERASE) {
					p.setColor(Color.TRANSPARENT);
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				} else {
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				}
				if (temp == Mode.ERASE) {
					paintCanvas.drawPath(currentPath.getPath(), p);
				} else if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
					// The transparent path drawn with SRC_OVER leaves the layer unchanged; the
					// latest stamp is rotated by the latest angle, and the enlarged rotated bitmap
					// is scaled into the latest rect.
					if (temp == Mode.CUSTOM) {
						paintCanvas.drawPath(currentPath.getPath(), p);
						Matrix matrix = new Matrix();
						matrix.postRotate(pathAngles.get(pathAngles.size()-1));
						Bitmap matBitmap = Bitmap.createBitmap(mosaicBitmap,0,0,mosaicBitmap.getWidth(),mosaicBitmap.getHeight(), matrix, true);
						paintCanvas.drawBitmap(matBitmap,null,pathRects.get(pathRects.size()-1),null);
						matBitmap.recycle();
					} else {
						// The stroke is drawn opaque into a scratch bitmap as a mask, then SRC_IN
						// keeps mosaicBitmap pixels only under it before the result is laid onto
						// drawnLayer; green only supplies full alpha.
						Bitmap bitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						p.setColor(Color.GREEN);
						canvas.drawPath(currentPath.getPath(), p);
						p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						canvas.drawBitmap(mosaicBitmap, 0, 0, p);
						p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
						paintCanvas.drawBitmap(bitmap, 0, 0, p);
						bitmap.recycle();
					}
				}
			}
			Log.i("DrawMosaic", "draw path time: " + (System.currentTimeMillis() - time) + " ms");
		}
	}

	/**
	 * 将所有操作重画在画布上
	 */
	private void redrawAllPaths() {
		// Recycles drawnLayer and rebuilds it from every stroke in undoPaths, in order, with a
		// fresh paintCanvas.
		if (maskWidth <= 0 || maskHeight <= 0) {
			return;
		}

		long time = System.currentTimeMillis();

		if (drawnLayer != null) {
			drawnLayer.recycle();
		}

		drawnLayer = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setPathEffect(new CornerPathEffect(20));
		p.setStrokeWidth(brushWidth);
		p.setColor(Color.TRANSPARENT);

		paintCanvas = new Canvas(drawnLayer);

		for (int j = 0; j < undoPaths.size(); j++) {
			MyPath path = undoPaths.get(j);

			p.setStrokeWidth(path.getStrokeWidth());

			Mode temp = path.getMode();
			if (temp == Mode.ERASE) {
				p.setColor(Color.TRANSPARENT);
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			}


            // Every stamp of a CUSTOM stroke is replayed with the angle and rect at the same
            // index.
            if (temp == Mode.CUSTOM) {
                List<Bitmap> bitmaps = path.getBitmaps();
                List<Float> angles = path.getAngles();
                List<Rect> rects = path.getRects();
                for (int i = 0; i < bitmaps.size(); ++i) {
                    Bitmap bit = bitmaps.get(i);
                    if (bit != null && !bit.isRecycled()) {
                        if (i == 0) {
                            p.setColor(Color.TRANSPARENT);
                            paintCanvas.drawPath(path.getPath(), p);
                        }
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angles.get(i));
                        Bitmap matBitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                        paintCanvas.drawBitmap(matBitmap, null, rects.get(i),null);
                        matBitmap.recycle();
                    }
                }
            } else if (temp == Mode.BITMAP || temp == Mode.BLUR || temp == Mode.NORMAL) {
				List<Bitmap> tempBitmaps = path.getBitmaps();
				// Only the last bitmap recorded for the stroke is used as the effect source, and
				// the stroke is skipped if that bitmap was recycled.
				if (tempBitmaps != null && tempBitmaps.size() > 0 && !tempBitmaps.get(tempBitmaps.size() - 1).isRecycled()) {
					Bitmap bitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					p.setColor(Color.GREEN);
					canvas.drawPath(path.getPath(), p);
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(tempBitmaps.get(tempBitmaps.size() - 1), 0, 0, p);
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					paintCanvas.drawBitmap(bitmap, 0, 0, p);
					bitmap.recycle();
				}
			} else {
				paintCanvas.drawPath(path.getPath(), p);
			}

		}
		Log.i("DrawMosaic", "draw time : " + (System.currentTimeMillis() - time) + "  ms");
	}

	public boolean hasRedoHistory() {
		return redoPaths.size() > 0;
	}

	public boolean hasUndoHistory() {
		return undoPaths.size() > 0;
	}

	/**
	 * Composites baseBitmap and drawnLayer into imageRect on viewCanvas, then notifies the
	 * listener, which must be set.
	 */
	public void refreshView() {
		if (baseBitmap != null) {
			viewCanvas.drawBitmap(baseBitmap, null, imageRect, null);
		}

		if (drawnLayer != null) {
			viewCanvas.drawBitmap(drawnLayer, null, imageRect, null);
		}
		// The listener receives sourceBitmap, not the composited result.
		listener.onMaskReady(this.sourceBitmap);
	}

	/**
	 * Toggled after every stroke, undo and redo so the caller can enable or disable its buttons.
	 */
	public interface HistoryListener {
		void enableUndo();

		void disableUndo();

		void enableRedo();

		void disableRedo();
	}

	/**
	 * relativeX and relativeY are fractions of baseBitmap's size, so 0.5 means its centre; scale
	 * is not read.
	 */
	@Override
	public void onGestureTransform(MotionEvent event, float relativeX, float relativeY, float scale) {
		handleTouch(event.getAction(), (int) (relativeX * baseBitmap.getWidth()),
				(int) (relativeY * baseBitmap.getHeight()));
	}

	/**
	 * Undo: moves the newest stroke from undoPaths to redoPaths, updates the listener and rebuilds
	 * the layer. Does nothing when there is no history.
	 */
	@Override
	public void onGestureStart() {
		if (undoPaths.size() > 0) {
			MyPath returnPath = undoPaths.remove(undoPaths.size() - 1);
			redoPaths.add(returnPath);
			if (historyListener != null) {
				if (hasUndoHistory()) {
					historyListener.enableUndo();
				} else {
					historyListener.disableUndo();
				}
				if (hasRedoHistory()) {
					historyListener.enableRedo();
				} else {
					historyListener.disableRedo();
				}
			}
			redrawAllPaths();
			refreshView();
		}
	}

	/**
	 * Redo: moves the most recently undone stroke back onto undoPaths and rebuilds the layer.
	 */
	@Override
	public void onGestureEnd() {
		if (redoPaths.size() > 0) {
			MyPath returnPath = redoPaths.remove(redoPaths.size() - 1);
			undoPaths.add(returnPath);
			if (historyListener != null) {
				if (hasUndoHistory()) {
					historyListener.enableUndo();
				} else {
					historyListener.disableUndo();
				}
				if (hasRedoHistory()) {
					historyListener.enableRedo();
				} else {
					historyListener.disableRedo();
				}
			}
			redrawAllPaths();
			refreshView();
		}
	}

	/**
	 * Only switches to erase mode; strokes already drawn remain.
	 */
	@Override
	public void clear() {
		setMode(Mode.ERASE);
	}

	/**
	 * Reports whether any stroke can be undone.
	 */
	@Override
	public boolean canScale() {
		return undoPaths.size() > 0;
	}

	/**
	 * Reports whether any stroke can be redone.
	 */
	@Override
	public boolean canRotate() {
		return redoPaths.size() > 0;
	}
}
