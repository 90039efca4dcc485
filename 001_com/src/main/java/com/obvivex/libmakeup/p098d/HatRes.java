/*
 * Pairs each hat image with a parameter file. Two loaders are filled from the res and param asset
 * folders, each with a leading null slot and the same downloaded hat material list, so one index
 * addresses both an image and its parameter.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.adapter2.ParamLoader;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 帽子资源
 */
public class HatRes implements ImagesRes
{
	private ImagesResPolicy policy;
	private ParamLoader stringPolicy;
	
	public HatRes(Context context)
	{
		policy = new ImagesResPolicy(context);
		stringPolicy = new ParamLoader(context);
		
		try {
			String[] names = context.getAssets().list("makeup/hat/res");
			List<String> paths = new ArrayList<String>();
			paths.add(null);
			for(String name: names) {
				paths.add("makeup/hat/res/"+name);
			}
			policy.setPaths(paths);
			policy.setMaterials(WBMaterialResStorage.getSingletonInstance().getHatMaterialRes());
			
			names = context.getAssets().list("makeup/hat/param");
			paths = new ArrayList<String>();
			// This mirrors the image list's null slot so that indices line up, which also requires
			// both asset folders to hold the same number of files.
			paths.add(null);
			for(String name: names) {
				paths.add("makeup/hat/param/"+name);
			}
			stringPolicy.setPaths(paths);
			stringPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getHatMaterialRes());
		} catch (IOException e) {
			// If the image listing throws, neither loader is filled. If only the param listing
			// throws, images are set but parameters stay empty.
			e.printStackTrace();
		}
	}

	@Override
	public int getCount()
	{
		return policy.getCount();
	}
	
	public String getParam(int index)
	{
		return stringPolicy.readParam(index);
	}
	
	@Override
	public Bitmap getBitmap(int index)
	{
		return policy.getBitmap(index);
	}
}
