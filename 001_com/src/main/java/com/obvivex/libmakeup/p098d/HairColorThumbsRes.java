/*
 * Lists hair color thumbnail images from a single asset folder and decodes one bitmap per index on
 * request, with no materials or null slot involved.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 头发颜色图标资源
 */
public class HairColorThumbsRes implements ImagesRes
{
	private List<String> paths;
	private Context context;
	
	public HairColorThumbsRes(Context context)
	{
		this.paths = new ArrayList<String>();
		this.context = context;
		
		try {
			String[] names = context.getAssets().list("makeup/hair_color_thumb");
			// This replaces the list made above, so a listing error still leaves the earlier empty
			// list and a count of 0.
			paths = new ArrayList<String>();
			for(String name: names) {
				paths.add("makeup/hair_color_thumb/" + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount()
	{
		return paths.size();
	}

	@Override
	public Bitmap getBitmap(int index)
	{
		return BitmapUtil.loadAssetBitmap(context.getResources(), paths.get(index));
	}
}
