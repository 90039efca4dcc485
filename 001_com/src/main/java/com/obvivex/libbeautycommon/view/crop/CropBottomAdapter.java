/*
 * Builds the crop bar's item list. Each addResource call adds one map holding an image from
 * BitmapUtil.getImage, a label, an id and a second image path. BitmapUtil.init runs before any
 * getImage call. Items are added in this order: restore, the two rotations, the two flips, free,
 * golden ratio, then 1:1, 4:3, 3:4, 16:9 and 9:16.
 */
package com.obvivex.libbeautycommon.view.crop;

import android.content.Context;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.belnonex.photo.camera.beauty.pro.R;

import java.util.HashMap;

import org.obvivex.lib.resource.adapter.ResImageAdapter;

public class CropBottomAdapter extends ResImageAdapter {
	public CropBottomAdapter(Context context) {
		super(context);
		BitmapUtil.init(context);
		HashMap<String, Object> map;
		
		// the same map instance is reused for the following five entries
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_ori_1.png"));
		map.put("text", "还原");
		// Ids 9 and 16 to 19 restore, rotate and flip the image in CropAndFlipView.onItemClick.
		map.put("id", 9);
		map.put("imageSelAssetFile", "crop/crop_ori_2.png");
		addResource(map);
		
		map.put("image", BitmapUtil.getImage("crop/crop_ori_1.png"));
		map.put("text", "左旋转");
		map.put("id", 16);
		map.put("imageSelAssetFile", "crop/crop_ori_2.png");
		addResource(map);

		map.put("image", BitmapUtil.getImage("crop/crop_ori_1.png"));
		map.put("text", "右旋转");
		map.put("id", 17);
		map.put("imageSelAssetFile", "crop/crop_ori_2.png");
		addResource(map);

		map.put("image", BitmapUtil.getImage("crop/crop_ori_1.png"));
		map.put("text", "水平翻转");
		map.put("id", 18);
		map.put("imageSelAssetFile", "crop/crop_ori_2.png");
		addResource(map);

		map.put("image", BitmapUtil.getImage("crop/crop_ori_1.png"));
		map.put("text", "垂直翻转");
		map.put("id", 19);
		map.put("imageSelAssetFile", "crop/crop_ori_2.png");
		addResource(map);
		
		
		
		// The free and golden-ratio labels come from string resources; every other label is a
		// literal string.
		String freeText = context.getResources().getString(R.string.crop_free);
		
		// From here on, each entry gets a new map of its own.
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_free_1.png"));
		map.put("text", freeText);
		// Id 2 sets ratio 0, the same value CropAndFlipView.init starts with.
		map.put("id", 2);
		map.put("imageSelAssetFile", "crop/crop_free_2.png");
		addResource(map);
		
		String goldenRatioText = context.getResources().getString(R.string.crop_goldenratio);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_gold_1.png"));
		map.put("text", goldenRatioText);
		// Id 8 sets a width-to-height ratio of 0.618, which makes a frame taller than it is wide,
		// e.g. 618×1000.
		map.put("id", 8);
		map.put("imageSelAssetFile", "crop/crop_gold_2.png");
		addResource(map);
		
		//1:1
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_11_1.png"));
		map.put("text", "1:1");
		// Ids 3 to 7 set fixed ratios in CropAndFlipView.onItemClick: 1, 4/3, 3/4, 16/9 and 9/16
		// in turn.
		map.put("id", 3);
		map.put("imageSelAssetFile", "crop/crop_11_2.png");
		addResource(map);

		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_43_1.png"));
		map.put("text", "4:3");
		map.put("id", 4);
		map.put("imageSelAssetFile", "crop/crop_43_2.png");
		addResource(map);

		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_34_1.png"));
		map.put("text", "3:4");
		map.put("id", 5);
		map.put("imageSelAssetFile", "crop/crop_34_2.png");
		addResource(map);

		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_169_1.png"));
		map.put("text", "16:9");
		map.put("id", 6);
		map.put("imageSelAssetFile", "crop/crop_169_2.png");
		addResource(map);

		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImage("crop/crop_916_1.png"));
		map.put("text", "9:16");
		map.put("id", 7);
		map.put("imageSelAssetFile", "crop/crop_916_2.png");
		addResource(map);
	}

}
