/*
 * Lets the user turn, flip and crop the shared image in BmpData, then writes the result back. init
 * reads BmpData.sSrcBmp and its face and hair region bitmaps, shows the source in cropImageView,
 * and wires up the bottom bar and the accept and back buttons. Bar clicks arrive in onItemClick.
 * Each click either sets the crop frame's width-to-height ratio, or replaces srcBitmap with a
 * turned copy and turns both region bitmaps the same way. Accept crops all three, stores them in
 * BmpData and finishes the host Activity; back finishes it without writing anything.
 */
package com.obvivex.libbeautycommon.view.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.resource.view.ResImageLayout;

public class CropAndFlipView extends FrameLayout implements ResImageLayout.ItemClickListener{
	/**
	 * Called from the accept handler with the cropped bitmap, before BmpData is updated; it may
	 * stay null.
	 */
	public ResultBmpListener resultListener;
	public void setOnResultBmpListener(ResultBmpListener resultListener) {
		this.resultListener = resultListener;
	}
	private CropBottomBar bottomBar;
	public CropImageView cropImageView;
	private View acceptButton;
	private View backButton;
	private Bitmap srcBitmap;
	private Bitmap faceBitmap;
	private Bitmap hairBitmap;
	
	public CropAndFlipView(Context context) {
		super(context);
		init();
	}
	
	public CropAndFlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.view_crop, this);

		cropImageView = (CropImageView) findViewById(R.id.img_display);
		
		bottomBar = (CropBottomBar) findViewById(R.id.crop_bottom_bar);
		bottomBar.show();
		bottomBar.setItemClickListener(this);
		
		//crop
		acceptButton = findViewById(R.id.overlayAccept);
		acceptButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bitmap dstBitmap = cropImageView.getCropImage();
				if(resultListener != null){
					resultListener.onResultBmp(dstBitmap);
				}
				// Because the shared source is overwritten, a restore (index 9) in a view opened
				// later starts from this crop.
				BmpData.sSrcBmp=dstBitmap;
				// The face and hair region bitmaps, turned with the image, go through this view's
				// cropBitmap so they stay paired with the new sSrcBmp.
				BmpData.sFaceRegionBmp=cropImageView.cropBitmap(faceBitmap);
				BmpData.sHairRegionBmp=cropImageView.cropBitmap(hairBitmap);
				 close();
			}
		});
		
		//back
		backButton = findViewById(R.id.overlayBack);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		});
		
		
		// Read here; the rotations and flips below replace it, and case 1 uses its current size.
		srcBitmap=BmpData.sSrcBmp;
		faceBitmap=BmpData.sFaceRegionBmp;
		hairBitmap=BmpData.sHairRegionBmp;
		if (srcBitmap == null) {
			//图片为空则关闭页面
			close();
			
		}

		cropImageView.setDrawable(new BitmapDrawable(getResources(), srcBitmap), 0, 0);
		cropImageView.setFloatRationWH(0);
	}
	
	/**
	 * Hiding the bar disposes its adapter. The host is finished only when the context is an
	 * Activity; otherwise the view stays up with an invisible bar.
	 */
	public void close(){
		if(bottomBar != null){
			bottomBar.hide();
		}
		Context context = getContext();
		if(context instanceof Activity){
			((Activity)context).finish();
		}
		
	}
	/**
	 * Indexes 1 to 8 only change the crop ratio and leave every bitmap alone. Indexes 9 and 16 to
	 * 19 replace srcBitmap. Any other index does nothing.
	 */
	@Override
	public void onItemClick(View view, int index, String text) {
		switch (index) {
		// An 800×600 source gives 800/600 ≈ 1.333; after a 90-degree turn it is 600×800, which
		// gives 0.75.
		case 1:
			//原始大小
			cropImageView.setFloatRationWH((float)srcBitmap.getWidth() / (float)srcBitmap.getHeight());
			break;
		case 2:
			//自由
			cropImageView.setFloatRationWH(0);
			break;
		case 3:
			//1:1
			cropImageView.setFloatRationWH(1);
			break;
		case 4:
			//4:3
			cropImageView.setFloatRationWH(4.0f / 3.0f);
			break;
		case 5:
			//3:4
			cropImageView.setFloatRationWH(3.0f / 4.0f);
			break;
		case 6:
			//16:9
			cropImageView.setFloatRationWH(16.0f / 9.0f);
			break;
		case 7:
			//9:16
			cropImageView.setFloatRationWH(9.0f / 16.0f);
			break;
		case 8:
			//0.618
			cropImageView.setFloatRationWH(0.618f);
			break;
		// Reloads the image and its regions from BmpData, which drops every turn made in this
		// view.
		case 9:
			//还原
			showBitmap(BmpData.sSrcBmp);
			faceBitmap=BmpData.sFaceRegionBmp;
			hairBitmap=BmpData.sHairRegionBmp;
			break;
		case 16:
			//左旋转
			showBitmap(rotate(srcBitmap, -90));
			break;
		case 17:
			//右旋转
			showBitmap(rotate(srcBitmap, 90));
			break;
		case 18:
			//水平翻转
			showBitmap(BitmapUtil.flip(srcBitmap, false));
			break;
		case 19:
			//垂直翻转
			showBitmap(BitmapUtil.flip(srcBitmap, true));
			break;
		}
		// Gives the region bitmaps the same turn as srcBitmap, so they stay aligned with it for
		// the crop on accept.
		if (index >= 16 && index <= 19) {
			faceBitmap = turn(faceBitmap, index);
			hairBitmap = turn(hairBitmap, index);
		}

	}

	/** Shows the turned image; the crop frame is laid out again on it at the chosen ratio. */
	private void showBitmap(Bitmap bmp) {
		srcBitmap = bmp;
		cropImageView.setDrawable(new BitmapDrawable(getResources(), srcBitmap), 0, 0);
	}

	/**
	 * A 90 or -90 degree turn swaps width and height, e.g. 800×600 becomes 600×800; the last
	 * argument turns on filtering.
	 */
	private static Bitmap rotate(Bitmap bmp, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * Null regions stay null. The default branch serves index 19.
	 */
	private static Bitmap turn(Bitmap bmp, int index) {
		if (bmp == null) {
			return null;
		}
		switch (index) {
		case 16:
			return rotate(bmp, -90);
		case 17:
			return rotate(bmp, 90);
		case 18:
			return BitmapUtil.flip(bmp, false);
		default:
			return BitmapUtil.flip(bmp, true);
		}
	}
	public interface ResultBmpListener{
		public void onResultBmp(Bitmap bmp);
	}
}
