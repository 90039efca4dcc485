/*
 * Lists eyelid thumbnail files from the assets, decodes one by index on demand, and exposes the
 * downloaded eyelid material list from the storage singleton. Unlike the eyelid resource list, no
 * null slot is added, so index 0 is the first file.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼皮图标
 */
public class EyelidThumbsRes implements ImagesRes,MaterialRes
{
	private List<String> paths;
	private Context context;
	
	public EyelidThumbsRes(Context context)
	{
		// The list is created before listing, so a failed listing leaves it empty and getCount
		// returns 0.
		this.paths=new ArrayList<String>();
		this.context=context;
		
		try {
			String[] names = context.getAssets().list("makeup/eyelid/thumb");
			
			for(String name: names) {
				paths.add("makeup/eyelid/thumb/"+name);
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

	@Override
	public List<LayerItem> getMaterialResList() {
		return WBMaterialResStorage.getSingletonInstance().getEyelidMaterialResList();
	}
}
