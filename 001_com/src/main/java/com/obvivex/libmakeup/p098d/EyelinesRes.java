/*
 * Combines a null slot, bundled eyeline images and downloaded eyeline materials into one index
 * range handled by ImagesResPolicy, which also checks whether each entry can be shown.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼线资源
 */
public class EyelinesRes implements ImagesRes
{
	private ImagesResPolicy policy;
	
	public EyelinesRes(Context context)
	{
		policy = new ImagesResPolicy(context);
		List<String> paths = new ArrayList<String>();
		// Keeps index 0 empty: with three asset files, indices 1 to 3 map to them and index 4
		// onward maps to materials.
		paths.add(null);
		try {
			String[] names = context.getAssets().list("makeup/eyeline/res");
			for(String name: names) {
				paths.add("makeup/eyeline/res/"+name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		policy.setPaths(paths);
		policy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList());
	}

	@Override
	public int getCount()
	{
		return policy.getCount();
	}
	
	@Override
	public Bitmap getBitmap(int index)
	{
		return policy.getBitmap(index);
	}
	
	public boolean isAvailable(int index)
	{
		return policy.isAvailable(index);
	}
}
