/*
 * Builds the eyewear list from a null slot, bundled eyewear assets and downloaded eyewear
 * materials, and delegates count and bitmap lookups to ImagesResPolicy. No availability check is
 * exposed here.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼镜资源
 */
public class EyewearRes implements ImagesRes
{
	private ImagesResPolicy policy;
	
	public EyewearRes(Context context)
	{
		policy = new ImagesResPolicy(context);
		List<String> paths = new ArrayList<String>();
		try {
			String[] names = context.getAssets().list("makeup/eyewear/res");
			paths.add(null);
			for(String name: names)
			{
				paths.add("makeup/eyewear/res/"+name);
			}
			// Both setters sit inside the try, so if listing throws, the policy keeps no paths or
			// materials and getCount returns 0.
			policy.setPaths(paths);
			policy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes());
		} catch (IOException e) {
			e.printStackTrace();
		}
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
}
